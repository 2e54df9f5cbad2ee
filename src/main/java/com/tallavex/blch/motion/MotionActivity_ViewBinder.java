/*
 * Builds the view binding for a motion activity and returns it, so its bound view can later be
 * cleared through unbind.
 */
package com.tallavex.blch.motion;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MotionActivity_ViewBinder implements ViewBinder<MotionActivity> {
  @Override public Unbinder bind(Finder finder, MotionActivity target, Object source) {
    return new MotionActivity_ViewBinding<>(target, finder, source);
  }
}
