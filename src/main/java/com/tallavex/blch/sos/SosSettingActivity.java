/*
 * Shows and stores the SOS countdown setting and leads on to the contact screen. The switch writes
 * isCountDown as 1 or 0 into the shared SOS preferences that SosActivity reads. A "guide" extra
 * switches the screen between a guided layout with back and next buttons and one with a single
 * next button.
 */
package com.tallavex.blch.sos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.SwitchToggleButton;

/**
 * 
 * 
 * 紧急求助设置
 * 
 * 
 */

public class SosSettingActivity extends BaseActivity implements View.OnClickListener {
	private SwitchToggleButton	sos_setting_countdown_set;
	private TextView			sos_setting_down;
	private LinearLayout		sos_setting_guide_view;
	private TextView			sos_setting_guide_up;
	private TextView			sos_setting_guide_down;
	private SharedPreferences	preferences;
	private TitleModule			titleModule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.activity_sos_setting);
		init();
		setListener();
	}

	private void init() {
		preferences = getSharedPreferences(
				SharedPreferencesConfig.sosSetting, Context.MODE_PRIVATE);
		sos_setting_countdown_set = (SwitchToggleButton) findViewById(R.id.sos_setting_countdown_set);
		sos_setting_down = (TextView) findViewById(R.id.sos_setting_down);
		sos_setting_guide_view = (LinearLayout) findViewById(R.id.sos_setting_guide_view);
		sos_setting_guide_up = (TextView) findViewById(R.id.sos_setting_guide_up);
		sos_setting_guide_down = (TextView) findViewById(R.id.sos_setting_guide_down);
		// Only the presence of "guide" matters here, not its value.
		if (getIntent().hasExtra("guide")) {
			titleModule = new TitleModule(this, "2/3紧急求助");
			sos_setting_guide_view.setVisibility(View.VISIBLE);
			sos_setting_down.setVisibility(View.GONE);
		} else {
			titleModule = new TitleModule(this, "紧急求助");
			sos_setting_guide_view.setVisibility(View.GONE);
			sos_setting_down.setVisibility(View.VISIBLE);
		}
		// An unset key defaults to 1 here and is then written back. Opening this screen once
		// therefore makes the countdown take effect in SosActivity, which treats an unset key as
		// off.
		int state = preferences.getInt(SharedPreferencesConfig.isCountDown, 1);
		if (state == 1) {
			// 设置是否自动倒计时0:关、1:开（默认）
			preferences.edit()
					.putInt(SharedPreferencesConfig.isCountDown, 1).commit();
			sos_setting_countdown_set.setChecked(true);
		} else {
			sos_setting_countdown_set.setChecked(false);
		}
		// The listener is attached after the initial setChecked, so loading the saved state does
		// not trigger a write. Each later toggle commits 1 or 0.
		sos_setting_countdown_set.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// 设置是否自动倒计时0:关、1:开（默认）
				if (isChecked) {
					preferences.edit()
							.putInt(SharedPreferencesConfig.isCountDown, 1)
							.commit();
				} else {
					preferences.edit()
							.putInt(SharedPreferencesConfig.isCountDown, 0)
							.commit();
				}
			}
		});
	}

	private void setListener() {
		sos_setting_down.setOnClickListener(this);
		sos_setting_guide_up.setOnClickListener(this);
		sos_setting_guide_down.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sos_setting_down :
				Intent intent = new Intent(SosSettingActivity.this,
						SosSettingOneActivity.class);
				{
					// The "sosActivity" marker is passed on only if this screen received it.
					if (getIntent().hasExtra("sosActivity")) {
						intent.putExtra("sosActivity", "sosActivity");
					}
					startActivity(intent);
				}
				break;
			case R.id.sos_setting_guide_up :
				finish();
				break;
			case R.id.sos_setting_guide_down :
				Intent intent_Guide = new Intent(SosSettingActivity.this,
						SosSettingOneActivity.class);
				if (getIntent().hasExtra("guide")) {
					// Forwards the incoming guide boolean, falling back to true if it is not a
					// boolean. The extra is added only when present.
					intent_Guide.putExtra("guide",
							getIntent().getBooleanExtra("guide", true));
				}
				startActivity(intent_Guide);
				break;
			default :
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Text sizes are reapplied from Util.setMormalTextSize on every resume, so the buttons
		// follow that value each time the screen returns to the front.
		sos_setting_down.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util
				.setMormalTextSize(mContext));
		sos_setting_guide_up.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util
				.setMormalTextSize(mContext));
		sos_setting_guide_down.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Util
				.setMormalTextSize(mContext));
	}
}
