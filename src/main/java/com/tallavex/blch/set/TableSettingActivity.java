/*
 * A desktop settings screen. init() binds each switch and sets its checked state from shared
 * preferences, with a default per key. setListener() then attaches listeners that write each
 * change back to the same key with a synchronous commit. The default-launcher switch is not
 * stored; onResume asks the system each time the page returns, so the switch matches whatever the
 * user chose in system screens. Turning voice reading on also checks for the speech service and,
 * if it is missing, opens, offers to install or offers to download a companion package. When
 * started with a "guide" extra, the page shows buttons to go back a step or finish at
 * SettingsActivity.
 */
package com.tallavex.blch.set;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.SpeechUtility;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.util.LauncherUtils;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.ActionSheetDialog;
import com.tallavex.blch.view.DownloadDialog;
import com.tallavex.blch.view.RoundAlertDialog;
import com.tallavex.blch.view.SwitchToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 桌面设置
 * @effects 初始化页面，初始化监听
 */
public class TableSettingActivity extends BaseActivity implements View.OnClickListener {
	private SwitchToggleButton table_set_default_table;  //默认桌面
	/**
	 * Controls whether an incoming call is shown full screen; stored under
	 * isComingPhoneFullScreen.
	 */
	private SwitchToggleButton table_set_phonecoming_isfullscreen;   
	private SwitchToggleButton table_set_leftscreen_default;  //左屏默认
	private SwitchToggleButton table_set_voice_read;   //语音朗读
	private SwitchToggleButton table_set_shake;
	private SwitchToggleButton table_set_phonecoming_readname;
	private ImageView imgVoiceRead;
	private SwitchToggleButton table_set_permission_alert;
	
	private SwitchToggleButton table_set_lock_screen;
	/**
	 * Used only in init to read the current ringer mode into ringState.
	 */
	private AudioManager manager;
	/**
	 * 当前手机铃声状态值：0 ：静音  1：震动  2：有声
	 */
	private int ringState = 2;
	private boolean flag = true;

	
	private LinearLayout table_set_lock_shortcut_key;  //锁屏快捷键
	private LinearLayout table_set_twocard_set; //双卡设置
	
	private TitleModule titleModule;
	
	private TextView table_setting_guide_finish ,table_setting_guide_up; //完成、上一步
	/**
	 * Holds the back and finish buttons; it is visible only when the intent carries the "guide"
	 * extra.
	 */
	private LinearLayout table_setting_guide_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus((Activity)mContext);
		// The layout must be set before init, because init looks up every view with findViewById.
		setContentView(R.layout.activity_setting_table);
		
		init();
		
