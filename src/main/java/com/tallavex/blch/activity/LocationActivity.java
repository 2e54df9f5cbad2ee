/*
 * Shows the user's location and lets them share it or open Baidu Map. A location listener keeps
 * the latest longitude, latitude and address, which sendLocation puts into a text for the SMS
 * screen. clickMap launches the map app if installed; otherwise it offers to install an APK
 * already in the app's file folder, or to download one.
 */
package com.tallavex.blch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.tallavex.blch.R;
import com.tallavex.blch.sms.SmsSendActivity;
import com.tallavex.blch.util.BaiduMapLocaldetailUtil;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.ActionSheetDialog;
import com.tallavex.blch.view.DownloadDialog;

import java.io.File;

public class LocationActivity extends BaseActivity {
	private TitleModule titleModule;
	/**
	 * Zero and null mean no fix has arrived yet; sendLocation checks these values to decide
	 * whether a location is ready to send.
	 */
	private double longitude=0,latitude=0;
	private String addrStr;
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	      Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.address);
		init();
	}
	private void init(){
		titleModule = new TitleModule(this, "我的位置");
		BaiduMapLocaldetailUtil loc = new BaiduMapLocaldetailUtil(mContext);
		loc.setOnLocalListener(new BaiduMapLocaldetailUtil.MyLocalListener() {
			@Override
			public void getLocalMessage(BDLocation bdLocation) {
				// Each callback overwrites all three fields, so only the most recent fix is kept.
				longitude = bdLocation.getLongitude();
				latitude = bdLocation.getLatitude();
				addrStr = bdLocation.getAddrStr();
			}
		});
		// This folder is where clickMap looks for a downloaded Baidu Map APK.
		String path=Util.getFileRoot(LocationActivity.this)+File.separator;
		file=new File(path);

	}


	public void sendLocation(View v) {
		// All three values are set only after getLocalMessage has run with a nonzero fix; until
		// then the user gets a network-error toast.
		if (longitude != 0 && latitude != 0 && addrStr != null) {
			Intent intent = new Intent(this, SmsSendActivity.class);
			intent.putExtra("channel", 0);
			intent.putExtra("content",
					"我现在的地址：" + addrStr + "；http://api.map.baidu.com/staticimage?zoom=17&markers=" + longitude + "," + latitude);
			startActivity(intent);
		} else {
			Toast.makeText(mContext, "当前网络连接异常", Toast.LENGTH_SHORT).show();
		}
	}
	public void clickMap(View v){
		if(Util.isAvilible(this,"com.baidu.BaiduMap")){
			Intent intent =  mActivity.getPackageManager().getLaunchIntentForPackage("com.baidu.BaiduMap");
			mActivity.startActivity(intent);
		}else{
			// An empty path means no matching APK was found in the folder, so the download option
			// is shown instead.
			if (!Util.getApkPath(this,file,"com.baidu.BaiduMap").equals("")) {
				new ActionSheetDialog(LocationActivity.this)
						.builder().addSheetItem("确认安装", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						Intent installapkIntent = new Intent(Intent.ACTION_VIEW);
						installapkIntent.setDataAndType(
								Util.getApkUri(LocationActivity.this, new File(Util.getApkPath(LocationActivity.this,file,"com.baidu.BaiduMap"))), "application/vnd.android.package-archive");
						// This flag lets the installer read the APK through the uri that getApkUri
						// returns.
						installapkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(installapkIntent);
					}
				}).show();
			}else {
				new ActionSheetDialog(LocationActivity.this)
						.builder().addSheetItem("确认下载百度地图", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						final DownloadDialog dialog = new DownloadDialog(LocationActivity.this);
						dialog.setDownLoadFinishCallback(new DownloadDialog.DownloadFinishCallback() {
							@Override
							public void onDownloadFinish() {
								// Finishing the download only closes the dialog; it does not start
								// an install here.
								dialog.dismiss();
							}
						});
						dialog.showDownloadApk("http://app.example/uploadfiles/blch/apk/baidu-map.apk","com.baidu.BaiduMap");
					}
				}).show();
			}
		}
	}

}
