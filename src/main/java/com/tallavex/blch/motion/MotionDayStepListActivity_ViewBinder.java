/*
 * Creates the binding that fills the day list activity's list, loading bar and no-data views, and
 * returns it for later unbinding.
 */
package com.tallavex.blch.motion;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MotionDayStepListActivity_ViewBinder implements ViewBinder<MotionDayStepListActivity> {
  @Override public Unbinder bind(Finder finder, MotionDayStepListActivity target, Object source) {
    return new MotionDayStepListActivity_ViewBinding<>(target, finder, source);
  }
}
