/*
 * Returns a NewsWriteCommentActivity_ViewBinding that assigns the target activity's bound view
 * fields from the given source.
 */
package com.tallavex.blch.news;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewsWriteCommentActivity_ViewBinder implements ViewBinder<NewsWriteCommentActivity> {
  @Override public Unbinder bind(Finder finder, NewsWriteCommentActivity target, Object source) {
    return new NewsWriteCommentActivity_ViewBinding<>(target, finder, source);
  }
}
