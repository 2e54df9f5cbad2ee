/*
 * Binds a LockScreenActivity by handing the target, finder and source to
 * LockScreenActivity_ViewBinding.
 */
package com.tallavex.blch.main.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LockScreenActivity_ViewBinder implements ViewBinder<LockScreenActivity> {
  @Override public Unbinder bind(Finder finder, LockScreenActivity target, Object source) {
    return new LockScreenActivity_ViewBinding<>(target, finder, source);
  }
}
