package com.tallavex.blch.news;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.login.LoginActivity;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.news.ClickLikeReq;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.news.bean.NewsInfo;
import com.tallavex.blch.util.Util;

import okhttp3.Call;

/**
 * 资讯详情底部栏：写评论(请求码100，由所在页面的onActivityResult处理)、评论数、点赞
 */
public class NewsBottomView extends LinearLayout implements View.OnClickListener {
    private NewsInfo news;
    private TextView commentNumView;
    private ImageView zanView;
    private TextView zanNumView;

    public NewsBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.news_bottom_view, this);
        commentNumView = (TextView) findViewById(R.id.news_bottom_comment_num);
        zanView = (ImageView) findViewById(R.id.news_bottom_zan);
        zanNumView = (TextView) findViewById(R.id.news_bottom_zan_num);
        findViewById(R.id.news_bottom_write).setOnClickListener(this);
        zanView.setOnClickListener(this);
        zanNumView.setOnClickListener(this);
    }

    public void setNews(NewsInfo news) {
        this.news = news;
        commentNumView.setText(String.valueOf(news.commentCount));
        zanNumView.setText(String.valueOf(news.likeCount));
        zanView.setImageResource(news.isLike == 1 ? R.mipmap.ic_newsdetails_gooded : R.mipmap.zan);
    }

    @Override
    public void onClick(View v) {
        if (news == null || TextUtils.isEmpty(news.newsId)) {
            return;
        }
        if (!MyApplication.isLogin()) {
            toLogin();
        } else if (v.getId() == R.id.news_bottom_write) {
            Intent intent = new Intent(getContext(), NewsWriteCommentActivity.class);
            intent.putExtra("newsId", news.newsId);
            ((Activity) getContext()).startActivityForResult(intent, 100);
        } else {
            clickLike();
        }
    }

    private void toLogin() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        intent.putExtra("channel", 4);
        getContext().startActivity(intent);
    }

    // 点赞
    private void clickLike() {
        final NewsInfo info = news;
        ClickLikeReq req = new ClickLikeReq();
        req.newsId = info.newsId;
        new OkHttpUtil().doGet(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Util.showToast(getContext(), "请求失败，请稍后重试");
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (response == null || TextUtils.isEmpty(response.msg)) {
                    Util.showToast(getContext(), "请求失败，请稍后重试");
                } else if (response.isSuccess()) {
                    info.likeCount++;
                    info.isLike = 1;
                    setNews(info);
                    Util.showToast(getContext(), response.msg);
                } else if (response.msg.startsWith("登录超时")) {
                    toLogin();
                } else {
                    Util.showToast(getContext(), response.msg);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().registerReceiver(commentReceiver, new IntentFilter("ACTION_NEWS_COMMENTS"));
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(commentReceiver);
        super.onDetachedFromWindow();
    }

    // 评论数变化的广播
    private BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (news != null && TextUtils.equals(news.newsId, intent.getStringExtra("newsId"))) {
                news.commentCount = intent.getIntExtra("commentCount", news.commentCount);
                setNews(news);
            }
        }
    };
}