		// Listeners are attached after init has called setChecked, so setting the starting states
		// does not fire the change listeners and rewrite every preference.
		setListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Text size is reapplied on each resume, so a text size changed elsewhere shows when the
		// user comes back.
		table_setting_guide_up.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Util.setMormalTextSize(mContext));
		table_setting_guide_finish.setTextSize(TypedValue.COMPLEX_UNIT_DIP,Util.setMormalTextSize(mContext));

		// The state is read again on each resume because the user may have changed the default
		// launcher in a system page or in SetDefLauncherActivity. setChecked does not trigger this
		// switch's click listener, so no clearing happens here.
		boolean isHome_default = LauncherUtils.isDefaultLauncher(this);
		table_set_default_table.setChecked(isHome_default);
	}
	
	
	/**
	 * 初始化数据及组件
	 * 
	 * @requires 无
	 * @effects 给部分组件set数据
	 */
	private void init(){

		imgVoiceRead = (ImageView)findViewById(R.id.imgVoiceRead);
		manager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// AudioManager ringer modes follow the field's own scale: 0 silent, 1 vibrate, 2 normal.
		ringState = manager.getRingerMode();
		table_set_default_table = (SwitchToggleButton)findViewById(R.id.table_set_default_table);
		table_set_phonecoming_isfullscreen = (SwitchToggleButton)findViewById(R.id.table_set_phonecoming_isfullscreen);
		table_set_leftscreen_default = (SwitchToggleButton)findViewById(R.id.table_set_leftscreen_default);
		table_set_voice_read = (SwitchToggleButton)findViewById(R.id.table_set_voice_read);
		table_set_shake = (SwitchToggleButton)findViewById(R.id.table_set_shake);
		table_set_phonecoming_readname = (SwitchToggleButton)findViewById(R.id.table_set_phonecoming_readname);
		table_set_permission_alert=(SwitchToggleButton)findViewById(R.id.table_set_permission_alert);
		
		
		table_set_lock_screen = (SwitchToggleButton)findViewById(R.id.table_set_lock_screen);
		
		table_set_lock_shortcut_key=(LinearLayout)findViewById(R.id.table_set_lock_shortcut_key);
		table_set_twocard_set = (LinearLayout)findViewById(R.id.table_set_twocard_set);
		table_setting_guide_view = (LinearLayout)findViewById(R.id.table_setting_guide_view);
		table_setting_guide_up = (TextView)findViewById(R.id.table_setting_guide_up);
		table_setting_guide_finish = (TextView)findViewById(R.id.table_setting_guide_finish);

		// Only the presence of the extra matters, not its value; the title then shows this page as
		// step 3 of 3.
		if(getIntent().hasExtra("guide")){
			table_setting_guide_view.setVisibility(View.VISIBLE);
			titleModule = new TitleModule(this, "3/3桌面设置");
		}else{
			table_setting_guide_view.setVisibility(View.GONE);
			titleModule = new TitleModule(this, "桌面设置");
		}
		
		// The defaults used here, when a key has never been written, match the listeners' keys:
		// full screen on, left screen off, voice reading on, reading the caller's name on, click
		// shake off, permission alert on, lock screen on.
		if(sp.getBoolean(SharedPreferencesConfig.isComingPhoneFullScreen, true)){
			table_set_phonecoming_isfullscreen.setChecked(true);
		}else{
			table_set_phonecoming_isfullscreen.setChecked(false);
		}
		if(sp.getBoolean(SharedPreferencesConfig.isLeftTableDefault, false)){
			table_set_leftscreen_default.setChecked(true);
		}else{
			table_set_leftscreen_default.setChecked(false);
		}
		
		if(sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)){
			table_set_voice_read.setChecked(true);
		}else{
			table_set_voice_read.setChecked(false);
		}
		if(sp.getBoolean(SharedPreferencesConfig.isPhoneIncomingReadName, true)){
			table_set_phonecoming_readname.setChecked(true);
		}else{
			table_set_phonecoming_readname.setChecked(false);
		}
		if(sp.getBoolean(SharedPreferencesConfig.clickShake, false)){
			table_set_shake.setChecked(true);
		}else{
			table_set_shake.setChecked(false);
		}
		if(sp.getBoolean(SharedPreferencesConfig.permission_alert, true)){
			table_set_permission_alert.setChecked(true);
		}else{
			table_set_permission_alert.setChecked(false);
		}
		
		if(sp.getBoolean(SharedPreferencesConfig.isUseLockScreen, true)){
			table_set_lock_screen.setChecked(true);
		}else{
			table_set_lock_screen.setChecked(false);
		}
	}

	
	
	
	private void setDefaultLauncher(){
		final String defPackage = LauncherUtils.getDefaultLauncherPackage(this);
		// When no launcher is the default, the resolved package is the system chooser's "android".
		// Otherwise another launcher owns the default, and the user is sent to that app's details
		// page to clear it first.
		if(!"android".equals(defPackage)){
			final RoundAlertDialog dialog = new RoundAlertDialog(this);
			dialog.setMessage("请在点击\"确定\"后的界面中找到并点击\"清除默认设置\"按钮", "确定");
			dialog.setOnMotionAlertDialogCalback(new RoundAlertDialog.OnMotionAlertDialogCalback() {
				@Override
				public void onOk(RoundAlertDialog dialog) {
					dialog.dismiss();
					clearOtherAppDefSetting(defPackage);
				}
			});
			dialog.show();
		}else{
			RoundAlertDialog dialog = new RoundAlertDialog(this);
			dialog.setMessage("请在点击\"确定\"后的弹窗中选中\"银美桌面\"，再点击\"始终\"", "确定");
			dialog.setOnMotionAlertDialogCalback(new RoundAlertDialog.OnMotionAlertDialogCalback() {
				@Override
				public void onOk(RoundAlertDialog dialog) {
					dialog.dismiss();
					Intent i = new Intent(Intent.ACTION_MAIN);
					// Sending the HOME intent with no default set shows the chooser, where the
					// user can pick this launcher and choose "always".
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.addCategory(Intent.CATEGORY_HOME);
					startActivity(i);
				}
			});
			dialog.show();
		}
	}

	private void clearOtherAppDefSetting(String packageName){
		// The package: URI opens the system details page for that app, where its defaults can be
		// cleared.
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
		startActivity(intent);
	}

	private void setListener() {
		table_set_default_table.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checked state read here is the one after the click has been applied. Both
				// branches clear the default. Turning the switch on also opens
				// SetDefLauncherActivity, and onResume later resets the switch to the real result.
				if(table_set_default_table.isChecked()){
				    LauncherUtils.clearDefaultLauncher(TableSettingActivity.this);
				    Intent intent = new Intent(TableSettingActivity.this, SetDefLauncherActivity.class);
				    startActivity(intent);
				}else{
					LauncherUtils.clearDefaultLauncher(TableSettingActivity.this);
				}
			}
		});
		table_set_phonecoming_isfullscreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// commit writes synchronously, so other screens that read this key see the new
					// value at once.
					sp.edit().putBoolean(SharedPreferencesConfig.isComingPhoneFullScreen, true).commit();
				}else{
					sp.edit().putBoolean(SharedPreferencesConfig.isComingPhoneFullScreen, false).commit();
				}
			}
		});
		table_set_leftscreen_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					sp.edit().putBoolean(SharedPreferencesConfig.isLeftTableDefault, true).commit();
				}else{
					sp.edit().putBoolean(SharedPreferencesConfig.isLeftTableDefault, false).commit();
				}
			}
		});
		table_set_voice_read.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					sp.edit().putBoolean(SharedPreferencesConfig.isSetVoiceRead, true).commit();
					
			        //检测在线语音插件
			        boolean isInstalled = SpeechUtility.getUtility().checkServiceInstalled() ;
			        if(!isInstalled){
				        String filePath = Util.getFileRoot(mActivity) + File.separator; 
				        final File file = new File(filePath);
						final PackageManager mPackageManager = mActivity.getPackageManager();
						if (Util.isAvilible(mActivity, "com.iflytek.vflynote")) {
							Intent intent = mPackageManager.getLaunchIntentForPackage("com.iflytek.vflynote");
							mActivity.startActivity(intent);
						} else {
							// getApkPath searches the app's file root for the package's APK; the
							// install sheet is shown only when it returns a path.
							if(!Util.getApkPath(mActivity, file, "com.iflytek.vflynote").equals("")){
								//提示安装
								new ActionSheetDialog(mActivity).builder()
								.addSheetItem("确认安装", ActionSheetDialog.SheetItemColor.Black,
										new ActionSheetDialog.OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {
												Intent intent = new Intent(Intent.ACTION_VIEW);
												// The path is looked up again at click time and
												// turned into a URI by getApkUri. The
												// read-permission flag lets the system installer
												// open that URI.
												intent.setDataAndType(Util.getApkUri(mActivity, new File(Util.getApkPath(mActivity, file, "com.iflytek.vflynote"))),
														"application/vnd.android.package-archive");
												intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
												mActivity.startActivity(intent);
											} })
								.show();
							}else{
								new ActionSheetDialog(mActivity).builder()
								.addSheetItem("确认下载", ActionSheetDialog.SheetItemColor.Black,
										new ActionSheetDialog.OnSheetItemClickListener() {
											@Override
											public void onClick(int which) {
												final DownloadDialog dialog = new DownloadDialog(mActivity);
												dialog.setDownLoadFinishCallback(new DownloadDialog.DownloadFinishCallback() {
													
													@Override
													public void onDownloadFinish() {
														// The download dialog only closes itself when the
														// download finishes; this code does not start an
														// install afterward.
														dialog.dismiss();
													}
												});
												dialog.showDownloadApk("http://downloads.example/uploadfiles/blch/apk/yj.apk", "com.iflytek.vflynote");
											} })
								.show();
							}
						}
			        }
				}else{
					// Turning the option off only stores false; the speech helper is left as it
					// is.
					sp.edit().putBoolean(SharedPreferencesConfig.isSetVoiceRead, false).commit();
				}
			}
		});
		table_set_shake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// The checked state is passed straight through, so the stored value always
					// matches the switch.
					clickShake(true);
				}else{
					clickShake(false);
				}
			}
		});
		table_set_phonecoming_readname.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					sp.edit().putBoolean(SharedPreferencesConfig.isPhoneIncomingReadName, true).commit();
				}else{
					sp.edit().putBoolean(SharedPreferencesConfig.isPhoneIncomingReadName, false).commit();
				}
			}
		});
		table_set_permission_alert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					sp.edit().putBoolean(SharedPreferencesConfig.permission_alert, true).commit();
				}else{
					sp.edit().putBoolean(SharedPreferencesConfig.permission_alert, false).commit();
				}
			}
		});
		//锁屏
		table_set_lock_screen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					sp.edit().putBoolean(SharedPreferencesConfig.isUseLockScreen, true).commit();
				}else{
					sp.edit().putBoolean(SharedPreferencesConfig.isUseLockScreen, false).commit();
				}
			}
		});
		
		
		// These four rows share the activity's onClick, which tells them apart by view id.
		table_set_lock_shortcut_key.setOnClickListener(this);
		table_set_twocard_set.setOnClickListener(this);
		table_setting_guide_up.setOnClickListener(this);
		table_setting_guide_finish.setOnClickListener(this);
	}
		
	private void clickShake(boolean flag){
		sp.edit().putBoolean(SharedPreferencesConfig.clickShake, flag).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.table_set_twocard_set:   //双卡设置
			Intent intent = new Intent(this,TwoCardSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.table_set_lock_shortcut_key:  //锁屏快捷键
			Intent intent1 = new Intent(mContext,LockScreenShortCutActivity.class);
			startActivity(intent1);
			break;
		case R.id.table_setting_guide_up:  //上一步
			// In guide mode, going back just closes this page, which returns to the previous step
			// on the back stack.
			finish();
			break;
		case R.id.table_setting_guide_finish:    //完成
			Toast.makeText(mContext, "设置完成", Toast.LENGTH_SHORT).show();
			Intent intent2 = new Intent(mContext, SettingsActivity.class);
			// With CLEAR_TOP, an existing SettingsActivity is brought forward and the activities
			// above it, including the guide pages, are removed.
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent2);
			finish();
			break;
		}
	}
	
	/**
	 * 判断应用是否处于桌面
	 */
	private boolean isHome() {
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Reads only the top running task and reports whether its top activity belongs to any
		// package that can handle HOME.
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		List<String> homePackageNames = getHomes();
		return homePackageNames.contains(rti.get(0).topActivity.getPackageName());
	}

	/**
	 * 获得属于桌面的应用的应用包名称
	 * 
	 * @return 返回包含所有包名的字符串列表
	 */
	private List<String> getHomes() {
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = this.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// MATCH_DEFAULT_ONLY keeps only activities that declare the DEFAULT category. A package
		// with several home activities appears more than once in the list.
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
			System.out.println(ri.activityInfo.packageName);
		}
		return names;
	}
}
