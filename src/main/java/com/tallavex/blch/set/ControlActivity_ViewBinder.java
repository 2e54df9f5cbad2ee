/*
 * Creates the view binding for a ControlActivity by handing the finder and view source to
 * ControlActivity_ViewBinding, which does the field lookups.
 */
package com.tallavex.blch.set;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ControlActivity_ViewBinder implements ViewBinder<ControlActivity> {
  @Override public Unbinder bind(Finder finder, ControlActivity target, Object source) {
    return new ControlActivity_ViewBinding<>(target, finder, source);
  }
}
