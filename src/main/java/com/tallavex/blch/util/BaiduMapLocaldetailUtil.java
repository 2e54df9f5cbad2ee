package com.tallavex.blch.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位一次(含地址)，结果交给MyLocalListener
 */
public class BaiduMapLocaldetailUtil {
    private LocationClient locationClient;
    private MyLocalListener localListener;

    public BaiduMapLocaldetailUtil(Context context) {
        locationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                locationClient.stop();
                if (location != null && localListener != null) {
                    localListener.getLocalMessage(location);
                }
            }
        });
        locationClient.start();
    }

    public void setOnLocalListener(MyLocalListener listener) {
        this.localListener = listener;
    }

    public interface MyLocalListener {
        void getLocalMessage(BDLocation bdLocation);
    }
}
