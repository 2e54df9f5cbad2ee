package com.tallavex.blch.contact;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.tallavex.blch.R;

public class ContactsDetailsActivity_ViewBinding<T extends ContactsDetailsActivity> implements Unbinder {
  protected T target;

  private View sendmessageView;

  private View sendlocationView;

  private View callView;

  public ContactsDetailsActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.viewPager = finder.findRequiredViewAsType(source, R.id.contactsdetails_viewpager, "field 'viewPager'", ViewPager.class);
    target.contactsdetailsPoints = finder.findRequiredViewAsType(source, R.id.contactsdetails_points, "field 'contactsdetailsPoints'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.contactsdetails_sendmessage, "field 'contactsdetailsSendmessage' and method 'onClick'");
    target.contactsdetailsSendmessage = finder.castView(view, R.id.contactsdetails_sendmessage, "field 'contactsdetailsSendmessage'", LinearLayout.class);
    sendmessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.contactsdetails_sendlocation, "field 'contactsdetailsSendlocation' and method 'onClick'");
    target.contactsdetailsSendlocation = finder.castView(view, R.id.contactsdetails_sendlocation, "field 'contactsdetailsSendlocation'", LinearLayout.class);
    sendlocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.contactsdetails_call, "field 'contactsdetailsCall' and method 'onClick'");
    target.contactsdetailsCall = finder.castView(view, R.id.contactsdetails_call, "field 'contactsdetailsCall'", LinearLayout.class);
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.contactsdetailsPoints = null;
    target.contactsdetailsSendmessage = null;
    target.contactsdetailsSendlocation = null;
    target.contactsdetailsCall = null;

    sendmessageView.setOnClickListener(null);
    sendmessageView = null;
    sendlocationView.setOnClickListener(null);
    sendlocationView = null;
    callView.setOnClickListener(null);
    callView = null;

    this.target = null;
  }
}
