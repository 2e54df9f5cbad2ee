package com.tallavex.blch.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechSynthesizer;
import com.tallavex.blch.Providers;
import com.tallavex.blch.R;
import com.tallavex.blch.Ui;
import com.tallavex.blch.Wait;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.contact.utils.ContactUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PhoneTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Providers.install();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void incomingCallOpensCallScreenWithCallerAndArea() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        ContactInfo caller = new ContactInfo();
        caller.displayName = "张三";
        caller.phones = Arrays.asList("13800138000");
        caller.head = png.toByteArray();
        ContactUtils.addContact(app, caller);

        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Huawei");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("incoming_number", "13800138000"));
        Ui.idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("13800138000", opened.getStringExtra("phone_num"));
        assertTrue(SpeechSynthesizer.getSpoken().contains("张三"));

        CallActivity screen = Robolectric.buildActivity(CallActivity.class, opened).setup().get();
        Wait.until(() -> text(screen, R.id.phone_call_number).equals("张三"));
        assertEquals("北京北京 | 中国移动", text(screen, R.id.phone_numer_address));
        assertTrue(((ImageView) screen.findViewById(R.id.head)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.phone_call_access).getVisibility());

        // This system's telephony can't end the call: the hang-up fails, and the screen stays with the call.
        Ui.click(screen.findViewById(R.id.phone_call_finish));
        assertFalse(screen.isFinishing());
        assertEquals("挂断失败", ShadowToast.getTextOfLatestToast());

        // Hanging up ends the screen.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        Ui.idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void callDetailsListContactsRecordsNewestFirstAndDeleteSelected() throws Exception {
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        Providers.addCall("13800138000", CallLog.Calls.INCOMING_TYPE, now - 2 * day, 65);
        Providers.addCall("+8613800138001", CallLog.Calls.OUTGOING_TYPE, now - day, 3725);
        Providers.addCall("13800138000", CallLog.Calls.MISSED_TYPE, now, 0);
        Providers.addCall("13912340000", CallLog.Calls.INCOMING_TYPE, now, 10);
        Intent intent = new Intent().putStringArrayListExtra("phones", new ArrayList<String>(Arrays.asList("13800138000", "13800138001")));
        CallLogDetailActivity detail = Robolectric.buildActivity(CallLogDetailActivity.class, intent).setup().get();
        ListView list = detail.findViewById(R.id.list);
        Wait.until(() -> list.getAdapter().getCount() == 3);
        String[] durations = new String[3];
        for (int i = 0; i < 3; i++) {
            durations[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvDuration)).getText().toString();
        }
        assertEquals(Arrays.asList("未接通", "1小时2分钟5秒", "1分钟5秒"), Arrays.asList(durations));

        Ui.click(detail.findViewById(R.id.title_right_text));
        Ui.clickRow(list, 0);
        assertEquals("删除(1)", text(detail, R.id.tvNum));
        Ui.click(detail.findViewById(R.id.llDeleteContact));
        Wait.until(() -> list.getAdapter().getCount() == 2);
        assertEquals(3, Providers.rows(CallLog.AUTHORITY, "SELECT * FROM calls").size());
    }

    @Test
    public void selectsAndDeletesCallRecordsByNumber() throws Exception {
        long now = System.currentTimeMillis();
        Providers.addCall("13800138000", CallLog.Calls.INCOMING_TYPE, now - 1000, 5);
        Providers.addCall("13800138000", CallLog.Calls.OUTGOING_TYPE, now - 500, 5);
        Providers.addCall("13912340000", CallLog.Calls.MISSED_TYPE, now, 0);
        Providers.addContact("李四", "13912340000");
        SelectDelCallLogActivity select = Robolectric.buildActivity(SelectDelCallLogActivity.class).setup().get();
        ListView list = select.findViewById(R.id.list);
        Wait.until(() -> list.getAdapter().getCount() == 2);
        // One row a number, newest first, named after the contact when there is one.
        assertEquals("李四", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText());

        Ui.click(select.findViewById(R.id.llDeleteContact));
        Ui.clickInDialog("确定");
        assertEquals(3, Providers.rows(CallLog.AUTHORITY, "SELECT * FROM calls").size());

        Ui.clickRow(list, 1);
        assertEquals("删除(1)", text(select, R.id.tvNum));
        Ui.click(select.findViewById(R.id.llDeleteContact));
        Ui.clickInDialog("确定");
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, Providers.rows(CallLog.AUTHORITY, "SELECT * FROM calls WHERE number = '13912340000'").size());
        assertEquals(1, Providers.rows(CallLog.AUTHORITY, "SELECT * FROM calls").size());
    }
}
