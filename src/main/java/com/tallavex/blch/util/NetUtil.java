package com.tallavex.blch.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：0无网络，1 WiFi，2移动数据，3 WiFi和移动数据
 */
public class NetUtil {

    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isWifi = wifi != null && wifi.isConnected();
        boolean isMobile = mobile != null && mobile.isConnected();
        return (isWifi ? 1 : 0) + (isMobile ? 2 : 0);
    }
}
