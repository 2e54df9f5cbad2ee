/*
 * Shows a screen with a switch that turns the device's Wi-Fi radio on or off and a row that opens
 * the system Wi-Fi network picker. onCreate builds the layout, then init syncs the switch to the
 * current Wi-Fi state and attaches its change handler, then setListener wires the picker row. Both
 * the switch handler and setWifi read the live WifiManager state instead of keeping their own
 * flag.
 */
package com.tallavex.blch.set;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.SwitchToggleButton;

public class FreeWifiSetActivity extends BaseActivity implements View.OnClickListener {
    private TitleModule titleModule;
    private WifiManager wifiManager;
    private SwitchToggleButton free_wifi_image;
    private LinearLayout free_wifi_select;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_free_wifi);
        init();
        // Must run after init, because free_wifi_select is only assigned there; calling it earlier
        // would pass a null view.
        setListener();
    }


    /**
     *  初始化
     */
    private void init() {
        titleModule = new TitleModule(this,"免费上网");
        wifiManager= (WifiManager) getSystemService(mContext.WIFI_SERVICE);
        free_wifi_image = (SwitchToggleButton) findViewById(R.id.free_wifi_image);
        free_wifi_select = (LinearLayout) findViewById(R.id.free_wifi_select);
        // The switch is set from the real radio state before its listener is attached below, so
        // this initial sync does not trigger setWifi.
        if(wifiManager.isWifiEnabled()){
            free_wifi_image.setChecked(true);
        }else{
            free_wifi_image.setChecked(false);
        }
        free_wifi_image.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches call setWifi, so the isChecked value is not used; the toggle
                // direction comes from the current radio state.
                if(isChecked){
                    setWifi();
                }else{
                    setWifi();
                }
            }
        });
    }

    /**
     *  设置监听
     */
    private void setListener(){
        free_wifi_select.setOnClickListener(this);
    }

    /**
     * 开启和关闭WIFI
     */
    private void setWifi(){
        // Requests the opposite of what isWifiEnabled reports right now, e.g. enabled becomes a
        // request to disable.
        if(wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }else {
            wifiManager.setWifiEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.free_wifi_select:
                Intent intent = new Intent();
                // This action string opens the system screen for choosing a Wi-Fi network.
                intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
