/*
 * Lists the installed packages that lack the system flag, each row showing its icon, its label and
 * an uninstall control. getAllApps rebuilds the activity's list from the package manager and
 * passes a copy to the adapter. It runs once during setup, on every package-added or
 * package-removed broadcast, and when the uninstall screen returns RESULT_OK. Tapping a row
 * launches that app, and tapping its uninstall control opens the system uninstall screen for the
 * package at that position.
 */
package com.tallavex.blch.set;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;

import java.util.ArrayList;
import java.util.List;

public class UnInstallAppActivity extends BaseActivity {

	private ListView lvApp;
	private AppAdapter adapter;
	private PackageManager mPackageManager;
	private List<PackageInfo> apkInfoList;

	private ImageView application_image;
	
	private TitleModule titleModule;

	/**
	 * Refreshes the list on any package install or removal, so rows stay current even when changes
	 * happen outside this screen.
	 */
	private BroadcastReceiver appReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getAllApps();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus(UnInstallAppActivity.this);
		setContentView(R.layout.activity_uninstall_app);
		titleModule = new TitleModule(this, "卸载应用");
		init();
		// The receiver is registered only after init, because getAllApps needs the package manager
		// and the list that init sets up.
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so without this data scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		registerReceiver(appReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so the receiver stays active for the whole life
		// of the activity, not only while it is visible.
		unregisterReceiver(appReceiver);
	}

	/**
	 * 初始化
	 */
	private void init() {
		lvApp = (ListView) findViewById(R.id.lv_app);
		adapter = new AppAdapter();
		lvApp.setAdapter(adapter);
		// Created before getAllApps below, which clears and fills it.
		apkInfoList = new ArrayList<PackageInfo>();
		mPackageManager = getPackageManager();

		lvApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The position indexes apkInfoList, which getView also reads, so the tapped row
				// and the launched package match; any exception while getting or starting the
				// launch intent is caught and printed instead of ending the activity.
				try {
					PackageInfo appInfo = apkInfoList.get(position);
					if (appInfo != null && appInfo.packageName != null) {
						Intent intent = mPackageManager
								.getLaunchIntentForPackage(appInfo.packageName);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		getAllApps();
	}

	public void getAllApps() {
		// Flags 0 asks for basic package info only; the list is cleared after the query returns,
		// so a throwing query leaves the old entries in place.
		List<PackageInfo> packages = mPackageManager.getInstalledPackages(0);
		apkInfoList.clear();
		for (int i = 0; i < packages.size(); i++) {

			PackageInfo packageInfo = packages.get(i);
			// 只显示用户安装的应用,不显示系统预装的应用
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				apkInfoList.add(packages.get(i));
			}
		}
		// The adapter copies the entries into its own list and notifies the ListView.
		adapter.setApkList(apkInfoList);

	}

	/**
	 * position must be a valid index in apkInfoList; request code 1 is what onActivityResult
	 * checks before refreshing.
	 */
	public void unInstall(int position) {
		Uri packageURI = Uri.parse("package:"
				+ apkInfoList.get(position).packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		startActivityForResult(uninstallIntent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refreshes only when the uninstall screen reports RESULT_OK for request 1; the
		// package-removed broadcast also triggers a refresh.
		if(resultCode == Activity.RESULT_OK && requestCode == 1) {
			getAllApps();
		}
		super.onActivityResult(requestCode, resultCode, data);
	};

	/**
	 * Keeps its own copy of the entries for getCount and getItem, while getView reads the
	 * activity's apkInfoList.
	 */
	class AppAdapter extends BaseAdapter {

		class ViewHolder {
			ImageView appIcon;
			TextView appName;
			TextView tvUninstall;
		}

		private List<PackageInfo> apkList = new ArrayList<PackageInfo>();

		public void setApkList(List<PackageInfo> list) {
			apkList.clear();
			apkList.addAll(list);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return apkList.size();
		}

		@Override
		public Object getItem(int position) {
			return apkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {

			ViewHolder viewHolder;

			// New rows are inflated once and their child views cached in a ViewHolder; recycled
			// rows get that holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_app, null);
				viewHolder = new ViewHolder();
				viewHolder.appIcon = (ImageView) convertView
						.findViewById(R.id.app_icon);
				viewHolder.appName = (TextView) convertView
						.findViewById(R.id.app_name);
				viewHolder.tvUninstall = (TextView) convertView
						.findViewById(R.id.tvUninstall);
				viewHolder.tvUninstall.setVisibility(View.VISIBLE);
				// Sizes the icon view to the width and height of the decoded launcher bitmap, then
				// recycles the bitmap because only its size is used; if decoding runs out of
				// memory, the view keeps the layout params it was inflated with.
				try {
					Bitmap bm = BitmapFactory.decodeResource(
							mContext.getResources(), R.mipmap.ic_launcher);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							bm.getWidth(), bm.getHeight());
					viewHolder.appIcon.setLayoutParams(layoutParams);
					bm.recycle();
				} catch (OutOfMemoryError e) {
					System.gc();
					System.runFinalization();
				}
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Bound on every call, for new and recycled rows alike, so a reused row always shows
			// the package at the current position.
			PackageInfo app = apkInfoList.get(position);
			viewHolder.appIcon.setImageDrawable(app.applicationInfo
					.loadIcon(getPackageManager()));
			viewHolder.appName.setText(app.applicationInfo.loadLabel(
					getPackageManager()).toString());
			// 得到包名
			viewHolder.tvUninstall.setTag(app.packageName);
			// A fresh listener capturing this position replaces any earlier one on a recycled row,
			// so the control uninstalls the entry now shown.
			viewHolder.tvUninstall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					unInstall(position);
				}
			});
			return convertView;
		}
	}

}
