package com.tallavex.blch.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 运动页的翻页：不随手指滑动，只由页内的左右按钮和日/周切换翻页
 */
public class MotionViewPager extends ViewPager {

    public MotionViewPager(Context context) {
        super(context);
    }

    public MotionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
