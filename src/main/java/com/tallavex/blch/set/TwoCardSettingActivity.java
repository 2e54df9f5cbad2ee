/*
 * Lets the user choose, for dialing, SMS and contacts, whether the app's own screen or the
 * system's is the default, and stores each choice as a boolean in the shared preferences held in
 * sp. onCreate finds the views, shows the three current labels from those booleans, and then sets
 * the activity as the click listener for all three rows. Each row opens an action sheet with a
 * system option and an app option, with the stored choice in blue and the other in black. Picking
 * an option commits the boolean and rewrites the row label, and the SMS row also asks the platform
 * to change the default SMS app on API 19 and later.
 */
package com.tallavex.blch.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.ActionSheetDialog;

/**
 * Handles clicks for the three setting rows itself, dispatching on view id in onClick.
 */
public class TwoCardSettingActivity extends BaseActivity implements View.OnClickListener{
	
	private TitleModule titleModule;
	/**
	 * Clickable rows that open the chooser sheets; each is registered in setListener and matched
	 * by id in onClick.
	 */
	private LinearLayout twocard_set_default_phone;
	private LinearLayout twocard_set_default_sms;
	private LinearLayout twocard_set_default_contact;
		// 当前选择
	private TextView twocard_set_phone_text,twocard_set_sms_text,twocard_set_contact_text;
	
	/**
	 * Order matters: init must find the views before initView writes labels into them and before
	 * setListener attaches clicks, or both would dereference null fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mContext comes from the base class, and the cast throws if it is not an Activity.
		Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.activity_tableset_twocard_set);
		init();
		initView();
		setListener();
	}

	/**
	 * 获取控件
	 */
	private void init(){
		titleModule = new TitleModule(this, "辅助设置");
		twocard_set_default_phone = (LinearLayout) findViewById(R.id.twocard_set_default_phone);
		twocard_set_default_sms = (LinearLayout) findViewById(R.id.twocard_set_default_sms);
		twocard_set_default_contact = (LinearLayout) findViewById(R.id.twocard_set_default_contact);
		twocard_set_phone_text = (TextView) findViewById(R.id.twocard_set_phone_text);
		twocard_set_sms_text = (TextView) findViewById(R.id.twocard_set_sms_text);
		twocard_set_contact_text = (TextView) findViewById(R.id.twocard_set_contact_text);
	}
	
	private void initView(){
		// Each flag defaults to true when its key is absent, so on first run all three rows show
		// the app's own option until the user picks the system one.
		if(sp.getBoolean(SharedPreferencesConfig.isDefaultDial,true)){
			twocard_set_phone_text.setText("银美拨号");
		}else{
			twocard_set_phone_text.setText("系统拨号");
		}
		
		if(sp.getBoolean(SharedPreferencesConfig.isDefaultSms,true)){
			twocard_set_sms_text.setText("银美短信");
		}else{
			twocard_set_sms_text.setText("系统短信");
		}
		
		if(sp.getBoolean(SharedPreferencesConfig.isDefaultContact,true)){
			twocard_set_contact_text.setText("银美联系人");
		}else{
			twocard_set_contact_text.setText("系统联系人");
		}
	}
	/**
	 * 设置监听器
	 */
	private void setListener(){
		twocard_set_default_phone.setOnClickListener(this);
		twocard_set_default_sms.setOnClickListener(this);
		twocard_set_default_contact.setOnClickListener(this);
	}
	
