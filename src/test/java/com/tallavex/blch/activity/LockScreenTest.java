package com.tallavex.blch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.Telephony;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.set.LockScreenShortCutActivity;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.BaseCursor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private StubServer server;
    private Application app;
    private SharedPreferences sp;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        sp = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static BaseCursor rows(final int count) {
        return new BaseCursor() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public void close() {
            }
        };
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void touch(View view, int action, float x) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 5, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void slide(View view, float to) {
        touch(view, MotionEvent.ACTION_DOWN, 5);
        touch(view, MotionEvent.ACTION_MOVE, 40);
        touch(view, MotionEvent.ACTION_MOVE, to);
        touch(view, MotionEvent.ACTION_UP, to);
    }

    @Test
    public void showsTimeAndCountsOpensMessagesAndUnlocksBySliding() throws Exception {
        shadowOf(app.getContentResolver()).setCursor(CallLog.Calls.CONTENT_URI, rows(2));
        shadowOf(app.getContentResolver()).setCursor(Telephony.Sms.Inbox.CONTENT_URI, rows(3));
        final LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();

        assertTrue(text(activity.lockTime).matches("\\d\\d:\\d\\d"));
        assertEquals(new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date()), text(activity.lockWeekTime));
        assertEquals(new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date()), text(activity.lockChineseTime));
        assertTrue(text(activity.lockNongliTime).startsWith("农历"));
        assertEquals("2", text(activity.lockTvphone));
        assertEquals("3", text(activity.lockTvsms));
        // The background the server holds is shown.
        Wait.until(() -> activity.lockBgImage.getDrawable() != null);

        // Back does not unlock; a short slide springs back; a long one unlocks.
        activity.onBackPressed();
        slide(activity.sildingFinishLayout, activity.sildingFinishLayout.getWidth() / 4);
        assertFalse(activity.isFinishing());
        slide(activity.sildingFinishLayout, activity.sildingFinishLayout.getWidth() - 5);
        assertTrue(activity.isFinishing());

        LockScreenActivity again = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        again.lockSmsView.performClick();
        assertTrue(shadowOf(again).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_MESSAGING));
        assertTrue(again.isFinishing());
        LockScreenActivity third = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        third.lockPhoneView.performClick();
        assertEquals(CallLog.Calls.CONTENT_TYPE, shadowOf(third).getNextStartedActivity().getType());
    }

    @Test
    public void theShortcutChosenInSettingsWorksOnTheLockScreen() {
        LockScreenActivity none = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        assertEquals(View.GONE, none.lockNoiceImage.getVisibility());

        LockScreenShortCutActivity settings = Robolectric.buildActivity(LockScreenShortCutActivity.class).setup().get();
        settings.findViewById(R.id.line_lock_screen_short_cut_noise).performClick();
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        ImageView shortcut = activity.lockNoiceImage;
        assertEquals(View.VISIBLE, shortcut.getVisibility());
        assertEquals(R.mipmap.call_large_noise, shadowOf(shortcut.getDrawable()).getCreatedFromResId());

        AudioManager audio = (AudioManager) app.getSystemService(android.content.Context.AUDIO_SERVICE);
        shortcut.performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(R.mipmap.call_large_noise_1, shadowOf(shortcut.getDrawable()).getCreatedFromResId());
        shortcut.performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // 报时 speaks the time
        settings.findViewById(R.id.line_lock_screen_short_cut_read_time).performClick();
        LockScreenActivity readTime = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        assertEquals(R.mipmap.lock_read_time, shadowOf(readTime.lockNoiceImage.getDrawable()).getCreatedFromResId());
        SimpleDateFormat time = new SimpleDateFormat("H点m分", Locale.CHINA);
        String before = "现在时间" + time.format(new Date());
        readTime.lockNoiceImage.performClick();
        String after = "现在时间" + time.format(new Date());
        String spoken = SpeechSynthesizer.getSpoken().get(SpeechSynthesizer.getSpoken().size() - 1);
        assertTrue(spoken, spoken.equals(before) || spoken.equals(after));
    }

    @Test
    public void theServiceShowsTheLockScreenWhenTheScreenGoesOffWhileTheSettingIsOn() {
        // MainActivity starts the service with this intent.
        ServiceController<LockScreenService> service = Robolectric
                .buildService(LockScreenService.class, new Intent(app, LockScreenService.class)).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        sp.edit().putBoolean(SharedPreferencesConfig.isUseLockScreen, false).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        sp.edit().putBoolean(SharedPreferencesConfig.isUseLockScreen, true).commit();
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
