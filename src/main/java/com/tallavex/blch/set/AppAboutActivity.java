/*
 * Shows the installed app version, checks a server for a newer one, and makes a single button
 * either close the screen or start an update. onCreate runs init, which shows the current version
 * name and wires the button, and then getLatestVersion sends a GET whose callbacks relabel the
 * button and store the download link. The button's label is the shared state: the click handler
 * finishes when it reads the up-to-date label and otherwise opens a download dialog for
 * downloadUrl.
 */
package com.tallavex.blch.set;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.updateversion.UpdateVersionReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.updateversion.UpdateVersionRes;
import com.tallavex.blch.util.DeviceUtil;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.DownloadDialog;

import okhttp3.Call;

public class AppAboutActivity extends BaseActivity {

	private TitleModule titleModule;
	private TextView about_app_version_state, about_version_current;
	private Button about_app_update;
	PackageManager manager;
	PackageInfo info = null;
	/**
	 * Filled only when the server reports a higher version code; the update click reads it.
	 */
	private String downloadUrl = "";
	private String updateDescription = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.activity_about_app);
		init();
		getLatestVersion();
	}

	private void init() {
		titleModule = new TitleModule(this, "关于软件");
		titleModule.setTitleAlpha(100);
		about_app_version_state = (TextView) findViewById(R.id.about_app_version_state);
		about_version_current = (TextView) findViewById(R.id.about_version_current);
		manager = getPackageManager();
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		about_version_current.setText("v " + info.versionName);
		about_app_update = (Button) findViewById(R.id.about_app_update);
		about_app_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compares against the exact label that both callbacks set for the no-update case,
				// so changing that text in one place but not the others would break this check.
				if (about_app_update.getText().toString().equals("知道了")) {
					finish();
				} else {
					final DownloadDialog dialog = new DownloadDialog(mActivity);
					dialog.setDownLoadFinishCallback(new DownloadDialog.DownloadFinishCallback() {
						@Override
						public void onDownloadFinish() {
							dialog.dismiss();
						}
					});
					// The dialog downloads from the stored link, and the finish callback above
					// closes it.
					dialog.showDownloadApk(downloadUrl, "com.tallavex.blch");
				}

			}
		});
	}

	/**
	 * 获取最新版本信息
	 */
	private void getLatestVersion() {
		UpdateVersionReq updateVersionReq = new UpdateVersionReq();
		new OkHttpUtil().doGet(updateVersionReq, new OkHttpCallBack() {

			@Override
			public void onError(Call call, Exception e, int id) {
				// Callbacks may arrive after the user has left, and returning early avoids
				// updating the views of a finishing activity.
				if (isFinishing()) return;
				about_app_version_state.setText("已是最新版本");
				about_app_update.setTextColor(getResources().getColor(R.color.black_33));
				about_app_update.setText("知道了");
				e.printStackTrace();
			}

			@Override
			public void onResponse(JsonStrResponse response, int id) {
				if (isFinishing()) return;
				// A failed or missing response is shown the same way as being up to date.
				if (response == null || !response.isSuccess()) {
					about_app_version_state.setText("已是最新版本");
					about_app_update.setTextColor(getResources().getColor(R.color.black_33));
					about_app_update.setText("知道了");
					return;
				}
				JsonObjResponse<UpdateVersionRes> res = JsonObjResponse.newInstance(UpdateVersionRes.class,
						response);
				int currVersionCode = DeviceUtil.getVersionCode(AppAboutActivity.this);
				// Only a strictly greater server version code counts as newer: server 12 against
				// installed 11 offers the update, while 11 against 11 keeps the up-to-date state,
				// and a missing payload also falls to the else branch.
				if (res.jsonObj != null && res.jsonObj.getVersionCode() > currVersionCode) {
					about_app_version_state.setText("发现新版本可以更新");
					about_app_update.setBackgroundResource(R.drawable.bg_circle_green);
					about_app_update.setTextColor(getResources().getColor(R.color.white));
					about_app_update.setText("立即更新");
					downloadUrl = res.jsonObj.getDownloadUrl();
					updateDescription = res.jsonObj.getUpdateDescription();
				} else {
					// 最新版本
					about_app_version_state.setText("已是最新版本");
					about_app_update.setTextColor(getResources().getColor(R.color.black_33));
					about_app_update.setText("知道了");
				}
			}
		});

	}

}
