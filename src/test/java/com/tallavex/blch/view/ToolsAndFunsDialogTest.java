package com.tallavex.blch.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.tools.FlashlightActivity;
import com.tallavex.blch.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ToolsAndFunsDialogTest {
    private StubServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Installs an app whose launcher activity is pkg.Main. */
    public static void install(String pkg) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void toolsDialogOpensTheFlashlightThatTurnsTheTorchOnAndOff() throws Exception {
        ToolsDialog tools = new ToolsDialog(host);
        tools.getDialog().show();
        final GridView grid = tools.getDialog().findViewById(R.id.tools_grid_view);
        // the flashlight, then the six tools from the server
        Wait.until(() -> grid.getAdapter().getCount() == 7);
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(FlashlightActivity.class.getName(), open.getComponent().getClassName());

        FlashlightActivity flashlight = Robolectric.buildActivity(FlashlightActivity.class, open).setup().get();
        Camera lit = ReflectionHelpers.getField(flashlight, "mCamera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, lit.getParameters().getFlashMode());
        assertTrue(shadowOf(lit).isPreviewing());

        View button = flashlight.findViewById(R.id.flashlight_image);
        button.performClick();
        assertTrue(shadowOf(lit).isReleased());
        assertNull(ReflectionHelpers.getField(flashlight, "mCamera"));

        button.performClick();
        Camera again = ReflectionHelpers.getField(flashlight, "mCamera");
        assertTrue(shadowOf(again).isPreviewing());
    }

    @Test
    public void funDialogLaunchesAnInstalledAppAndDownloadsAnother() throws Exception {
        install("com.example.opera");
        FunsDialog funs = new FunsDialog(host);
        funs.getDialog().show();
        final GridView grid = funs.getDialog().findViewById(R.id.fun_grid_view);
        Wait.until(() -> grid.getAdapter().getCount() == 6);

        grid.performItemClick(null, 0, 0);
        assertEquals("com.example.opera", shadowOf(host).getNextStartedActivity().getComponent().getPackageName());

        grid.performItemClick(null, 1, 1);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认下载").performClick();
        final File apk = new File(Util.getFileRoot(host), "com.example.squaredance.apk");
        // the download dialog closes when the package is in
        Wait.until(() -> apk.isFile() && !ShadowDialog.getLatestDialog().isShowing());
    }
}
