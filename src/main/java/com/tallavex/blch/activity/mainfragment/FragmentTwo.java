package com.tallavex.blch.activity.mainfragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.MainActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.phone.DialActivity;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.util.voice.VoiceUtil;
import com.tallavex.blch.weather.WeatherActivity;
import com.tendcloud.tenddata.TCAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 首页第1页(打开时的页)：日期时间与天气、电话、短信
 */
public class FragmentTwo extends Fragment implements View.OnClickListener {
    private SharedPreferences sp;
    private VoiceUtil voiceUtil;
    private TextView tv_time;
    private TextView tv_date;
    // 每分钟刷新时间
    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showTime();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_2, container, false);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        view.findViewById(R.id.weatherClick).setOnClickListener(this);
        view.findViewById(R.id.phoneClick).setOnClickListener(this);
        view.findViewById(R.id.smsClick).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showTime();
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        getActivity().registerReceiver(timeReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(timeReceiver);
    }

    private void showTime() {
        Date now = new Date();
        tv_time.setText(new SimpleDateFormat("HH:mm", Locale.CHINA).format(now));
        tv_date.setText(new SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA).format(now));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weatherClick:
                clickTile("天气", WeatherActivity.class);
                break;
            case R.id.phoneClick:
                clickTile("电话", DialActivity.class);
                break;
            case R.id.smsClick:
                // 短信的读取权限提示和默认短信设置在 MainActivity.clickSms 中
                ((MainActivity) getActivity()).clickSms();
                break;
        }
    }

    private void clickTile(String name, Class<?> screen) {
        TCAgent.onEvent(getActivity(), name);
        if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
            Util.setShake(getActivity());
        }
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
            voiceUtil = new VoiceUtil(getActivity());
            voiceUtil.setData(name);
            voiceUtil.read();
        }
        startActivity(new Intent(getActivity(), screen));
    }
}
