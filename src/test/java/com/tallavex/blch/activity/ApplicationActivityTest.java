package com.tallavex.blch.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.tallavex.blch.R;
import com.tallavex.blch.Wait;
import com.tallavex.blch.view.ToolsAndFunsDialogTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationActivityTest {

    @Test
    public void listsInstalledAppsInPagesOfSixAndLaunchesOne() throws Exception {
        for (int i = 1; i <= 7; i++) {
            ToolsAndFunsDialogTest.install("com.example.app" + i);
        }
        ApplicationActivity activity = Robolectric.buildActivity(ApplicationActivity.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.pager);
        Wait.until(() -> pager.getAdapter() != null && pager.getChildCount() == 2);
        assertEquals(2, pager.getAdapter().getCount());

        GridView first = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = pager.getChildAt(i).findViewById(R.id.gridview);
            if (grid.getAdapter().getCount() == 6) {
                first = grid;
            }
        }
        ResolveInfo app = (ResolveInfo) first.getAdapter().getItem(0);
        first.performItemClick(null, 0, 0);
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.activityInfo.packageName, launch.getComponent().getPackageName());
    }
}
