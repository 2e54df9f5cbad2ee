package com.tallavex.blch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 滑动关闭的布局：内容随手指左右移动，松手时移动超过宽度的三分之一就通知 onSildingFinish，否则弹回
 */
public class SildingFinishLayout extends RelativeLayout {
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean sliding;
    private OnSildingFinishListener onSildingFinishListener;

    public SildingFinishLayout(Context context) {
        this(context, null);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
        this.onSildingFinishListener = onSildingFinishListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                sliding = dx > touchSlop && dx > Math.abs(ev.getY() - downY);
                break;
        }
        return sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollTo((int) (downX - event.getX()), 0);
                return true;
            case MotionEvent.ACTION_UP:
                sliding = false;
                int moved = (int) (event.getX() - downX);
                if (Math.abs(moved) > getWidth() / 3) {
                    scrollTo(moved > 0 ? -getWidth() : getWidth(), 0);
                    if (onSildingFinishListener != null) {
                        onSildingFinishListener.onSildingFinish();
                    }
                } else {
                    scrollTo(0, 0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                scrollTo(0, 0);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }
}
