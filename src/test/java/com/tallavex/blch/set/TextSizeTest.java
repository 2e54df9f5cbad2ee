package com.tallavex.blch.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tallavex.blch.R;
import com.tallavex.blch.Ui;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.sos.SosSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextSizeTest {

    private static float buttonSize() {
        SosSettingActivity screen = Robolectric.buildActivity(SosSettingActivity.class, new Intent()).setup().get();
        return ((TextView) screen.findViewById(R.id.sos_setting_down)).getTextSize() / screen.getResources().getDisplayMetrics().density;
    }

    @Test
    public void theChosenSizeIsTheSizeTheScreensOpenedAfterUse() {
        assertEquals(18, buttonSize(), 0.01);
        // As the SMS screens' menu opens it.
        TextSizeActivity textSize = Robolectric.buildActivity(TextSizeActivity.class, new Intent()).setup().get();
        assertTrue(((ToggleButton) textSize.findViewById(R.id.textsize_big_image)).isChecked());
        Ui.click(textSize.findViewById(R.id.textsize_max_big));
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt(SharedPreferencesConfig.fontSize, 0));
        assertTrue(((ToggleButton) textSize.findViewById(R.id.textsize_max_big_image)).isChecked());
        assertFalse(((ToggleButton) textSize.findViewById(R.id.textsize_big_image)).isChecked());
        assertTrue(textSize.isFinishing());
        assertEquals(24, buttonSize(), 0.01);
    }
}
