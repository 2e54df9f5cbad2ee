package com.tallavex.blch.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.refreshview.PullToRefreshBase;
import com.tallavex.blch.view.refreshview.PullToRefreshListView;
import com.tallavex.blch.web.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStoreActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        // FileProvider keeps the files folder of the first test that asked it; each test has its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Rows of the store list: the list view counts a header and a footer row besides the apps. */
    private static int apps(ListView list) {
        return list.getAdapter().getCount() - 2;
    }

    /** Scrolls to the last app and drags the list up past the footer. */
    private static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
        float[] ys = {view.getHeight() - 10, view.getHeight() - 30, 10, 10};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t, action, 100, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void listsAppsWithBannersPagesOnAndDownloadsOneToInstall() throws Exception {
        ApplicationStoreActivity store = Robolectric.buildActivity(ApplicationStoreActivity.class).setup().get();
        PullToRefreshListView view = store.findViewById(R.id.app_store_listview);
        final ListView list = view.getRefreshableView();
        Wait.until(() -> apps(list) == 10);

        // 3 banners and a copy at each end; the first banner opens its page
        final List<ImageView> banners = ReflectionHelpers.getField(store, "imageViewList");
        Wait.until(() -> banners.size() == 5);
        banners.get(1).performClick();
        Intent page = shadowOf(store).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://app.example/app/store/opera.html", page.getStringExtra("url"));
        assertEquals("戏曲专题", page.getStringExtra("title"));

        pullUp(view);
        Wait.until(() -> apps(list) == 12);
        pullUp(view);
        Wait.until(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, apps(list));

        // row 1 is the first app (row 0 is the header)
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(store).getNextStartedActivity();
        assertEquals(AppStoreDetail.class.getName(), open.getComponent().getClassName());
        assertEquals("com.example.opera", open.getStringExtra("appPackage"));

        AppStoreDetail detail = Robolectric.buildActivity(AppStoreDetail.class, open).setup().get();
        final TextView button = detail.findViewById(R.id.app_store_detail_download);
        assertEquals("戏曲大全", ((TextView) detail.findViewById(R.id.app_store_detail_name)).getText().toString());
        assertEquals("大小：12.5M", ((TextView) detail.findViewById(R.id.app_store_detail_size)).getText().toString());
        Wait.until(() -> "下载应用".equals(button.getText().toString()));
        detail.findViewById(R.id.app_store_detail_download_linear).performClick();
        Wait.until(() -> button.getText().toString().matches("下载中\\d+%"));

        // another app's page follows only its own download
        list.performItemClick(null, 2, 2);
        AppStoreDetail other = Robolectric.buildActivity(AppStoreDetail.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        final TextView otherButton = other.findViewById(R.id.app_store_detail_download);
        Wait.until(() -> "下载应用".equals(otherButton.getText().toString()));

        // a first download pauses, stays paused, and resumes from the same page
        detail.findViewById(R.id.app_store_detail_download_linear).performClick();
        Wait.downloadEnded(open.getStringExtra("downloadUrl"));
        assertEquals("继续下载", button.getText().toString());
        File apk = new File(Util.getFileRoot(detail), "com.example.opera.apk");
        assertFalse(apk.exists());
        detail.findViewById(R.id.app_store_detail_download_linear).performClick();
        Wait.until(() -> "安装应用".equals(button.getText().toString()));
        assertTrue(apk.isFile());
        assertEquals("下载应用", otherButton.getText().toString());

        // from Android 7 on, a file:// address handed to another app (the installer) throws
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            detail.findViewById(R.id.app_store_detail_download_linear).performClick();
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
        Intent install = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor shared = detail.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals(apk.getName(), shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void aFailedLoadShowsTheCachedPage() throws Exception {
        ApplicationStoreActivity first = Robolectric.buildActivity(ApplicationStoreActivity.class).setup().get();
        PullToRefreshListView firstView = first.findViewById(R.id.app_store_listview);
        final ListView shown = firstView.getRefreshableView();
        Wait.until(() -> apps(shown) == 10);
        pullUp(firstView);
        Wait.until(() -> apps(shown) == 12);
        StubServer.Api down = call -> {
            throw new java.io.IOException("down");
        };
        server.on("/appappcontroller/query.do", down);
        server.on("/appshopbanner/query.do", down);

        ApplicationStoreActivity again = Robolectric.buildActivity(ApplicationStoreActivity.class).setup().get();
        PullToRefreshListView view = again.findViewById(R.id.app_store_listview);
        final ListView list = view.getRefreshableView();
        assertEquals(10, apps(list));
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(10, apps(list));
        assertEquals(View.GONE, again.findViewById(R.id.textNoMsg).getVisibility());

        // the second page's cached copy holds the first page too, and shows each app once
        Wait.until(() -> ReflectionHelpers.getField(view, "mode") == PullToRefreshBase.Mode.BOTH);
        pullUp(view);
        Wait.until(() -> apps(list) != 10);
        assertEquals(12, apps(list));
    }
}
