/*
 * Shows the profile fields held in the User singleton and routes each row to its editor. Nickname
 * and signature open separate activities with request codes 1 and 2, and onActivityResult copies
 * their returned values into the matching rows. The birthday is picked in a date dialog and posted
 * directly from here, and the row updates from the server's reply. Logout posts a LogOut request
 * and then clears local state through MyApplication.logout before closing.
 */
package com.tallavex.blch.set.usersettting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.User;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.login.LogOut;
import com.tallavex.blch.network.request.usermessage.Birthday;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.login.BirthdayRes;
import com.tallavex.blch.util.NetUtil;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.DateTimePickDialog;
import com.tallavex.blch.view.LoadDataDialogView;

import okhttp3.Call;

/**
 * 个人详情
 */

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {
    private TitleModule titleModule;
    private TextView tvPhone, tvUserName, tvSignature, tvBirthDay;
    private User user;
    private LinearLayout ll_Birth, ll_name, ll_signature;
    private LoadDataDialogView loadDataDialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDataDialogView = new LoadDataDialogView(this, "正在处理..");
        Util.setTranslucentStatus(this);
        setContentView(R.layout.activity_usersetting);
        init();
        // Runs after init() because it writes into the TextViews that init() looks up.
        initData();
    }

    /**
     * 初始化控件
     */
    private void init() {
        //设置标题
        titleModule = new TitleModule(this, "个人详情");
        //显示电话
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        //跳转修改名字
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_name.setOnClickListener(this);
        ll_Birth = (LinearLayout) findViewById(R.id.ll_Birth);
        ll_Birth.setOnClickListener(this);
        ll_signature = (LinearLayout) findViewById(R.id.ll_signature);
        ll_signature.setOnClickListener(this);
        findViewById(R.id.ll_logout).setOnClickListener(this);
        //显示昵称
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        //显示个性签名
        tvSignature = (TextView) findViewById(R.id.tv_signature);
        //显示生日
        tvBirthDay = (TextView) findViewById(R.id.tvBirthday);
    }

    private void initData() {
        user = User.getInstance();
        // Each field falls back to "未设置" only when it is null. An empty string is shown as a blank
        // row.
        if (user.getMobile() != null) {
            tvPhone.setText(user.getMobile());
        } else {
            tvPhone.setText("未设置");
        }
        if (user.getSignature() != null) {
            tvSignature.setText(user.getSignature());
        } else {
            tvSignature.setText("未设置");
        }
        if (user.getNickname() != null) {
            tvUserName.setText(user.getNickname());
        } else {
            tvUserName.setText("未设置");
        }
        if (user.getBirthday() != null) {
            tvBirthDay.setText(user.getBirthday());
        } else {
            tvBirthDay.setText("未设置");
        }
    }

    /**
     * The local logout does not depend on the server. On error it runs even if the activity is
     * already finishing, while on a response it runs only while the activity is still open.
     */
    private void logout() {
        LogOut logOut = new LogOut();
        new OkHttpUtil().doPost(logOut, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                MyApplication.logout();
                if (!isFinishing()) {
                    finish();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (!isFinishing()) {
                    MyApplication.logout();
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_name:
                Intent intent = new Intent(UserSettingActivity.this, ModifyNameActivity.class);
                // Request code 1 is matched in onActivityResult to refresh the nickname row.
                startActivityForResult(intent, 1);
                break;
            case R.id.ll_Birth:
                // The birthday is posted straight from the dialog, so the network is checked
                // before the picker opens. The editor screens check it themselves instead.
                if (NetUtil.getNetworkState(mContext) == 0) {
                    Toast.makeText(UserSettingActivity.this, "请检查网络设置", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    setBirthDay();
                }
                break;
            case R.id.ll_signature:
                Intent intent2 = new Intent(UserSettingActivity.this, ModifySignatureActivity.class);
                // Request code 2 is matched in onActivityResult to refresh the signature row.
                startActivityForResult(intent2, 2);
                break;
            case R.id.ll_logout:
                logout();
                break;


        }
    }

    /**
     * 设置生日
     */
    private void setBirthDay() {
        DateTimePickDialog dateBirthPicker = new DateTimePickDialog(UserSettingActivity.this);
        dateBirthPicker.dateTimePicKDialog(tvBirthDay);
        //选择日期时间监听
        dateBirthPicker.setOnDateTimePickListener(new DateTimePickDialog.OnDateTimePickListener() {
            @Override
            public void onOkListener(DialogInterface dialog, String dateTime) {
                Birthday birthday = new Birthday();
                // The picked date string is sent unchanged, and the row is set from the server's
                // reply rather than from this string.
                birthday.birthday = dateTime;
                new OkHttpUtil().doPost(birthday, new OkHttpCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Callbacks may land after the screen has closed, so UI updates are
                        // skipped then.
                        if (!isFinishing()) {
                            Util.showToast(UserSettingActivity.this, "网络没有连接,\n请稍后重试");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(JsonStrResponse response, int id) {
                        if (!isFinishing()) {
                            if (response != null) {
                                if (response.isSuccess()) {
                                    JsonObjResponse<BirthdayRes> userMess = JsonObjResponse.newInstance(BirthdayRes.class, response);
                                    // Stores the server's birthday in User so that later picker
                                    // openings start from it.
                                    User.getInstance().setBirthday(userMess.jsonObj.getBirthday());
                                    tvBirthDay.setText(userMess.jsonObj.getBirthday());
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onCancelListener(DialogInterface dialog) {

            }
        });
        //已设置生日时，选择器显示设置的日期
        if (!TextUtils.isEmpty(User.getInstance().getBirthday())) {
            String birthDay = User.getInstance().getBirthday();
            int year = Integer.parseInt(birthDay.split("-")[0]);
            int month = Integer.parseInt(birthDay.split("-")[1]) - 1;
            int day = Integer.parseInt(birthDay.split("-")[2]);
            dateBirthPicker.setDatePickerTime(year, month, day);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of an editor without confirming returns a non-OK result, so the rows keep
        // their values.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {//修改用户名之后返回时，将返回的用户名显示到名字一栏
                // With RESULT_OK, data is non-null here because both editors call setResult with
                // an Intent that carries the saved value.
                tvUserName.setText(data.getStringExtra("name"));
            }
            if (requestCode == 2) {
                tvSignature.setText(data.getStringExtra("signature"));
            }
        }
    }
}
