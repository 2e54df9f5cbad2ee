package com.tallavex.blch.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.net.wifi.WifiManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.util.LauncherUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StubServer server;
    private SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks the item with this text in the dialog shown last. */
    static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View item = find(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, item);
        item.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void choosesTheAppsForDialingSmsAndContacts() {
        Activity activity = Robolectric.buildActivity(TwoCardSettingActivity.class).setup().get();
        assertEquals("银美拨号", text(activity, R.id.twocard_set_phone_text));
        assertEquals("银美短信", text(activity, R.id.twocard_set_sms_text));

        activity.findViewById(R.id.twocard_set_default_phone).performClick();
        clickInDialog("系统电话");
        assertFalse(sp.getBoolean(SharedPreferencesConfig.isDefaultDial, true));
        assertEquals("系统电话", text(activity, R.id.twocard_set_phone_text));

        // Giving SMS back to the system asks the system to make the app it had before the default.
        sp.edit().putString(SharedPreferencesConfig.defaultSmsApp, "com.android.mms").commit();
        activity.findViewById(R.id.twocard_set_default_sms).performClick();
        clickInDialog("系统短信");
        assertFalse(sp.getBoolean(SharedPreferencesConfig.isDefaultSms, true));
        Intent change = shadowOf(activity).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, change.getAction());
        assertEquals("com.android.mms", change.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));

        activity.findViewById(R.id.twocard_set_default_sms).performClick();
        clickInDialog("银美短信");
        assertTrue(sp.getBoolean(SharedPreferencesConfig.isDefaultSms, false));
        assertEquals(activity.getPackageName(), shadowOf(activity).getNextStartedActivity()
                .getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));

        activity.findViewById(R.id.twocard_set_default_contact).performClick();
        clickInDialog("系统联系人");
        assertFalse(sp.getBoolean(SharedPreferencesConfig.isDefaultContact, true));
        // The choice stays when the screen opens again.
        Activity again = Robolectric.buildActivity(TwoCardSettingActivity.class).setup().get();
        assertEquals("系统拨号", text(again, R.id.twocard_set_phone_text));
        assertEquals("系统联系人", text(again, R.id.twocard_set_contact_text));
    }

    @Test
    public void picksOneLockScreenShortcutAtATime() {
        Activity activity = Robolectric.buildActivity(LockScreenShortCutActivity.class).setup().get();
        assertEquals(R.mipmap.radio_off, image(activity, R.id.lock_screen_short_cut_noise));

        activity.findViewById(R.id.line_lock_screen_short_cut_noise).performClick();
        assertEquals(SharedPreferencesConfig.isLockScreenSetNoise, sp.getString(SharedPreferencesConfig.loacScreenShortCut, ""));
        assertEquals(R.mipmap.radio_on, image(activity, R.id.lock_screen_short_cut_noise));

        activity.findViewById(R.id.line_lock_screen_short_cut_camera).performClick();
        assertEquals(SharedPreferencesConfig.isLockScreenOpenCamera, sp.getString(SharedPreferencesConfig.loacScreenShortCut, ""));
        assertEquals(R.mipmap.radio_off, image(activity, R.id.lock_screen_short_cut_noise));
        assertEquals(R.mipmap.radio_on, image(activity, R.id.lock_screen_short_cut_camera));

        // Picking the chosen one again clears it.
        activity.findViewById(R.id.line_lock_screen_short_cut_camera).performClick();
        assertEquals("", sp.getString(SharedPreferencesConfig.loacScreenShortCut, "x"));
        assertEquals(R.mipmap.radio_off, image(activity, R.id.lock_screen_short_cut_camera));

        // The calculator is not installed and not downloaded: it is offered for download instead.
        activity.findViewById(R.id.line_lock_screen_short_cut_calculator).performClick();
        assertEquals("", sp.getString(SharedPreferencesConfig.loacScreenShortCut, "x"));
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认下载"));
    }

    @Test
    public void asksToBecomeTheDefaultLauncherUntilToldNotTo() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // the phone's own launcher is the default one
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.android.launcher";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        LauncherUtils.setDefaultLauncher(home);
        clickInDialog("现在去设置");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SetDefLauncherActivity.class.getName(), intent.getComponent().getClassName());

        Activity set = Robolectric.buildActivity(SetDefLauncherActivity.class, intent).setup().get();
        set.findViewById(R.id.setting).performClick();
        Intent chooser = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, chooser.getAction());
        assertTrue(chooser.hasCategory(Intent.CATEGORY_HOME));

        LauncherUtils.setDefaultLauncher(home);
        clickInDialog("不再提醒");
        Dialog last = ShadowDialog.getLatestDialog();
        LauncherUtils.setDefaultLauncher(home);
        assertEquals(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void resetsTheCardPasswordOnlyWithSixToTenCharacters() {
        Activity activity = Robolectric.buildActivity(CardPassResetActivity.class).setup().get();
        EditText edit = activity.findViewById(R.id.card_pass_reset_edittext);

        activity.findViewById(R.id.card_net_pass_isvisible_image).performClick();
        assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(R.mipmap.password_invisible, image(activity, R.id.card_net_pass_isvisible_image));

        edit.setText(" 12345 ");
        activity.findViewById(R.id.card_pass_reset_sure).performClick();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "密码长度不正确,请重新输入！"));
        clickInDialog("确定");
        assertFalse(activity.isFinishing());
        assertEquals("", sp.getString(SharedPreferencesConfig.cardpassword, ""));

        edit.setText("12345678901");
        activity.findViewById(R.id.card_pass_reset_sure).performClick();
        assertFalse(activity.isFinishing());

        edit.setText(" 654321 ");
        activity.findViewById(R.id.card_pass_reset_sure).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("654321", sp.getString(SharedPreferencesConfig.cardpassword, ""));
    }

    @Test
    public void sendsASuggestion() throws Exception {
        final SuggestBackActivity activity = Robolectric.buildActivity(SuggestBackActivity.class).setup().get();
        List<?> sent = (List<?>) server.store.get("settings.suggestions");

        ((EditText) activity.findViewById(R.id.content)).setText("   ");
        ((EditText) activity.findViewById(R.id.phone)).setText("13800000000");
        activity.findViewById(R.id.linear_send).performClick();
        clickInDialog("确定");
        assertEquals("请写下您的意见！", lastNormalDialogText());

        ((EditText) activity.findViewById(R.id.content)).setText("字再大一点");
        ((EditText) activity.findViewById(R.id.phone)).setText("12345");
        activity.findViewById(R.id.linear_send).performClick();
        assertEquals("请填写正确的联系方式！", lastNormalDialogText());
        Thread.sleep(300);
        idle();
        assertTrue(sent.isEmpty());

        ((EditText) activity.findViewById(R.id.phone)).setText("13800000000");
        activity.findViewById(R.id.linear_send).performClick();
        Wait.until(activity::isFinishing);
        assertEquals(1, sent.size());
        assertEquals("字再大一点", ((Map<?, ?>) sent.get(0)).get("feedBackContent"));
        assertEquals("13800000000", ((Map<?, ?>) sent.get(0)).get("contactInfo"));
        assertEquals("提交成功，感谢您的意见", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSuggestionThatCannotBeSentLocksTheButtonForFiveSeconds() throws Exception {
        String url = server.url();
        server.stop();
        // The server is down: nothing answers at its address.
        System.setProperty(StubServer.SERVER, url);
        final SuggestBackActivity activity = Robolectric.buildActivity(SuggestBackActivity.class).setup().get();
        final View send = activity.findViewById(R.id.linear_send);
        ((EditText) activity.findViewById(R.id.content)).setText("字再大一点");
        ((EditText) activity.findViewById(R.id.phone)).setText("13800000000");
        send.performClick();
        Wait.until(() -> !send.isClickable());
        assertEquals("网络没有连接,\n请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(send.isClickable());
        server = StubServer.start();
    }

    private static String lastNormalDialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.normal_dialog_content)).getText().toString();
    }

    @Test
    public void aboutShowsTheVersionAndOffersANewerOne() throws Exception {
        Activity activity = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
        assertEquals("v 1.0", text(activity, R.id.about_version_current));
        Wait.until(() -> "已是最新版本".equals(text(activity, R.id.about_app_version_state)));
        activity.findViewById(R.id.about_app_update).performClick();
        assertTrue(activity.isFinishing());

        Map<String, Object> version = new LinkedHashMap<String, Object>();
        version.put("versionCode", 2);
        version.put("versionName", "1.1");
        version.put("downloadUrl", server.url() + "/apk/blch.apk");
        version.put("updateDescription", "字更大");
        server.store.put("settings.version", version);
        final Activity newer = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
        Wait.until(() -> "发现新版本可以更新".equals(text(newer, R.id.about_app_version_state)));
        assertEquals("立即更新", text(newer, R.id.about_app_update));
        newer.findViewById(R.id.about_app_update).performClick();
        assertFalse(newer.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download_progressbar));
    }

    @Test
    public void turnsCardDataOnAskingForThePasswordWhenItIsProtected() throws Exception {
        Activity activity = Robolectric.buildActivity(CardNetActivity.class).setup().get();
        CompoundButton protect = activity.findViewById(R.id.card_net_open_pass);
        assertFalse(protect.isChecked());
        assertEquals(R.mipmap.my_switch_off, image(activity, R.id.card_net_set));

        // Unprotected, a tap tries to turn data on at once. This system has no hidden switch for
        // apps, so data stays off and so does the icon.
        activity.findViewById(R.id.card_net_set).performClick();
        assertEquals(R.mipmap.my_switch_off, image(activity, R.id.card_net_set));

        protect.performClick();
        assertEquals("on", sp.getString(SharedPreferencesConfig.isCardPassOn, "off"));
        assertEquals("123456", sp.getString(SharedPreferencesConfig.cardpassword, ""));
        Activity again = Robolectric.buildActivity(CardNetActivity.class).setup().get();
        assertTrue(((CompoundButton) again.findViewById(R.id.card_net_open_pass)).isChecked());
        again.findViewById(R.id.card_net_set).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_cardnet_edittext)).setText("111111");
        dialog.findViewById(R.id.dialog_cardnet_pass_commit).performClick();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(R.mipmap.my_switch_off, image(again, R.id.card_net_set));

        // The dialog takes a second try only after two seconds.
        Thread.sleep(2100);
        ((EditText) dialog.findViewById(R.id.dialog_cardnet_edittext)).setText("123456");
        dialog.findViewById(R.id.dialog_cardnet_pass_commit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(R.mipmap.my_switch_off, image(again, R.id.card_net_set));

        again.findViewById(R.id.card_net_pass_reset).performClick();
        assertEquals(CardPassResetActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchesWifiAndOpensTheNetworkPicker() {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        Activity activity = Robolectric.buildActivity(FreeWifiSetActivity.class).setup().get();
        CompoundButton toggle = activity.findViewById(R.id.free_wifi_image);
        assertFalse(toggle.isChecked());
        toggle.performClick();
        assertTrue(wifi.isWifiEnabled());
        toggle.performClick();
        assertFalse(wifi.isWifiEnabled());

        activity.findViewById(R.id.free_wifi_select).performClick();
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
