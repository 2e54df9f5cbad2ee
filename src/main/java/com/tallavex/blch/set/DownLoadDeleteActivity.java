/*
 * Finds every APK under the app's file root and lets the user mark some or all of them and delete
 * the marked files. init walks the directory tree with getAllApkList, filling apkList with
 * DeleteFile entries that MyAdapter shows. Row taps and the title's right-hand toggle flip each
 * entry's isDelete flag. The bottom button asks for confirmation before deleteApkList removes the
 * marked files from disk and from the list. The activity and the adapter share the same list
 * instance, so changing apkList and calling notifyDataSetChanged is how the screen stays in step.
 */
package com.tallavex.blch.set;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.Toast;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.NormalDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownLoadDeleteActivity extends BaseActivity {
	private MyAdapter adapter;
	private TitleModule titleModule;
	private ListView download_delete_listview;
	private LinearLayout download_delete_button;
	/**
	 * True means the next tap on the title's right text marks every entry; false means it clears
	 * every mark.
	 */
	private boolean isFirst = true;
	/**
	 * Filled once in init and passed by reference to MyAdapter, so removals here are what the list
	 * shows after a refresh.
	 */
	private List<DeleteFile> apkList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTranslucentStatus((Activity) mContext);
		setContentView(R.layout.activity_download_manager_delete);

		// init calls findViewById, so the content view must already be set.
		init();
	}

	private void init() {
		titleModule = new TitleModule(this, "选择删除");
		apkList = new ArrayList<DownLoadDeleteActivity.DeleteFile>();
		download_delete_listview = (ListView) findViewById(R.id.download_delete_listview);
		download_delete_button = (LinearLayout) findViewById(R.id.download_delete_button);

		String pathString = Util.getFileRoot(this) + File.separator;
		File file = new File(pathString);
		getAllApkList(file);
		adapter = new MyAdapter(this, apkList);
		download_delete_listview.setAdapter(adapter);
		// The title's right text is shown only when at least one APK was found, since with none
		// there is nothing to select.
		if (apkList.size() == 0) {
			titleModule.setRightTextVisible(false);
		} else {
			titleModule.setRightTextVisible(true);
			titleModule.setRightTextColor(Color.WHITE);
		}

		download_delete_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the tapped row's icon is updated here, not the whole list; the flag still
				// matters because getView redraws the mark from it when the row is rebound.
				ImageView imageView = (ImageView) view.findViewById(R.id.download_delete_item_selete);
				if (!apkList.get(position).isDelete()) {
					apkList.get(position).setIsDelete(true);
					imageView.setImageResource(R.mipmap.radio_on);
				} else {
					apkList.get(position).setIsDelete(false);
					imageView.setImageResource(R.mipmap.download_no_choice);
				}
			}
		});

		titleModule.setRightTextViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle label and isFirst change together, so the label always names the
				// action the next tap will take.
				if (isFirst) {
					titleModule.setRightText("取消");
					isFirst = false;
					for (int i = 0; i < apkList.size(); i++) {
						apkList.get(i).setIsDelete(true);
					}
					// Only visible rows have views; let the adapter redraw them from the flags
					adapter.notifyDataSetChanged();
				} else {
					titleModule.setRightText("全选");
					isFirst = true;
					for (int i = 0; i < apkList.size(); i++) {
						apkList.get(i).setIsDelete(false);
					}
					adapter.notifyDataSetChanged();
				}
			}
		});

		download_delete_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// i is declared outside the loop so its final value tells which case occurred:
				// break leaves i below the size when a marked entry exists, and a full pass ends
				// with i equal to the size. For example, with three entries and only index 1
				// marked, the confirm dialog opens at i = 1 and the second dialog is skipped. With
				// an empty list the loop never runs, so i = 0 = size and the "nothing to delete"
				// dialog appears.
				int i = 0;
				for (; i < apkList.size(); i++) {
					if (apkList.get(i).isDelete()) {
						final NormalDialog dialog = new NormalDialog(mContext);
						dialog.setContentText("确认删除？");
						dialog.setButtonText("确定", "取消");
						dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
							@Override
							public void onOk(NormalDialog dialog) {
								// The whole list is passed; deleteApkList picks out the marked
								// entries itself.
								deleteApkList(apkList);
								dialog.getDialog().dismiss();
							}

							@Override
							public void onCancel(NormalDialog dialog) {
								dialog.getDialog().dismiss();

							}
						});
						dialog.getDialog().show();

						break;
					}
				}

				if (i == apkList.size()) {
					final NormalDialog dialog = new NormalDialog(mContext);
					dialog.setContentText("暂无可删除项！");
					dialog.setOkText("确定");
					dialog.setSingleButton(true);
					dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
						@Override
						public void onOk(NormalDialog normalDialog) {
							normalDialog.dismiss();
						}
					});
					dialog.getDialog().show();
				}
			}
		});

	}

	/**
	 * Removing through the iterator lets entries be dropped while walking the list; removing from
	 * the list inside a for-each loop would throw ConcurrentModificationException. The toast,
	 * refresh and title update happen only when the list was non-empty on entry.
	 */
	private void deleteApkList(List<DeleteFile> list) {
		if (list.size() > 0) {
			Iterator<DeleteFile> it = list.iterator();
			while (it.hasNext()) {
				DeleteFile file = it.next();
				if (file.isDelete()) {
					File del = new File(file.getFilePath());
					del.delete();
					it.remove();
				}
			}
			Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
			adapter.notifyDataSetChanged();
			if (apkList.size() == 0) {
				titleModule.setRightTextVisible(false);
			} else {
				titleModule.setRightTextVisible(true);
			}
		}
	}

	/**
	 * Depth-first recursion: a file counts only if its name ends in ".apk" ignoring case, so
	 * "Game.APK" matches. Archives the package manager cannot parse return null and are skipped.
	 * For a directory, a null or empty listFiles result adds nothing.
	 */
	public void getAllApkList(File file) {
		if (file.isFile()) {
			String name_s = file.getName();
			// Created for every file but added to apkList only after its archive parses.
			DeleteFile myFile = new DeleteFile();
			if (name_s.toLowerCase().endsWith(".apk")) {
				String APKPATH = file.getAbsolutePath();
				PackageManager pm = getPackageManager();
				PackageInfo packageInfo = pm.getPackageArchiveInfo(APKPATH, 1);
				ApplicationInfo appInfo = null;
				if (packageInfo != null) {
					appInfo = packageInfo.applicationInfo;
					String name = pm.getApplicationLabel(appInfo).toString();
					myFile.setAppName(name);
					// Pointing both source paths at the archive lets loadIcon read the icon from
					// the uninstalled APK file.
					appInfo.sourceDir = APKPATH;
					appInfo.publicSourceDir = APKPATH;
					Drawable apk_icon = appInfo.loadIcon(pm);
					myFile.setApk_icon(apk_icon);
					String packageName = packageInfo.packageName;
					myFile.setPackageName(packageName);
					myFile.setFilePath(file.getAbsolutePath());
					String version = packageInfo.versionName;
					apkList.add(myFile);
				}
			}
		} else {
			File[] fileArry = file.listFiles();
			if (fileArry != null && fileArry.length > 0) {
				for (File f : fileArry) {
					getAllApkList(f);
				}
			}
		}
	}

	/**
	 * One APK row; isDelete starts false and is the single mark read or written by row taps, the
	 * title toggle, getView and deleteApkList.
	 */
	public class DeleteFile {
		public Drawable apk_icon;
		public String appName;
		public String packageName;
		public String filePath;
		public boolean isDelete = false;

		public Drawable getApk_icon() {
			return apk_icon;
		}

		public void setApk_icon(Drawable apk_icon) {
			this.apk_icon = apk_icon;
		}

		public String getPackageName() {
			return packageName;
		}

		public String getAppName() {
			return appName;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public boolean isDelete() {
			return isDelete;
		}

		public void setIsDelete(boolean isDelete) {
			this.isDelete = isDelete;
		}

	}

	/**
	 * Holds the activity's list instance, not a copy, so getCount and getView always reflect the
	 * current apkList.
	 */
	private class MyAdapter extends BaseAdapter {
		Context context;
		List<DeleteFile> list;
		List<View> convertViewList;

		public MyAdapter(Context context, List<DeleteFile> list) {
			this.context = context;
			this.list = list;
			convertViewList = new ArrayList<View>();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift down after entries above are deleted.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are inflated only when no recycled view is offered; their child views are
			// cached in the tag so reused rows skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.download_manager_delete_item, null);
				viewHolder.download_delete_item_appicon = (ImageView) convertView
						.findViewById(R.id.download_delete_item_appicon);
				viewHolder.download_delete_item_appname = (TextView) convertView
						.findViewById(R.id.download_delete_item_appname);
				viewHolder.download_delete_item_selete = (ImageView) convertView
						.findViewById(R.id.download_delete_item_selete);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Icon, name and mark are set on every call because a recycled view may still show an
			// earlier row's values.
			viewHolder.download_delete_item_appicon.setImageDrawable(list.get(position).apk_icon);
			viewHolder.download_delete_item_appname.setText(list.get(position).appName);
			if (!list.get(position).isDelete()) {
				viewHolder.download_delete_item_selete.setImageResource(R.mipmap.radio_off);
			} else {
				viewHolder.download_delete_item_selete.setImageResource(R.mipmap.radio_on);
			}

			convertViewList.add(convertView);
			return convertView;
		}

		public View getItemView(int position) {
			return convertViewList.get(position);
		}

		class ViewHolder {
			ImageView download_delete_item_appicon;
			TextView download_delete_item_appname;
			ImageView download_delete_item_selete;
		}
	}
}
