/*
 * Builds a bottom-anchored dialog that shows a grid of apps of type "1" and launches, installs or
 * downloads the tapped one. The list comes first from the local ToolsAndFunDao cache and is then
 * replaced by a network fetch whose result is also written back to that cache. The grid adapter
 * and the click handler both read the same toolsInfoList, so a refill followed by
 * notifyDataSetChanged keeps taps and rows in step. Dismissing the dialog closes the database, and
 * network callbacks that arrive after that return early.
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
import android.view.KeyEvent;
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
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.toolsandfundb.ToolsAndFunDao;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Callers get the window through getDialog and must show it themselves, because network results
 * are dropped while the dialog is not showing.
 */
public class FunsDialog {

    private LinearLayout funsDialog_id;
    private GridView fun_grid_view;
    private View contentView;
    private Dialog dialog;
    private MyAdapter myAdapter;
    private PackageManager mPackageManager;
    private File file;
    private Activity activity;
    private ToolsAndFunDao funsDao;
    /**
     * Shared by reference with MyAdapter and the click listener; it is refilled in place and never
     * reassigned, so both always see the current rows.
     */
    private List<ToolsAndFunRes.ListBean> toolsInfoList = new ArrayList<>();
    private SharedPreferences sharedPreferences;

    /**
     * The order matters: create needs the contentView from init, setListener needs the dialog from
     * create, and loadFuns needs the DAO and adapter from init.
     */
    public FunsDialog(Activity activity){
        this.activity = activity;
        init();
        create();
        setListener();
        loadFuns();
    }

    private void init(){
        funsDao = new ToolsAndFunDao(activity);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The directory from Util.getFileRoot is where Util.getApkPath later looks for an already
        // downloaded APK.
        String path = Util.getFileRoot(activity) + File.separator;
        file = new File(path);
        mPackageManager = activity.getPackageManager();
        contentView = View.inflate(activity, R.layout.dialog_funs, null);
        funsDialog_id = (LinearLayout) contentView.findViewById(R.id.funsDialog_id);
        fun_grid_view = (GridView) contentView.findViewById(R.id.fun_grid_view);
        myAdapter = new MyAdapter(toolsInfoList);
        fun_grid_view.setAdapter(myAdapter);
    }

