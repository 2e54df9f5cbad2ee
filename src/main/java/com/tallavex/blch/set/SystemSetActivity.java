/*
 * Shows a system-settings page whose six rows open app pages or platform settings screens, with
 * on/off labels for Wi-Fi and mobile data. onCreate finds the rows and registers this activity as
 * their one click listener, and onClick dispatches on the view id. onResume refreshes both labels
 * each time the page becomes visible, so a change made in a system screen shows on return. The
 * mobile data state is read through reflection on the ConnectivityManager, and a failed lookup
 * leaves its label text unchanged.
 */
package com.tallavex.blch.set;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;

import java.lang.reflect.Method;

/**
 * 系统设置页面
 */
public class SystemSetActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout system_set_free_wifi, system_set_ring, system_set_time;
    private LinearLayout system_set_android, system_set_unload, system_set_phone_card_net;
    private TitleModule titleModule;
    private TextView system_set_free_wifi_state, system_set_card_state;
    /**
     * Fetched lazily on the first reflective call and reused after that.
     */
    private ConnectivityManager mConnectivityManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_system_set);
        // init must run before setListener, which uses the views init finds.
        init();
        setListener();
    }

    private void init() {
        titleModule = new TitleModule(this, "系统设置");
        system_set_free_wifi = (LinearLayout) findViewById(R.id.system_set_free_wifi);
        system_set_phone_card_net = (LinearLayout) findViewById(R.id.system_set_phone_card_net);
        system_set_ring = (LinearLayout) findViewById(R.id.system_set_ring);
        system_set_time = (LinearLayout) findViewById(R.id.system_set_time);
        system_set_android = (LinearLayout) findViewById(R.id.system_set_android);
        system_set_unload = (LinearLayout) findViewById(R.id.system_set_unload);
        system_set_free_wifi_state = (TextView) findViewById(R.id.system_set_free_wifi_state);
        system_set_card_state = (TextView) findViewById(R.id.system_set_card_state);
    }


    private void setListener() {
        system_set_free_wifi.setOnClickListener(this);
        system_set_phone_card_net.setOnClickListener(this);
        system_set_ring.setOnClickListener(this);
        system_set_time.setOnClickListener(this);
        system_set_android.setOnClickListener(this);
        system_set_unload.setOnClickListener(this);
    }

    /**
     * Reads only whether the Wi-Fi radio is enabled, not whether a network is connected.
     */
    private void getWifiState() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            system_set_free_wifi_state.setText("开启");
        } else {
            system_set_free_wifi_state.setText("关闭");
        }
    }

    private void getCardState() {
        try {
            // Calls the no-argument getMobileDataEnabled by name; any reflection or cast failure
            // is printed and the label keeps its previous text.
            if (invokeMethod("getMobileDataEnabled", null)) {
                system_set_card_state.setText("开启");
            } else {
                system_set_card_state.setText("关闭");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up a public method by name on the runtime ConnectivityManager class, invokes it and
     * casts the result to Boolean; with a null arg it matches a method that has no parameters, and
     * a null result throws on unboxing, which the caller catches.
     */
    private boolean invokeMethod(String methodName, Object[] arg) throws Exception {

        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        Class ownerClass = mConnectivityManager.getClass();

        Class[] argsClass = null;
        if (arg != null) {
            argsClass = new Class[1];
            argsClass[0] = arg.getClass();
        }

        Method method = ownerClass.getMethod(methodName, argsClass);

        Boolean isOpen = (Boolean) method.invoke(mConnectivityManager, arg);

        return isOpen;
    }

    /**
     * Same lookup as invokeMethod, but for a method that takes one primitive boolean; it passes
     * value and returns the raw result.
     */
    private Object invokeBooleanArgMethod(String methodName, boolean value) throws Exception {

        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        Class ownerClass = mConnectivityManager.getClass();

        Class[] argsClass = new Class[1];
        argsClass[0] = boolean.class;

        Method method = ownerClass.getMethod(methodName, argsClass);

        return method.invoke(mConnectivityManager, value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.system_set_free_wifi:
                Intent intent_net = new Intent(this, FreeWifiSetActivity.class);
                startActivity(intent_net);
                break;
            case R.id.system_set_phone_card_net:
                Intent Cardintent = new Intent(mContext, CardNetActivity.class);
                startActivity(Cardintent);
                break;
            case R.id.system_set_ring:
                try {
                    Intent intent;
                    // Above API level 10 the public sound-settings action is used; older versions
                    // target the settings app's sound screen through an explicit component, and
                    // any exception, such as no matching activity, is printed and nothing opens.
                    if (Build.VERSION.SDK_INT > 10) {
                        intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
                    } else {
                        intent = new Intent("/");
                        ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.SoundSettings");
                        intent.setComponent(cm);
                        intent.setAction("android.intent.action.VIEW");
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.system_set_time:
                // Date and time settings and the main settings screen open through public Settings
                // actions.
                Intent intent_time = new Intent(Settings.ACTION_DATE_SETTINGS);
                startActivity(intent_time);
                break;
            case R.id.system_set_android:
                Intent intent_android = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent_android);
                break;
            case R.id.system_set_unload:
                // Uninstalling apps goes through the app's own UnInstallAppActivity, not a system
                // screen.
                Intent intent_unload = new Intent(this, UnInstallAppActivity.class);
                startActivity(intent_unload);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        getCardState();
        getWifiState();
    }
}
