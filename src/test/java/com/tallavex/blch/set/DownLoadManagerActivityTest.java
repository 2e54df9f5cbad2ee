package com.tallavex.blch.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.download.DownloadDao;
import com.tallavex.blch.download.DownloadInfo;
import com.tallavex.blch.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownLoadManagerActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsRecordsResumesAPausedOneAndOffersInstall() throws Exception {
        String url = "http://app.example/uploadfiles/blch/apk/com.example.radio.apk";
        new DownloadDao(RuntimeEnvironment.getApplication()).save(new DownloadInfo(url, 1000, 100, 1));

        DownLoadManagerActivity activity = Robolectric.buildActivity(DownLoadManagerActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.download_manager_listview);
        assertEquals(1, list.getAdapter().getCount());
        final TextView state = list.getAdapter().getView(0, null, list).findViewById(R.id.download_manager_item_state);
        assertEquals("继续下载", state.getText().toString());

        list.performItemClick(null, 0, 0);
        Wait.until(() -> "安装".equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.download_manager_item_state)).getText().toString()));
        File apk = new File(Util.getFileRoot(activity), "com.example.radio.apk");
        list.performItemClick(null, 0, 0);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());

        activity.findViewById(R.id.title_right_text).performClick();
        assertEquals(DownLoadDeleteActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
