package com.tallavex.blch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.activity.GuideActivity;
import com.tallavex.blch.activity.MainActivity;
import com.tallavex.blch.activity.WelcomeActivity;
import com.tallavex.blch.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Goes through the app as a person does: from the launcher activity to the home screen, and on by clicks. */
public final class Person {
    private Person() {
    }

    /** Starts the app from its launcher intent and answers the splash screen. */
    public static WelcomeActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
    }

    /** From the splash through the guide's three pages to the login screen the guide opens. */
    public static LoginActivity throughGuide(Activity welcome) throws Exception {
        GuideActivity guide = next(welcome, GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
        }
        // the last page takes a tap
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        return next(guide, LoginActivity.class);
    }

    /** Launches the app, lets the splash and the guide run, skips the login and answers the home screen. */
    public static MainActivity home() throws Exception {
        LoginActivity login = throughGuide(launch());
        click(login, R.id.login_jump);
        return next(login, MainActivity.class);
    }

    /** The screen that from started next, started with the intent it sent; it must be of class screen. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = nextIntent(from);
        assertNotNull("nothing started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The intent from started next, waiting for the stand-in's replies and posted work; null if none. */
    public static Intent nextIntent(Activity from) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return shadowOf(from).getNextStartedActivity();
    }

    /** The view of a pager's page (the home screen's 0 to 3), made by a FragmentPagerAdapter. */
    public static View page(FragmentActivity screen, int position) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getTag().endsWith(":" + position)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void click(View view) {
        Ui.click(view);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of each row the list's adapter makes, header rows included. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(list.getAdapter().getView(i, null, list), row);
            rows.add(row.toString().trim());
        }
        return rows;
    }

    public static void clickRow(ListView list, int position) {
        Ui.clickRow(list, position);
    }

    /** The texts the latest dialog shows, joined by spaces; "" when none is showing. */
    public static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString().trim();
    }

    /** The texts shown under view, each as " [text]". */
    public static void texts(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
