/*
 * Injects ContactSearchActivity's five views by id through the Finder. Each required lookup fails
 * with an error naming the field when the layout lacks that id, and unbind sets the fields back to
 * null. unbind may run only once; a second call throws because target has already been cleared.
 */
package com.tallavex.blch.contact;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;

public class ContactSearchActivity_ViewBinding<T extends ContactSearchActivity> implements Unbinder {
  protected T target;

  public ContactSearchActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.voiceBtn = finder.findRequiredViewAsType(source, R.id.searchVoice, "field 'voiceBtn'", ImageView.class);
    target.searchEdit = finder.findRequiredViewAsType(source, R.id.et_key, "field 'searchEdit'", EditText.class);
    target.listView = finder.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.cancelBtn = finder.findRequiredViewAsType(source, R.id.btn_cancel, "field 'cancelBtn'", Button.class);
    target.nodataView = finder.findRequiredViewAsType(source, R.id.nodata, "field 'nodataView'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.voiceBtn = null;
    target.searchEdit = null;
    target.listView = null;
    target.cancelBtn = null;
    target.nodataView = null;

    this.target = null;
  }
}
