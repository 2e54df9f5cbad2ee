package com.tallavex.blch.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;
import android.view.View;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.Person;
import com.tallavex.blch.Ui;
import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.activity.MainActivity;
import com.tallavex.blch.set.points.MyPointsActivity;
import com.tallavex.blch.set.share.InviteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.NotificationApi;
import server.StubServer;

/** The user centre the home screen opens for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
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
    public void userCentreSignsInShowsPointsInviteAndUnreadCountThenLogsOut() throws Exception {
        StubServer.Account account = server.addUser("13800000006", "secret6");
        Wait.login(account.id, account.mobile, "secret6");
        NotificationApi.send(server, account, "积分到账", "签到得积分");
        MainActivity home = Person.home();
        ContentValues notice = new ContentValues();
        notice.put("id", "n1");
        notice.put("title", "系统公告");
        notice.put("isread", "0");
        home.getContentResolver().insert(
                Uri.parse("content://com.tallavex.blch.notification.db.NoticeContentProvide/noticeinfo"), notice);
        Wait.until(MyApplication::isLogin);

        Person.click(Person.page(home, 3).findViewById(R.id.clickUserCenter));
        UserInfoActivity centre = Person.next(home, UserInfoActivity.class);
        // one unread message on the server and one unread notice on the phone
        Wait.until(() -> centre.findViewById(R.id.fram_notice).getVisibility() == View.VISIBLE);
        assertEquals("2", Person.text(centre, R.id.tvNotice));

        Person.click(centre, R.id.userinfo_sign);
        Wait.until(() -> "+5分".equals(Person.text(centre, R.id.userinfo_anim)));
        Person.click(centre, R.id.userinfo_sign);
        assertEquals("[您今天已经签到过了，请明天再来吧！] [确定]", Person.dialog());

        Person.click(centre, R.id.lluserinfo_mypoints);
        MyPointsActivity points = Person.next(centre, MyPointsActivity.class);
        Wait.until(() -> "5".equals(Person.text(points, R.id.my_points_total)));

        Person.click(centre, R.id.lluserinfo_acesspoints);
        InviteActivity invite = Person.next(centre, InviteActivity.class);
        assertEquals(account.inviteCode, Person.text(invite, R.id.invite_code));
        Wait.until(() -> "已邀请0人".equals(Person.text(invite, R.id.invite_count)));

        Person.click(centre, R.id.btn_right);
        Ui.clickInDialog("退出帐户");
        Wait.until(centre::isFinishing);
        assertFalse(MyApplication.isLogin());
        assertTrue(MyApplication.getCookies().isEmpty());
    }
}