    private void create() {
        dialog = new Dialog(activity, R.style.Dialog_add_contact_style);
        dialog.setCancelable(true);
        dialog.setContentView(contentView);
        dialog.setOnKeyListener(keylistener);
        // The window attributes object is changed in place below, and no setAttributes call
        // follows.
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect rect = new Rect();
        View view = activity.getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // The height is the screen height minus the top of the activity's visible frame, so the
        // dialog starts just under that inset. For example, 1920 minus 72 gives 1848 pixels.
        lay.height = dm.heightPixels - rect.top;
        lay.width = dm.widthPixels;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    public Dialog getDialog() {
        return dialog;
    }

    private void setListener() {
        fun_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Three outcomes: an app that Util.isAvilible reports is launched, an APK found on
                // disk is offered for install, and otherwise a download is offered.
                if (Util.isAvilible(activity, toolsInfoList.get(position).getAppPackage())) {
                    try {
                        Intent intent;
                        // getLaunchIntentForPackage may return null for a package with no launcher
                        // activity, and then startActivity throws into the catch below.
                        intent = mPackageManager.getLaunchIntentForPackage(toolsInfoList.get(position).getAppPackage());
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A result other than an empty string means an APK for this package already
                    // sits under the file directory.
                    if (!Util.getApkPath(activity, file, toolsInfoList.get(position).getAppPackage()).equals("")) {
                        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity).builder()
                                .addSheetItem("确认安装", ActionSheetDialog.SheetItemColor.Black,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                Intent translateActivity = new Intent("android.intent.action.VIEW");
                                                // The URI comes from Util.getApkUri, and the
                                                // read-grant flag below lets the installer open it.
                                                translateActivity.setDataAndType(Util.getApkUri(activity, new File(Util.getApkPath(activity, file, toolsInfoList.get(position).getAppPackage()))), "application/vnd.android.package-archive");
                                                translateActivity.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                activity.startActivity(translateActivity);
                                            }
                                        });
                        actionSheetDialog.show();
                    } else {
                        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity).builder()
                                .addSheetItem("确认下载", ActionSheetDialog.SheetItemColor.Black,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                // The row is read when the sheet item is tapped, so
                                                // a refill of the list between the tap and this
                                                // point changes which bean is used.
                                                final ToolsAndFunRes.ListBean bean = toolsInfoList.get(position);
                                                final DownloadDialog downloadDialog = new DownloadDialog(activity);
                                                downloadDialog.setDownLoadFinishCallback(new DownloadDialog.DownloadFinishCallback() {
                                                    @Override
                                                    public void onDownloadFinish() {
                                                        // The download dialog only closes itself here;
                                                        // installing the finished file is left to
                                                        // DownloadDialog.
                                                        downloadDialog.dismiss();

                                                    }
                                                });
                                                downloadDialog.showDownloadApk(bean.getDownloadUrl(), bean.getAppPackage());
                                            }
                                        });
                        actionSheetDialog.show();
                    }
                }
            }
        });
        // funsDialog_id is taken from the inflated layout, and a tap on it closes the dialog.
        funsDialog_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The DAO opened in init is closed here, so this dialog instance cannot rebuild its cache
        // after it is dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (funsDao != null) {
                    funsDao.closeDateBase();
                }
            }
        });
    }

    private void loadFuns(){
        // Cached rows appear at once, before the request below returns.
        toolsInfoList.addAll(funsDao.queryAll("1"));
        myAdapter.notifyDataSetChanged();
        ToolsAndFunReq toolsAndFunReq = new ToolsAndFunReq();
        toolsAndFunReq.type = "1";
        new OkHttpUtil().doGet(toolsAndFunReq, new OkHttpCallBack(){
            @Override
            public void onError(Call call, Exception e, int id) {
                // The late-result guards run first so that no toast or cache write happens for a
                // finishing activity or a closed dialog.
                if (activity != null && activity.isFinishing()) return;
                if (!dialog.isShowing()) return;
                // The toast appears only when nothing was cached, so a user with cached rows sees
                // no error.
                if (toolsInfoList == null || toolsInfoList.size() == 0){
                    Util.showToast(activity, "网络没有连接,\n请稍后重试");
                }
                e.printStackTrace();

            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (activity != null && activity.isFinishing()) return;
                if (!dialog.isShowing()) return;
                if (response == null || !response.isSuccess()) return;
                JsonObjResponse<ToolsAndFunRes> res = JsonObjResponse.newInstance(ToolsAndFunRes.class, response);
                // The cache for type "1" is cleared and rewritten before the in-memory list, so
                // both hold the same server list. An empty server list empties both.
                funsDao.deleteAll("1");
                funsDao.insertAll(res.jsonObj.getList());
                toolsInfoList.clear();
                toolsInfoList.addAll(res.jsonObj.getList());
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The list is the dialog's toolsInfoList itself, not a copy.
     */
    private class MyAdapter extends BaseAdapter {
        List<ToolsAndFunRes.ListBean> list;
        /**
         * This bitmap is decoded once and used only for its width and height, which set the size
         * Picasso resizes every icon to.
         */
        Bitmap background;

        public MyAdapter(List<ToolsAndFunRes.ListBean> list) {
            this.list = list;
            background = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.news_crash);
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
            // Row positions serve as ids, so ids are not stable across a refill.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView holderView;
            if (convertView == null) {
                holderView = new HolderView();
                convertView = View.inflate(activity, R.layout.tools_fun_item, null);
                holderView.tools_item_name = (TextView) convertView.findViewById(R.id.tools_item_name);
                holderView.tools_item_image = (ImageView) convertView.findViewById(R.id.tools_item_image);
                try {
                    // The flashlight bitmap is decoded only to size each new image view, then
                    // recycled at once.
                    Bitmap background = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.flashlight);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(background.getWidth(), background.getHeight());
                    holderView.tools_item_image.setLayoutParams(params);
                    background.recycle();
                } catch (OutOfMemoryError e) {
                    System.gc();
                    System.runFinalization();
                }
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            holderView.tools_item_name.setText(list.get(position).getName());
            // The placeholder and error image is the same bitmap whose size drives the resize, so
            // loading, failed and loaded icons all share one size.
            Picasso.with(activity)
                    .load(list.get(position).getAppIcon())
                    .error(R.mipmap.news_crash)
                    .placeholder(R.mipmap.news_crash)
                    .resize(background.getWidth(), background.getHeight())
                    .into(holderView.tools_item_image);

            return convertView;
        }

        private class HolderView {
            TextView tools_item_name;
            ImageView tools_item_image;
        }

    }

    /**
     * The dialog parameter here shadows the field but refers to the same window.
     */
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode,
                             KeyEvent event) {
            // Back closes the dialog and consumes the event. Every other key returns false so the
            // dialog handles it as usual.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
                return true;
            }
            return false;
        }
    };
}
