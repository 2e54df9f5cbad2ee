/*
 * Looks up the pager view by id in the given source and stores it on the activity. On unbind it
 * clears that field and drops the activity reference.
 */
package com.tallavex.blch.motion;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;
import com.tallavex.blch.view.MotionViewPager;

public class MotionActivity_ViewBinding<T extends MotionActivity> implements Unbinder {
  protected T target;

  public MotionActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.motionViewpager = finder.findRequiredViewAsType(source, R.id.motion_viewpager, "field 'motionViewpager'", MotionViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.motionViewpager = null;

    this.target = null;
  }
}
