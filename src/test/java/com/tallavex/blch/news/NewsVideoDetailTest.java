package com.tallavex.blch.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.common.User;
import com.tallavex.blch.login.UserSharedPreferences;
import com.tallavex.blch.news.bean.NewsInfo;
import com.tallavex.blch.view.refreshview.PullToRefreshListView;
import com.wzlue.videoplayerlib.MyVideoPlayer;
import com.wzlue.videoplayerlib.VideoPlayerStandard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** The video news page: it plays, counts the view, takes comments and likes. */
@RunWith(RobolectricTestRunner.class)
public class NewsVideoDetailTest {
    private StubServer server;
    private ActivityController<NewsVideoDetailActivity> controller;
    private NewsVideoDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.addUser("13800000000", "secret");
        Wait.login("1", "13800000000", "secret");
        User.getInstance().setMobile("13800000000");
        new UserSharedPreferences().getInstance(RuntimeEnvironment.getApplication()).putUserInfo(User.getInstance());

        // The video item "三分钟学会八段锦" of the server's video category, as the feed hands it on.
        NewsInfo info = new NewsInfo();
        info.newsId = "114";
        info.title = "三分钟学会八段锦";
        info.type = 1;
        info.videoUrl = "http://app.example/video/114.mp4";
        controller = Robolectric.buildActivity(NewsVideoDetailActivity.class,
                new Intent().putExtra(NewsVideoDetailActivity.INTENT_DATA, info)).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void playsTheVideoAndShowsTheCountedView() throws Exception {
        VideoPlayerStandard player = activity.findViewById(R.id.videoplayer);
        assertEquals("http://app.example/video/114.mp4", player.url);
        Wait.until(() -> player.currentState == MyVideoPlayer.STATE_PLAYING);
        // The server had 12035 plays; this page's view is counted too.
        Wait.until(() -> "12036次播放".equals(text(activity, R.id.play_count)));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "ACTION_VIDEO_PLAYCOUNT".equals(i.getAction())));

        controller.pause();
        assertEquals(MyVideoPlayer.STATE_NORMAL, player.currentState);
        controller.resume();
    }

    @Test
    public void writesListsAndDeletesAComment() throws Exception {
        Wait.until(() -> activity.findViewById(R.id.no_comment).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.news_bottom_write).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, forResult.requestCode);
        NewsWriteCommentActivity write = Robolectric.buildActivity(NewsWriteCommentActivity.class,
                forResult.intent).setup().get();

        // Blank text is refused before anything is sent.
        EditText text = write.findViewById(R.id.news_write_comment_text);
        text.setText("   ");
        write.findViewById(R.id.title_right_text).performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals("评论内容不能为空！", text(refused, R.id.normal_dialog_content));
        refused.findViewById(R.id.normal_dialog_ok).performClick();
        assertFalse(write.isFinishing());

        text.setText("  讲得清楚，跟着练了  ");
        write.findViewById(R.id.title_right_text).performClick();
        Wait.until(write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        assertEquals(0, shadowOf(write).getResultIntent().getIntExtra("code", -1));

        shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(write).getResultIntent());
        PullToRefreshListView list = activity.findViewById(R.id.list);
        ListAdapter rows = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        Wait.until(() -> rows.getCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.no_comment).getVisibility());
        View row = rows.getView(0, null, list.getRefreshableView());
        assertEquals("讲得清楚，跟着练了", text(row, R.id.content));
        assertEquals("1", text(activity, R.id.news_bottom_comment_num));

        // Only one's own comment has the delete button.
        row.findViewById(R.id.delete_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.normal_dialog_ok).performClick();
        Wait.until(() -> rows.getCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_comment).getVisibility());
        assertEquals("0", text(activity, R.id.news_bottom_comment_num));
    }

    @Test
    public void countsALike() throws Exception {
        Wait.until(() -> "0".equals(text(activity, R.id.news_bottom_zan_num)));
        activity.findViewById(R.id.news_bottom_zan).performClick();
        Wait.until(() -> "1".equals(text(activity, R.id.news_bottom_zan_num)));

        // Opened again, the page shows the like the server kept.
        controller.pause().stop().destroy();
        NewsInfo info = new NewsInfo();
        info.newsId = "114";
        controller = Robolectric.buildActivity(NewsVideoDetailActivity.class,
                new Intent().putExtra(NewsVideoDetailActivity.INTENT_DATA, info)).setup();
        Wait.until(() -> "1".equals(text(controller.get(), R.id.news_bottom_zan_num)));
        assertEquals(R.mipmap.ic_newsdetails_gooded,
                shadowOf(((android.widget.ImageView) controller.get().findViewById(R.id.news_bottom_zan)).getDrawable())
                        .getCreatedFromResId());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
