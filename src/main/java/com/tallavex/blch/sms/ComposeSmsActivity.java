package com.tallavex.blch.sms;

import android.os.Bundle;

import com.tallavex.blch.activity.BaseActivity;

/**
 * 短信发送界面
 */
public class ComposeSmsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the base activity setup runs here; no layout is set and nothing else is
		// initialised.
		super.onCreate(savedInstanceState);
	}

}
