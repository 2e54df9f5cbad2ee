/*
 * Looks up eleven views of a SmsSendActivity by resource ID and stores them in that activity's
 * fields, then sets those fields back to null on unbind. The constructor does every lookup at
 * once, so a missing or wrongly typed view stops binding right there. Unbind may run only once,
 * because it nulls its own target reference and a second call throws.
 */
package com.tallavex.blch.sms;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;

public class SmsSendActivity_ViewBinding<T extends SmsSendActivity> implements Unbinder {
  /**
   * Set only between construction and unbind; null afterwards marks the bindings as cleared.
   */
  protected T target;

  public SmsSendActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup must find a view under that ID of the given class; the quoted field name labels
    // the error raised otherwise.
    target.smsSendReceiverText = finder.findRequiredViewAsType(source, R.id.smsSendReceiverText, "field 'smsSendReceiverText'", TextView.class);
    target.smsSendReceiverEdit = finder.findRequiredViewAsType(source, R.id.smsSendReceiverEdit, "field 'smsSendReceiverEdit'", EditText.class);
    target.smsSendAddLinear = finder.findRequiredViewAsType(source, R.id.smsSendAddLinear, "field 'smsSendAddLinear'", LinearLayout.class);
    // This field is bound as an EditText despite its Text suffix, so the layout view must be
    // editable.
    target.smsSendContentText = finder.findRequiredViewAsType(source, R.id.smsSendContentText, "field 'smsSendContentText'", EditText.class);
    target.smsSendVoiseLinear = finder.findRequiredViewAsType(source, R.id.smsSendVoiseLinear, "field 'smsSendVoiseLinear'", LinearLayout.class);
    target.smsSendLinear = finder.findRequiredViewAsType(source, R.id.smsSendLinear, "field 'smsSendLinear'", LinearLayout.class);
    target.smsSendPersonLinear = finder.findRequiredViewAsType(source, R.id.smsSendPersonLinear, "field 'smsSendPersonLinear'", LinearLayout.class);
    target.smsSendSearchList = finder.findRequiredViewAsType(source, R.id.smsSendSearchList, "field 'smsSendSearchList'", ListView.class);
    target.smsSendSelectList = finder.findRequiredViewAsType(source, R.id.smsSendSelectList, "field 'smsSendSelectList'", ListView.class);
    target.smsSendSelectLinear = finder.findRequiredViewAsType(source, R.id.smsSendSelectLinear, "field 'smsSendSelectLinear'", LinearLayout.class);
    target.smsSendSelectHideLinear = finder.findRequiredViewAsType(source, R.id.smsSendSelectHideLinear, "field 'smsSendSelectHideLinear'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Catches a repeated unbind, since the first call left the target reference null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.smsSendReceiverText = null;
    target.smsSendReceiverEdit = null;
    target.smsSendAddLinear = null;
    target.smsSendContentText = null;
    target.smsSendVoiseLinear = null;
    target.smsSendLinear = null;
    target.smsSendPersonLinear = null;
    target.smsSendSearchList = null;
    target.smsSendSelectList = null;
    target.smsSendSelectLinear = null;
    target.smsSendSelectHideLinear = null;

    // Releases the activity and arms the guard above for any later call.
    this.target = null;
  }
}
