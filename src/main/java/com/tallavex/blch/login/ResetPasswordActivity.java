package com.tallavex.blch.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.login.ResetPassReq;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.view.LoadDataDialogView;
import com.tallavex.blch.view.NormalDialog;

import okhttp3.Call;

/**
 * 找回密码的第二步：为验证过短信的手机号设置新密码，成功后回到登录页，"channel"原样交回
 */
public class ResetPasswordActivity extends BaseActivity {

    private EditText resetPassword;
    private EditText resetPasswordConfirm;
    private LoadDataDialogView loadDataDialogView;
    private int channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        new TitleModule(this, "重置密码");
        channel = getIntent().getIntExtra("channel", 0);
        resetPassword = (EditText) findViewById(R.id.reset_password);
        resetPasswordConfirm = (EditText) findViewById(R.id.reset_password_confirm);
        loadDataDialogView = new LoadDataDialogView(this, "正在处理..");
        findViewById(R.id.reset_password_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (check())
                    resetPassword();
            }
        });
    }

    private void resetPassword() {
        loadDataDialogView.show();
        ResetPassReq resetPassReq = new ResetPassReq();
        resetPassReq.password = resetPassword.getText().toString();
        resetPassReq.confirmPassword = resetPasswordConfirm.getText().toString();
        new OkHttpUtil().doPost(resetPassReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isFinishing()) {
                    loadDataDialogView.dismiss();
                    Toast.makeText(mContext, "网络没有连接,\n请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (!isFinishing()) {
                    loadDataDialogView.dismiss();
                    Toast.makeText(mContext, response.msg, Toast.LENGTH_SHORT).show();
                    if (response.isSuccess()) {
                        // 关掉忘记密码页，回到登录页
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("channel", channel);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    private boolean check() {
        String text = null;
        if (resetPassword.getText().toString().length() < 6)
            text = "请输入6位以上密码";
        else if (!resetPassword.getText().toString().equals(resetPasswordConfirm.getText().toString()))
            text = "两次输入的密码不一致";
        if (text == null)
            return true;
        NormalDialog dialog = new NormalDialog(mContext);
        dialog.setContentText(text);
        dialog.setSingleButton(true);
        dialog.setOkText("确定");
        dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
            @Override
            public void onOk(NormalDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        return false;
    }
}
