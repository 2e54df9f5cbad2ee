/*
 * Binds NotificationDetailActivity's views by returning a NotificationDetailActivity_ViewBinding
 * for the target and source.
 */
package com.tallavex.blch.notification;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NotificationDetailActivity_ViewBinder implements ViewBinder<NotificationDetailActivity> {
	@Override
	public Unbinder bind(Finder finder, NotificationDetailActivity target, Object source) {
		return new NotificationDetailActivity_ViewBinding<>(target, finder, source);
	}
}
