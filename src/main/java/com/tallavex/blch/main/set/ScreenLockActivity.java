/*
 * Shows one switch bound to the boolean SCREEN_LOCK preference, which reads as false when unset,
 * and saves every change the user makes to it.
 */
package com.tallavex.blch.main.set;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.tallavex.blch.R;
import com.tallavex.blch.main.activity.BaseActivity;
import com.tallavex.blch.main.common.SharedPreferencesConfig;
import com.tallavex.blch.main.util.TitleModule;
import com.tallavex.blch.main.util.Util;
import com.tallavex.blch.main.view.SwitchToggleButton;

/**
 * @Note 屏幕锁定设置
 */
public class ScreenLockActivity extends BaseActivity {
    private TitleModule titleModule;
    private SwitchToggleButton screenLockToggleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_screen_lock);
        init();
        // The switch was already set to the saved value in init before this adds the listener, so
        // restoring it does not write the value back.
        setListener();
    }

    private void init() {
        titleModule = new TitleModule(this, "屏幕锁定设置");
        screenLockToggleButton = (SwitchToggleButton) findViewById(R.id.screen_lock_set);
        boolean screenLock = sp.getBoolean(SharedPreferencesConfig.SCREEN_LOCK, false);
        screenLockToggleButton.setChecked(screenLock);
    }

    private void setListener() {
        screenLockToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit() writes synchronously, so the new value is saved before this callback
                // returns.
                sp.edit().putBoolean(SharedPreferencesConfig.SCREEN_LOCK, isChecked).commit();
            }
        });
    }
}
