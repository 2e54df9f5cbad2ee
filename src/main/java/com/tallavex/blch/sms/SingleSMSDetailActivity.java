package com.tallavex.blch.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.sms.tools.SmsTools;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;

/**
 * 单条短信：大字显示内容和时间，可回复或删除
 */
public class SingleSMSDetailActivity extends BaseActivity implements View.OnClickListener {
    private String phone;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_single_sms_detail);
        phone = getIntent().getStringExtra("phone");
        name = getIntent().getStringExtra("name");
        new TitleModule(this, TextUtils.isEmpty(name) ? phone : name);
        ((TextView) findViewById(R.id.smsContent)).setText(getIntent().getStringExtra("content"));
        ((TextView) findViewById(R.id.smsTime)).setText(getIntent().getStringExtra("time"));
        findViewById(R.id.llReply).setOnClickListener(this);
        findViewById(R.id.llDelete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llReply) {
            Intent intent = new Intent(this, SmsSendActivity.class);
            intent.putExtra("channel", 1);
            intent.putExtra("phone", phone);
            intent.putExtra("name", name);
            startActivity(intent);
        } else if (SmsTools.deleteSms(this, getIntent().getLongExtra("cid", 0), getIntent().getLongExtra("id", 0)) == 1) {
            Util.showToast(this, "删除成功");
            finish();
        } else {
            Util.showToast(this, "删除失败，请查看短信权限是否设置");
        }
    }
}
