package com.tallavex.blch.set.canlendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.User;
import com.tallavex.blch.login.LoginActivity;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.sign.Sign;
import com.tallavex.blch.network.request.sign.SignDetail;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.sign.SignDetailRes;
import com.tallavex.blch.network.response.sign.SignRes;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

/**
 * 每日签到：本月日历上标出已签到的天(signLog第i项为第i+1天，"1"为已签)，签到后刷新
 */
public class SignActivity extends BaseActivity {

    private TextView signMonth;
    private TextView signCount;
    private TextView signPrompt;
    private TextView signButton;
    private List<String> signLog = new ArrayList<>();
    private int firstWeekDay;// 本月1号前的空格数
    private int today;
    private CalendarAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        new TitleModule(this, "签到");
        signMonth = (TextView) findViewById(R.id.sign_month);
        signCount = (TextView) findViewById(R.id.sign_count);
        signPrompt = (TextView) findViewById(R.id.sign_prompt);
        signButton = (TextView) findViewById(R.id.sign_button);
        adapter = new CalendarAdapter();
        ((GridView) findViewById(R.id.sign_calendar)).setAdapter(adapter);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign();
            }
        });
        getSignLog();
    }

    private void getSignLog() {
        new OkHttpUtil().doPost(new SignDetail(), new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isFinishing())
                    Util.showToast(mContext, "网络没有连接,\n请稍后重试");
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (isFinishing() || !checkResponse(response))
                    return;
                SignDetailRes res = JsonObjResponse.newInstance(SignDetailRes.class, response).jsonObj;
                String[] day = res.getCurentDay().split("-");
                Calendar calendar = Calendar.getInstance();
                calendar.set(Integer.parseInt(day[0]), Integer.parseInt(day[1]) - 1, 1);
                firstWeekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                today = Integer.parseInt(day[2]);
                signLog = res.getSignLog();
                signMonth.setText(day[0] + "年" + day[1] + "月");
                signCount.setText("本月已签到" + res.getSignCount() + "天");
                signPrompt.setText(res.getPrompt());
                boolean signed = "1".equals(signLog.get(today - 1));
                if (signed)
                    sp.edit().putBoolean(res.getCurentDay() + "_" + User.getInstance().getMobile(), true).commit();
                signButton.setEnabled(!signed);
                signButton.setText(signed ? "今日已签到" : "签到");
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void sign() {
        signButton.setEnabled(false);
        new OkHttpUtil().doPost(new Sign(), new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isFinishing()) {
                    signButton.setEnabled(true);
                    Util.showToast(mContext, "网络没有连接,\n请稍后重试");
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (isFinishing())
                    return;
                signButton.setEnabled(true);
                if (checkResponse(response)) {
                    SignRes res = JsonObjResponse.newInstance(SignRes.class, response).jsonObj;
                    Util.showToast(mContext, "签到成功 +" + res.getSignPoint() + "分");
                    getSignLog();
                }
            }
        });
    }

    /**
     * 成功返回true；失败提示，登录超时则回到桌面并打开登录
     */
    private boolean checkResponse(JsonStrResponse response) {
        if (response != null && response.isSuccess())
            return true;
        if (response != null)
            Util.showToast(mContext, response.msg);
        if (response != null && response.isOutTime()) {
            MyApplication.logout();
            MyApplication.getInstance().backToMain();
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.putExtra("channel", 4);
            startActivity(intent);
        }
        return false;
    }

    private class CalendarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return signLog.isEmpty() ? 0 : firstWeekDay + signLog.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = convertView == null ? new TextView(mContext) : (TextView) convertView;
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(mContext, 44)));
            cell.setGravity(Gravity.CENTER);
            int day = position - firstWeekDay + 1;
            boolean signed = day > 0 && "1".equals(signLog.get(day - 1));
            cell.setText(day > 0 ? String.valueOf(day) : "");
            cell.setTextColor(signed ? Color.WHITE : day == today ? getResources().getColor(R.color.red) : getResources().getColor(R.color.darkgray));
            cell.setBackgroundResource(signed ? R.color.orange : android.R.color.transparent);
            return cell;
        }
    }
}
