/*
 * Binds a SuggestBackActivity's views by creating a SuggestBackActivity_ViewBinding for the given
 * target, finder and source.
 */
package com.tallavex.blch.set;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SuggestBackActivity_ViewBinder implements ViewBinder<SuggestBackActivity> {
  @Override public Unbinder bind(Finder finder, SuggestBackActivity target, Object source) {
    return new SuggestBackActivity_ViewBinding<>(target, finder, source);
  }
}
