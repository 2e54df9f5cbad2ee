/*
 * Creates the ApplicationStoreActivity_ViewBinding that fills the activity's bound view fields
 * when ButterKnife binds it.
 */
package com.tallavex.blch.appstore;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ApplicationStoreActivity_ViewBinder implements ViewBinder<ApplicationStoreActivity> {
  @Override public Unbinder bind(Finder finder, ApplicationStoreActivity target, Object source) {
    return new ApplicationStoreActivity_ViewBinding<>(target, finder, source);
  }
}
