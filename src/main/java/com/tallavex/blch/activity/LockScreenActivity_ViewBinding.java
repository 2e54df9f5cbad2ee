/*
 * Looks up the lock screen's twelve views in source and stores each one in a field of the
 * LockScreenActivity; unbind clears the same fields again. The constructor does all the binding,
 * so the target's fields are filled as soon as it returns. unbind also drops the target, so the
 * activity's views are no longer held, and a second call to unbind throws.
 */
package com.tallavex.blch.activity;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;
import com.tallavex.blch.view.LockCircleView;
import com.tallavex.blch.view.SildingFinishLayout;

public class LockScreenActivity_ViewBinding<T extends LockScreenActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null as its sign that the bindings were
   * already cleared.
   */
  protected T target;

  public LockScreenActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is of another class, and puts
    // the quoted field name in the message, so a layout that lacks any of these ids cannot be
    // bound.
    target.lockTime = finder.findRequiredViewAsType(source, R.id.lock_time, "field 'lockTime'", TextView.class);
    target.lockChineseTime = finder.findRequiredViewAsType(source, R.id.lock_chinese_time, "field 'lockChineseTime'", TextView.class);
    target.lockNongliTime = finder.findRequiredViewAsType(source, R.id.lock_nongli_time, "field 'lockNongliTime'", TextView.class);
    target.lockNoiceImage = finder.findRequiredViewAsType(source, R.id.lock_noice_image, "field 'lockNoiceImage'", ImageView.class);
    target.lockMotionProgress = finder.findRequiredViewAsType(source, R.id.lock_motion_progress, "field 'lockMotionProgress'", LockCircleView.class);
    target.lockTvphone = finder.findRequiredViewAsType(source, R.id.lock_tvphone, "field 'lockTvphone'", TextView.class);
    target.lockPhoneView = finder.findRequiredViewAsType(source, R.id.lock_phone_view, "field 'lockPhoneView'", FrameLayout.class);
    target.lockTvsms = finder.findRequiredViewAsType(source, R.id.lock_tvsms, "field 'lockTvsms'", TextView.class);
    target.lockSmsView = finder.findRequiredViewAsType(source, R.id.lock_sms_view, "field 'lockSmsView'", FrameLayout.class);
    target.sildingFinishLayout = finder.findRequiredViewAsType(source, R.id.sildingFinishLayout, "field 'sildingFinishLayout'", SildingFinishLayout.class);
    target.lockWeekTime = finder.findRequiredViewAsType(source, R.id.lock_week_time, "field 'lockWeekTime'", TextView.class);
    target.lockBgImage = finder.findRequiredViewAsType(source, R.id.lock_bg_image, "field 'lockBgImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled here so the activity stops holding its views; a
    // new binding needs its own reset added to this list.
    target.lockTime = null;
    target.lockChineseTime = null;
    target.lockNongliTime = null;
    target.lockNoiceImage = null;
    target.lockMotionProgress = null;
    target.lockTvphone = null;
    target.lockPhoneView = null;
    target.lockTvsms = null;
    target.lockSmsView = null;
    target.sildingFinishLayout = null;
    target.lockWeekTime = null;
    target.lockBgImage = null;

    this.target = null;
  }
}
