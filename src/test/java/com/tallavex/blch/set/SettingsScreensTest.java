package com.tallavex.blch.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.tallavex.blch.Person;
import com.tallavex.blch.Ui;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.MainActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.sos.SosSettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The settings list of the home screen's third page, its appearance list and the desktop settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private StubServer server;
    private MainActivity home;
    private SettingsActivity settings;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        home = Person.home();
        Person.click(Person.page(home, 2).findViewById(R.id.clickSetting));
        settings = Person.next(home, SettingsActivity.class);
        list = (ListView) settings.findViewById(R.id.setting_list);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void settingsRowsOpenTheirScreensAndExitGivesUpTheDesktop() throws Exception {
        assertEquals(10, Person.rows(list).size());
        assertEquals("[外观设置]", Person.rows(list).get(0));
        open(0, ViewSetActivity.class);
        open(1, TableSettingActivity.class);
        open(2, SystemSetActivity.class);
        open(4, DownLoadManagerActivity.class);
        open(5, SosSettingActivity.class);
        assertTrue(open(6, TextSizeActivity.class).getIntent().getBooleanExtra("guide", false));
        open(8, SuggestBackActivity.class);
        open(9, AppAboutActivity.class);
        Person.clickRow(list, 7);
        assertTrue(Person.dialog().startsWith("[分享到]"));

        ViewSetActivity appearance = Robolectric.buildActivity(ViewSetActivity.class).setup().get();
        ListView rows = (ListView) appearance.findViewById(R.id.view_set_list);
        Person.clickRow(rows, 0);
        Person.next(appearance, TextSizeActivity.class);
        Person.clickRow(rows, 1);
        assertTrue(Person.next(appearance, MainActivity.class).getIntent().getBooleanExtra("ifGuide", false));

        Person.clickRow(list, 3);
        assertTrue(Person.dialog().startsWith("[您确定要退出程序吗?]"));
        Ui.clickInDialog("确定");
        assertFalse(prefs().getBoolean(SharedPreferencesConfig.isDefaultLauncher, true));
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void desktopSwitchesKeepTheirChoicesAndTheGuideEndsInSettings() throws Exception {
        TableSettingActivity table = open(1, TableSettingActivity.class);
        assertTrue(toggle(table, R.id.table_set_voice_read).isChecked());
        assertFalse(toggle(table, R.id.table_set_shake).isChecked());
        Person.click(table, R.id.table_set_voice_read);
        Person.click(table, R.id.table_set_shake);
        Person.click(table, R.id.table_set_lock_screen);
        assertFalse(prefs().getBoolean(SharedPreferencesConfig.isSetVoiceRead, true));
        assertTrue(prefs().getBoolean(SharedPreferencesConfig.clickShake, false));
        assertFalse(prefs().getBoolean(SharedPreferencesConfig.isUseLockScreen, true));

        TableSettingActivity again = Robolectric.buildActivity(TableSettingActivity.class,
                new Intent().putExtra("guide", true)).setup().get();
        assertFalse(toggle(again, R.id.table_set_voice_read).isChecked());
        assertTrue(toggle(again, R.id.table_set_shake).isChecked());
        assertFalse(toggle(again, R.id.table_set_lock_screen).isChecked());
        assertEquals("3/3桌面设置", Person.text(again, R.id.title_text));
        Person.click(again, R.id.table_setting_guide_finish);
        Person.next(again, SettingsActivity.class);
        assertTrue(again.isFinishing());
    }

    private <T extends Activity> T open(int row, Class<T> screen) throws Exception {
        Person.clickRow(list, row);
        return Person.next(settings, screen);
    }

    private static ToggleButton toggle(Activity screen, int id) {
        return (ToggleButton) screen.findViewById(id);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(home);
    }
}
