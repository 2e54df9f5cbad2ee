package com.tallavex.blch.set.usersettting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.common.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserSettingTest {
    private StubServer server;
    private StubServer.Account account;

    @Before
    public void setUp() throws Exception {
        User.getInstance().setUserEmpty();
        server = StubServer.start();
        account = server.addUser("13800000000", "secret");
        Wait.login(account.id, "13800000000", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types into the edit screen's field and taps 确定 in the title bar. */
    private static void submit(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.content)).setText(text);
        activity.findViewById(R.id.title_right_text).performClick();
    }

    @Test
    public void changesTheNicknameOnTheServer() throws Exception {
        User.getInstance().setNickname("老张");
        final ModifyNameActivity activity = Robolectric.buildActivity(ModifyNameActivity.class).setup().get();
        assertEquals("老张", ((EditText) activity.findViewById(R.id.content)).getText().toString());

        submit(activity, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("修改不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Over 15 characters the tap sends nothing.
        submit(activity, "一二三四五六七八九十一二三四五六");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals("13800000000", account.nickName);

        submit(activity, "老王");
        Wait.until(activity::isFinishing);
        assertEquals("老王", account.nickName);
        assertEquals("老王", User.getInstance().getNickname());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("老王", shadowOf(activity).getResultIntent().getStringExtra("name"));
    }

    @Test
    public void changesTheSignatureOnTheServer() throws Exception {
        final ModifySignatureActivity activity = Robolectric.buildActivity(ModifySignatureActivity.class).setup().get();

        submit(activity, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNull(account.signature);

        submit(activity, "天天开心");
        Wait.until(activity::isFinishing);
        assertEquals("天天开心", account.signature);
        assertEquals("天天开心", User.getInstance().getSignature());
        assertEquals("天天开心", shadowOf(activity).getResultIntent().getStringExtra("signature"));
    }

    @Test
    public void aNameChangeWithoutASessionIsNotTaken() throws Exception {
        MyApplication.setCookies("");
        final ModifyNameActivity activity = Robolectric.buildActivity(ModifyNameActivity.class).setup().get();
        submit(activity, "老王");
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("登录超时"));
        assertFalse(activity.isFinishing());
        assertEquals("13800000000", account.nickName);
    }
}
