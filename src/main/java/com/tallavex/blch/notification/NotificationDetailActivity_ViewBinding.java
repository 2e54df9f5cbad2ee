/*
 * Connects NotificationDetailActivity's title, date and content TextViews to their layout views,
 * and unbind clears them again. It holds the target until unbind, which can be called only once.
 */
package com.tallavex.blch.notification;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;

public class NotificationDetailActivity_ViewBinding<T extends NotificationDetailActivity> implements Unbinder {
    protected T target;

    public NotificationDetailActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup requires the view to be present in the source and to be a TextView.
        target.notificationDetailTitle = finder.findRequiredViewAsType(source, R.id.notification_detail_title, "field 'notificationDetailTitle'", TextView.class);
        target.notificationDetailDate = finder.findRequiredViewAsType(source, R.id.notification_detail_date, "field 'notificationDetailDate'", TextView.class);
        target.notificationDetailContent = finder.findRequiredViewAsType(source, R.id.notification_detail_content, "field 'notificationDetailContent'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.notificationDetailTitle = null;
        target.notificationDetailDate = null;
        target.notificationDetailContent = null;

        this.target = null;
    }
}
