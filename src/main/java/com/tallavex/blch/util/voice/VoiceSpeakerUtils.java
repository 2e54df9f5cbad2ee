/*
 * Decides how to start voice recognition for an activity. If the speech SDK reports its service
 * installed, RecoginzerActivity is opened for a result; otherwise the PACKAGE_VFLY app is launched
 * if present, or an action sheet offers to install a local APK or to download one. Installing
 * sends the APK's URI to the system installer through an ACTION_VIEW intent.
 */
package com.tallavex.blch.util.voice;

import android.app.Activity;
import android.content.Intent;

import com.iflytek.cloud.SpeechUtility;
import com.tallavex.blch.sms.RecoginzerActivity;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.ActionSheetDialog;
import com.tallavex.blch.view.DownloadDialog;

import java.io.File;

/**
 * 语音识别
 * 
 */
public class VoiceSpeakerUtils {
	public static final String PACKAGE_VFLY = "com.iflytek.vflynote";
	/**启动语音识别请求码*/
	public static final int RESULT_SPEAKER = 100;
	/**
	 * 启动语音识别界面
	 * @param activity activity
	 */
	public static void startToSpeaker(final Activity activity) {
		SpeechUtility utility = SpeechUtility.getUtility();  
		boolean result = utility.checkServiceInstalled();
		if(!result){
			// With the service missing but the PACKAGE_VFLY app installed, that app's launcher
			// intent is started, so no recognition result returns to the caller.
			if(Util.isAvilible(activity, PACKAGE_VFLY)) {
				Intent intent = activity.getPackageManager()
						.getLaunchIntentForPackage(PACKAGE_VFLY);
				activity.startActivity(intent);
			} else {
				installVflyApp(activity);
			}
		} else {
			Intent listenIntent = new Intent(activity, RecoginzerActivity.class);
			// Callers pick up the outcome in onActivityResult by matching RESULT_SPEAKER (100).
			activity.startActivityForResult(listenIntent, RESULT_SPEAKER);
		}
	}
	/**
	 * 安装讯飞语音识别
	 *
	 * @param activity activity
	 */
	public static void installVflyApp(final Activity activity) {
		final File file = new File(Util.getFileRoot(activity) + File.separator);
		// An empty path from getApkPath means no APK for PACKAGE_VFLY was found under the file
		// root, so the sheet offers a download instead of an install.
		if (!Util.getApkPath(activity, file, PACKAGE_VFLY).equals("")) {
			new ActionSheetDialog(activity)
					.builder()
					.addSheetItem("确认安装", ActionSheetDialog.SheetItemColor.Black,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// The APK path is looked up again when the item is clicked
									// rather than reused from the check above.
									installApk(activity, new File(Util.getApkPath(activity, file, PACKAGE_VFLY)));
								}
							}).show();
		} else {
			new ActionSheetDialog(activity)
					.builder()
					.addSheetItem("确认下载", ActionSheetDialog.SheetItemColor.Black,
							new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									downloadApk(activity);
								}
							}).show();

		}
	}
	/**
	 * 下载APK
	 *
	 */
	public static void downloadApk(final Activity activity) {
		final DownloadDialog dialog = new DownloadDialog(activity);
		dialog.setDownLoadFinishCallback(new DownloadDialog.DownloadFinishCallback() {
			@Override
			public void onDownloadFinish() {
				// The dialog only closes itself when the download finishes; no install is started
				// from here.
				dialog.dismiss();
			}
		});
		dialog.showDownloadApk("http://downloads.example/uploadfiles/blch/apk/yj.apk", PACKAGE_VFLY);
	}

	/**
	 * 安装APK
	 *
	 */
	public static void installApk(Activity activity, File url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Util.getApkUri(activity, url), "application/vnd.android.package-archive");
		// This grants the installer read access to the file behind the URI from getApkUri, which
		// it needs when that URI is a content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(intent);
	}
}
