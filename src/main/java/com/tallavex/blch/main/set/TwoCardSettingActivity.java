/*
 * A settings screen that chooses, for dialing, SMS and contacts, whether the app's own handler or
 * the system one is used, each stored as a boolean preference. onCreate looks up the views, shows
 * each stored choice as a label and routes taps on the three rows to onClick. A tap opens a
 * two-item action sheet whose blue item marks the current choice. Picking an item commits the
 * preference and rewrites the label. For SMS on API 19 and later, a pick can also launch the
 * system prompt that changes the default SMS app.
 */
package com.tallavex.blch.main.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.main.activity.BaseActivity;
import com.tallavex.blch.main.common.SharedPreferencesConfig;
import com.tallavex.blch.main.util.TitleModule;
import com.tallavex.blch.main.util.Util;
import com.tallavex.blch.main.view.ActionSheetDialog;
import com.tallavex.blch.main.view.ActionSheetDialog.OnSheetItemClickListener;
import com.tallavex.blch.main.view.ActionSheetDialog.SheetItemColor;

/**
 * 
 * function:双卡功能选择
 */
public class TwoCardSettingActivity extends BaseActivity implements OnClickListener {
	private TitleModule titleModule;
	/**
	 * The three rows are the tap targets; onClick tells them apart by view id.
	 */
	private LinearLayout twocard_set_default_phone;
	private LinearLayout twocard_set_default_sms;
	private LinearLayout twocard_set_default_contact;
	/**
	 * Labels that show the current choice; initView sets them from preferences and every sheet
	 * item overwrites them after a pick.
	 */
	private TextView  twocard_set_phone_text,twocard_set_sms_text,twocard_set_contact_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus((Activity)mContext);
		setContentView(R.layout.activity_tableset_twocard_set);
		// init must run first, because initView and setListener use the views it looks up and
		// would otherwise throw a NullPointerException.
		init();
		initView();
		setListener();
	}
	private void init(){	
		titleModule = new TitleModule(this, "辅助设置");
		twocard_set_default_phone=(LinearLayout) findViewById(R.id.twocard_set_default_phone);
		twocard_set_default_sms=(LinearLayout) findViewById(R.id.twocard_set_default_sms);
		twocard_set_default_contact=(LinearLayout) findViewById(R.id.twocard_set_default_contact);
		twocard_set_phone_text=(TextView) findViewById(R.id.twocard_set_phone_text);
		twocard_set_sms_text=(TextView) findViewById(R.id.twocard_set_sms_text);
		twocard_set_contact_text=(TextView) findViewById(R.id.twocard_set_contact_text);
	}
	private void initView(){
		// Each preference defaults to true when absent, so with nothing stored all three labels
		// show the in-app option.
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
	private void setListener() {
		twocard_set_default_phone.setOnClickListener(this);
		twocard_set_default_sms.setOnClickListener(this);
		twocard_set_default_contact.setOnClickListener(this);
	}
	
	/**
	 * Telephony.Sms.Intents needs API 19; every use below sits behind a Build.VERSION.SDK_INT >=
	 * 19 check, and the annotation silences lint for that.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Each case reads its preference only to choose item colors; the actions attached to the
		// items are the same in both branches.
		switch(v.getId()){
		case R.id.twocard_set_default_phone:
			if(sp.getBoolean(SharedPreferencesConfig.isDefaultDial,true)){
				 // The in-app option is current here, so it is drawn blue and the system option
				 // black; tapping the current item just rewrites the same value.
				 new ActionSheetDialog(TwoCardSettingActivity.this).builder()
			     .addSheetItem("系统电话", SheetItemColor.Black,
			    new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// commit writes synchronously, so the preference is stored before the
						// label changes.
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultDial,	false).commit();
						twocard_set_phone_text.setText("系统电话");
					}
		         }).addSheetItem("银美电话", SheetItemColor.Blue,
			    new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultDial,	true).commit();
						twocard_set_phone_text.setText("银美电话");
					}
		        }).show();	
			}else{
				// Same two items with the colors swapped, because the system option is current.
				new ActionSheetDialog(TwoCardSettingActivity.this)
			    .builder()
			    .addSheetItem("系统电话", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
                        sp.edit().putBoolean(SharedPreferencesConfig.isDefaultDial,false).commit();
                        twocard_set_phone_text.setText("系统电话");
					}
		        }).addSheetItem("银美电话", SheetItemColor.Black,
						new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultDial,	true).commit();
						twocard_set_phone_text.setText("银美电话");
					}
		        }).show();	
			}
			break;
		case R.id.twocard_set_default_sms:
			// Read once when the row is tapped and declared final so the anonymous listeners below
			// can capture it.
			final String defaultSmsApp=sp.getString(SharedPreferencesConfig.defaultSmsApp, "");
			if(sp.getBoolean(SharedPreferencesConfig.isDefaultSms,true)){
				 new ActionSheetDialog(TwoCardSettingActivity.this).builder()
			     .addSheetItem("系统短信", SheetItemColor.Black,
			    new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultSms,	false).commit();
						twocard_set_sms_text.setText("系统短信");
						// Only on API 19 and later, and only when the stored package differs from
						// this app's package, this asks the system to give the default SMS role to
						// the stored package. The preference is already false by then, whatever
						// the user answers.
						if(Build.VERSION.SDK_INT >= 19 && !defaultSmsApp.equals(mContext.getPackageName())){
							Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
							intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, defaultSmsApp);
							startActivity(intent);
						}
						
					}
		         }).addSheetItem("银美短信", SheetItemColor.Blue,
			    new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Unlike the system item, this re-reads the stored package at tap time. If
						// that package is not this app, it asks the system to make this app the
						// default SMS handler.
						if(Build.VERSION.SDK_INT >= 19 && !sp.getString(SharedPreferencesConfig.defaultSmsApp, "").equals(mContext.getPackageName())){
							Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
							intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, mContext.getPackageName());
							startActivity(intent);
						}
						// startActivity returns at once, so true is stored before the user has
						// answered the system prompt.
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultSms,	true).commit();
						twocard_set_sms_text.setText("银美短信");
					}
		        }).show();	
			}else{
				new ActionSheetDialog(TwoCardSettingActivity.this)
			    .builder()
			    .addSheetItem("系统短信", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
                        sp.edit().putBoolean(SharedPreferencesConfig.isDefaultSms,false).commit();
                        twocard_set_sms_text.setText("系统短信");
						// Same restore step as the matching item above, using the package captured
						// when the row was tapped.
						if(Build.VERSION.SDK_INT >= 19 && !defaultSmsApp.equals(mContext.getPackageName())){
                            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, defaultSmsApp);
                            startActivity(intent);
                        }
                        
					}
		        }).addSheetItem("银美短信", SheetItemColor.Black,
						new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// Same request for the default SMS role as in the branch above.
						if(Build.VERSION.SDK_INT >= 19 && !sp.getString(SharedPreferencesConfig.defaultSmsApp, "").equals(mContext.getPackageName())){
                            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, mContext.getPackageName());
                            startActivity(intent);
                        }
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultSms,	true).commit();
						twocard_set_sms_text.setText("银美短信");
					}
		        }).show();	
			}
			break;
		case R.id.twocard_set_default_contact:
			// Contacts follow the dial pattern: no system intent is sent, and only the preference
			// and the label change.
			if(sp.getBoolean(SharedPreferencesConfig.isDefaultContact,true)){
				 new ActionSheetDialog(TwoCardSettingActivity.this).builder()
			     .addSheetItem("系统联系人", SheetItemColor.Black,
			    new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultContact,	false).commit();
						twocard_set_contact_text.setText("系统联系人");
					}
		         }).addSheetItem("银美联系人", SheetItemColor.Blue,
			    new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultContact,	true).commit();
						twocard_set_contact_text.setText("银美联系人");
					}
		        }).show();	
			}else{
				// Colors are swapped because the system contacts option is current.
				new ActionSheetDialog(TwoCardSettingActivity.this)
			    .builder()
			    .addSheetItem("系统联系人", SheetItemColor.Blue,
						new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
                        // Stores false so that initView shows the system contacts label the next
                        // time the screen is built.
                        sp.edit().putBoolean(SharedPreferencesConfig.isDefaultContact,false).commit();
                        twocard_set_contact_text.setText("系统联系人");
					}
		        }).addSheetItem("银美联系人", SheetItemColor.Black,
						new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						sp.edit().putBoolean(SharedPreferencesConfig.isDefaultContact,	true).commit();
						twocard_set_contact_text.setText("银美联系人");
					}
		        }).show();	
			}
			break;
		}
	}

	
}
