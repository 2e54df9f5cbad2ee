/*
 * Drives a forgotten-password screen. The user enters a phone number, requests an SMS code, then
 * submits the number and code. Each action first checks the number with checkMobile, shows the
 * shared progress dialog and sends its request through OkHttpUtil, and the callback dismisses that
 * dialog. A successful code request starts the 60-second TimeCount that locks the code button. A
 * successful submission opens ResetPasswordActivity and passes on the channel value this activity
 * received.
 */
package com.tallavex.blch.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.R;
import com.tallavex.blch.main.activity.BaseActivity;
import com.tallavex.blch.main.network.OkHttpCallBack;
import com.tallavex.blch.main.network.OkHttpUtil;
import com.tallavex.blch.main.network.request.login.ForgetPassReq;
import com.tallavex.blch.main.network.request.smsconfirm.SmsConfirmCodeReq;
import com.tallavex.blch.main.network.response.JsonStrResponse;
import com.tallavex.blch.main.util.TitleModule;
import com.tallavex.blch.main.util.Util;
import com.tallavex.blch.main.view.LoadDataDialogView;
import com.tallavex.blch.main.view.NormalDialog;

import okhttp3.Call;

/**
 * Description:忘记密码
 */

public class ForgetPassActivity extends BaseActivity implements  View.OnClickListener{
    @BindView(R.id.login_forget_password_phone)
    EditText loginForgetPasswordPhone;
    @BindView(R.id.login_forget_password_code)
    EditText loginForgetPasswordCode;
    @BindView(R.id.login_forget_password_code_btn)
    TextView loginForgetPasswordCodeBtn;
    @BindView(R.id.login_forget_password_next)
    TextView loginForgetPasswordNext;
    /** 倒计时 */
    private TimeCount time;
    private LoadDataDialogView loadDataDialogView;
    /**
     * Read from the starting intent in init, 0 when the extra is absent, and forwarded unchanged
     * to ResetPasswordActivity.
     */
    private int channel=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // ButterKnife must bind the annotated views before setListener touches them, otherwise
        // they would still be null.
        ButterKnife.bind(this);
        init();
        setListener();
    }

    private void init(){
        new TitleModule(this, "忘记密码");
        // 60000 ms total with 1000 ms ticks, so the button label counts down from about 60 to 0
        // before onFinish re-enables it.
        time = new TimeCount(60000, 1000);
        loadDataDialogView=new LoadDataDialogView(this,"正在处理..");
        channel=getIntent().getIntExtra("channel",0);

    }

    private void setListener(){
        loginForgetPasswordCodeBtn.setOnClickListener(this);
        loginForgetPasswordNext.setOnClickListener(this);
    }
    /**
     * Only the phone number is checked locally; the code is sent as typed, trimmed, and the server
     * decides whether it matches.
     */
    private void checkResult(){
        if (checkMobile()) {
            loadDataDialogView.show();
            ForgetPassReq forgetPassReq=new ForgetPassReq();
            forgetPassReq.mobile=loginForgetPasswordPhone.getText().toString().trim();
            forgetPassReq.code=loginForgetPasswordCode.getText().toString().trim();
            new OkHttpUtil().doPost(forgetPassReq, new OkHttpCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // The callback can arrive after the activity has started finishing, so all UI
                    // work is skipped in that case.
                    if(!isFinishing()) {
                        loadDataDialogView.dismiss();
                        Util.showToast(ForgetPassActivity.this, "网络没有连接,\n请稍后重试");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse(JsonStrResponse response, int id) {
                    if(!isFinishing()) {
                        if (response != null) {
                            // The server message is shown whether or not the request succeeded;
                            // only success moves on to the reset screen.
                            Util.showToast(ForgetPassActivity.this, response.msg);
                            if (response.isSuccess()) {
                                Intent intent = new Intent(ForgetPassActivity.this, ResetPasswordActivity.class);
                                intent.putExtra("channel",channel);
                                startActivity(intent);
                            }
                        }
                        // Dismissed even when the response is null, so the progress dialog never
                        // stays up after a reply.
                        loadDataDialogView.dismiss();
                    }
                }
            });
        }
    }

    private void getSmsCode(){
        if (checkMobile()) {
            loadDataDialogView.show();
            SmsConfirmCodeReq req = new SmsConfirmCodeReq();
            req.mobile=loginForgetPasswordPhone.getText().toString();
            // Requests the SMS code with a GET carrying only the mobile number.
            new OkHttpUtil().doGet(req, new OkHttpCallBack() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if(!isFinishing()) {
                        loadDataDialogView.dismiss();
                        Util.showToast(ForgetPassActivity.this, "网络没有连接,\n请稍后重试");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onResponse( JsonStrResponse response, int id) {
                    if(!isFinishing()) {
                        if (response != null) {
                            Util.showToast(ForgetPassActivity.this, response.msg);
                            if (response.isSuccess()) {
                                // The countdown starts only when the server accepts the request,
                                // so a failed request leaves the button usable for another try.
                                time.start();
                            }
                        }
                        loadDataDialogView.dismiss();
                    }
                }
            });
        }
    }
    /**
     * Returns false and shows a one-button dialog when Util.isMobile rejects the trimmed number.
     * Both callers then stop before showing progress or sending anything.
     */
    private boolean checkMobile() {
        if (!Util.isMobile(loginForgetPasswordPhone.getText().toString().trim())) {
            final NormalDialog dialog = new NormalDialog(mContext);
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

            return false;
        }

        return true;
    }
    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发

            // Restores the label, the clickable and enabled flags and the normal background, which
            // lets the user request a new code.
            loginForgetPasswordCodeBtn.setText("获取");
            loginForgetPasswordCodeBtn.setClickable(true);
            loginForgetPasswordCodeBtn.setEnabled(true);
            loginForgetPasswordCodeBtn.setBackgroundResource(R.drawable.login_code_bg);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Every tick reapplies the locked background and both flags. For example, 59400 ms
            // left gives 59400 / 1000 = 59 by integer division, so the label shows 59 followed by
            // the seconds suffix.
            loginForgetPasswordCodeBtn.setBackgroundResource(R.drawable.bg_sms_code);
            loginForgetPasswordCodeBtn.setClickable(false);
            loginForgetPasswordCodeBtn.setEnabled(false);
            loginForgetPasswordCodeBtn.setText(millisUntilFinished / 1000 + "秒");

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each of the two registered buttons maps to one
        // request flow.
        switch (v.getId()){
            case R.id.login_forget_password_code_btn://获取手机验证码
                getSmsCode();
                break;
            case R.id.login_forget_password_next://下一步
                checkResult();
                break;
        }
    }
}
