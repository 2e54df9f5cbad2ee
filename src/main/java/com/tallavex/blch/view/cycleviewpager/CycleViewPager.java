package com.tallavex.blch.view.cycleviewpager;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallavex.blch.R;
import com.tallavex.blch.adapter.ViewPagerAdapter;
import com.tallavex.blch.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：循环时 views 比数据多两张（首位放最后一张的副本，末位放第一张的副本），
 * 停在副本上时无动画跳到对应的真实页；setWheel(true) 后每隔 time 毫秒自动翻到下一页（手指拖动时暂停）。
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private CycleViewPagerHandler handler;
    private List<ImageView> views = new ArrayList<>();
    private boolean cycle;
    private boolean wheel;
    private boolean dragging;
    private int time = 5000;
    private int currentPosition;

    private final Runnable wheelRunnable = new Runnable() {
        @Override
        public void run() {
            if (!dragging && views.size() > 1) {
                leaveCopy();
                viewPager.setCurrentItem((currentPosition + 1) % views.size(), true);
            }
            handler.postDelayed(this, time);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        viewPager = new ViewPager(getActivity());
        viewPager.addOnPageChangeListener(this);
        root.addView(viewPager);
        indicatorLayout = new LinearLayout(getActivity());
        int pad = Util.dip2px(getActivity(), 6);
        indicatorLayout.setPadding(pad, pad, pad, pad);
        root.addView(indicatorLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        handler = new CycleViewPagerHandler(getActivity());
        return root;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    /**
     * @param views    要显示的图片；循环时为 最后一张副本 + 全部 + 第一张副本
     * @param list     图片对应的数据，每条一个指示点
     * @param listener 点击图片时通知，为 null 时保留图片自己的点击事件
     */
    public <T> void setData(List<ImageView> views, final List<T> list, final ImageCycleViewListener<T> listener) {
        this.views = views;
        indicatorLayout.removeAllViews();
        int size = Util.dip2px(getActivity(), 8);
        for (int i = 0; i < list.size(); i++) {
            ImageView point = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            indicatorLayout.addView(point, lp);
        }
        if (listener != null) {
            for (int i = 0; i < views.size(); i++) {
                final int index = dataIndex(i);
                views.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onImageClick(list.get(index), index, v);
                    }
                });
            }
        }
        viewPager.setAdapter(new ViewPagerAdapter(new ArrayList<View>(views), getActivity()));
        currentPosition = cycle && views.size() > 2 ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
        showIndicator(dataIndex(currentPosition));
    }

    /** 自动轮播 */
    public void setWheel(boolean wheel) {
        this.wheel = wheel;
        handler.removeCallbacks(wheelRunnable);
        if (wheel) {
            handler.postDelayed(wheelRunnable, time);
        }
    }

    /** 自动轮播的间隔（毫秒） */
    public void setTime(int time) {
        this.time = time;
        setWheel(wheel);
    }

    /** 指示点居中显示 */
    public void setIndicatorCenter() {
        ((FrameLayout.LayoutParams) indicatorLayout.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        indicatorLayout.requestLayout();
    }

    /** 页位置对应的数据下标 */
    private int dataIndex(int position) {
        if (!cycle || views.size() <= 2) {
            return position;
        }
        int count = views.size() - 2;
        return (position - 1 + count) % count;
    }

    private void showIndicator(int index) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(i == index ? R.mipmap.app_point1 : R.mipmap.app_point2);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        showIndicator(dataIndex(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            leaveCopy();
        }
    }

    /** 停在首尾的副本上时，无动画跳到对应的真实页 */
    private void leaveCopy() {
        if (cycle && views.size() > 2) {
            if (currentPosition == 0) {
                viewPager.setCurrentItem(views.size() - 2, false);
            } else if (currentPosition == views.size() - 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(wheelRunnable);
        }
        super.onDestroy();
    }

    /** 点击轮播图 */
    public interface ImageCycleViewListener<T> {
        void onImageClick(T info, int position, View imageView);
    }
}
