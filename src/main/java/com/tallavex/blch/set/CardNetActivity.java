/*
 * Lets the user switch the phone's mobile data on and off, optionally guarded by a password kept
 * in shared preferences. init reads the current data state through reflection on the connectivity
 * service, sets the switch icon, and restores the password toggle from the stored "on"/"off" flag.
 * Clicking the icon rereads the live state, then turns data off, turns it on directly, or first
 * asks for the password in a dialog. The icon changes only when the reflective setter reports
 * success. A separate entry opens the reset screen, which writes the same password preference.
 */
package com.tallavex.blch.set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.CardNetPassDialog;
import com.tallavex.blch.view.SwitchToggleButton;

import java.lang.reflect.Method;

public class CardNetActivity extends BaseActivity {
    private TitleModule titleModule;
    private SwitchToggleButton card_net_open_pass;
    private ImageView card_net_set;
    private LinearLayout card_net_pass_reset;
    Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_card_net_set);
        init();
    }

    private void init() {
        toast = new Toast(mContext);
        titleModule = new TitleModule(this, "手机卡上网");
        card_net_set = (ImageView) findViewById(R.id.card_net_set);
        card_net_open_pass = (SwitchToggleButton) findViewById(R.id.card_net_open_pass);
        card_net_pass_reset = (LinearLayout) findViewById(R.id.card_net_pass_reset);
        // 获取当前手机的网络情况
        boolean isCardNetable = false;
        try {
            // If reflection fails, the exception is swallowed and the icon shows the off state.
            isCardNetable = invokeMethod("getMobileDataEnabled", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isCardNetable) {
            card_net_set.setImageResource(R.mipmap.my_switch_on);
        } else {
            card_net_set.setImageResource(R.mipmap.my_switch_off);
        }
        // 进入当前界面时,参照已保存的密码开关设置
        if (sp.getString(SharedPreferencesConfig.isCardPassOn, "off").equals("off")) {
            card_net_open_pass.setChecked(false);
        } else if (sp.getString(SharedPreferencesConfig.isCardPassOn, "off").equals("on")) {
            card_net_open_pass.setChecked(true);
        }
        card_net_set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 检查当前手机网络情况
                boolean isCardNetOpen = false;
                try {
                    // The state is read again on each click rather than cached, so changes made
                    // outside this screen are taken into account.
                    isCardNetOpen = invokeMethod("getMobileDataEnabled", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!isCardNetOpen) {
                    // 当前未打开手机卡上网,那么进行下步操作
                    if (sp.getString(SharedPreferencesConfig.isCardPassOn, "off").equals("off")) {
                        // 上网业务密码没打开,直接开启手机卡上网
                        if (setMobileNetEnable(true)) {
                            card_net_set.setImageResource(R.mipmap.my_switch_on);
                        }
                    } else if (sp.getString(SharedPreferencesConfig.isCardPassOn, "off").equals("on")) {
                        // 如果当前上网业务密码打开,那么要弹出输入密码界面
                        final CardNetPassDialog dialog = new CardNetPassDialog(CardNetActivity.this);
                        dialog.create().show();
                        dialog.setOnOkListener(new CardNetPassDialog.OnOkListener() {

                            @Override
                            public void onOk(final Dialog dialog, String password) {
                                // The entered text must match the stored password exactly, and
                                // when none is stored the built-in default is used, the same one
                                // the toggle writes when first turned on; a wrong entry keeps the
                                // dialog open.
                                if (!password.equals(sp.getString(SharedPreferencesConfig.cardpassword, "123456"))) {
                                    Util.showToast(mContext, "密码错误");
                                } else {
                                    if (setMobileNetEnable(true)) {
                                        card_net_set.setImageResource(R.mipmap.my_switch_on);
                                    }
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                } else {
                    // 当前手机网络打开,想要关闭手机网络
                    if (setMobileNetEnable(false)) {
                        // Turning data off asks for no password, even when the guard is on.
                        card_net_set.setImageResource(R.mipmap.my_switch_off);
                    }
                }
            }
        });
        card_net_open_pass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Turning the guard on before any password exists stores a default, so the
                    // dialog always has a value to compare against.
                    if (TextUtils.isEmpty(sp.getString(SharedPreferencesConfig.cardpassword, ""))) {
                        // 未设置过密码时,SP里面添加个默认密码
                        sp.edit().putString(SharedPreferencesConfig.cardpassword, "123456").commit();
                    }
                    // 设置开关开
                    sp.edit().putString(SharedPreferencesConfig.isCardPassOn, "on").commit();
                } else {
                    // 设置开关关
                    sp.edit().putString(SharedPreferencesConfig.isCardPassOn, "off").commit();
                }
            }
        });
        card_net_pass_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CardNetActivity.this, CardPassResetActivity.class);
                startActivity(intent);
            }
        });
    }

    // 通过反射设置手机卡上网是否打开
    public boolean setMobileNetEnable(boolean flag) {
        // Returns false when the call fails or the hidden method reports false; callers update
        // the icon only when this returns true.
        boolean isopen = false;
        try {
            isopen = invokeBooleanArgMethod("setMobileDataEnabled", flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isopen;
    }

    /**
     * Created on first use by either reflective helper and reused afterwards.
     */
    private ConnectivityManager mConnectivityManager;

    // 利用反射技术来判断手机卡网络开关状态
    public boolean invokeMethod(String methodName, Object[] arg) throws Exception {
        // Looks up a public method by name on the connectivity service's runtime class and returns
        // its Boolean result; every call in this file passes null args, which selects and invokes
        // the no-argument overload.
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        Class ownerClass = mConnectivityManager.getClass();
        Class[] argsClass = null;
        if (arg != null) {
            argsClass = new Class[1];
            argsClass[0] = arg.getClass();
        }
        // Throws if no such method exists; the callers catch this and treat data as off.
        Method method = ownerClass.getMethod(methodName, argsClass);
        Boolean isOpen = (Boolean) method.invoke(mConnectivityManager, arg);
        return isOpen.booleanValue();
    }

    // 利用反射调用带布尔参数的方法
    public boolean invokeBooleanArgMethod(String methodName, boolean value) throws Exception {
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        Class ownerClass = mConnectivityManager.getClass();
        Class[] argsClass = { boolean.class };
        // getDeclaredMethod searches only the exact runtime class, not its superclasses, for a
        // method taking a primitive boolean; any lookup or call failure propagates to
        // setMobileNetEnable, which then returns false.
        Method method = ownerClass.getDeclaredMethod(methodName, argsClass);
        Object result = method.invoke(mConnectivityManager, value);
        // A void hidden method returns null once the call has gone through.
        return result == null || (Boolean) result;
    }

    /**
     * Reports whether the mobile network is connected or connecting, which is not the same as
     * whether the data setting is enabled.
     */
    private boolean isMobileOpen() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return networkInfo.isConnectedOrConnecting();
    }
}
