/*
 * Binds the four views SmsSingleListActivity needs into its fields by resource id, and clears
 * those fields again in unbind. The constructor must run before unbind, and unbind may run only
 * once, because a second call finds target null and throws.
 */
package com.tallavex.blch.sms;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;

public class SmsSingleListActivity_ViewBinding<T extends SmsSingleListActivity> implements Unbinder {
  protected T target;

  public SmsSingleListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required, so a layout that lacks any of these ids fails here during binding
    // rather than later with a null field.
    target.smsSingleListView = finder.findRequiredViewAsType(source, R.id.smsSingleList, "field 'smsSingleListView'", ListView.class);
    target.llSmsCallPhone = finder.findRequiredViewAsType(source, R.id.llSmsCallPhone, "field 'llSmsCallPhone'", LinearLayout.class);
    target.llSendSms = finder.findRequiredViewAsType(source, R.id.llSendSms, "field 'llSendSms'", LinearLayout.class);
    target.smsSendText = finder.findRequiredViewAsType(source, R.id.smsSendText, "field 'smsSendText'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.smsSingleListView = null;
    target.llSmsCallPhone = null;
    target.llSendSms = null;
    target.smsSendText = null;

    this.target = null;
  }
}
