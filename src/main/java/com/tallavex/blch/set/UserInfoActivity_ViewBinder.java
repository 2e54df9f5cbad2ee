/*
 * Creates the view binding for a UserInfoActivity by passing the target, finder and source to
 * UserInfoActivity_ViewBinding.
 */
package com.tallavex.blch.set;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UserInfoActivity_ViewBinder implements ViewBinder<UserInfoActivity> {
  @Override public Unbinder bind(Finder finder, UserInfoActivity target, Object source) {
    return new UserInfoActivity_ViewBinding<>(target, finder, source);
  }
}
