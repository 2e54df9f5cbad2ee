/*
 * Fills the day list activity's list view, progress bar and no-data view by id from the given
 * source. It keeps the activity so that unbind can later clear all three fields. The list and
 * progress bar lookups also check the view type.
 */
package com.tallavex.blch.motion;

import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;
import com.tallavex.blch.view.refreshview.PullToRefreshListView;

public class MotionDayStepListActivity_ViewBinding<T extends MotionDayStepListActivity> implements Unbinder {
  protected T target;

  public MotionDayStepListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.motionDaystepListview = finder.findRequiredViewAsType(source, R.id.motion_daystep_listview, "field 'motionDaystepListview'", PullToRefreshListView.class);
    target.loadingbar = finder.findRequiredViewAsType(source, R.id.loading, "field 'loadingbar'", ProgressBar.class);
    target.nodataView = finder.findRequiredView(source, R.id.nodata, "field 'nodataView'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Fails on a second call, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.motionDaystepListview = null;
    target.loadingbar = null;
    target.nodataView = null;

    this.target = null;
  }
}
