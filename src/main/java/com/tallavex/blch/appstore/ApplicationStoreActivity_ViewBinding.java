/*
 * Assigns the three ButterKnife-bound views of ApplicationStoreActivity in the constructor and
 * clears them in unbind. Each lookup is required, so a missing view or a view of the wrong type
 * fails at bind time, and the string passed names the field in that failure message.
 */
package com.tallavex.blch.appstore;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;
import com.tallavex.blch.view.refreshview.PullToRefreshListView;

public class ApplicationStoreActivity_ViewBinding<T extends ApplicationStoreActivity> implements Unbinder {
  protected T target;

  public ApplicationStoreActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.appListview = finder.findRequiredViewAsType(source, R.id.app_store_listview, "field 'appListview'", PullToRefreshListView.class);
    target.activityAppStoreViewpagerdom = finder.findRequiredViewAsType(source, R.id.activity_app_store_viewpagerdom, "field 'activityAppStoreViewpagerdom'", LinearLayout.class);
    target.textNoMsg = finder.findRequiredViewAsType(source, R.id.textNoMsg, "field 'textNoMsg'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.appListview = null;
    target.activityAppStoreViewpagerdom = null;
    target.textNoMsg = null;

    this.target = null;
  }
}
