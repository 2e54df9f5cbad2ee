/*
 * Looks up six views in the source by resource id and stores them in the target's fields, then
 * sets those fields back to null on unbind. The constructor does every lookup at once, so a
 * missing view makes binding fail immediately rather than later on use; unbind may be called only
 * once afterwards.
 */
package com.tallavex.blch.appstore;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.tallavex.blch.R;

public class AppStoreDetail_ViewBinding<T extends AppStoreDetail> implements Unbinder {
    protected T target;

    public AppStoreDetail_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not the given type; the
        // quoted field name goes into that error message.
        target.appStoreDetailImage = finder.findRequiredViewAsType(source, R.id.app_store_detail_image,
                "field 'appStoreDetailImage'", ImageView.class);
        target.appStoreDetailName = finder.findRequiredViewAsType(source, R.id.app_store_detail_name,
                "field 'appStoreDetailName'", TextView.class);
        target.appStoreDetailSize = finder.findRequiredViewAsType(source, R.id.app_store_detail_size,
                "field 'appStoreDetailSize'", TextView.class);
        target.appStoreDetailDownload = finder.findRequiredViewAsType(source, R.id.app_store_detail_download,
                "field 'appStoreDetailDownload'", TextView.class);
        target.appStoreDetailContent = finder.findRequiredViewAsType(source, R.id.app_store_detail_content,
                "field 'appStoreDetailContent'", TextView.class);
        target.appStoreDetailDownloadLinear = finder.findRequiredViewAsType(source,
                R.id.app_store_detail_download_linear, "field 'appStoreDetailDownloadLinear'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws rather than silently
        // doing nothing.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.appStoreDetailImage = null;
        target.appStoreDetailName = null;
        target.appStoreDetailSize = null;
        target.appStoreDetailDownload = null;
        target.appStoreDetailContent = null;
        target.appStoreDetailDownloadLinear = null;

        // Dropping the reference marks this binding as spent and releases the target.
        this.target = null;
    }
}
