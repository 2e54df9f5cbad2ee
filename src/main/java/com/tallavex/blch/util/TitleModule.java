package com.tallavex.blch.util;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallavex.blch.R;

/**
 * 页面顶部的标题栏(layout/title_module)：返回、标题、右侧文字或按钮、两个切换标签
 */
public class TitleModule {
    private Activity activity;
    private WebView webView;
    private RelativeLayout title_common_head;
    private ImageView title_left_image;
    private TextView title_left_text;
    public TextView title_text;
    private TextView title_right_text;
    public ImageView btn_right;
    private LinearLayout title_recommend;
    public TextView title_recommend_left;
    public TextView title_recommend_right;

    public TitleModule(Activity activity, String title) {
        this.activity = activity;
        title_common_head = (RelativeLayout) activity.findViewById(R.id.title_common_head);
        title_left_image = (ImageView) activity.findViewById(R.id.title_left_image);
        title_left_text = (TextView) activity.findViewById(R.id.title_left_text);
        title_text = (TextView) activity.findViewById(R.id.title_text);
        title_right_text = (TextView) activity.findViewById(R.id.title_right_text);
        btn_right = (ImageView) activity.findViewById(R.id.btn_right);
        title_recommend = (LinearLayout) activity.findViewById(R.id.title_recommend);
        title_recommend_left = (TextView) activity.findViewById(R.id.title_recommend_left);
        title_recommend_right = (TextView) activity.findViewById(R.id.title_recommend_right);
        title_text.setText(title);
        title_left_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    /**
     * 网页的标题栏：返回时网页能后退则后退
     */
    public TitleModule(Activity activity, WebView webView, String title) {
        this(activity, title);
        this.webView = webView;
    }

    private void back() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    public void setTitle(String title) {
        title_text.setText(title);
    }

    public void setTitleTextVisible(boolean visible) {
        title_text.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleAlpha(int alpha) {
        title_common_head.getBackground().mutate().setAlpha(alpha);
    }

    public void setBackGround(int colorRes) {
        title_common_head.setBackgroundResource(colorRes);
    }

    public void setCommonHeadVisible(boolean visible) {
        title_common_head.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftImageListener(View.OnClickListener listener) {
        title_left_image.setOnClickListener(listener);
    }

    /**
     * 左侧显示"取消"文字代替返回按钮
     */
    public void setLeftTextVisible(boolean visible) {
        title_left_text.setVisibility(visible ? View.VISIBLE : View.GONE);
        title_left_image.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void setLeftTextOnClickListener(View.OnClickListener listener) {
        title_left_text.setOnClickListener(listener);
    }

    public void setRightTextVisible(boolean visible) {
        title_right_text.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightText(String text) {
        title_right_text.setText(text);
    }

    public void setRightTextColor(int color) {
        title_right_text.setTextColor(color);
    }

    public void setRightTextViewOnClickListener(View.OnClickListener listener) {
        title_right_text.setOnClickListener(listener);
    }

    public void setRightbuttonVisible(boolean visible) {
        btn_right.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightButtonImageResourse(int resId) {
        btn_right.setImageResource(resId);
    }

    public ImageView getRightButtonImage() {
        return btn_right;
    }

    public void setRightButtonOnClickListenter(View.OnClickListener listener) {
        btn_right.setOnClickListener(listener);
    }

    public void setRightButonImageResourseOnclick(int resId, View.OnClickListener listener) {
        btn_right.setImageResource(resId);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(listener);
    }

    public void setTitleRecommendTextVisible(boolean visible) {
        title_recommend.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRecommendTitle(String left, String right) {
        title_recommend_left.setText(left);
        title_recommend_right.setText(right);
    }

    public void setRecommendLeftClickListener(View.OnClickListener listener) {
        title_recommend_left.setOnClickListener(listener);
    }

    public void setRecommendRightClickListener(View.OnClickListener listener) {
        title_recommend_right.setOnClickListener(listener);
    }
}
