package com.tallavex.blch.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.Person;
import com.tallavex.blch.Ui;
import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.common.User;
import com.tallavex.blch.login.LoginActivity;
import com.tallavex.blch.motion.StepService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import server.StubServer;

/** From the launcher activity to the home screen: splash, auto-login, guide, home, update prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashWaitsThenOpensTheGuide() throws Exception {
        WelcomeActivity welcome = Person.launch();
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        Intent guide = Person.nextIntent(welcome);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void autoLoginRestoresTheSessionAndEndsAnUnknownOne() throws Exception {
        server.addUser("13800000001", "secret1");
        Wait.login("1", "13800000001", "secret1");
        User.getInstance().setUserEmpty();
        Person.launch();
        Wait.until(MyApplication::isLogin);
        assertEquals("13800000001", User.getInstance().getMobile());
        assertEquals(StepService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        MyApplication.setCookies("JSESSIONID=ended");
        Person.launch();
        Wait.until(() -> !MyApplication.isLogin());
    }

    @Test
    public void guideLeadsToLoginWhoseSkipOpensHomeOnPageOneOfFour() throws Exception {
        LoginActivity login = Person.throughGuide(Person.launch());
        assertEquals(1, login.getIntent().getIntExtra("channel", 0));
        assertEquals("跳过", Person.text(login, R.id.login_jump));
        Person.click(login, R.id.login_jump);
        MainActivity home = Person.next(login, MainActivity.class);

        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewPagerDot);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(4, dots.getChildCount());
        assertEquals("[true, false, true, true]", enabled(dots));
        pager.setCurrentItem(3);
        assertEquals("[true, true, true, false]", enabled(dots));
        home.onBackPressed();
        assertFalse(home.isFinishing());
    }

    @Test
    public void aReturningUserGoesFromTheSplashStraightToHome() throws Exception {
        server.addUser("13800000002", "secret2");
        Person.throughGuide(Person.launch());
        Wait.login("2", "13800000002", "secret2");
        User.getInstance().setUserEmpty();
        WelcomeActivity welcome = Person.launch();
        Person.next(Person.next(welcome, GuideActivity.class), MainActivity.class);
        Wait.until(MyApplication::isLogin);
        assertEquals("13800000002", User.getInstance().getMobile());
    }

    @Test
    public void homeOffersTheNewerVersionTheStandInPublishes() throws Exception {
        Map<String, Object> version = new LinkedHashMap<String, Object>();
        version.put("versionCode", 2);
        version.put("versionName", "1.1");
        version.put("downloadUrl", server.url() + "/apk/blch.apk");
        version.put("updateDescription", "字更大");
        server.store.put("settings.version", version);
        Person.home();
        Wait.until(() -> Person.dialog().contains("v1.1"));
        assertTrue(Person.dialog().contains("字更大"));
        Ui.clickInDialog("立即更新");
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_download_progressbar));
    }

    private static String enabled(ViewGroup dots) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < dots.getChildCount(); i++) {
            out.append(i == 0 ? "[" : ", ").append(dots.getChildAt(i).isEnabled());
        }
        return out.append(']').toString();
    }
}
