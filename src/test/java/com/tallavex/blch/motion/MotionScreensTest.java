package com.tallavex.blch.motion;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.Person;
import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.activity.MainActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.view.refreshview.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.TreeMap;

import server.StubServer;

/** The steps page the home screen opens for a logged-in user: the daily target and the list of days. */
@RunWith(RobolectricTestRunner.class)
public class MotionScreensTest {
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
    public void stepsPageSetsTheTargetAndListsTheDaysWithTheirHours() throws Exception {
        StubServer.Account account = server.addUser("13800000007", "secret7");
        TreeMap<String, Integer> hours = new TreeMap<String, Integer>();
        hours.put("2024-03-01 09", 3000);
        hours.put("2024-03-01 10", 1200);
        server.store.put("motion.hours." + account.id, hours);
        Wait.login(account.id, account.mobile, "secret7");
        MainActivity home = Person.home();
        Wait.until(MyApplication::isLogin);

        Person.click(Person.page(home, 2).findViewById(R.id.clickMotion));
        MotionActivity motion = Person.next(home, MotionActivity.class);
        View today = Person.page(motion, 99);
        Person.click(today.findViewById(R.id.motion_target));
        int target = Integer.parseInt(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.motion_target_value)).getText().toString());
        Person.click(ShadowDialog.getLatestDialog().findViewById(R.id.motion_target_plus));
        Person.click(ShadowDialog.getLatestDialog().findViewById(R.id.motion_target_ok));
        Wait.until(() -> Integer.valueOf(target + 1000).equals(server.store.get("motion.target." + account.id)));
        Wait.until(() -> PreferenceManager.getDefaultSharedPreferences(motion)
                .getInt(SharedPreferencesConfig.motionTarget, 0) == target + 1000);

        Person.click(today.findViewById(R.id.histogramview));
        MotionDayStepListActivity days = Person.next(motion, MotionDayStepListActivity.class);
        ListView list = ((PullToRefreshListView) days.findViewById(R.id.motion_daystep_listview)).getRefreshableView();
        // a header row, today's own row, the day the server keeps, a footer row
        Wait.until(() -> Person.rows(list).size() == 4);
        assertTrue(Person.rows(list).get(2).startsWith("[2024-03-01] [4200]"));
        Person.clickRow(list, 2);
        MotionHourStepListActivity day = Person.next(days, MotionHourStepListActivity.class);
        ListView hourList = (ListView) day.findViewById(R.id.motion_hourstep_listview);
        Wait.until(() -> Person.rows(hourList).size() == 2);
        assertTrue(Person.rows(hourList).get(0).startsWith("[09:00-09:59] [3000]"));
        assertTrue(Person.rows(hourList).get(1).startsWith("[10:00-10:59] [1200]"));
    }
}
