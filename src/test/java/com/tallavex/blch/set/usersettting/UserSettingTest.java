package com.tallavex.blch.set.usersettting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.os.Looper;
import android.widget.EditText;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.common.User;
import com.tallavex.blch.login.UserSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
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

    @Test
    public void picksTheBirthdayAndSetsItOnTheServer() throws Exception {
        User.getInstance().setNickname("老张");
        User.getInstance().setBirthday("1950-03-15");
        final UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        final TextView birthday = activity.findViewById(R.id.tvBirthday);
        assertEquals("老张", ((TextView) activity.findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("未设置", ((TextView) activity.findViewById(R.id.tv_signature)).getText().toString());

        activity.findViewById(R.id.ll_Birth).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        // The picker opens on the birthday the user has.
        assertEquals(1950, picker.getYear());
        assertEquals(2, picker.getMonth());
        assertEquals(15, picker.getDayOfMonth());

        picker.updateDate(1951, 0, 5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> "1951-01-05".equals(birthday.getText().toString()));
        assertEquals("1951-01-05", account.birthday);
        assertEquals("1951-01-05", User.getInstance().getBirthday());
    }

    @Test
    public void logsOut() throws Exception {
        User.getInstance().setMobile("13800000000");
        new UserSharedPreferences().getInstance(RuntimeEnvironment.getApplication()).putUserInfo(User.getInstance());
        String session = MyApplication.getCookies();
        assertTrue(MyApplication.isLogin());
        final UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        assertEquals("13800000000", ((TextView) activity.findViewById(R.id.tvPhone)).getText().toString());

        activity.findViewById(R.id.ll_logout).performClick();
        Wait.until(activity::isFinishing);
        assertFalse(MyApplication.isLogin());
        assertNull(User.getInstance().getId());
        // The server has closed the session too: a change sent with it is refused.
        MyApplication.setCookies(session);
        final ModifyNameActivity name = Robolectric.buildActivity(ModifyNameActivity.class).setup().get();
        submit(name, "老王");
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("登录超时"));
        assertEquals("13800000000", account.nickName);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
