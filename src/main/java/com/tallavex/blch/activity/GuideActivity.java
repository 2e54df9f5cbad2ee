/*
 * Shows a three-image guide on first launch and skips straight to MainActivity when the stored
 * first-launch flag is already false. The guide is left in one of two ways: tapping the third
 * image, or swiping past it. Either way the flag is set to false, LoginActivity opens with a
 * channel extra of 1, and this activity finishes. On KitKat and later, setting up the guide also
 * saves the default SMS package to preferences.
 */
package com.tallavex.blch.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallavex.blch.R;
import com.tallavex.blch.adapter.ViewPagerAdapter;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：引导页
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPagerAdapter vpAdapter;
    private ViewPager guide_viewpager;
    private List<View> viewList;
    /**
     * Set false when a drag starts (state 1) and true once the pager settles (state 2) or goes
     * idle (state 0).
     */
    private boolean misScrolled;//是否已经翻页

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing flag defaults to true, so the guide shows until the flag is written as false.
        boolean frist = sp.getBoolean(SharedPreferencesConfig.FRIST_LAUNCHER,true);
        if (!frist) {
            Intent intent = new Intent(GuideActivity.this,MainActivity.class);
            startActivity(intent);
            // Finishing keeps the guide out of the back stack.
            finish();
        } else {
            setContentView(R.layout.activity_guide);
            init();
        }

    }

    private void init() {
        //获取默认短信应用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(mContext);
            sp.edit().putString(SharedPreferencesConfig.defaultSmsApp,defaultSmsApp).commit();
        }

        guide_viewpager = (ViewPager) findViewById(R.id.guide_viewpager);
        viewList = new ArrayList<>();
        // All three image views share this one params object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ImageView imageView1 = new ImageView(mContext);
        imageView1.setLayoutParams(params);
        imageView1.setImageResource(R.mipmap.yinmei_guide_page_1);
        imageView1.setBackgroundResource(R.color.white);
        ImageView imageView2 = new ImageView(mContext);
        imageView2.setLayoutParams(params);
        imageView2.setImageResource(R.mipmap.yinmei_guide_page_2);
        imageView2.setBackgroundResource(R.color.white);
        ImageView imageView3 = new ImageView(mContext);
        imageView3.setLayoutParams(params);
        imageView3.setImageResource(R.mipmap.yinmei_guide_page_3);
        imageView3.setBackgroundResource(R.color.white);

        viewList.add(imageView1);
        viewList.add(imageView2);
        viewList.add(imageView3);


        vpAdapter = new ViewPagerAdapter(viewList, this);
        guide_viewpager.setAdapter(vpAdapter);
        guide_viewpager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        //切换到了第三页，点击进入登录
        if (position == 2) {
            viewList.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                    intent.putExtra("channel", 1);
                    sp.edit().putBoolean(SharedPreferencesConfig.FRIST_LAUNCHER, false).commit();
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state){
            case 0://空闲
                //在最后一页继续向后滑动时进入登录
                if (guide_viewpager.getCurrentItem() == guide_viewpager.getAdapter().getCount() - 1 && !misScrolled) {
                    Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                    intent.putExtra("channel",1);
                    sp.edit().putBoolean(SharedPreferencesConfig.FRIST_LAUNCHER, false).commit();
                    startActivity(intent);
                    finish();
                }
                // Reset after idle so that another idle callback without a new drag does not fire
                // again.
                misScrolled = true;
                break;
            case 1:
                misScrolled = false;
                break;
            case 2:
                misScrolled = true;
                break;
        }
    }


}
