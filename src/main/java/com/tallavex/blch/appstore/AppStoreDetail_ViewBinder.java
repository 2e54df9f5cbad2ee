/*
 * Butter Knife entry point for AppStoreDetail: bind creates an AppStoreDetail_ViewBinding, which
 * fills the view fields and later clears them.
 */
package com.tallavex.blch.appstore;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AppStoreDetail_ViewBinder implements ViewBinder<AppStoreDetail> {
    @Override
    public Unbinder bind(Finder finder, AppStoreDetail target, Object source) {
        return new AppStoreDetail_ViewBinding<>(target, finder, source);
    }
}
