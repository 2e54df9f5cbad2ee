/*
 * Lets ButterKnife bind a ForgetPassActivity by creating a ForgetPassActivity_ViewBinding. That
 * binding fills the activity's view fields and is returned as its Unbinder.
 */
package com.tallavex.blch.login;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ForgetPassActivity_ViewBinder implements ViewBinder<ForgetPassActivity> {
  @Override
  public Unbinder bind(Finder finder, ForgetPassActivity target, Object source) {
    return new ForgetPassActivity_ViewBinding<>(target, finder, source);
  }
}
