package com.tallavex.blch.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.tallavex.blch.Providers;
import com.tallavex.blch.R;
import com.tallavex.blch.Ui;
import com.tallavex.blch.Wait;
import com.tallavex.blch.contact.SelectContactActivity;
import com.tallavex.blch.sms.smsbean.SmsContactBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsSendTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Providers.install();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    private static List<ContentValues> sent() {
        return Providers.rows("sms", "SELECT address, body FROM sms WHERE type = 2 ORDER BY _id");
    }

    private SmsSendActivity compose() {
        Intent intent = new Intent(app, SmsSendActivity.class).putExtra("channel", 0);
        return Robolectric.buildActivity(SmsSendActivity.class, intent).setup().get();
    }

    @Test
    public void sendsToTypedNumberButNotEmptyTextOrNumber() throws Exception {
        SmsSendActivity send = compose();
        EditText content = send.findViewById(R.id.smsSendContentText);
        content.setText("晚上回家吃饭");
        Ui.click(send.findViewById(R.id.smsSendLinear));
        assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());

        ((EditText) send.findViewById(R.id.smsSendReceiverEdit)).setText("13800138000");
        content.setText("");
        Ui.click(send.findViewById(R.id.smsSendLinear));
        assertEquals("短信内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(sent().isEmpty());
        assertFalse(send.isFinishing());

        content.setText("晚上回家吃饭");
        Ui.click(send.findViewById(R.id.smsSendLinear));
        assertEquals("13800138000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("晚上回家吃饭", sent().get(0).getAsString("body"));
        assertTrue(send.isFinishing());
    }

    @Test
    public void anotherAppsRequestToWriteAnSmsIsSentFromTheComposeScreen() throws Exception {
        Intent request = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:13800132222")).putExtra("sms_body", "到家了吗");
        assertEquals(ComposeSmsActivity.class.getName(), app.getPackageManager().resolveActivity(request, 0).activityInfo.name);
        ComposeSmsActivity compose = Robolectric.buildActivity(ComposeSmsActivity.class, request).setup().get();
        assertTrue(compose.isFinishing());
        SmsSendActivity send = Robolectric.buildActivity(SmsSendActivity.class,
                shadowOf(compose).getNextStartedActivity()).setup().get();
        assertEquals("到家了吗", ((EditText) send.findViewById(R.id.smsSendContentText)).getText().toString());
        Ui.click(send.findViewById(R.id.smsSendLinear));
        assertEquals("13800132222", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("到家了吗", sent().get(0).getAsString("body"));
    }

    @Test
    public void sendsToPickedContacts() throws Exception {
        Providers.addContact("王五", "13800000005");
        Providers.addContact("赵六", "13800000006");
        SmsSendActivity send = compose();
        // Typing part of a number or a name suggests the contacts that have it.
        EditText receiver = send.findViewById(R.id.smsSendReceiverEdit);
        ListView suggestions = send.findViewById(R.id.smsSendSearchList);
        receiver.setText("0000006");
        Wait.until(() -> suggestions.getAdapter().getCount() == 1);
        assertEquals("赵六", ((TextView) suggestions.getAdapter().getView(0, null, suggestions).findViewById(R.id.tvName)).getText());
        receiver.setText("王");
        Wait.until(() -> ((SmsContactBean) suggestions.getAdapter().getItem(0)).getName().equals("王五"));
        receiver.setText("");

        Ui.click(send.findViewById(R.id.smsSendAddLinear));
        Intent pick = shadowOf(send).getNextStartedActivity();
        assertEquals(SelectContactActivity.class.getName(), pick.getComponent().getClassName());
        SelectContactActivity select = Robolectric.buildActivity(SelectContactActivity.class, pick).setup().get();
        ListView list = select.findViewById(R.id.list);
        Wait.until(() -> list.getAdapter().getCount() == 2);
        Ui.clickRow(list, 0);
        Ui.clickRow(list, 1);
        assertEquals("确定(2)", ((TextView) select.findViewById(R.id.ok)).getText());
        Ui.click(select.findViewById(R.id.ok));
        Wait.until(select::isFinishing);
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("王五；赵六；", ((TextView) send.findViewById(R.id.smsSendReceiverText)).getText().toString());

        ((EditText) send.findViewById(R.id.smsSendContentText)).setText("明天开会");
        Ui.click(send.findViewById(R.id.smsSendLinear));
        List<ContentValues> sent = sent();
        assertEquals(2, sent.size());
        assertEquals("13800000005", sent.get(0).getAsString("address"));
        assertEquals("13800000006", sent.get(1).getAsString("address"));
        assertEquals("明天开会", sent.get(1).getAsString("body"));
    }

    @Test
    public void voiceInputFillsTheMessage() throws Exception {
        PackageInfo speech = new PackageInfo();
        speech.packageName = "com.iflytek.speechcloud";
        shadowOf(app.getPackageManager()).installPackage(speech);
        SmsSendActivity send = compose();
        EditText content = send.findViewById(R.id.smsSendContentText);
        content.setText("我");

        Ui.click(send.findViewById(R.id.smsSendVoiseLinear));
        Intent listen = shadowOf(send).getNextStartedActivity();
        assertEquals(RecoginzerActivity.class.getName(), listen.getComponent().getClassName());
        SpeechRecognizer.hear("到家了");
        RecoginzerActivity voice = Robolectric.buildActivity(RecoginzerActivity.class, listen).setup().get();
        Wait.until(voice::isFinishing);
        shadowOf(send).receiveResult(listen, shadowOf(voice).getResultCode(), shadowOf(voice).getResultIntent());
        assertEquals("我到家了", content.getText().toString());

        // without a network the dictation fails: the screen says so, stops its hint and waits for a tap
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecoginzerActivity offline = Robolectric.buildActivity(RecoginzerActivity.class, listen).setup().get();
        shadowOf(offline.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("无有效的网络连接", ((TextView) offline.findViewById(R.id.tvTalk)).getText().toString());
        assertEquals("点击说话", ((TextView) offline.findViewById(R.id.tvStartOrStop)).getText().toString());
    }
}
