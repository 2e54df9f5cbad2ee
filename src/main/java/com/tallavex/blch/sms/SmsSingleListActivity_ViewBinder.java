/*
 * Connects ButterKnife binding to SmsSingleListActivity by returning a new
 * SmsSingleListActivity_ViewBinding for the given target, finder and source.
 */
package com.tallavex.blch.sms;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SmsSingleListActivity_ViewBinder implements ViewBinder<SmsSingleListActivity> {
  @Override public Unbinder bind(Finder finder, SmsSingleListActivity target, Object source) {
    return new SmsSingleListActivity_ViewBinding<>(target, finder, source);
  }
}
