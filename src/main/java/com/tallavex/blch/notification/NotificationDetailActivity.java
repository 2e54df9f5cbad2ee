package com.tallavex.blch.notification;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.util.TitleModule;

/**
 * 消息、公告详情：标题栏文字为"TITLE"，正文为"title"、"time"、"content"
 */
public class NotificationDetailActivity extends BaseActivity {

    @BindView(R.id.notification_detail_title)
    TextView notificationDetailTitle;
    @BindView(R.id.notification_detail_date)
    TextView notificationDetailDate;
    @BindView(R.id.notification_detail_content)
    TextView notificationDetailContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        ButterKnife.bind(this);
        new TitleModule(this, getIntent().getStringExtra("TITLE"));
        notificationDetailTitle.setText(getIntent().getStringExtra("title"));
        notificationDetailDate.setText(getIntent().getStringExtra("time"));
        notificationDetailContent.setText(getIntent().getStringExtra("content"));
    }
}
