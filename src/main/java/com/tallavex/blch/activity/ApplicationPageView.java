/*
 * One page of the app grid: a LinearLayout that inflates a GridView and lists the ResolveInfo
 * entries passed to setApps. A tap starts the app's launch intent, and a long press on a
 * non-system app opens the system uninstall screen. After the first layout pass, the page measures
 * its own height and splits it into three row heights, which the adapter applies to every cell.
 */
package com.tallavex.blch.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：应用列表中的一页
 */
public class ApplicationPageView extends LinearLayout {
    /**
     * The page's own list; setApps appends to it, so entries from the caller's list stay even
     * after that list is cleared.
     */
    private List<ResolveInfo> apps = new ArrayList<ResolveInfo>();
    private AppAdapter adapter;
    private PackageManager mPackageManager;
    private GridView gridView;
    /**
     * Zero until the first global layout, so cells bound before then get height 0 until
     * notifyDataSetChanged redraws them.
     */
    private int itemHeight;

    public ApplicationPageView(Context context) {
        super(context);
        init();
    }

    public ApplicationPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPackageManager = getContext().getPackageManager();
        LayoutInflater.from(getContext()).inflate(R.layout.application_pager, this);
        gridView = (GridView) findViewById(R.id.gridview);
        //单击点击
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ResolveInfo localResolveInfo = apps.get(position);
                    // Entries without a package name are skipped.
                    if ((localResolveInfo != null) && (localResolveInfo.activityInfo.packageName != null)) {
                        // Any failure to launch, including a package with no launch intent, lands
                        // in the catch below and is only logged.
                        Intent localIntent = mPackageManager.getLaunchIntentForPackage(localResolveInfo.activityInfo.packageName);
                        getContext().startActivity(localIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //长按点击
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ResolveInfo info = apps.get(position);
                // Long presses on system apps do nothing. Returning true consumes the press either
                // way, so no normal click follows.
                if (!isSystemApp(info)) {
                    unInstall(apps.get(position));
                }
                return true;
            }
        });
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first keeps the row height from being recomputed on later
                // layouts.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The cast applies before the division, so it is integer division: a height of
                // 1000 with dip2px returning 50 gives (1000 - 50) / 3 = 316.
                itemHeight = (int) (getHeight() - DeviceUtil.dip2px(getContext(), 20)) / 3;
                // The adapter is still null if layout happens before setApps.
                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Appends without clearing, so a second call adds to the existing entries; each call also
     * installs a new adapter.
     */
    public void setApps(List<ResolveInfo> list) {
        apps.addAll(list);
        adapter = new AppAdapter();
        gridView.setAdapter(adapter);
    }

    private class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflating with a null parent leaves the view without layout params, which is why
                // params can be null below.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.app_grid_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ResolveInfo localResolveInfo = apps.get(position);
            AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
            if(params == null) {
                params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Every cell is forced to the measured row height, giving three rows that fill the
            // page.
            params.height = itemHeight;
            convertView.setLayoutParams(params);
            CharSequence appName = localResolveInfo.loadLabel(mPackageManager);
            holder.appIcon.setImageDrawable(getIconDrawable(localResolveInfo));
            holder.appName.setText(appName);
            return convertView;
        }

        /**
         * Returns null after an OutOfMemoryError, so that cell shows no icon; the error is
         * swallowed after asking for a garbage collection.
         */
        private Drawable getIconDrawable(ResolveInfo localResolveInfo) {
            Drawable dr = null;
            try {
                dr = localResolveInfo.loadIcon(mPackageManager);
            } catch (java.lang.OutOfMemoryError e) {
                System.gc();
                System.runFinalization();
            }
            return dr;
        }

        private class ViewHolder {
            ImageView appIcon;
            TextView appName;

            public ViewHolder(View v) {
                appIcon = (ImageView) v.findViewById(R.id.app_icon);
                appName = (TextView) v.findViewById(R.id.app_name);
            }
        }
    }

    public void unInstall(ResolveInfo info) {
        Uri packageURI = Uri.parse("package:" + info.activityInfo.packageName);
        // The package: URI names the app to the system uninstall screen. The next line casts the
        // context to Activity, so the page must be created with an Activity context.
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        ((Activity) this.getContext()).startActivityForResult(uninstallIntent, 1);
    }
    //判断当前app是否是系统应用，查不到包信息时按系统应用处理
    private boolean isSystemApp(ResolveInfo resolveInfo) {
        boolean isSystemApp = true;
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = mPackageManager.getPackageInfo(resolveInfo.activityInfo.packageName, 0);
            // A non-zero result of the mask means the FLAG_SYSTEM bit is set.
            isSystemApp = ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isSystemApp;
    }
}
