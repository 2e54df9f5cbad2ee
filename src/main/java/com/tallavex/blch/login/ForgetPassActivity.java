/*
 * Runs the first step of password recovery: the user enters a phone number, asks for an SMS code,
 * then submits the number and code. Both buttons go through onClick, and each request first passes
 * checkMobile, which shows a dialog and stops on a bad number. A loading dialog covers each
 * request, and callbacks skip all UI work once the activity is finishing. A successful SMS request
 * starts a 60-second lock on the code button. A successful submission opens ResetPasswordActivity
 * and passes on the launch channel.
 */
package com.tallavex.blch.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.login.ForgetPassReq;
import com.tallavex.blch.network.request.smsconfirm.SmsConfirmCodeReq;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.LoadDataDialogView;
import com.tallavex.blch.view.NormalDialog;

import okhttp3.Call;

public class ForgetPassActivity extends BaseActivity implements View.OnClickListener{

    @BindView(R.id.login_forget_password_phone)
    EditText loginForgetPasswordPhone;
    @BindView(R.id.login_forget_password_code)
    EditText loginForgetPasswordCode;
    @BindView(R.id.login_forget_password_code_btn)
    TextView loginForgetPasswordCodeBtn;
    @BindView(R.id.login_forget_password_next)
    TextView loginForgetPasswordNext;

    /**
     * Countdown that locks the code button. It is created once in init and started only after the
     * server accepts an SMS request.
     */
    private TimeCount time;
    private LoadDataDialogView loadDataDialogView;
    /**
     * Channel read from the launching intent (0 when absent) and forwarded unchanged to
     * ResetPasswordActivity.
     */
    private int channel = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);
        init();
        setListener();
    }

    private void init() {
        new TitleModule(this, "忘记密码");
        // 60000 ms total in 1000 ms steps, so the button label counts down roughly from 60 seconds
        // to 1 before unlocking.
        time = new TimeCount(60000, 1000);
        loadDataDialogView = new LoadDataDialogView(this,"正在处理..");
        channel = getIntent().getIntExtra("channel", 0);

    }

    private void setListener() {
        loginForgetPasswordCodeBtn.setOnClickListener(this);
        loginForgetPasswordNext.setOnClickListener(this);
    }

    /**
     * Sends the trimmed phone number and code. Only the phone number is validated before sending;
     * the code field is not checked here.
     */
    private void checkResult() {
        if (checkMobile()) {
            loadDataDialogView.show();
            ForgetPassReq forgetPassReq = new ForgetPassReq();
            forgetPassReq.mobile = loginForgetPasswordPhone.getText().toString().trim();
            forgetPassReq.code = loginForgetPasswordCode.getText().toString().trim();
            new OkHttpUtil().doPost(forgetPassReq, new OkHttpCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A response can arrive after the user has left. Skipping UI work on a
                    // finishing activity avoids toasts and dialog calls on a closing window.
                    if (!isFinishing()) {
                        loadDataDialogView.dismiss();
                        Toast.makeText(ForgetPassActivity.this, "网络没有连接,\n请稍后重试", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(JsonStrResponse response, int id) {
                    if (!isFinishing()) {
                        // The server message is shown whatever the outcome. Navigation happens
                        // only on success, and this screen is not finished, so it stays in the
                        // back stack.
                        Toast.makeText(ForgetPassActivity.this, response.msg, Toast.LENGTH_LONG).show();
                        if (response.isSuccess()) {
                            Intent intent = new Intent(ForgetPassActivity.this,ResetPasswordActivity.class);
                            intent.putExtra("channel",channel);
                            startActivity(intent);
                        }
                        loadDataDialogView.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Requests an SMS code for the entered number. The countdown starts only on success, so a
     * failed request leaves the button usable for an immediate retry.
     */
    private void getSmsCode(){
        if (checkMobile()) {
            loadDataDialogView.show();
            SmsConfirmCodeReq smsConfirmCodeReq = new SmsConfirmCodeReq();
            smsConfirmCodeReq.mobile = loginForgetPasswordPhone.getText().toString();
            new OkHttpUtil().doGet(smsConfirmCodeReq, new OkHttpCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (!isFinishing()) {
                        loadDataDialogView.dismiss();
                        Toast.makeText(ForgetPassActivity.this, "网络没有连接,\n请稍后重试", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(JsonStrResponse response, int id) {
                    if (!isFinishing()) {
                        Toast.makeText(ForgetPassActivity.this,response.msg,Toast.LENGTH_SHORT).show();
                        if (response.isSuccess()) {
                            time.start();
                        }
                        loadDataDialogView.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Returns true for a number that Util.isMobile accepts. Otherwise it shows a single-button
     * dialog that only closes itself and returns false, so the caller sends nothing.
     */
    private boolean checkMobile() {
        if (Util.isMobile(loginForgetPasswordPhone.getText().toString().trim())) {
            return true;
        } else {
            NormalDialog dialog = new NormalDialog(mContext);
            dialog.setContentText("请输入正确的手机号码");
            dialog.setSingleButton(true);
            dialog.setOkText("确定");
            dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Only the two buttons registered in setListener reach this method.
        switch (v.getId()){
            case R.id.login_forget_password_next://下一步
                checkResult();
                break;
            case R.id.login_forget_password_code_btn:
                getSmsCode();
                break;
        }
    }

    /**
     * Inner class, so it can reach the code button directly. Each tick keeps the button locked and
     * shows the remaining seconds; finishing restores the normal label and background.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发.
            // Turns both the clickable and enabled flags back on, undoing onTick, so the user can
            // request a new code.
            loginForgetPasswordCodeBtn.setText("获取");
            loginForgetPasswordCodeBtn.setClickable(true);
            loginForgetPasswordCodeBtn.setEnabled(true);
            loginForgetPasswordCodeBtn.setBackgroundResource(R.drawable.login_code_bg);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            loginForgetPasswordCodeBtn.setBackgroundResource(R.drawable.bg_sms_code);
            loginForgetPasswordCodeBtn.setClickable(false);
            loginForgetPasswordCodeBtn.setEnabled(false);
            // Integer division truncates, so 45600 ms left shows as "45秒".
            loginForgetPasswordCodeBtn.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
