package com.tallavex.blch.set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.Person;
import com.tallavex.blch.Ui;
import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.activity.MainActivity;
import com.tallavex.blch.common.User;
import com.tallavex.blch.set.points.MyPointsActivity;
import com.tallavex.blch.set.share.InviteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.OkHttpClient;
import okhttp3.Request;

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

    @Test
    public void aPickedHeadPictureAndBackgroundReachTheServerAndShow() throws Exception {
        StubServer.Account account = server.addUser("13800000016", "secret16");
        Wait.login(account.id, account.mobile, "secret16");
        MainActivity home = Person.home();
        Wait.until(MyApplication::isLogin);
        Person.click(Person.page(home, 3).findViewById(R.id.clickUserCenter));
        UserInfoActivity centre = Person.next(home, UserInfoActivity.class);
        File picture = picture(centre, 80, 40);

        // head picture: 从相册选择, the picture is saved square and uploaded
        Person.click(centre, R.id.userinfo_headimage);
        PersonalHeadActivity head = Person.next(centre, PersonalHeadActivity.class);
        Person.click(head, R.id.personal_head_album);
        Intent pick = shadowOf(head).getNextStartedActivity();
        shadowOf(head).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(head.isFinishing());
        shadowOf(centre).receiveResult(head.getIntent(), Activity.RESULT_OK, null);
        Wait.until(() -> account.portrait != null);
        assertEquals(account.portrait, User.getInstance().getPortrait());
        File saved = new File(centre.getExternalFilesDir(null), account.mobile + "personHeadImage.png");
        assertArrayEquals(Files.readAllBytes(saved.toPath()), fetch(account.portrait));
        ImageView headImage = (ImageView) centre.findViewById(R.id.userinfo_headimage);
        Wait.until(() -> headImage.getDrawable().getIntrinsicWidth() == 300);

        // background: pick, the system's crop writes its output, the crop is uploaded
        Person.click(centre, R.id.userinfo_headbackground);
        pick = shadowOf(centre).getNextStartedActivity();
        shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(centre).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File cropped = picture(centre, 72, 36);
        Files.copy(cropped.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(centre).receiveResult(crop, Activity.RESULT_OK, null);
        Wait.until(() -> account.backGround != null);
        assertEquals(account.backGround, User.getInstance().getBackground());
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), fetch(account.backGround));
        ImageView background = (ImageView) centre.findViewById(R.id.userinfo_headbackground);
        Wait.until(() -> background.getDrawable().getIntrinsicWidth() == 72);
    }

    /** A PNG of this size in the app's cache folder, as a gallery picture. */
    private static File picture(Activity activity, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(width, height, 120));
        File file = new File(activity.getCacheDir(), width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static byte[] fetch(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }
}
