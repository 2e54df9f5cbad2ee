/*
 * Shows a support screen with a translucent status bar and a title bar, and starts a phone call
 * whenever onclickCallService is invoked with the clicked view.
 */
package com.tallavex.blch.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;

public class ServiceActivity extends BaseActivity {

    TitleModule titleModule;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus(this);
        setContentView(R.layout.activity_service);
        titleModule = new TitleModule(this, "专属客服");
    }

    public void onclickCallService(View v){
        // Uses the CALL action rather than DIAL, so the number is dialed directly; this action
        // needs the call-phone permission at run time.
        Intent phoneIntent = new Intent("android.intent.action.CALL",
                Uri.parse("tel:" + "400"));
        startActivity(phoneIntent);
    }
}
