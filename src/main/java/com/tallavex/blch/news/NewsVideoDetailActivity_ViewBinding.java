/*
 * Assigns the player, list and bottom bar of a NewsVideoDetailActivity from its views by id, and
 * clears those fields again when unbind is called.
 */
package com.tallavex.blch.news;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;
import com.tallavex.blch.view.refreshview.PullToRefreshListView;
import com.wzlue.videoplayerlib.VideoPlayerStandard;

public class NewsVideoDetailActivity_ViewBinding<T extends NewsVideoDetailActivity> implements Unbinder {
  protected T target;

  public NewsVideoDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType looks each view up by id and casts it to the field's type; the text
    // is the field name used in its error message.
    target.videoPlayer = finder.findRequiredViewAsType(source, R.id.videoplayer, "field 'videoPlayer'", VideoPlayerStandard.class);
    target.listView = finder.findRequiredViewAsType(source, R.id.list, "field 'listView'", PullToRefreshListView.class);
    target.bottomView = finder.findRequiredViewAsType(source, R.id.bottom_tools, "field 'bottomView'", NewsBottomView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // unbind may run only once; after it the target reference is null, so a second call throws
    // instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.videoPlayer = null;
    target.listView = null;
    target.bottomView = null;

    this.target = null;
  }
}
