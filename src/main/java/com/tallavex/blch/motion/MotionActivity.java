/*
 * Shows step-count pages in a 100-page pager and shares today's step total. The pager starts on
 * its last page. Its adapter is rebuilt whenever the day/week mode flips or a date-change
 * broadcast arrives, and each page fragment receives its index and the current mode as arguments.
 * The activity also handles the buttons that page one step left or right. The share button reads
 * today's count from the local step database and derives distance, duration and calories from it
 * at fixed per-step rates.
 */
package com.tallavex.blch.motion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.User;
import com.tallavex.blch.motion.db.MotionStepDB;
import com.tallavex.blch.set.share.ShareDialogView;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.view.MotionViewPager;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MotionActivity extends BaseActivity implements MotionBtnClickListener {

    @BindView(R.id.motion_viewpager)
    MotionViewPager motionViewpager;
    private TitleModule titleModule;
    /**
     * Display mode copied into every page fragment; it starts at 0 and the toggle only flips it
     * between 0 and 1.
     */
    private int dayOrWeek = 0;
    private MotionViewPagerAdapter mAdapter;

    /**
     * Rebuilds the pager when the custom date-change action is broadcast, so pages are recreated
     * and the view returns to page 99.
     */
    private BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(getSupportFragmentManager().getFragments()!=null){
                getSupportFragmentManager().getFragments().clear();
            }
            mAdapter = new MotionViewPagerAdapter(getSupportFragmentManager());
            motionViewpager.setAdapter(mAdapter);
            motionViewpager.setCurrentItem(99);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is bound; the receiver runs on the main thread, so it
        // cannot fire until onCreate returns and motionViewpager is set. It is unregistered in
        // onDestroy.
        registerReceiver(dateChangeReceiver, new IntentFilter("ACTION_DATE_CHANGE"));
        setContentView(R.layout.activity_motion);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(dateChangeReceiver);
    }

    private void initView() {
        titleModule = new TitleModule(this,"运动");
        mAdapter = new MotionViewPagerAdapter(getSupportFragmentManager());
        motionViewpager.setAdapter(mAdapter);
        // Keeps up to three pages on each side of the current one alive.
        motionViewpager.setOffscreenPageLimit(3);
        // Index 99 is the last page, since getCount returns 100.
        motionViewpager.setCurrentItem(99);

        titleModule.setRightButonImageResourseOnclick(R.mipmap.motion_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same yyyy-MM-dd day key that getTodayStep in the day list passes to
                // queryMotionCount.
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                try {
                    MotionStepDB stepDB = new MotionStepDB(MotionActivity.this);
                    int step = stepDB.queryMotionCount(User.getInstance().getId(), date);
                    new ShareDialogView(MotionActivity.this, "乐享运动", "http://share.example"
                            + "/motionlog/goShare.do?memberId="
                            + User.getInstance().getId()
                            + "&stepNum="
                            + step
                            +"&distance="+getDistance(step)
                            +"&duration="+getTakeTime(step)
                            +"&consume="+getCalorie(step)
                            ).show();
                } catch (Exception e) {
                    // Any failure while opening or querying the database skips the share dialog
                    // and shows a short toast instead.
                    Toast.makeText(getApplicationContext(), "打开数据库失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Flips the mode and rebuilds the pager the same way the date receiver does. getItem copies
     * dayOrWeek into each fragment's arguments, so the new value reaches only fragments created
     * after this call.
     */
    @Override
    public void onDayOrWeekChangeListener() {
        if (dayOrWeek == 0) {
            dayOrWeek = 1;
        } else if (dayOrWeek == 1) {
            dayOrWeek = 0;
        }
        if(getSupportFragmentManager().getFragments()!=null){
            getSupportFragmentManager().getFragments().clear();
        }
        mAdapter = new MotionViewPagerAdapter(getSupportFragmentManager());
        motionViewpager.setAdapter(mAdapter);
        motionViewpager.setCurrentItem(99);
    }

    @Override
    public void onLeftListener() {
        motionViewpager.setCurrentItem(motionViewpager.getCurrentItem() - 1);
    }

    @Override
    public void onRightListener() {
        motionViewpager.setCurrentItem(motionViewpager.getCurrentItem() + 1);
    }

    private class MotionViewPagerAdapter extends FragmentPagerAdapter {

        public MotionViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call creates a new fragment with the page index and the current mode in its
            // arguments bundle.
            MotionFragment fragment = (MotionFragment) Fragment.instantiate(getApplicationContext(), MotionFragment.class.getName());
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putInt("dayOrWeek", dayOrWeek);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return 100;
        }
    }

    /**
     * 获取距离 单位是公里
     */
    private String getDistance(int motionStep) {
        // Assumes 0.7 m per step: 12345 steps gives 8.6415 km, which rounds half-up to one decimal
        // as "8.6".
        double distance = motionStep * 0.7 / 1000;
        String tmpDistance = new BigDecimal(distance).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
        // Covers a result with no leading zero: ".0" becomes "0", and a value such as ".5" would
        // become "0.5".
        if (tmpDistance.equals(".0")) {
            tmpDistance = "0";
        } else if (tmpDistance.startsWith(".")) {
            tmpDistance = "0" + tmpDistance;
        }
        return tmpDistance;
    }


    /**
     * 获取消耗的卡路里
     */
    private String getCalorie(int motionStep) {
        // Assumes two steps per second and 255 calories per hour, truncating the result: 7200
        // steps gives 3600 s, which is one hour, so "255". motionStep / 2 is integer division, so
        // an odd step count drops half a second.
        double second = motionStep / 2;
        double minute = second / 60;
        double hour = minute / 60;
        int calorie = (int) (hour * 255);
        return calorie + "";
    }

    /**
     * 获取花费的时间
     */
    private String getTakeTime(int motionStep) {
        // Uses the same two-steps-per-second rate and drops any seconds short of a full minute:
        // 10000 steps gives 5000 s, which is 83 minutes, shown as 1 hour 23 minutes. Under 60
        // minutes, only minutes are shown.
        int second = motionStep / 2;
        int minute = second / 60;
        String s;
        if (minute >= 60) {
            int hour = minute / 60;
            minute = minute % 60;
            s = hour + "小时" + minute + "分钟";
        } else {
            s = minute + "分钟";
        }
        return s;
    }
}
