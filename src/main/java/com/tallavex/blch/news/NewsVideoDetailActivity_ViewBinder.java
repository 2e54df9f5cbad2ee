/*
 * Returns a NewsVideoDetailActivity_ViewBinding that assigns the target activity's bound view
 * fields from the given source.
 */
package com.tallavex.blch.news;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewsVideoDetailActivity_ViewBinder implements ViewBinder<NewsVideoDetailActivity> {
  @Override public Unbinder bind(Finder finder, NewsVideoDetailActivity target, Object source) {
    return new NewsVideoDetailActivity_ViewBinding<>(target, finder, source);
  }
}
