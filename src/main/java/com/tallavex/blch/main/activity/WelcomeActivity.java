/*
 * Shows a full-screen splash, then after 2.2 seconds opens the guide screen on first launch or the
 * launcher otherwise, and closes itself. Separately, it asks for a location fix. The location
 * callback stores the location in the application object when it has a city, then tries an
 * automatic login. A successful login response is copied into the User singleton and saved; an
 * error, a failure, a timeout or an empty result logs out.
 */
package com.tallavex.blch.main.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.tallavex.blch.Launcher;
import com.tallavex.blch.R;
import com.tallavex.blch.main.MyApplication;
import com.tallavex.blch.main.common.SharedPreferencesConfig;
import com.tallavex.blch.main.common.User;
import com.tallavex.blch.main.login.UserSharedPreferences;
import com.tallavex.blch.main.network.OkHttpCallBack;
import com.tallavex.blch.main.network.OkHttpUtil;
import com.tallavex.blch.main.network.request.login.LoginAutoReq;
import com.tallavex.blch.main.network.response.JsonObjResponse;
import com.tallavex.blch.main.network.response.JsonStrResponse;
import com.tallavex.blch.main.network.response.backup.BackupLayoutRes;
import com.tallavex.blch.main.network.response.login.LoginRes;
import com.tallavex.blch.main.util.BaiduMapLocaldetailUtil;
import com.tallavex.blch.main.util.ChannelUtils;
import com.tallavex.blch.main.util.DateUtil;

import okhttp3.Call;

public class WelcomeActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate.
     */
    @BindView(R.id.iv_welcome)
    ImageView ivWelcome;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or Android throws.
        try {
            // 去除标题栏
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 全屏显示
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_welcome);
            ButterKnife.bind(this);

            // Waits on a background thread so the UI stays responsive, then goes back to the UI
            // thread to start the next screen.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 2200 ms gives a 2.2-second splash; if the thread is interrupted,
                        // navigation happens at once.
                        Thread.sleep(2200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The key defaults to true, so the guide screen shows when it has
                            // never been written.
                            boolean frist = sp.getBoolean(SharedPreferencesConfig.FRIST_LAUNCHER, true);
                            if (frist) {
                                Intent intent = new Intent(WelcomeActivity.this, GuideActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(WelcomeActivity.this, Launcher.class);
                                startActivity(intent);
                            }
                            // Finishing the splash keeps Back from returning to it.
                            finish();
                        }
                    });
                }
            }).start();

            // Starts in parallel with the timer, so its callback can arrive after this activity
            // has finished.
            getLocation();

        } catch (Exception e) {

        }
        // Runs even when the setup in the try block throws.
        ChannelUtils.checkTianYiApi();
    }

    private void getLocation() {
        BaiduMapLocaldetailUtil loc = new BaiduMapLocaldetailUtil(this);
        loc.setOnLocalListener(new BaiduMapLocaldetailUtil.MyLocalListener() {
            @Override
            public void getLocalMessage(BDLocation bdLocation) {
                // The location is stored only when it has a city; the auto-login below runs either
                // way.
                if (bdLocation != null && bdLocation.getCity() != null) {
                    MyApplication.getInstance().setLocationInfo(bdLocation);
                }
                aotuLogin();
            }
        });
    }

    /**
     * 自动登录
     */
    private void aotuLogin() {
        LoginAutoReq loginAutoReq = new LoginAutoReq();
        new OkHttpUtil().doPost(loginAutoReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error is treated as logged out, which clears the stored user and the
                // cookies.
                MyApplication.logout();
                e.printStackTrace();
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                //登录成功
                if(response != null && response.isSuccess()) {
                    JsonObjResponse<LoginRes> res = JsonObjResponse.newInstance(LoginRes.class, response);
                    if (res != null && res.jsonObj != null) {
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
                        // Backup details are set only when present; otherwise the values already
                        // on the singleton stay.
                        BackupLayoutRes backupLayoutRes = res.jsonObj.getBackup();
                        if (backupLayoutRes != null) {
                            user.setBackupUrl(backupLayoutRes.getUploadUrl());
                            user.setBackupCreateTime(DateUtil.formatCallLogDelete(backupLayoutRes.getCreateTime()));
                            user.setBackupDeviceId(backupLayoutRes.getDeviceId());
                        }
                        // Saves the refreshed user so later reads of the stored user info see it.
                        UserSharedPreferences userSp = new UserSharedPreferences().getInstance(mContext);
                        userSp.putUserInfo(user);
                    } else {
                        MyApplication.logout();
                    }
                } else if(response != null && response.isFail()){
                    MyApplication.logout();
                }else if (response != null && response.isOutTime()){
                    MyApplication.logout();
                }

            }

        });

    }
}
