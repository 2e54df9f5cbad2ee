package com.tallavex.blch.news;

import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;

public class NewsWriteCommentActivity_ViewBinding<T extends NewsWriteCommentActivity> implements Unbinder {
  protected T target;

  public NewsWriteCommentActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.newsWriteCommentText = finder.findRequiredViewAsType(source, R.id.news_write_comment_text, "field 'newsWriteCommentText'", EditText.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.newsWriteCommentText = null;

    this.target = null;
  }
}
