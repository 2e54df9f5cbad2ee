/*
 * Shows one app-store entry passed in by intent extras and drives a single button through four
 * states: open the installed app, install a stored APK, pause a download, or start or resume it.
 * initData picks the first state from whether the package is installed, whether an APK is stored,
 * and otherwise the download record read from DownloadDao off the main thread. After that read a
 * receiver is registered, and download broadcasts move the state and label as progress, pause and
 * completion arrive; onDestroy unregisters it.
 */
package com.tallavex.blch.appstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.download.DownloadDao;
import com.tallavex.blch.download.DownloadInfo;
import com.tallavex.blch.download.DownloadManager;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.squareup.picasso.Picasso;

import java.io.File;

public class AppStoreDetail extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.app_store_detail_image)
    ImageView appStoreDetailImage;
    @BindView(R.id.app_store_detail_name)
    TextView appStoreDetailName;
    @BindView(R.id.app_store_detail_size)
    TextView appStoreDetailSize;
    @BindView(R.id.app_store_detail_download)
    TextView appStoreDetailDownload;
    @BindView(R.id.app_store_detail_content)
    TextView appStoreDetailContent;
    @BindView(R.id.app_store_detail_download_linear)
    LinearLayout appStoreDetailDownloadLinear;
    private String appIcon;
    private String appName;
    private String appSize;
    private String downloadUrl;
    private String appDetail;
    private String appPackage;
    private PackageManager mPackageManager;
    private File file;
    /**
     * Holds one of the codes below; it stays 0 until initData or the background query sets it, and
     * a tap while it is 0 matches no branch in btnClick.
     */
    private int APP_STATE;
    private int INSTALL = 1;
    private int UNINSTALL = 2;
    private int LOADING = 3;
    private int UNLOADING = 5;
    private TitleModule titleModule;
    /**
     * Guards unregisterReceiver, because the receiver is only registered on the query path and
     * unregistering one that was never registered throws IllegalArgumentException.
     */
    private boolean isRegister;
    private Bitmap background;
    private DownloadDao downloadDao;
    private DownloadInfo downloadInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_store_detail);
        ButterKnife.bind(this);
        init();
        initData();
    }

    private void init() {
        // This field bitmap is the one recycled in onDestroy.
        background = BitmapFactory.decodeResource(getResources(), R.mipmap.app_store_default_image);
        titleModule = new TitleModule(this, "应用详情");
        mPackageManager = mActivity.getPackageManager();
        String filePath = Util.getFileRoot(mActivity) + File.separator;
        file = new File(filePath);

        Intent intent = getIntent();
        appIcon = intent.getStringExtra("appIcon");
        appName = intent.getStringExtra("appName");
        appSize = intent.getStringExtra("appSize");
        downloadUrl = intent.getStringExtra("downloadUrl");
        appDetail = intent.getStringExtra("appDetail");
        appPackage = intent.getStringExtra("appPackage");

        Bitmap background = BitmapFactory.decodeResource(mContext.getResources(),
                R.mipmap.app_store_default_image);
        // The image view and Picasso's resize both use the default image's pixel size, so
        // placeholder, error image and loaded icon fill the same box.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(background.getWidth(),
                background.getHeight());
        appStoreDetailImage.setLayoutParams(params);
        Picasso.with(mContext).load(appIcon).placeholder(R.mipmap.app_store_default_image)
                .error(R.mipmap.app_store_default_image).resize(background.getWidth(), background.getHeight())
                .into(appStoreDetailImage);
        appStoreDetailName.setText(appName);
        // appSize is shown as given with "M" appended; no unit conversion happens here.
        appStoreDetailSize.setText("大小：" + appSize + "M");
        appStoreDetailContent.setText(appDetail);

        appStoreDetailDownloadLinear.setOnClickListener(this);
        downloadDao = new DownloadDao(this);
    }

    private void initData() {
        // Checks run in priority order: installed package, then a stored APK from getApkPath
        // (empty string means none), then the download record.
        if (Util.isAvilible(mActivity, appPackage)) {
            APP_STATE = INSTALL;
            appStoreDetailDownload.setText("打开应用");
        } else {
            String path = Util.getApkPath(mActivity, file, appPackage);
            if (!path.equals("")) {
                APP_STATE = UNINSTALL;
                appStoreDetailDownload.setText("安装应用");
            } else {
                queryDownload();
            }
        }
    }

    private void queryDownload() {
        // The DAO read runs on a worker thread; results are applied through runOnUiThread because
        // views may only be changed on the UI thread.
        new Thread() {
            @Override
            public void run() {
                downloadInfo = downloadDao.query(downloadUrl);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadInfo == null) {
                            APP_STATE = UNLOADING;
                            appStoreDetailDownload.setText("下载应用");
                        } else if (downloadInfo.getIsLoading() == 1) {
                            appStoreDetailDownload.setText("继续下载");
                            APP_STATE = UNLOADING;
                        } else {
                            String pecent = "";
                            if (downloadInfo.getFileLength() != 0) {
                                // The 100L makes the product long before dividing, e.g. done 512
                                // and length 2048 give 51200 / 2048 = 25, shown as "25%"; a zero
                                // length leaves the percentage blank.
                                pecent = downloadInfo.getDone() * 100L / downloadInfo.getFileLength() + "%";
                            }
                            appStoreDetailDownload.setText("下载中" + pecent);
                            APP_STATE = LOADING;
                        }
                        // Registered only on this path, so a screen that opened as installed or
                        // APK-present never gets download broadcasts.
                        registerReceiver();
                    }
                });
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.app_store_detail_download_linear:
                btnClick();
                break;

            default:
                break;
        }
    }

    private void btnClick() {
        // Errors from building the install intent or starting the download are printed and leave
        // the state unchanged.
        try {
            if (APP_STATE == INSTALL) {
                try {
                    Intent intent = mPackageManager.getLaunchIntentForPackage(appPackage);
                    // getLaunchIntentForPackage can return null for a package with no launchable
                    // activity; then the tap does nothing.
                    if (intent != null) {
                        mActivity.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (APP_STATE == UNINSTALL) {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(Util.getApkUri(mActivity, new File(
                        Util.getApkPath(mActivity, file, appPackage))), "application/vnd.android.package-archive");
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mActivity.startActivity(installIntent);
            } else if (APP_STATE == LOADING) {
                // 暂停下载
                if (downloadInfo != null) {
                    // Pausing writes status 1 to the stored record; label and state switch at once
                    // without waiting for a broadcast.
                    downloadInfo.setIsLoading(1);
                    downloadDao.updateStatus(downloadInfo);
                }
                appStoreDetailDownload.setText("继续下载");
                APP_STATE = UNLOADING;
            } else if (APP_STATE == UNLOADING) {
                // 下载
                DownloadManager.INSTANCE.download(getApplicationContext(), downloadUrl, null);
                // The percentage comes from the last known record, so with no record yet the label
                // shows no number until a broadcast arrives.
                String pecent = "";
                if (downloadInfo != null && downloadInfo.getFileLength() != 0) {
                    pecent = downloadInfo.getDone() * 100L / downloadInfo.getFileLength() + "%";
                }
                appStoreDetailDownload.setText("下载中" + pecent);
                APP_STATE = LOADING;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts whose info path equals this screen's download URL are used; keeping
            // the info lets a later pause update that record.
            DownloadInfo info = (DownloadInfo)intent.getSerializableExtra("info");
            if (info != null && info.getPath().equals(downloadUrl)) {
                downloadInfo = info;
                if (info.getIsLoading() == 1) {
                    appStoreDetailDownload.setText("继续下载");
                    APP_STATE = UNLOADING;
                } else if (info.getIsLoading() == 2) {
                    appStoreDetailDownload.setText("安装应用");
                    APP_STATE = UNINSTALL;
                } else {
                    String pecent = "";
                    if (info.getFileLength() != 0) {
                        pecent = info.getDone() * 100L / info.getFileLength() + "%";
                    }
                    appStoreDetailDownload.setText("下载中" + pecent);
                    APP_STATE = LOADING;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters first, then recycles the field bitmap and nulls it so it is not used again.
        unregisterReceiver();
        if (background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }
        System.gc();
        super.onDestroy();
    }

    private void registerReceiver() {
        // One receiver handles both actions; a fail broadcast goes through the same status switch
        // as a progress one.
        IntentFilter downloadFilter = new IntentFilter("ACTION_DOWNLOADING");
        downloadFilter.addAction("ACTION_DOWNLOAD_FAIL");
        registerReceiver(downloadReceiver, downloadFilter);
        isRegister = true;
    }

    private void unregisterReceiver() {
        if (isRegister) {
            unregisterReceiver(downloadReceiver);
            isRegister = false;
        }
    }
}
