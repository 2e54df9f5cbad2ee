/*
 * Looks up the lock screen's views by id in the given source and stores them in the activity's
 * fields, then clears those fields on unbind. The constructor fills all twelve fields, and unbind
 * nulls the same twelve before dropping its target, so a second unbind throws.
 */
package com.tallavex.blch.main.activity;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;
import com.tallavex.blch.main.view.LockCircleView;
import com.tallavex.blch.main.view.SildingFinishLayout;

public class LockScreenActivity_ViewBinding<T extends LockScreenActivity> implements Unbinder {
  protected T target;

  public LockScreenActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required: a missing view or a wrong type fails with an error that names the
    // field.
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

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field leaves the activity holding no references to these views.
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

    // The target is cleared last so that any later unbind hits the check above.
    this.target = null;
  }
}
