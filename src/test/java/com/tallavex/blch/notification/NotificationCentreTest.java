package com.tallavex.blch.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.Person;
import com.tallavex.blch.Ui;
import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.activity.MainActivity;
import com.tallavex.blch.set.UserInfoActivity;
import com.tallavex.blch.view.refreshview.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import server.NotificationApi;
import server.StubServer;

/** The notification centre of the user centre: notices kept on the phone and messages kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCentreTest {
    private static final Uri NOTICES = Uri.parse("content://com.tallavex.blch.notification.db.NoticeContentProvide/noticeinfo");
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
    public void centreListsReadsAndDeletesNoticesAndMessages() throws Exception {
        StubServer.Account account = server.addUser("13800000008", "secret8");
        Wait.login(account.id, account.mobile, "secret8");
        NotificationApi.send(server, account, "积分到账", "签到得5分");
        NotificationApi.send(server, account, "活动", "周末健步走");
        MainActivity home = Person.home();
        ContentValues notice = new ContentValues();
        notice.put("id", "n1");
        notice.put("title", "停电通知");
        notice.put("message", "明天停电");
        notice.put("date", "2024-03-01 10:00");
        notice.put("isread", "0");
        notice.put("type", "2");
        home.getContentResolver().insert(NOTICES, notice);
        Wait.until(MyApplication::isLogin);
        Person.click(Person.page(home, 3).findViewById(R.id.clickUserCenter));
        UserInfoActivity centre = Person.next(home, UserInfoActivity.class);
        Person.click(centre, R.id.lluserinfo_mymessage);
        NotificationCenterActivity notifications = Person.next(centre, NotificationCenterActivity.class);

        // the lists have a header and a footer row around the items
        // notices: reading one marks it read and opens it, then it is deleted in edit mode
        ListView notices = list(notifications);
        Wait.until(() -> Person.rows(notices).size() == 3);
        assertEquals("[停电通知] [03-01] [明天停电]", Person.rows(notices).get(1));
        Person.clickRow(notices, 1);
        NotificationDetailActivity detail = Person.next(notifications, NotificationDetailActivity.class);
        assertEquals("明天停电", Person.text(detail, R.id.notification_detail_content));
        assertEquals("1", column(home, "isread"));
        deleteFirstRow(notifications, notices);
        Wait.until(() -> Person.rows(notices).size() == 2);
        assertEquals("", column(home, "id"));
        // a notice that comes after the last one was deleted shows in the list again
        notice.put("id", "n2");
        home.getContentResolver().insert(NOTICES, notice);
        notifications.sendBroadcast(new Intent("ACTION_NEW_MSG"));
        Wait.until(() -> Person.rows(notices).size() == 3);
        assertEquals(View.VISIBLE, notifications.getSupportFragmentManager().findFragmentById(R.id.notification_framelayout)
                .getView().findViewById(R.id.notification_notice_news_listview).getVisibility());

        // messages: newest first; reading one tells the server, deleting one removes it there
        Person.click(notifications, R.id.title_recommend_right);
        ListView messages = list(notifications);
        Wait.until(() -> Person.rows(messages).size() == 4);
        assertTrue(Person.rows(messages).get(1).startsWith("[活动]"));
        Person.clickRow(messages, 1);
        assertEquals("周末健步走", Person.text(Person.next(notifications, NotificationDetailActivity.class),
                R.id.notification_detail_content));
        Wait.until(() -> "1".equals(messages(account).get(1).get("ISREADER")));
        // the app has handled the read reply: the row no longer shows the unread mark
        Wait.until(() -> messages.getAdapter().getView(1, null, messages)
                .findViewById(R.id.notification_item_tab).getVisibility() == View.INVISIBLE);
        deleteFirstRow(notifications, messages);
        Wait.until(() -> messages(account).size() == 1);
        assertEquals("积分到账", messages(account).get(0).get("TITLE"));
        Wait.until(() -> Person.rows(messages).size() == 3);
    }

    private static ListView list(NotificationCenterActivity notifications) {
        View list = notifications.getSupportFragmentManager().findFragmentById(R.id.notification_framelayout)
                .getView().findViewById(R.id.notification_notice_news_listview);
        return ((PullToRefreshListView) list).getRefreshableView();
    }

    /** Edit, select the first row, delete, confirm. */
    private static void deleteFirstRow(NotificationCenterActivity notifications, ListView list) {
        Person.click(notifications, R.id.btn_right);
        Person.clickRow(list, 1);
        Person.click(notifications.getSupportFragmentManager().findFragmentById(R.id.notification_framelayout)
                .getView().findViewById(R.id.notification_delete));
        Ui.clickInDialog("确定");
    }

    private static String column(MainActivity home, String name) {
        try (Cursor cursor = home.getContentResolver().query(NOTICES, null, null, new String[]{"1", "10"}, null)) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(name)) : "";
        }
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> messages(StubServer.Account account) {
        return (List<Map<String, Object>>) server.store.get("notification.messages." + account.id);
    }
}
