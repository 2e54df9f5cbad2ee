package com.tallavex.blch.set.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.User;
import com.tallavex.blch.login.LoginActivity;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.sign.Invite;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.sign.InviteRes;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;

import okhttp3.Call;

/**
 * 邀请好友赚积分：显示我的邀请码、邀请说明和已邀请人数，分享注册链接
 */
public class InviteActivity extends BaseActivity {

    private TextView invitePrompt;
    private TextView inviteCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        new TitleModule(this, "邀请好友");
        final String code = User.getInstance().getInviteCode();
        ((TextView) findViewById(R.id.invite_code)).setText(code);
        invitePrompt = (TextView) findViewById(R.id.invite_prompt);
        inviteCount = (TextView) findViewById(R.id.invite_count);
        findViewById(R.id.invite_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareDialogView(InviteActivity.this, "邀请码" + code,
                        "http://share.example/appregister/goRegister.do?inviteCode=" + code).show();
            }
        });
        new OkHttpUtil().doPost(new Invite(), new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isFinishing())
                    Util.showToast(mContext, "网络没有连接,\n请稍后重试");
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (isFinishing())
                    return;
                if (response != null && response.isSuccess()) {
                    InviteRes res = JsonObjResponse.newInstance(InviteRes.class, response).jsonObj;
                    invitePrompt.setText(res.getPrompt());
                    inviteCount.setText("已邀请" + res.getInviteCount() + "人");
                } else if (response != null && response.isOutTime()) {
                    Util.showToast(mContext, response.msg);
                    MyApplication.logout();
                    MyApplication.getInstance().backToMain();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("channel", 4);
                    startActivity(intent);
                } else if (response != null) {
                    Util.showToast(mContext, response.msg);
                }
            }
        });
    }
}
