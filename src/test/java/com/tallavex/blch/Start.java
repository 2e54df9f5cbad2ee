package com.tallavex.blch;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavex.blch.activity.MainActivity;
import com.tallavex.blch.activity.WelcomeActivity;
import com.tallavex.blch.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/**
 * The start (not a test of the suite, which runs the *Test classes): starts the server stand-in and the app
 * under Robolectric at its launcher activity, lets the splash and the guide run, skips the login as a new
 * user may, and prints what the home screen shows. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        try {
            System.out.println("服务器替身: " + server.url());
            WelcomeActivity welcome = Person.launch();
            System.out.println("启动页: " + welcome.getComponentName().getClassName());
            LoginActivity login = Person.throughGuide(welcome);
            TextView jump = (TextView) login.findViewById(R.id.login_jump);
            System.out.println("引导页翻完三页 -> 登录页" + (MyApplication.isLogin() ? "(已自动登录)" : "(未登录)")
                    + ", 点击 [" + jump.getText() + "]");
            Person.click(jump);
            MainActivity home = Person.next(login, MainActivity.class);

            ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
            ViewGroup dots = (ViewGroup) home.findViewById(R.id.viewPagerDot);
            StringBuilder dotLine = new StringBuilder();
            for (int i = 0; i < dots.getChildCount(); i++) {
                dotLine.append(dots.getChildAt(i).isEnabled() ? "○" : "●");
            }
            System.out.println("首页 " + home.getComponentName().getClassName() + ": 第 " + (pager.getCurrentItem() + 1)
                    + "/" + pager.getAdapter().getCount() + " 页 " + dotLine);
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                StringBuilder texts = new StringBuilder();
                Person.texts(Person.page(home, i), texts);
                System.out.println((i == pager.getCurrentItem() ? " *" : "  ") + "第 " + (i + 1) + " 页:" + texts);
            }
            if (!Person.dialog().isEmpty()) {
                System.out.println("  对话框: " + Person.dialog());
            }
        } finally {
            server.stop();
        }
    }
}
