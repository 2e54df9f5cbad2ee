package com.tallavex.blch.view.refreshview;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface that defines Loading Layout View. You can build your own
 * implemetation by extending this interface.
 * <p/>
 * 定义刷新接口，如果你想实现自己刷新View ，可以继续该接口
 *
 */

public interface ILoadingLayout {

    /**
     * Set the last update label
     * <p/>
     * 更新时间label
     *
     * @param label - Label to set
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * Set the pull label
     * <p/>
     * 下拉刷新 label
     *
     * @param pullLabel - Label to set
     */
    public void setPullLabel(CharSequence pullLabel);


    /**
     * Set the drawable which is used in Loading state. Default is null, which
     * means no drawable should be used.
     *
     * @param drawable - Drawable to use
     */
    public void setLoadingDrawable(Drawable drawable);


    /**
     * Set the release label
     * <p/>
     * 松开刷新 label
     *
     * @param releaseLabel - Label to set
     */
    public void setReleaseLabel(CharSequence releaseLabel);


    /**
     * Set the refreshing label
     * <p/>
     * 正在刷新 label
     *
     * @param refreshingLabel - Label to set
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * @param typeface
     * @Description： (设置字体)
     */
    void setTextTypeface(Typeface typeface);
}
