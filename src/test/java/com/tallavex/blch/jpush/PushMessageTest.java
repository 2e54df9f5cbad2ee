package com.tallavex.blch.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tallavex.blch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void aTappedPushNotificationOpensTheMessageScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // the push SDK's broadcast for a tapped notification
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.addCategory(app.getPackageName());
        opened.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "社区通知");
        opened.putExtra(JPushInterface.EXTRA_ALERT, "周六上午义诊");
        app.sendBroadcast(opened);
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PushMessageActivity.class.getName(), started.getComponent().getClassName());
        PushMessageActivity screen = Robolectric.buildActivity(PushMessageActivity.class, started).setup().get();
        assertEquals("周六上午义诊", ((TextView) screen.findViewById(R.id.msg)).getText().toString());
    }
}
