package com.tallavex.blch.view.refreshview.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.view.refreshview.ILoadingLayout;

/**
 * 刷新提示条：拉动时显示“下拉刷新/松开刷新”，刷新中显示进度圈和“正在加载…”
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {
    private final ProgressBar progress;
    private final TextView label;
    private final TextView lastUpdated;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;

    public LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(20, 0, 0, 0);
        label = new TextView(context);
        lastUpdated = new TextView(context);
        lastUpdated.setVisibility(GONE);
        texts.addView(label);
        texts.addView(lastUpdated);
        addView(texts);
        pullLabel = context.getString(R.string.ptr_pull_down);
        releaseLabel = context.getString(R.string.ptr_release);
        refreshingLabel = context.getString(R.string.ptr_refreshing);
        reset();
    }

    /** 拉动中：isRelease 为 true 表示已拉过门槛，松手即刷新 */
    public void pull(boolean isRelease) {
        progress.setVisibility(GONE);
        label.setText(isRelease ? releaseLabel : pullLabel);
    }

    public void refreshing() {
        progress.setVisibility(VISIBLE);
        label.setText(refreshingLabel);
    }

    public void reset() {
        pull(false);
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        lastUpdated.setText(label);
        lastUpdated.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
        progress.setIndeterminateDrawable(drawable);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setTextTypeface(Typeface typeface) {
        label.setTypeface(typeface);
        lastUpdated.setTypeface(typeface);
    }
}
