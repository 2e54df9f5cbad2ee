/*
 * Looks up each view field of a LoginActivity by resource id when constructed, and clears them all
 * again in unbind(). The constructor must run after the layout exists, because every lookup is
 * required. unbind() can be called only once, since it clears the stored target.
 */
package com.tallavex.blch.login;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * Each findRequired call fails if the id is missing from the source, and the message names the
   * field so a layout mismatch points to the field concerned.
   */
  public LoginActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.loginJump = finder.findRequiredViewAsType(source, R.id.login_jump, "field 'loginJump'", TextView.class);
    target.loginWithPass = finder.findRequiredViewAsType(source, R.id.login_with_pass, "field 'loginWithPass'", TextView.class);
    // The bottom-line fields are plain View, so no type cast is needed and findRequiredView is
    // enough.
    target.loginWithPassBtmline = finder.findRequiredView(source, R.id.login_with_pass_btmline, "field 'loginWithPassBtmline'");
    target.loginWithoutNopass = finder.findRequiredViewAsType(source, R.id.login_without_nopass, "field 'loginWithoutNopass'", TextView.class);
    target.loginWithoutPassBtmline = finder.findRequiredView(source, R.id.login_without_pass_btmline, "field 'loginWithoutPassBtmline'");
    target.loginMobile = finder.findRequiredViewAsType(source, R.id.login_mobile, "field 'loginMobile'", EditText.class);
    target.loginWithoutPassBtnSms = finder.findRequiredViewAsType(source, R.id.login_without_pass_btnSms, "field 'loginWithoutPassBtnSms'", TextView.class);
    target.loginPassword = finder.findRequiredViewAsType(source, R.id.login_password, "field 'loginPassword'", EditText.class);
    target.loginSeePass = finder.findRequiredViewAsType(source, R.id.login_see_pass, "field 'loginSeePass'", ImageView.class);
    target.login = finder.findRequiredViewAsType(source, R.id.login, "field 'login'", Button.class);
    target.loginForgetPassword = finder.findRequiredViewAsType(source, R.id.login_forget_password, "field 'loginForgetPassword'", TextView.class);
    target.loginNewuserRegist = finder.findRequiredViewAsType(source, R.id.login_newuser_regist, "field 'loginNewuserRegist'", TextView.class);
    target.loginWithPassLinear = finder.findRequiredViewAsType(source, R.id.login_with_pass_linear, "field 'loginWithPassLinear'", LinearLayout.class);
    target.loginWithoutPassCode = finder.findRequiredViewAsType(source, R.id.login_without_pass_code, "field 'loginWithoutPassCode'", EditText.class);
    target.loginWithCodeLinear = finder.findRequiredViewAsType(source, R.id.login_with_code_linear, "field 'loginWithCodeLinear'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind() has already run, so a second call throws instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loginJump = null;
    target.loginWithPass = null;
    target.loginWithPassBtmline = null;
    target.loginWithoutNopass = null;
    target.loginWithoutPassBtmline = null;
    target.loginMobile = null;
    target.loginWithoutPassBtnSms = null;
    target.loginPassword = null;
    target.loginSeePass = null;
    target.login = null;
    target.loginForgetPassword = null;
    target.loginNewuserRegist = null;
    target.loginWithPassLinear = null;
    target.loginWithoutPassCode = null;
    target.loginWithCodeLinear = null;

    // Dropping the target reference both marks the binding as used and releases the activity.
    this.target = null;
  }
}
