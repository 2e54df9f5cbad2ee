package com.tallavex.blch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.iflytek.cloud.SpeechSynthesizer;
import com.tallavex.blch.Person;
import com.tallavex.blch.Ui;
import com.tallavex.blch.R;
import com.tallavex.blch.appstore.ApplicationStoreActivity;
import com.tallavex.blch.Wait;
import com.tallavex.blch.common.Constant;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.contact.ContactActivity;
import com.tallavex.blch.contact.ContactAddOrSelectActivity;
import com.tallavex.blch.login.LoginActivity;
import com.tallavex.blch.phone.DialActivity;
import com.tallavex.blch.set.ControlActivity;
import com.tallavex.blch.set.SettingsActivity;
import com.tallavex.blch.sms.SMSActivity;
import com.tallavex.blch.sos.SosSettingActivity;
import com.tallavex.blch.weather.WeatherActivity;
import com.tallavex.blch.web.NavigationActivity;
import com.tallavex.blch.web.WebViewActivity;
import com.tendcloud.tenddata.TCAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.StubServer;

/** Each tile of the four home pages opens its screen, dialog or outside app. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
    private StubServer server;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.store.put("home.servicePhone", "4008001234");
        home = Person.home();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageZeroHelpControlContactsServiceFamilyFriendsAndQuickContacts() throws Exception {
        assertEquals("sosActivity", open(0, R.id.sosClick, SosSettingActivity.class).getStringExtra("sosActivity"));
        open(0, R.id.controlClick, ControlActivity.class);
        open(0, R.id.contactsClick, ContactActivity.class);
        assertEquals(1, open(0, R.id.c1Click, ContactAddOrSelectActivity.class).getIntExtra("location", 0));

        tap(0, R.id.familyClick);
        assertTrue(Person.dialog().contains("添加"));
        tap(0, R.id.friendClick);
        assertTrue(Person.dialog().contains("添加"));

        Wait.until(() -> "4008001234".equals(Constant.CUSTOMER_SERVICE_TEL));
        tap(0, R.id.serviceClick);
        assertTrue(Person.dialog().contains("是否拨打专属客服电话"));
        Ui.clickInDialog("确定");
        Intent call = Person.nextIntent(home);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
    }

    @Test
    public void pageOneWeatherPhoneAndSmsAfterTheReadPrompt() throws Exception {
        open(1, R.id.weatherClick, WeatherActivity.class);
        open(1, R.id.phoneClick, DialActivity.class);
        // the tile's name is read aloud only while that setting is on
        assertEquals("电话", last(SpeechSynthesizer.getSpoken()));
        assertEquals("电话", last(TCAgent.getEvents()));
        PreferenceManager.getDefaultSharedPreferences(home).edit()
                .putBoolean(SharedPreferencesConfig.isSetVoiceRead, false).commit();
        int spoken = SpeechSynthesizer.getSpoken().size();
        open(1, R.id.weatherClick, WeatherActivity.class);
        assertEquals(spoken, SpeechSynthesizer.getSpoken().size());

        tap(1, R.id.smsClick);
        Ui.clickInDialog("允许程序读取信息");
        assertEquals(SMSActivity.class.getName(), Person.nextIntent(home).getComponent().getClassName());
        open(1, R.id.smsClick, SMSActivity.class);

        PreferenceManager.getDefaultSharedPreferences(home).edit()
                .putBoolean(SharedPreferencesConfig.isDefaultSms, false).commit();
        tap(1, R.id.smsClick);
        assertEquals("com.android.mms.ui.ConversationList", Person.nextIntent(home).getComponent().getClassName());
    }

    @Test
    public void pageTwoBrowserLocationFunAlmanacAlbumStepsSettingsAndDesktop() throws Exception {
        open(2, R.id.clickBrowser, NavigationActivity.class);
        open(2, R.id.clickLocation, LocationActivity.class);
        open(2, R.id.clickSetting, SettingsActivity.class);
        open(2, R.id.clickApp, ApplicationActivity.class);
        tap(2, R.id.clickPhoto);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Person.nextIntent(home).getData());

        tap(2, R.id.clickFun);
        assertTrue(Person.dialog().contains("娱乐"));
        tap(2, R.id.clickChineseAlmanac);
        assertEquals("[确认下载] [取消]", Person.dialog());

        // steps need a login: the prompt leads to the login screen, which comes back to the steps
        tap(2, R.id.clickMotion);
        Person.click(ShadowDialog.getLatestDialog().findViewById(R.id.round_alert_ok));
        assertEquals(3, Person.next(home, LoginActivity.class).getIntent().getIntExtra("channel", 0));
    }

    @Test
    public void pageThreeToolsRadioAlarmHealthCommunityUserCentreStoreAndHelp() throws Exception {
        open(3, R.id.clickAppStore, ApplicationStoreActivity.class);
        open(3, R.id.clickHelp, HelpActivity.class);
        open(3, R.id.clickUserCenter, LoginActivity.class);
        assertTrue(open(3, R.id.clickYMHealthy, WebViewActivity.class).getStringExtra("url").contains("user_id="));
        assertEquals("http://app.example/app/community.html",
                open(3, R.id.clickYmCommunity, WebViewActivity.class).getStringExtra("url"));

        tap(3, R.id.clickTools);
        assertTrue(Person.dialog().contains("工具"));
        tap(3, R.id.clickRadio);
        assertEquals("[确认下载] [取消]", Person.dialog());
        tap(3, R.id.clickClock);
        assertEquals("[确认下载] [取消]", Person.dialog());
    }

    private static String last(List<String> list) {
        return list.get(list.size() - 1);
    }

    private void tap(int page, int id) {
        Person.click(Person.page(home, page).findViewById(id));
    }

    /** Taps the tile and answers the intent it sent, which must open screen. */
    private Intent open(int page, int id, Class<?> screen) throws Exception {
        tap(page, id);
        Intent intent = Person.nextIntent(home);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
