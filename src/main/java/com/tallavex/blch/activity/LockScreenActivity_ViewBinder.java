/*
 * Returns a LockScreenActivity_ViewBinding, so Butter Knife binds the lock screen's views into the
 * given activity from the given source.
 */
package com.tallavex.blch.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LockScreenActivity_ViewBinder implements ViewBinder<LockScreenActivity> {
  @Override
  public Unbinder bind(Finder finder, LockScreenActivity target, Object source) {
    return new LockScreenActivity_ViewBinding<>(target, finder, source);
  }
}
