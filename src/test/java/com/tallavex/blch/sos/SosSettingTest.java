package com.tallavex.blch.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.Providers;
import com.tallavex.blch.R;
import com.tallavex.blch.Ui;
import com.tallavex.blch.Wait;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.contact.SelectContactActivity;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.view.SwitchToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SosSettingTest {
    private Context app;
    private SharedPreferences sos;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Providers.install();
        sos = app.getSharedPreferences(SharedPreferencesConfig.sosSetting, Context.MODE_PRIVATE);
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen the activity opened next, started with the intent it sent. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    /** Taps these contacts on the contact picker the caller opened and hands its result back. */
    private static void pick(Activity caller, String... names) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        SelectContactActivity picker = start(SelectContactActivity.class, request.intent);
        ListView list = picker.findViewById(R.id.list);
        Wait.until(() -> list.getAdapter().getCount() > 0);
        for (String name : names) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (((ContactInfo) list.getAdapter().getItem(i)).displayName.equals(name)) {
                    Ui.clickRow(list, i);
                }
            }
        }
        if (!picker.isFinishing()) {
            Ui.click(picker.findViewById(R.id.ok));
        }
        Wait.until(picker::isFinishing);
        shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Ui.idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void sosWithNoContactSetLeadsThroughTheSettingsToTheSosScreen() throws Exception {
        long zhang = Providers.addContact("张三", "13800000001");
        long li = Providers.addContact("李四", "13900000002");
        Providers.addContact("王五", "13700000003");
        Providers.addContact("家里", "01088886666");
        // What the home screen's SOS tile sends while no emergency contact is set.
        SosSettingActivity intro = start(SosSettingActivity.class, new Intent().putExtra("sosActivity", "sosActivity"));
        Ui.click(intro.findViewById(R.id.sos_setting_down));
        SosSettingOneActivity one = next(intro, SosSettingOneActivity.class);
        assertEquals(View.VISIBLE, one.findViewById(R.id.sos_setting1_add_contact).getVisibility());

        Ui.click(one.findViewById(R.id.sos_setting1_add_contact));
        Ui.clickInDialog("选择联系人");
        pick(one, "张三");
        Wait.until(() -> text(one, R.id.sos_setting1_contacts_name).equals("张三"));
        assertEquals("13800000001", text(one, R.id.sos_setting1_contacts_number));
        assertEquals(zhang + "", sos.getString(SharedPreferencesConfig.sos_phone, ""));
        assertEquals(zhang + "，", sos.getString(SharedPreferencesConfig.sos_sms, ""));

        Ui.click(one.findViewById(R.id.sos_setting1_down));
        SosSettingTwoActivity two = next(one, SosSettingTwoActivity.class);
        LinearLayout rows = two.findViewById(R.id.sos_setting2_contacts);
        assertEquals(1, rows.getChildCount());
        Ui.click(two.findViewById(R.id.sos_setting2_add_contact));
        pick(two, "李四", "王五", "家里");
        assertEquals("家里不是手机号，收不到求助短信", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows.getChildCount());
        Ui.click(rows.getChildAt(1).findViewById(R.id.imgDelete));
        assertEquals(2, rows.getChildCount());
        assertEquals("张三", ((TextView) rows.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        ((EditText) two.findViewById(R.id.sos_setting2_message)).setText("我在公园摔倒了");
        Ui.click(two.findViewById(R.id.sos_setting2_down));
        assertEquals(li + "，" + zhang + "，", sos.getString(SharedPreferencesConfig.sos_sms, ""));
        assertEquals("我在公园摔倒了", sos.getString(SharedPreferencesConfig.sos_message, ""));
        assertTrue(two.isFinishing());
        assertEquals(SosActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCountdownSwitchTurnsTheAutomaticCallOffAndOn() throws Exception {
        sos.edit().putString(SharedPreferencesConfig.sos_phone, Providers.addContact("张三", "13800000001") + "").commit();
        SosSettingActivity settings = start(SosSettingActivity.class, new Intent());
        SwitchToggleButton countdown = settings.findViewById(R.id.sos_setting_countdown_set);
        assertTrue(countdown.isChecked());
        assertEquals(1, sos.getInt(SharedPreferencesConfig.isCountDown, -1));

        Ui.click(countdown);
        assertEquals(0, sos.getInt(SharedPreferencesConfig.isCountDown, -1));
        SosActivity off = start(SosActivity.class, new Intent());
        assertEquals("自动倒计时已关闭请手动拨打", text(off, R.id.sos_countdown_open_off_hint));

        Ui.click(countdown);
        ActivityController<SosActivity> on = Robolectric.buildActivity(SosActivity.class, new Intent()).setup();
        Wait.until(() -> text(on.get(), R.id.sos_countdown_num).equals("4"));
        // Closing the screen stops its timer.
        on.pause().stop().destroy();
    }

    @Test
    public void theSetupGuideGoesOnFromTheSosStepsToTheDesktopSettings() {
        // What the text-size step of the guide sends.
        SosSettingActivity intro = start(SosSettingActivity.class, new Intent().putExtra("guide", true));
        assertEquals(View.GONE, intro.findViewById(R.id.sos_setting_down).getVisibility());
        assertEquals("2/3紧急求助", text(intro, R.id.title_text));
        Ui.click(intro.findViewById(R.id.sos_setting_guide_down));
        SosSettingOneActivity one = next(intro, SosSettingOneActivity.class);
        Ui.click(one.findViewById(R.id.sos_setting1_down));
        SosSettingTwoActivity two = next(one, SosSettingTwoActivity.class);
        assertEquals("下一步", text(two, R.id.sos_setting2_down));
        Ui.click(two.findViewById(R.id.sos_setting2_down));
        Intent desktop = shadowOf(two).getNextStartedActivity();
        assertEquals("com.tallavex.blch.set.TableSettingActivity", desktop.getComponent().getClassName());
        assertTrue(desktop.getBooleanExtra("guide", false));
        // An empty message leaves the SOS screen's default.
        assertFalse(sos.contains(SharedPreferencesConfig.sos_message));
    }
}
