package com.tallavex.blch.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.common.User;

/**
 * 保存登录用户的id和手机号，MyApplication.isLogin()据此判断是否登录
 */
public class UserSharedPreferences {
    private SharedPreferences sp;

    public UserSharedPreferences getInstance(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        return this;
    }

    public void putUserInfo(User user) {
        sp.edit().putString(SharedPreferencesConfig.userId, user.getId())
                .putString(SharedPreferencesConfig.userMobile, user.getMobile()).commit();
    }

    public void deleteUserInfo() {
        sp.edit().remove(SharedPreferencesConfig.userId)
                .remove(SharedPreferencesConfig.userMobile).commit();
    }
}
