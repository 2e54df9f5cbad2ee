package com.tallavex.blch.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.tallavex.blch.Providers;
import com.tallavex.blch.R;
import com.tallavex.blch.Ui;
import com.tallavex.blch.Wait;
import com.tallavex.blch.common.SharedPreferencesConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SOS screen, started as the home screen's SOS tile starts it once a contact is set. */
@RunWith(RobolectricTestRunner.class)
public class SosTest {
    private SharedPreferences sos;

    @Before
    public void setUp() {
        Providers.install();
        long zhang = Providers.addContact("张三", "13800000001");
        long li = Providers.addContact("李四", "139 0000 0002");
        long home = Providers.addContact("家里", "01088886666");
        sos = RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesConfig.sosSetting, Context.MODE_PRIVATE);
        sos.edit().putString(SharedPreferencesConfig.sos_phone, zhang + "")
                .putString(SharedPreferencesConfig.sos_sms, li + "，" + home + "，" + zhang + "，").commit();
    }

    /** The messages sent, as "number: text". */
    private static List<String> sent() {
        List<String> sent = new ArrayList<String>();
        for (ContentValues row : Providers.rows("sms", "SELECT address, body FROM sms WHERE type = 2 ORDER BY _id")) {
            sent.add(row.getAsString("address") + ": " + row.getAsString("body"));
        }
        return sent;
    }

    @Test
    public void countdownCallsTheEmergencyContactAndTextsEachMobileOfTheList() throws Exception {
        sos.edit().putInt(SharedPreferencesConfig.isCountDown, 1).putString(SharedPreferencesConfig.sos_message, "我在公园摔倒了").commit();
        SosActivity screen = Robolectric.buildActivity(SosActivity.class, new Intent()).setup().get();
        TextView num = screen.findViewById(R.id.sos_countdown_num);
        assertEquals("张三", ((TextView) screen.findViewById(R.id.sos_contact)).getText().toString());
        Wait.until(() -> num.getText().toString().equals("4"));
        assertEquals("4秒后拨打紧急电话", ((TextView) screen.findViewById(R.id.sos_countdown_open_off_hint)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(sent().isEmpty());

        Wait.until(() -> num.getText().toString().equals("0"));
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
        // The landline gets no message.
        assertEquals(Arrays.asList("139 0000 0002: 我在公园摔倒了", "13800000001: 我在公园摔倒了"), sent());
    }

    @Test
    public void withoutTheCountdownOnlyTheCallButtonCallsAndTextsTheDefaultMessage() throws Exception {
        // The list's first contact has had its number removed since it was chosen: it gets no message.
        long noPhone = Providers.addContact("王五");
        sos.edit().putInt(SharedPreferencesConfig.isCountDown, 0)
                .putString(SharedPreferencesConfig.sos_sms, noPhone + "，" + sos.getString(SharedPreferencesConfig.sos_sms, "")).commit();
        SosActivity screen = Robolectric.buildActivity(SosActivity.class, new Intent()).setup().get();
        assertEquals("自动倒计时已关闭请手动拨打", ((TextView) screen.findViewById(R.id.sos_countdown_open_off_hint)).getText().toString());
        Thread.sleep(1500);
        Ui.idle();
        assertEquals("5", ((TextView) screen.findViewById(R.id.sos_countdown_num)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        Ui.click(screen.findViewById(R.id.sos_call));
        assertEquals("tel:13800000001", shadowOf(screen).getNextStartedActivity().getDataString());
        List<String> sent = sent();
        assertEquals(2, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("139 0000 0002: 我遇到麻烦了，快来帮我"));
        assertEquals(sent.get(0).substring(15), sent.get(1).substring(13));

        Ui.click(screen.findViewById(R.id.sos_close));
        assertTrue(screen.isFinishing());
    }
}
