package com.tallavex.blch.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.Person;
import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StubServer;

/** The control centre of the home screen's first page: ring switches, network state, speed-up, links. */
@RunWith(RobolectricTestRunner.class)
public class ControlCentreTest {
    private StubServer server;
    private ControlActivity control;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        MainActivity home = Person.home();
        Person.click(Person.page(home, 0).findViewById(R.id.controlClick));
        control = Person.next(home, ControlActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void silenceAndVibrateSwitchTheRingerModeAndEachOther() {
        AudioManager audio = (AudioManager) control.getSystemService(Context.AUDIO_SERVICE);
        ToggleButton silence = (ToggleButton) control.findViewById(R.id.tb_silence);
        ToggleButton shake = (ToggleButton) control.findViewById(R.id.tb_shake);
        Person.click((View) silence.getParent());
        assertTrue(silence.isChecked());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertEquals(blue(), color(R.id.control_textview3));

        Person.click((View) shake.getParent());
        assertTrue(shake.isChecked());
        assertFalse(silence.isChecked());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        Person.click((View) shake.getParent());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(control.getResources().getColor(R.color.black), color(R.id.control_textview4));
    }

    @Test
    public void networkChangeUpdatesTheStateBeforeTheIcons() {
        ConnectivityManager connectivity = (ConnectivityManager) control.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        control.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, MyApplication.mNetWorkState);
        assertEquals(1, control.findViewById(R.id.tb_traffic).getTag());
        assertEquals(blue(), color(R.id.control_textview1));
        assertEquals(blue(), color(R.id.control_textview2));
    }

    @Test
    public void speedUpReportsAndTheLinksOpenTextSizeAndSettings() throws Exception {
        Person.click(control, R.id.control_textview5);
        Wait.until(() -> "[已是最优状态]".equals(Person.dialog()));
        Person.click(control, R.id.control_textview6);
        Person.next(control, TextSizeActivity.class);
        Person.click(control, R.id.control_textview7);
        Person.next(control, SettingsActivity.class);
    }

    private int blue() {
        return control.getResources().getColor(R.color.control_blue);
    }

    private int color(int id) {
        return ((TextView) control.findViewById(id)).getCurrentTextColor();
    }
}
