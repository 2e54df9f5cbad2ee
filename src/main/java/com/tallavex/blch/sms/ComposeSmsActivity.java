/*
 * Acts as a pass-through for another app's request to write an SMS: it forwards the smsto: number
 * and the "sms_body" text to SmsSendActivity with channel 1, then finishes so no screen of its own
 * stays open.
 */
package com.tallavex.blch.sms;

import android.content.Intent;
import android.os.Bundle;

import com.tallavex.blch.activity.BaseActivity;

/**
 * 短信发送界面
 * 其他应用请求写短信(smsto:号码，"sms_body"为内容)时，交给本应用的短信发送界面
 */
public class ComposeSmsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, SmsSendActivity.class);
		intent.putExtra("channel", 1);
		// getSchemeSpecificPart drops the scheme, so smsto:12345 yields 12345.
		intent.putExtra("phone", getIntent().getData().getSchemeSpecificPart());
		intent.putExtra("content", getIntent().getStringExtra("sms_body"));
		startActivity(intent);
		finish();
	}

}
