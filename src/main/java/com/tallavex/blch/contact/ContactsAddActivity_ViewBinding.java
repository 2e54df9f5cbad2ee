/*
 * Connects ContactsAddActivity to its layout by looking up each annotated view by id within source
 * and assigning it to the matching field. The four clickable views all forward clicks to the
 * activity's single onClick, which switches on the view id. Those four views are also kept in this
 * object, so unbind can detach their listeners after the activity's fields are nulled. unbind
 * clears the target at the end, so a second call throws.
 */
package com.tallavex.blch.contact;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.tallavex.blch.R;
import com.tallavex.blch.view.CircleImageView;

public class ContactsAddActivity_ViewBinding<T extends com.tallavex.blch.contact.ContactsAddActivity> implements Unbinder {
  protected T target;

  /**
   * Kept here so unbind can clear this view's listener without relying on the target's field,
   * which it nulls first.
   */
  private View llcontactsaddImageView;

  private View contactsaddNewphoneView;

  private View llcontactsaddCancleView;

  private View llcontactsaddSaveView;

  public ContactsAddActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.contactsaddSetimage = finder.findRequiredViewAsType(source, R.id.contactsadd_setimage, "field 'contactsaddSetimage'", CircleImageView.class);
    target.contactsaddSetheadtext = finder.findRequiredViewAsType(source, R.id.contactsadd_setheadtext, "field 'contactsaddSetheadtext'", TextView.class);
    View view;
    // Looked up as a plain View and then cast, because the same view serves as both the typed
    // field and the click source.
    view = finder.findRequiredView(source, R.id.llcontactsadd_image, "field 'llcontactsaddImage' and method 'onClick'");
    target.llcontactsaddImage = finder.castView(view, R.id.llcontactsadd_image, "field 'llcontactsaddImage'", LinearLayout.class);
    llcontactsaddImageView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession before passing
    // one on to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.contactsaddSetname = finder.findRequiredViewAsType(source, R.id.contactsadd_setname, "field 'contactsaddSetname'", EditText.class);
    target.llView = finder.findRequiredViewAsType(source, R.id.lladdcontacts_phone, "field 'llView'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.contactsadd_newphone, "field 'contactsaddNewphone' and method 'onClick'");
    target.contactsaddNewphone = finder.castView(view, R.id.contactsadd_newphone, "field 'contactsaddNewphone'", ImageView.class);
    contactsaddNewphoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llcontactsadd_cancle, "field 'llcontactsaddCancle' and method 'onClick'");
    target.llcontactsaddCancle = finder.castView(view, R.id.llcontactsadd_cancle, "field 'llcontactsaddCancle'", LinearLayout.class);
    llcontactsaddCancleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llcontactsadd_save, "field 'llcontactsaddSave' and method 'onClick'");
    target.llcontactsaddSave = finder.castView(view, R.id.llcontactsadd_save, "field 'llcontactsaddSave'", LinearLayout.class);
    llcontactsaddSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llcontactsaddAddnewphone = finder.findRequiredViewAsType(source, R.id.llcontactsadd_addnewphone, "field 'llcontactsaddAddnewphone'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contactsaddSetimage = null;
    target.contactsaddSetheadtext = null;
    target.llcontactsaddImage = null;
    target.contactsaddSetname = null;
    target.llView = null;
    target.contactsaddNewphone = null;
    target.llcontactsaddCancle = null;
    target.llcontactsaddSave = null;
    target.llcontactsaddAddnewphone = null;

    // Listener removal still works after the target fields are nulled because these views are held
    // in this object.
    llcontactsaddImageView.setOnClickListener(null);
    llcontactsaddImageView = null;
    contactsaddNewphoneView.setOnClickListener(null);
    contactsaddNewphoneView = null;
    llcontactsaddCancleView.setOnClickListener(null);
    llcontactsaddCancleView = null;
    llcontactsaddSaveView.setOnClickListener(null);
    llcontactsaddSaveView = null;

    this.target = null;
  }
}
