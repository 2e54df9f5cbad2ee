package com.tallavex.blch.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.login.RegistUserReq;
import com.tallavex.blch.network.request.smsconfirm.SmsConfirmCodeReq;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.util.DeviceUtil;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.LoadDataDialogView;
import com.tallavex.blch.view.NormalDialog;

import okhttp3.Call;

/**
 * 新用户注册：手机号、短信验证码、密码，推荐码可不填；注册成功后回到登录页
 */
public class RegistUserActivity extends BaseActivity implements View.OnClickListener {

    private EditText registPhone;
    private EditText registCode;
    private TextView registCodeBtn;
    private EditText registPassword;
    private EditText registReferralCode;
    private TimeCount time;
    private LoadDataDialogView loadDataDialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_user);
        new TitleModule(this, "新用户注册");
        registPhone = (EditText) findViewById(R.id.regist_phone);
        registCode = (EditText) findViewById(R.id.regist_code);
        registCodeBtn = (TextView) findViewById(R.id.regist_code_btn);
        registPassword = (EditText) findViewById(R.id.regist_password);
        registReferralCode = (EditText) findViewById(R.id.regist_referral_code);
        registCodeBtn.setOnClickListener(this);
        findViewById(R.id.regist_submit).setOnClickListener(this);
        time = new TimeCount(60000, 1000);
        loadDataDialogView = new LoadDataDialogView(this, "正在处理..");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regist_code_btn:
                if (check(false))
                    getSmsCode();
                break;
            case R.id.regist_submit:
                if (check(true))
                    regist();
                break;
        }
    }

    private void getSmsCode() {
        loadDataDialogView.show();
        SmsConfirmCodeReq smsConfirmCodeReq = new SmsConfirmCodeReq();
        smsConfirmCodeReq.mobile = registPhone.getText().toString().trim();
        new OkHttpUtil().doPost(smsConfirmCodeReq, new OkHttpCallBack() {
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
                    Toast.makeText(mContext, response.msg, Toast.LENGTH_SHORT).show();
                    if (response.isSuccess())
                        time.start();
                    loadDataDialogView.dismiss();
                }
            }
        });
    }

    private void regist() {
        loadDataDialogView.show();
        RegistUserReq registUserReq = new RegistUserReq();
        registUserReq.mobile = registPhone.getText().toString().trim();
        registUserReq.code = registCode.getText().toString().trim();
        registUserReq.password = registPassword.getText().toString();
        registUserReq.referralCode = registReferralCode.getText().toString().trim();
        registUserReq.deviceId = DeviceUtil.getDeviceId(this);
        registUserReq.deviceInfo = DeviceUtil.getDeviceInfo(this);
        new OkHttpUtil().doPost(registUserReq, new OkHttpCallBack() {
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
                    if (response.isSuccess())
                        finish();
                }
            }
        });
    }

    /**
     * 检查手机号，注册时还检查验证码和6位以上密码；不合格时弹框提示
     */
    private boolean check(boolean all) {
        String text = null;
        if (!Util.isMobile(registPhone.getText().toString().trim()))
            text = "请输入正确的手机号码";
        else if (all && registCode.getText().toString().trim().isEmpty())
            text = "请输入验证码";
        else if (all && registPassword.getText().toString().length() < 6)
            text = "请输入6位以上密码";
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

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            registCodeBtn.setText("获取");
            registCodeBtn.setEnabled(true);
            registCodeBtn.setBackgroundResource(R.drawable.login_code_bg);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            registCodeBtn.setBackgroundResource(R.drawable.bg_sms_code);
            registCodeBtn.setEnabled(false);
            registCodeBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
