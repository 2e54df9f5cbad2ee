package com.tallavex.blch.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tallavex.blch.R;
import com.tallavex.blch.set.SuggestBackActivity;
import com.tallavex.blch.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void opensHelpPagesFeedbackAndSharesTheApp() throws Exception {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        int[] rows = {R.id.help_normal_do, R.id.help_unload_app, R.id.help_phone_sms, R.id.help_sos,
                R.id.help_permission, R.id.help_mormal_question, R.id.help_contact_us};
        for (int row : rows) {
            activity.findViewById(row).performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            String url = page.getStringExtra("url");
            // the page ships in the app's assets
            try (InputStream in = activity.getAssets().open(url.substring("file:///android_asset/".length()))) {
                assertEquals('<', in.read());
            }
        }

        activity.findViewById(R.id.help_feedback).performClick();
        assertEquals(SuggestBackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.help_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_sms).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("我在用老人桌面，字大声音大，推荐你也试试！", sms.getStringExtra("sms_body"));
    }
}
