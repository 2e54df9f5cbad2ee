/*
 * Butter Knife entry point that returns a new SelectDelCallLogActivity_ViewBinding for the target,
 * which doubles as its Unbinder.
 */
package com.tallavex.blch.phone;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectDelCallLogActivity_ViewBinder implements ViewBinder<SelectDelCallLogActivity> {
  @Override public Unbinder bind(Finder finder, SelectDelCallLogActivity target, Object source) {
    return new SelectDelCallLogActivity_ViewBinding<>(target, finder, source);
  }
}
