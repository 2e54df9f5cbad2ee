/*
 * Shows a fullscreen splash image for about 2.2 seconds and then moves on to GuideActivity, while
 * an automatic login request runs at the same time. A background thread sleeps, then posts the
 * switch to the UI thread. The login callback fills the User singleton, saves it through
 * UserSharedPreferences and may start StepService; on a network error, a failed reply or a
 * timed-out reply it calls MyApplication.logout. The two paths are independent, so the splash can
 * close before the login reply arrives.
 */
package com.tallavex.blch.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.common.User;
import com.tallavex.blch.login.UserSharedPreferences;
import com.tallavex.blch.motion.StepService;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.login.LoginAutoReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.login.LoginRes;

import okhttp3.Call;

public class WelcomeActivity extends BaseActivity {
    @BindView(R.id.iv_welcome)
    ImageView ivWelcome;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // requestWindowFeature must come before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_welcome);
            ButterKnife.bind(this);
            // Sleeps off the UI thread, then posts the navigation to the main thread with
            // runOnUiThread; an interrupt only cuts the wait short.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }).start();
            aotuLogin();
        } catch (Exception e) {

        }
    }

    /**
     * 自动登陆接口
     */
    private void aotuLogin() {
        // No request fields are set here; the server's reply alone decides whether the local login
        // is kept or cleared.
        LoginAutoReq loginAutoReq = new LoginAutoReq();
        OkHttpUtil ok = new OkHttpUtil();
        ok.doPost(loginAutoReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error clears the login as well.
                MyApplication.logout();
                e.printStackTrace();
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(JsonStrResponse response, int id) {
                // On success each profile field from the reply is copied into the shared User
                // instance before it is saved, so the stored copy matches the server's.
                if (response != null && response.isSuccess()) {
                    JsonObjResponse<LoginRes> res = JsonObjResponse.newInstance(LoginRes.class, response);
                    User user = User.getInstance();
                    user.setMobile(res.jsonObj.getMobile());
                    user.setNickname(res.jsonObj.getNickName());
                    user.setId(res.jsonObj.getId());
                    user.setBirthday(res.jsonObj.getBirthday());
                    user.setIntrMobile(res.jsonObj.getIntrMobile());
                    user.setInviteCode(res.jsonObj.getInviteCode());
                    user.setPortrait(res.jsonObj.getPortrait());
                    user.setSignature(res.jsonObj.getSignature());
                    user.setBackground(res.jsonObj.getBackGround());
                    new UserSharedPreferences().getInstance(mContext).putUserInfo(user);
                    // The step service starts only if MyApplication.isLogin() reports a login at
                    // that moment.
                    startMotionService();

                } else if (response != null && response.isFail()) {
                    // A failed reply and a timed-out reply both clear the login; a null response
                    // or any other status leaves it as it was.
                    MyApplication.logout();
                } else if (response != null && response.isOutTime()) {
                    MyApplication.logout();
                }
            }
        });
    }

    private void startMotionService() {
        if (MyApplication.isLogin()) {
            Intent service = new Intent(this, StepService.class);
            startService(service);
        }
    }
}
