package com.tallavex.blch.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.tallavex.blch.Providers;
import com.tallavex.blch.R;
import com.tallavex.blch.Ui;
import com.tallavex.blch.Wait;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.set.TwoCardSettingActivity;
import com.tallavex.blch.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmsScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Providers.install();
    }

    private static TextView row(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void listsConversationsNewestFirstWithUnreadMarksAndNames() throws Exception {
        long now = System.currentTimeMillis();
        Providers.addSms("13800000001", 1, "早", now - 5000, true);
        long wang = Providers.addSms("13800000002", 1, "在吗", now - 3000, false);
        Providers.addSms("13800000002", 2, "在", now - 2000, true);
        Providers.addSms("13800000002", 1, "晚上吃饭", now - 1000, false);
        Providers.addContact("王五", "13800000002");
        SMSActivity sms = Robolectric.buildActivity(SMSActivity.class).setup().get();
        ListView list = sms.findViewById(R.id.lv_sms);
        Wait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("王五", row(list, 0, R.id.person).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0, R.id.tvBgFlag).getVisibility());
        assertEquals("2", row(list, 0, R.id.tvBgFlag).getText().toString());
        assertEquals("13800000001", row(list, 1, R.id.person).getText().toString());
        assertEquals(View.GONE, row(list, 1, R.id.tvBgFlag).getVisibility());

        Ui.clickRow(list, 0);
        Intent thread = shadowOf(sms).getNextStartedActivity();
        assertEquals(SmsSingleListActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(wang, thread.getLongExtra("cid", 0));
        assertEquals("王五", thread.getStringExtra("name"));

        // A new message re-queries the list.
        Providers.addSms("13800000003", 1, "你好", now, false);
        Wait.until(() -> list.getAdapter().getCount() == 3);
        assertEquals("13800000003", row(list, 0, R.id.person).getText().toString());
    }

    @Test
    public void threadListsMessagesMarksThemReadAndReadsAloudWhenSet() throws Exception {
        long now = System.currentTimeMillis();
        long tid = Providers.addSms("13800000002", 1, "在吗", now - 3000, false);
        Providers.addSms("13800000002", 2, "在", now - 2000, true);
        Intent intent = new Intent().putExtra("cid", tid).putExtra("phone", "13800000002").putExtra("name", "王五");
        SmsSingleListActivity thread = Robolectric.buildActivity(SmsSingleListActivity.class, intent).setup().get();
        ListView list = thread.findViewById(R.id.smsSingleList);
        Wait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("在吗", row(list, 0, R.id.smsInBody).getText().toString());
        assertEquals("在", row(list, 1, R.id.smsOutBody).getText().toString());
        assertTrue(Providers.rows("sms", "SELECT * FROM sms WHERE read = 0").isEmpty());

        View first = list.getAdapter().getView(0, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        Ui.clickInDialog("语音播报");
        assertTrue(SpeechSynthesizer.getSpoken().contains("在吗"));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SharedPreferencesConfig.isSetVoiceRead, false).commit();
        int spoken = SpeechSynthesizer.getSpoken().size();
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        Ui.clickInDialog("语音播报");
        assertEquals(spoken, SpeechSynthesizer.getSpoken().size());
        assertEquals("语音播报未开启，请在设置中开启", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aConversationListsEachMessageOnceWhileItsUnreadOnesAreMarkedRead() throws Exception {
        long now = System.currentTimeMillis();
        long tid = 0;
        for (int i = 1; i <= 48; i++) {
            tid = Providers.addSms("13800000005", 1, "第" + i + "条", now - 60000 + i * 1000, i > 40);
        }
        Intent intent = new Intent().putExtra("cid", tid).putExtra("phone", "13800000005");
        SmsSingleListActivity thread = Robolectric.buildActivity(SmsSingleListActivity.class, intent).setup().get();
        ListView list = thread.findViewById(R.id.smsSingleList);
        // the first listing marks the unread ones read; the looper is left alone meanwhile, so the provider's
        // observer then lists the conversation again once per mark, all at the same time
        for (int i = 0; i < 500 && !Providers.rows("sms", "SELECT * FROM sms WHERE read = 0").isEmpty(); i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            Ui.idle();
        }
        assertEquals(48, list.getAdapter().getCount());
        for (int i = 0; i < 48; i++) {
            assertEquals("第" + (i + 1) + "条", row(list, i, R.id.smsInBody).getText().toString());
        }
    }

    @Test
    public void settingsOpenDefaultSmsChoiceAndGuide() {
        SmsSettingActivity settings = Robolectric.buildActivity(SmsSettingActivity.class).setup().get();
        View root = settings.getWindow().getDecorView();
        Ui.click(Ui.find(root, "默认短信设置"));
        assertEquals(TwoCardSettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        Ui.click(Ui.find(root, "如何授权"));
        Intent guide = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("file:///android_asset/help/permission_set.html", guide.getStringExtra("url"));
        Ui.click(Ui.find(root, "短信权限授权"));
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
