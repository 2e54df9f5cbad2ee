package com.tallavex.blch.view.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tallavex.blch.view.refreshview.internal.LoadingLayout;

/**
 * 可下拉刷新、上拉加载的 ListView。列表首行（position 0）是刷新提示行，数据从 position 1 开始；
 * 末行是加载更多的提示行。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private LoadingLayout headerRow;
    private LoadingLayout footerRow;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        headerRow = new LoadingLayout(context);
        footerRow = new LoadingLayout(context);
        list.addHeaderView(wrap(headerRow), null, false);
        list.addFooterView(wrap(footerRow), null, false);
        onReset();
        return list;
    }

    private View wrap(LoadingLayout row) {
        FrameLayout frame = new FrameLayout(row.getContext());
        frame.addView(row, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        return frame;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getAdapter() == null || list.getAdapter().isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (list.getAdapter() == null || list.getAdapter().isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() >= list.getCount() - 2
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void onRefreshing(boolean fromStart) {
        ListView list = getRefreshableView();
        LoadingLayout row = fromStart ? headerRow : footerRow;
        row.setVisibility(VISIBLE);
        row.refreshing();
        list.setSelection(fromStart ? 0 : list.getCount() - 1);
    }

    @Override
    protected void onReset() {
        headerRow.setVisibility(GONE);
        footerRow.setVisibility(GONE);
    }
}
