package com.tallavex.blch.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.common.User;
import com.tallavex.blch.login.UserSharedPreferences;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.news.WriteCommentReq;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.view.refreshview.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import server.StubServer;

/** The comment list of a picture story: pages on, and deleting a comment tells the picture page. */
@RunWith(RobolectricTestRunner.class)
public class BigViewComentListTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.addUser("13800000000", "secret");
        server.addUser("13900000000", "secret");
        // Another user's comment first, then ten of this user's.
        Wait.login("2", "13900000000", "secret");
        comment("第一条");
        Wait.login("1", "13800000000", "secret");
        for (int i = 2; i <= 11; i++) {
            comment("第" + i + "条");
        }
        User.getInstance().setMobile("13800000000");
        new UserSharedPreferences().getInstance(RuntimeEnvironment.getApplication()).putUserInfo(User.getInstance());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pagesOnAndDeletesOwnComment() throws Exception {
        BigViewComentListActivity activity = Robolectric.buildActivity(BigViewComentListActivity.class,
                new Intent().putExtra("newsId", "103")).setup().get();
        PullToRefreshListView list = activity.findViewById(R.id.big_view_coment_list);
        ListAdapter rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 10);
        assertEquals("第11条", text(rows.getView(0, null, list), R.id.content));

        pullUp(list);
        Wait.until(() -> rows.getCount() == 11);
        View others = rows.getView(10, null, list);
        assertEquals("第一条", text(others, R.id.content));
        assertEquals(View.GONE, others.findViewById(R.id.delete_btn).getVisibility());

        rows.getView(0, null, list).findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.normal_dialog_ok).performClick();
        Wait.until(() -> rows.getCount() == 10);
        assertEquals("第10条", text(rows.getView(0, null, list), R.id.content));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.tallavex.blch.coment_down".equals(i.getAction())));
    }

    private void comment(String content) throws Exception {
        AtomicInteger code = new AtomicInteger(-1);
        WriteCommentReq req = new WriteCommentReq();
        req.newsId = "103";
        req.content = content;
        new OkHttpUtil().doPost(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                code.set(response.code);
            }
        });
        Wait.until(() -> code.get() == 0);
    }

    /** Scrolls to the end of the list and drags it up, as a finger does. */
    static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        list.setSelection(list.getCount() - 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }
}
