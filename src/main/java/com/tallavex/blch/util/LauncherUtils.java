/*
 * Static helpers for checking and setting which home app the system launches. Two lookups exist:
 * getLauncherPackage asks the package manager which activity a HOME intent resolves to, while
 * getDefaultLauncherPackage returns the first home app with recorded preferred activities.
 * isDefaultLauncher compares the first lookup with this app's own package. setDefaultLauncher uses
 * that check to decide whether to show a confirm dialog, unless the prompt was turned off under
 * the setLauncher key of the default_launcher preferences, the same key setNeedShowSettingDialog
 * writes.
 */
package com.tallavex.blch.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.tallavex.blch.set.SetDefLauncherActivity;
import com.tallavex.blch.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class LauncherUtils {

	/**
	 * 获取当前默认桌面的包名
	 * @param context
	 * @return 默认桌面的包名
	 */
	public static String getLauncherPackage(Context context){
		String launcherName = "";
		try	{
			final Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			final PackageManager pm = context.getPackageManager();
			final ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			// Any failure here, such as a null resolution, is caught and leaves launcherName at
			// its initial value.
			launcherName = resolveInfo.activityInfo.packageName;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return launcherName;
	}
	/**
	 * 获取系统默认Launcher
	 * @param context
	 * @return
	 */
	public static String getDefaultLauncherPackage(Context context){
		String DefaultLauncher = "";  
		try {
			Intent intent = new Intent(Intent.ACTION_MAIN);  
			intent.addCategory(Intent.CATEGORY_HOME);  
			PackageManager localPackageManager = context.getPackageManager();  
			List<ResolveInfo> resolveInfos = localPackageManager.queryIntentActivities(intent, 0);  
			ArrayList<IntentFilter> intentList = new ArrayList<IntentFilter>();  
			List<ComponentName> prefList = new ArrayList<ComponentName>();  
			for (ResolveInfo localResolveInfo : resolveInfos) {  
				// Fills prefList with the preferred activities this package has registered; the
				// first home package with any is taken as the default, and the initial value is
				// returned when none has.
				localPackageManager.getPreferredActivities(intentList, prefList, localResolveInfo.activityInfo.packageName);  
				if (prefList.isEmpty()) {
					continue;  
				}
				DefaultLauncher = localResolveInfo.activityInfo.packageName;
				break;  
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DefaultLauncher;  
	}
	/**
	 * 判断Launcher是否是默认Launcher
	 * @param context
	 * @return
	 */
	public static boolean isDefaultLauncher(Context context){
		return getLauncherPackage(context).equals(context.getPackageName());
	}
	/**
	 * 清除默认Launcher
	 * @param context
	 */
	public static void clearDefaultLauncher(Context context){
		try {
			PackageManager pm = context.getPackageManager();
			pm.clearPackagePreferredActivities(context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 提示用户设置默认Launcher
	 * @param context
	 */
	public static void setDefaultLauncher(final Context context) {
		final SharedPreferences sp = context.getSharedPreferences("default_launcher", Context.MODE_PRIVATE);
		boolean needShow = sp.getBoolean("setLauncher", true);
		// The dialog appears only while the prompt is still enabled, which is the default, and
		// this app is not the current home app.
		if (needShow && !isDefaultLauncher(context)) {
			final ConfirmDialog dialog = new ConfirmDialog(context);
			dialog.setMessage("银美老人桌面还不是默认桌面，是否现在去设置？");
			dialog.setBtnText("现在去设置", "不再提醒");
			dialog.setDialogCallback(new ConfirmDialog.DialogCallback() {
				@Override
				public void onOk(ConfirmDialog dialog) {
					dialog.dismiss();
					Intent intent = new Intent(context, SetDefLauncherActivity.class);
					context.startActivity(intent);
				}

				@Override
				public void onCancel(ConfirmDialog dialog) {
					dialog.dismiss();
					// The do-not-remind button stores false so later calls skip the dialog; commit
					// writes synchronously before returning.
					sp.edit().putBoolean("setLauncher", false).commit();
				}
			});
			dialog.show();
		}
	}
	/**
	 * 是否需要显示设置桌面提示框
	 * @param needShow
	 */
	public static void setNeedShowSettingDialog(Context context, boolean needShow) {
		SharedPreferences sp = context.getSharedPreferences("default_launcher", Context.MODE_PRIVATE);
		sp.edit().putBoolean("setLauncher", needShow).commit();
	}
}
