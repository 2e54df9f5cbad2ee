package com.tallavex.blch.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.download.DownloadDao;
import com.tallavex.blch.download.DownloadManager;
import com.tallavex.blch.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerActivityTest {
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

    private static String state(ListView list) {
        return ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.download_manager_item_state)).getText().toString();
    }

    @Test
    public void pausesResumesAndInstallsADownloadUnderTheNameItWasSavedAs() throws Exception {
        // the radio tile's download: its package name names the file, not the URL's fm.apk
        String url = "http://app.example/uploadfiles/blch/apk/fm.apk";
        DownloadManager.INSTANCE.download(RuntimeEnvironment.getApplication(), url, "com.ximalaya.ting.android");
        Wait.until(() -> new DownloadDao(RuntimeEnvironment.getApplication()).query(url) != null);

        DownLoadManagerActivity activity = Robolectric.buildActivity(DownLoadManagerActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.download_manager_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("fm.apk", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.download_manager_item_name)).getText().toString());
        assertTrue(state(list).startsWith("下载中"));
        list.performItemClick(null, 0, 0);
        Wait.downloadEnded(url);
        assertEquals("继续下载", state(list));
        File apk = new File(Util.getFileRoot(activity), "com.ximalaya.ting.android.apk");
        assertFalse(apk.exists());

        list.performItemClick(null, 0, 0);
        Wait.until(() -> "安装".equals(state(list)));
        list.performItemClick(null, 0, 0);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Util.getApkUri(activity, apk), install.getData());
        assertEquals(256 * 1024, apk.length());
        assertFalse(new File(Util.getFileRoot(activity), "fm.apk").exists());

        activity.findViewById(R.id.title_right_text).performClick();
        assertEquals(DownLoadDeleteActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
