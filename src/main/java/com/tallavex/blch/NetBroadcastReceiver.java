package com.tallavex.blch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tallavex.blch.util.NetUtil;

/**
 * 网络变化监听：先把新的网络状态写入 MyApplication.mNetWorkState，再通知监听者
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetChangeListener {
        void onNetChange();
    }

    private NetChangeListener netChangeListener;

    public void setNetChangeListener(NetChangeListener listener) {
        netChangeListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            MyApplication.mNetWorkState = NetUtil.getNetworkState(context);
            if (netChangeListener != null) {
                netChangeListener.onNetChange();
            }
        }
    }
}
