/*
 * Fills the four view fields of a ForgetPassActivity from a view source when constructed, and sets
 * them back to null on unbind.
 */
package com.tallavex.blch.login;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;

public class ForgetPassActivity_ViewBinding<T extends ForgetPassActivity> implements Unbinder {
  protected T target;

  public ForgetPassActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type raises an error naming the
    // quoted field.
    target.loginForgetPasswordPhone = finder.findRequiredViewAsType(source, R.id.login_forget_password_phone, "field 'loginForgetPasswordPhone'", EditText.class);
    target.loginForgetPasswordCode = finder.findRequiredViewAsType(source, R.id.login_forget_password_code, "field 'loginForgetPasswordCode'", EditText.class);
    target.loginForgetPasswordCodeBtn = finder.findRequiredViewAsType(source, R.id.login_forget_password_code_btn, "field 'loginForgetPasswordCodeBtn'", TextView.class);
    target.loginForgetPasswordNext = finder.findRequiredViewAsType(source, R.id.login_forget_password_next, "field 'loginForgetPasswordNext'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one clears the target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loginForgetPasswordPhone = null;
    target.loginForgetPasswordCode = null;
    target.loginForgetPasswordCodeBtn = null;
    target.loginForgetPasswordNext = null;

    // Dropping the target reference marks this binding as spent and releases the activity.
    this.target = null;
  }
}
