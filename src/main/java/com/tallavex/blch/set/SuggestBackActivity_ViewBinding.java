package com.tallavex.blch.set;

import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;

public class SuggestBackActivity_ViewBinding<T extends SuggestBackActivity> implements Unbinder {
  protected T target;

  public SuggestBackActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.phone = finder.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.content = finder.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    target.linearSend = finder.findRequiredViewAsType(source, R.id.linear_send, "field 'linearSend'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.phone = null;
    target.content = null;
    target.linearSend = null;

    this.target = null;
  }
}