	/**
	 * NewApi lint is silenced because the Telephony.Sms.Intents members used below need API 19;
	 * each use sits behind a runtime SDK_INT >= 19 check instead.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.twocard_set_default_phone:
			// Both branches build the same two items and differ only in colour, with the stored
			// choice in blue and the other in black; for example, with isDefaultDial true the app
			// item is blue.
			if(sp.getBoolean(SharedPreferencesConfig.isDefaultDial,true)){
				new ActionSheetDialog(this).builder()
				.addSheetItem("系统电话", ActionSheetDialog.SheetItemColor.Black,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// commit writes synchronously before the label changes, so the
								// stored flag and the visible text agree once the click returns.
								sp.edit().putBoolean(SharedPreferencesConfig.isDefaultDial,false).commit();
								twocard_set_phone_text.setText("系统电话");
							}
						})
				.addSheetItem("银美电话", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								sp.edit().putBoolean(SharedPreferencesConfig.isDefaultDial,true).commit();
								twocard_set_phone_text.setText("银美电话");
							}
						}).show();
			}else{
				new ActionSheetDialog(this).builder()
				.addSheetItem("系统电话", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								sp.edit().putBoolean(SharedPreferencesConfig.isDefaultDial,false).commit();
								twocard_set_phone_text.setText("系统电话");
							}
						})
				.addSheetItem("银美电话", ActionSheetDialog.SheetItemColor.Black,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								sp.edit().putBoolean(SharedPreferencesConfig.isDefaultDial,true).commit();
								twocard_set_phone_text.setText("银美电话");
							}
						}).show();
			}
			break;
		case R.id.twocard_set_default_sms:
			// Read once when the row is tapped and captured as final so the system-option
			// callbacks below can use it later; an absent key yields the empty string.
			final String defaultSmsApp = sp.getString(SharedPreferencesConfig.defaultSmsApp, "");
			if(sp.getBoolean(SharedPreferencesConfig.isDefaultSms,true)){
				new ActionSheetDialog(this).builder()
				.addSheetItem("系统短信", ActionSheetDialog.SheetItemColor.Black,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								sp.edit().putBoolean(SharedPreferencesConfig.isDefaultSms,false).commit();
								twocard_set_sms_text.setText("系统短信");
								// The default SMS app can be changed through ACTION_CHANGE_DEFAULT
								// only on API 19 and later; on older releases only the stored flag
								// changes.
								if (Build.VERSION.SDK_INT >= 19) {
									// No request is sent when the remembered package is this app
									// itself; otherwise the platform is asked to make the
									// remembered package the default again, which shows a system
									// confirmation the user may decline.
									if(!defaultSmsApp.equals(mContext.getPackageName())) {
										Intent intent = new Intent(
												Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
										intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, defaultSmsApp);
										startActivity(intent);
									}
								}
							}
						})
						.addSheetItem("银美短信", ActionSheetDialog.SheetItemColor.Blue,
								new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Unlike the system-option callback, this one reads defaultSmsApp
								// from preferences again at the moment of the click instead of
								// using the captured value.
								if (Build.VERSION.SDK_INT >= 19) {
									if (!sp.getString(SharedPreferencesConfig.defaultSmsApp, "").equals(mContext.getPackageName())) {
										Intent intent = new Intent(
												Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
										// Names this package so the platform offers to make it the
										// default SMS app.
										intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, mContext.getPackageName());
										startActivity(intent);
									}
								}
								// The flag is committed as soon as startActivity returns; the
								// outcome of the platform's confirmation is not read here.
								sp.edit().putBoolean(SharedPreferencesConfig.isDefaultSms,true).commit();
								twocard_set_sms_text.setText("银美短信");
							}
						}).show();
			}else{
				// Same two items as above with the colours swapped, because here the system SMS
				// option is the stored choice.
				new ActionSheetDialog(this).builder()
				.addSheetItem("系统短信", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								sp.edit().putBoolean(SharedPreferencesConfig.isDefaultSms,false).commit();
								twocard_set_sms_text.setText("系统短信");
								if (Build.VERSION.SDK_INT >= 19) {
									if(!defaultSmsApp.equals(mContext.getPackageName())) {
										Intent intent = new Intent(
												Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
										intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, defaultSmsApp);
										startActivity(intent);
									}
								}
							}
						})
				.addSheetItem("银美短信", ActionSheetDialog.SheetItemColor.Black,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								if (Build.VERSION.SDK_INT >= 19) {
									if (!sp.getString(SharedPreferencesConfig.defaultSmsApp, "").equals(mContext.getPackageName())) {
										Intent intent = new Intent(
												Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
										intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, mContext.getPackageName());
										startActivity(intent);
									}
								}
								sp.edit().putBoolean(SharedPreferencesConfig.isDefaultSms,true).commit();
								twocard_set_sms_text.setText("银美短信");
							}
						}).show();;
			}
			break;
		case R.id.twocard_set_default_contact:
			// Contacts follow the dialing pattern: only the flag and label change, with no
			// platform request.
			if(sp.getBoolean(SharedPreferencesConfig.isDefaultContact,true)){
				new ActionSheetDialog(this).builder()
				.addSheetItem("系统联系人", ActionSheetDialog.SheetItemColor.Black,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								sp.edit().putBoolean(SharedPreferencesConfig.isDefaultContact,false).commit();
								twocard_set_contact_text.setText("系统联系人");
							}
						})
				.addSheetItem("银美联系人", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								sp.edit().putBoolean(SharedPreferencesConfig.isDefaultContact,true).commit();
								twocard_set_contact_text.setText("银美联系人");
							}
						}).show();
			}else{
				new ActionSheetDialog(this).builder()
				.addSheetItem("系统联系人", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								sp.edit().putBoolean(SharedPreferencesConfig.isDefaultContact,false).commit();
								twocard_set_contact_text.setText("系统联系人");
							}
						})
				.addSheetItem("银美联系人", ActionSheetDialog.SheetItemColor.Black,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								sp.edit().putBoolean(SharedPreferencesConfig.isDefaultContact,true).commit();
								twocard_set_contact_text.setText("银美联系人");
							}
						}).show();;
			}
			break;

		// Ids other than the three rows are ignored.
		default:
			break;
		}
	}

}
