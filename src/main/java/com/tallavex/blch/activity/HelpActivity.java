/*
 * Shows the help menu screen, where each row opens a bundled HTML help page, the feedback screen
 * or a share dialog. onCreate inflates the layout, then init looks up the nine rows before
 * setListener registers this activity as their click listener. That order matters because
 * setListener dereferences the fields that init fills. onClick then dispatches on the clicked
 * view's id.
 */
package com.tallavex.blch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tallavex.blch.R;
import com.tallavex.blch.set.SuggestBackActivity;
import com.tallavex.blch.set.share.ShareDialogView;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.web.WebViewActivity;

/**
 * App内部的静态页面
 * 
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	private TitleModule titleModule;
	/**
	 * Each of these ids must exist in R.layout.help; otherwise findViewById returns null and
	 * setListener throws a NullPointerException.
	 */
	private LinearLayout help_normal_do,help_unload_app,help_phone_sms,help_sos,help_permission,help_mormal_question,help_contact_us,help_feedback,help_share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	      Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.help);
		titleModule = new TitleModule(this, "使用帮助");
		init();
		setListener();
	}

	/**
	 * Must run after setContentView, since findViewById searches the inflated layout.
	 */
	private void init(){
		help_normal_do=(LinearLayout) findViewById(R.id.help_normal_do);
		help_unload_app=(LinearLayout) findViewById(R.id.help_unload_app);
		help_phone_sms=(LinearLayout) findViewById(R.id.help_phone_sms);
		help_sos=(LinearLayout) findViewById(R.id.help_sos);
		help_permission=(LinearLayout) findViewById(R.id.help_permission);
		help_mormal_question=(LinearLayout) findViewById(R.id.help_mormal_question);
		help_contact_us=(LinearLayout) findViewById(R.id.help_contact_us);
		help_feedback=(LinearLayout) findViewById(R.id.help_feedback);
		help_share=(LinearLayout) findViewById(R.id.help_share);
	}
	
	private void setListener() {
		help_normal_do.setOnClickListener(this);
		help_unload_app.setOnClickListener(this);
		help_phone_sms.setOnClickListener(this);
		help_sos.setOnClickListener(this);
		help_permission.setOnClickListener(this);
		help_mormal_question.setOnClickListener(this);
		help_contact_us.setOnClickListener(this);
		help_feedback.setOnClickListener(this);
		help_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent(this, WebViewActivity.class);
		switch (v.getId()) {
		case R.id.help_feedback:
			// Feedback goes to its own activity rather than through the shared WebViewActivity
			// intent.
			Intent intent2 = new Intent(this, SuggestBackActivity.class);
			startActivity(intent2);
			break;
		case R.id.help_share:
			// Share opens a dialog on this activity instead of starting a new screen.
			new ShareDialogView(HelpActivity.this, "", "").show();
			break;
		case R.id.help_normal_do:
			intent.putExtra("url", "file:///android_asset/help/basic_operation.html");
			startActivity(intent);
			break;
		case R.id.help_unload_app:
			intent.putExtra("url", "file:///android_asset/help/uninstall_application.html");
			startActivity(intent);
			break;
		case R.id.help_phone_sms:
			intent.putExtra("url", "file:///android_asset/help/phone_messages.html");
			startActivity(intent);
			break;
		case R.id.help_sos:
			intent.putExtra("url", "file:///android_asset/help/bailout.html");
			startActivity(intent);
			break;
		case R.id.help_permission:
			intent.putExtra("url", "file:///android_asset/help/permission_set.html");
			startActivity(intent);
			break;
		case R.id.help_mormal_question:
			intent.putExtra("url", "file:///android_asset/help/common_problems.html");
			startActivity(intent);
			break;
		case R.id.help_contact_us:
			intent.putExtra("url", "file:///android_asset/help/contact_us.html");
			startActivity(intent);
			break;

		// Clicks from any view not registered in setListener do nothing.
		default:
			break;
		}
		
	}
}
