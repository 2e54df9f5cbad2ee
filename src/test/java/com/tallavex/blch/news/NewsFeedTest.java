package com.tallavex.blch.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.Ui;
import com.tallavex.blch.Wait;
import com.tallavex.blch.news.fragment.NewsFragment;
import com.tallavex.blch.news.fragment.VideoFragment;
import com.tallavex.blch.view.refreshview.PullToRefreshListView;
import com.tallavex.blch.web.WebViewActivity;
import com.wzlue.videoplayerlib.MyVideoPlayer;
import com.wzlue.videoplayerlib.VideoPlayerStandard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/** The news feeds, each fragment hosted in a FragmentActivity, and the picture story the feed opens. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
    private StubServer server;
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedLoadsPagesOnAndMarksReadItems() throws Exception {
        PullToRefreshListView feed = feed();
        ListView list = feed.getRefreshableView();
        // twelve health items: a page of ten, then the last two
        BigViewComentListTest.pullUp(feed);
        Wait.until(() -> count(list) == 12);
        assertEquals("手脚冰凉怎么办", title(list, 12).getText().toString());

        View row = list.getAdapter().getView(1, null, list);
        TextView first = row.findViewById(R.id.title);
        assertEquals(0xff000000, first.getCurrentTextColor());
        list.performItemClick(row, 1, 1);
        Intent web = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("http://app.example/news/101.html?id=101&uid="));
        Wait.until(() -> first.getCurrentTextColor() == 0xff888888);
        // bound again, the row reads its state from the database
        assertEquals(0xff888888, title(list, 1).getCurrentTextColor());
        assertEquals(0xff000000, title(list, 2).getCurrentTextColor());
    }

    @Test
    public void videoFeedPlaysAnItem() throws Exception {
        ListView list = host(new VideoFragment()).getRefreshableView();
        Wait.until(() -> count(list) == 3);
        Ui.idle();
        // the first video's row as the list shows it
        View row = list.getChildAt(list.getHeaderViewsCount());
        VideoPlayerStandard player = row.findViewById(R.id.videoplayer);
        assertEquals("http://app.example/video/113.mp4", player.url);
        assertEquals("35次播放", text(row, R.id.play_count));

        Ui.click(Ui.find(player, "播放"));
        assertEquals(View.GONE, row.findViewById(R.id.video_time).getVisibility());
        Wait.until(() -> player.currentState == MyVideoPlayer.STATE_PLAYING);
        // the play is counted by the server, and shown with it
        Wait.until(() -> "36次播放".equals(text(row, R.id.play_count)));

        host.pause();
        assertEquals(MyVideoPlayer.STATE_NORMAL, player.currentState);
    }

    @Test
    public void pictureStoryOpensFullScreenAndSwipes() throws Exception {
        ListView list = feed().getRefreshableView();
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(BigViewActivity.class.getName(), intent.getComponent().getClassName());

        BigViewActivity story = Robolectric.buildActivity(BigViewActivity.class, intent).setup().get();
        ViewPager pager = story.findViewById(R.id.view_pager);
        Wait.until(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("1/3\b\b公园里晨练的老人们", text(story.getWindow().getDecorView(), R.id.bit_view_content));

        pager.setCurrentItem(1);
        assertEquals("2/3\b\b湖边打太极", text(story.getWindow().getDecorView(), R.id.bit_view_content));
        // a tap on the picture hides what lies over it, a second shows it again
        Ui.click(pager.getChildAt(0));
        assertEquals(View.GONE, story.findViewById(R.id.news_input_layout).getVisibility());
        assertEquals(View.GONE, story.findViewById(R.id.new_bigview_back).getVisibility());
        Ui.click(pager.getChildAt(0));
        assertEquals(View.VISIBLE, story.findViewById(R.id.news_input_layout).getVisibility());
    }

    /** The health category's feed, with its first page loaded. */
    private PullToRefreshListView feed() throws Exception {
        Bundle args = new Bundle();
        args.putInt("catagoryId", 1);
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(args);
        PullToRefreshListView view = host(fragment);
        Wait.until(() -> count(view.getRefreshableView()) == 10);
        return view;
    }

    private PullToRefreshListView host(Fragment fragment) {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView().findViewById(R.id.news_recommend_listview);
    }

    /** The news items listed, the refresh rows left out. */
    private static int count(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static TextView title(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.title);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
