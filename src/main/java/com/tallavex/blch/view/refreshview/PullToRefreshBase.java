package com.tallavex.blch.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.tallavex.blch.R;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.refreshview.internal.LoadingLayout;

/**
 * 下拉刷新/上拉加载的外层：在列表顶部下拉（或底部上拉）超过提示条的高度后松手，
 * 进入刷新状态并通知 OnRefreshListener2，直到调用 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final float FRICTION = 2.0f;

    /** 允许的拉动方向 */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullDown() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullUp() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        /** 下拉刷新 */
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** 上拉加载更多 */
        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLayout header;
    private final LoadingLayout footer;
    private final int loadingHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> onRefreshListener;
    private boolean refreshing;
    private boolean dragging;
    private boolean pullingDown;
    private float initialX;
    private float initialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        loadingHeight = Util.dip2px(context, 60);
        header = new LoadingLayout(context);
        footer = new LoadingLayout(context);
        footer.setPullLabel(context.getString(R.string.ptr_pull_up));
        refreshableView = createRefreshableView(context, attrs);
        addView(header, LayoutParams.MATCH_PARENT, loadingHeight);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer, LayoutParams.MATCH_PARENT, loadingHeight);
        // 提示条放在可见区域之外，拉动时才滚进来
        setPadding(0, -loadingHeight, 0, -loadingHeight);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 内容已在顶部，可以下拉 */
    protected abstract boolean isReadyForPullStart();

    /** 内容已在底部，可以上拉 */
    protected abstract boolean isReadyForPullEnd();

    /** 进入刷新状态时显示刷新提示 */
    protected abstract void onRefreshing(boolean fromStart);

    /** 刷新结束时收起刷新提示 */
    protected abstract void onReset();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener = listener;
    }

    public void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            onReset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                dragging = false;
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(ev);
                } else {
                    pull(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(getScrollY()) >= loadingHeight) {
                        startRefresh();
                    } else {
                        scrollTo(0, 0);
                    }
                }
                return true;
        }
        return false;
    }

    /** 竖直方向移动超过 touchSlop，且内容已到对应一端时开始拉动 */
    private void startDrag(MotionEvent ev) {
        float dy = ev.getY() - initialY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - initialX)) {
            return;
        }
        if (dy > 0 && mode.canPullDown() && isReadyForPullStart()) {
            pullingDown = true;
        } else if (dy < 0 && mode.canPullUp() && isReadyForPullEnd()) {
            pullingDown = false;
        } else {
            return;
        }
        dragging = true;
        pull(ev.getY());
    }

    private void pull(float y) {
        int offset = Math.round((y - initialY) / FRICTION);
        int scroll = pullingDown ? -Math.max(0, offset) : -Math.min(0, offset);
        scrollTo(0, scroll);
        (pullingDown ? header : footer).pull(Math.abs(scroll) >= loadingHeight);
    }

    private void startRefresh() {
        refreshing = true;
        scrollTo(0, 0);
        header.reset();
        footer.reset();
        onRefreshing(pullingDown);
        if (onRefreshListener != null) {
            if (pullingDown) {
                onRefreshListener.onPullDownToRefresh(this);
            } else {
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
    }
}
