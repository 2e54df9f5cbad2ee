/*
 * Shows the alert text of a JPush notification on a titled message screen. onCreate sets the
 * layout, then init fills the single TextView from the launching intent's extras.
 */
package com.tallavex.blch.jpush;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.util.TitleModule;

public class PushMessageActivity extends BaseActivity {
	private TextView msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_msg);
		init();

	}

	private void init() {

		new TitleModule(this, "消息");

		msg = (TextView) findViewById(R.id.msg);
		final Intent itn = getIntent();
		if (itn != null) {
			final String id = getIntent().getStringExtra("id");
			msg.setText(id);
		}

		// This block runs after the "id" text is set under the same condition, so the alert
		// content always replaces it on screen.
		if (itn != null) {
			Bundle bundle = getIntent().getExtras();

			bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String content = bundle.getString(JPushInterface.EXTRA_ALERT);
			msg.setText(content);
		}

	}
}
