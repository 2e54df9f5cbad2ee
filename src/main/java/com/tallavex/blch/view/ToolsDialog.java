/*
 * Builds a bottom-anchored dialog that shows tools in a grid. A hard-coded flashlight entry is
 * always at index 0, followed by entries from a local store, which are then replaced by a list
 * fetched from the network. The constructor runs init, create, setListener and loadTools in that
 * order: create needs the contentView that init inflates, setListener needs the dialog that create
 * builds, and loadTools fills the list the adapter already holds. Tapping an entry opens
 * FlashlightActivity, launches an installed app, offers to install a found APK or offers to
 * download it. Dismissing the dialog closes the DAO's database.
 */
package com.tallavex.blch.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.toolsandfun.ToolsAndFunReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.toolsandfun.ToolsAndFunRes;
import com.tallavex.blch.tools.FlashlightActivity;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.toolsandfundb.ToolsAndFunDao;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ToolsDialog {

    private Activity activity;
    private Dialog dialog;
    private View contentView;
    /**
     * Shared by reference with MyAdapter, so each change here must be followed by
     * notifyDataSetChanged. Index 0 is always the hard-coded entry, which both the click handler
     * and getView single out.
     */
    private List<ToolsAndFunRes.ListBean> toolsInfoList = new ArrayList<>();
    private GridView tools_grid_view;
    private LinearLayout tools_linear;
    private MyAdapter myAdapter;
    /**
     * Directory under Util.getFileRoot, passed to Util.getApkPath when looking for an already
     * downloaded APK.
     */
    private File file;
    private PackageManager mPackageManager;
    private SharedPreferences sharedPreferences;
    private ToolsAndFunDao toolsDao;
    /**
     * Holds the latest hard-coded first entry; a new one is built each time the list is rebuilt.
     */
    private ToolsAndFunRes.ListBean toolsInfo;

    /**
     * Builds the dialog but does not show it; callers show it through getDialog.
     */
    public ToolsDialog(final Activity activity) {
        this.activity = activity;
        init();
        create();
        setListener();
        loadTools();
    }

    private void init() {

        // Opened here and closed by the dismiss listener installed in setListener.
        toolsDao = new ToolsAndFunDao(activity);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

        String filePath = Util.getFileRoot(activity)
                + File.separator;
        file = new File(filePath);

        // 得到PackageManager对象
        mPackageManager = activity.getPackageManager();

        contentView = View.inflate(activity, R.layout.dialog_tools, null);

        tools_grid_view = (GridView) contentView.findViewById(R.id.tools_grid_view);

        tools_linear = (LinearLayout) contentView.findViewById(R.id.tools_linear);

        // The adapter gets this same list instance, so later adds and clears in loadTools reach
        // the grid once it is notified.
        myAdapter = new MyAdapter(toolsInfoList);
        tools_grid_view.setAdapter(myAdapter);

    }

    private void create() {
        dialog = new Dialog(activity, R.style.Dialog_add_contact_style);
        dialog.setCancelable(true);
        dialog.setContentView(contentView);
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        // 取得整个视图部分
        View view = activity.getWindow().getDecorView();
        // rect.top is the top of the visible frame below the status bar, so the height leaves that
        // bar uncovered. For example, a 1920 px screen with a 72 px bar gives a height of 1848.
        view.getWindowVisibleDisplayFrame(rect);
        lay.height = dm.heightPixels - rect.top;
        lay.width = dm.widthPixels;
        // Anchors the dialog to the bottom edge, so any leftover height is left at the top.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public Dialog getDialog() {
        return dialog;
    }

    private void setListener() {
        tools_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The hard-coded entry has no package set, so it is handled before any package
                // lookups.
                if (position == 0) {
                    Intent intent = new Intent(activity, FlashlightActivity.class);
                    activity.startActivity(intent);
                } else if (Util.isAvilible(activity, toolsInfoList.get(position).getAppPackage())) {
                    try {
                        Intent intent = mPackageManager.getLaunchIntentForPackage(toolsInfoList.get(position).getAppPackage());
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-empty path from Util.getApkPath means an APK for this package already
                    // sits in file. The sheet then offers to install it; otherwise it offers to
                    // download it.
                    if (!Util.getApkPath(activity, file, toolsInfoList.get(position).getAppPackage()).equals("")) {
                        new ActionSheetDialog(activity).builder()
                                .addSheetItem("确认安装", ActionSheetDialog.SheetItemColor.Black,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                // A VIEW intent with the APK MIME type hands the
                                                // file to the package installer. The read-permission
                                                // flag lets that app open the URI from
                                                // Util.getApkUri. The path is looked up again at tap
                                                // time rather than reused.
                                                Intent intent = new Intent("android.intent.action.VIEW");
                                                intent.setDataAndType(Util.getApkUri(activity, new File(Util.getApkPath(activity, file, toolsInfoList.get(position).getAppPackage()))), "application/vnd.android.package-archive");
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                activity.startActivity(intent);
                                            }
                                        }).show();
                    } else {
                        new ActionSheetDialog(activity).builder()
                                .addSheetItem("确认下载", ActionSheetDialog.SheetItemColor.Black,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                // Reads the list when the sheet item is tapped, not
                                                // when the grid cell was tapped, using the captured
                                                // position.
                                                final ToolsAndFunRes.ListBean bean = toolsInfoList.get(position);
                                                final DownloadDialog downloadDialog = new DownloadDialog(activity);
                                                downloadDialog.setDownLoadFinishCallback(new DownloadDialog.DownloadFinishCallback() {
                                                    @Override
                                                    public void onDownloadFinish() {
                                                        // Closes the download dialog as soon as it reports
                                                        // that the download has finished.
                                                        downloadDialog.dismiss();
                                                    }
                                                });
                                                downloadDialog.showDownloadApk(bean.getDownloadUrl(), bean.getAppPackage());
                                            }
                                        }).show();
                    }
                }
            }
        });

        tools_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping tools_linear closes the dialog, which also triggers the dismiss listener
                // below.
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, including the back key, since the dialog is cancelable.
                if (toolsDao != null) {
                    toolsDao.closeDateBase();
                }
            }
        });
    }

    private void loadTools() {
        // The cached rows are shown at once, before the request, so the grid has content even when
        // the network call fails.
        toolsInfo = new ToolsAndFunRes.ListBean();
        toolsInfo.setName("手电筒");
        toolsInfo.setAppIcon("");
        toolsInfoList.add(toolsInfo);
        toolsInfoList.addAll(toolsDao.queryAll("2"));
        myAdapter.notifyDataSetChanged();

        final ToolsAndFunReq toolsAndFunReq = new ToolsAndFunReq();
        // The same type "2" is used for the request and for the DAO queries and deletes, so cached
        // and fetched rows stay in one group.
        toolsAndFunReq.type = "2";
        final OkHttpUtil okHttpUtil = new OkHttpUtil();
        okHttpUtil.doGet(toolsAndFunReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both callbacks do nothing once the activity is finishing or the dialog is no
                // longer showing.
                if (activity != null && activity.isFinishing())
                    return;
                if (dialog.isShowing()) {
                    // A size of 1 means only the hard-coded entry is present, so the toast appears
                    // only when the cache gave nothing to show.
                    if (toolsInfoList == null || toolsInfoList.size() == 1)
                        Util.showToast(activity, "网络没有连接,\n请稍后重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (activity != null && activity.isFinishing())
                    return;
                if (dialog.isShowing())
                    if (response != null && response.isSuccess()) {
                        JsonObjResponse<ToolsAndFunRes> res = JsonObjResponse
                                .newInstance(ToolsAndFunRes.class, response);
                        // Replaces the cached group with the response list, so the next dialog
                        // starts from the latest server data.
                        toolsDao.deleteAll("2");
                        toolsDao.insertAll(res.jsonObj.getList());
                        // Rebuilds the list in the same order as the first load: a fresh
                        // hard-coded entry, then the fetched entries.
                        toolsInfoList.clear();
                        toolsInfo = new ToolsAndFunRes.ListBean();
                        toolsInfo.setName("手电筒");
                        toolsInfo.setAppIcon("");
                        toolsInfoList.add(toolsInfo);
                        toolsInfoList.addAll(res.jsonObj.getList());
                        myAdapter.notifyDataSetChanged();
                    }
            }
        });
    }

    private class MyAdapter extends BaseAdapter {

        /**
         * Decoded once per adapter; only its width and height are used, as the size Picasso
         * resizes icons to.
         */
        Bitmap b;
        List<ToolsAndFunRes.ListBean> list;

        public MyAdapter(List<ToolsAndFunRes.ListBean> list) {
            this.list = list;
            b = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.news_crash);
        }

        @Override
        public int getCount() {
            // The count includes the hard-coded entry, so it is never below 1 after loadTools.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            // View holder pattern: findViewById runs only when a cell is first inflated, and the
            // holder rides on the view's tag for reuse.
            if (convertView == null) {
                holderView = new HolderView();
                convertView = View.inflate(activity, R.layout.tools_fun_item, null);
                holderView.tools_item_name = (TextView) convertView.findViewById(R.id.tools_item_name);
                holderView.tools_item_image = (ImageView) convertView.findViewById(R.id.tools_item_image);
                try {
                    // This local b shadows the field. It is decoded only to size the image view to
                    // the flashlight icon and is recycled right away. On OutOfMemoryError the view
                    // keeps its layout's own size.
                    Bitmap b = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.flashlight);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(b.getWidth(), b.getHeight());
                    holderView.tools_item_image.setLayoutParams(params);
                    b.recycle();
                } catch (OutOfMemoryError e) {
                    System.gc();
                    System.runFinalization();
                }
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }

            holderView.tools_item_name.setText(list.get(position).getName());

            // Index 0 uses the bundled icon. Other entries load getAppIcon through Picasso, with
            // news_crash shown while loading and on error.
            if (position == 0) {
                holderView.tools_item_image.setImageResource(R.mipmap.flashlight);
            } else {
                Picasso
                        .with(activity)
                        .load(list.get(position).getAppIcon())
                        .error(R.mipmap.news_crash)
                        .placeholder(R.mipmap.news_crash)
                        .resize(b.getWidth(), b.getHeight())
                        .into(holderView.tools_item_image);
            }

            return convertView;
        }

        private class HolderView {
            TextView tools_item_name;
            ImageView tools_item_image;
        }
    }
}
