/*
 * Collects a feedback text and a contact phone number, checks both on the device, and posts them
 * to the server. The send button's listener shows a one-button dialog for empty text or an invalid
 * number, and otherwise calls PostMessage. On a network error the button is disabled and greyed
 * out, and TimeCount enables it again after five seconds; on a successful response the server
 * message is shown as a toast and the page closes.
 */
package com.tallavex.blch.set;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.suggestion.Suggest;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.NormalDialog;

import okhttp3.Call;

public class SuggestBackActivity extends BaseActivity {

    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.content)
    EditText content;
    @BindView(R.id.linear_send)
    LinearLayout linearSend;
    /**
     * Cooldown timer, created once in onCreate and started after each failed send.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ButterKnife.bind(this);
        new TitleModule(this, "意见反馈");
        // Runs 5000 ms in 1000 ms ticks; only the end matters, because onTick is empty.
        timeCount = new TimeCount(5000, 1000);
        linearSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content is checked first and after trimming, so whitespace-only feedback
                // counts as empty and the phone is not checked until there is text.
                if (TextUtils.isEmpty(content.getText().toString().trim())) {
                    final NormalDialog dialog = new NormalDialog(mContext);
                    dialog.setContentText("请写下您的意见！");
                    dialog.setSingleButton(true);
                    dialog.setOkText("确定");
                    dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                        @Override
                        public void onOk(NormalDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    // The number must be non-empty and pass Util.isMobile in its trimmed form.
                    if (TextUtils.isEmpty(phone.getText().toString().trim()) || !Util.isMobile(phone.getText().toString().trim())) {
                        final NormalDialog dialog = new NormalDialog(mContext);
                        dialog.setContentText("请填写正确的联系方式！");
                        dialog.setSingleButton(true);
                        dialog.setOkText("确定");
                        dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                            @Override
                            public void onOk(NormalDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        PostMessage();
                    }
                }
            }
        });
    }

    private void PostMessage() {
        Suggest suggest = new Suggest();
        // Sends the untrimmed text of both fields, while the checks above used trimmed values.
        suggest.contactInfo = phone.getText().toString();
        suggest.feedBackContent = content.getText().toString();
        new OkHttpUtil().doPost(suggest, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // isFinishing guards the callback, so no toast, timer or view change happens once
                // the page is closing.
                if (!isFinishing()) {
                    Util.showToast(SuggestBackActivity.this, "网络没有连接,\n请稍后重试");
                    // Disables the button and swaps in the grey background until the timer's
                    // onFinish restores the green one.
                    timeCount.start();
                    linearSend.setClickable(false);
                    linearSend.setBackgroundResource(R.drawable.bg_gray);
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                // Only a non-null successful response shows its msg and closes the page; any other
                // response leaves the form unchanged with no message.
                if (!isFinishing() && response != null && response.isSuccess()) {
                    Toast.makeText(SuggestBackActivity.this, response.msg, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            linearSend.setClickable(true);
            linearSend.setBackgroundResource(R.drawable.bg_circle_green);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

}
