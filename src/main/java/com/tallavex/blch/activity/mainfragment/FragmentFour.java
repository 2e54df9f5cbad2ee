/*
 * Builds the fourth main-screen page, a set of eight tiles, and turns each tile tap into an
 * action. onCreateView inflates the layout. init then loads the preferences, the app's file root
 * and the package manager, initView binds the tiles, and setListener routes every tile to onClick,
 * which calls one handler per tile by view id. Each handler logs a TCAgent event and, depending on
 * saved settings, vibrates and speaks the tile label before acting. The radio and clock tiles
 * launch an external app if it is installed; otherwise they offer to install an already downloaded
 * APK or to download one. The other tiles open activities or dialogs.
 */
package com.tallavex.blch.activity.mainfragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.HelpActivity;
import com.tallavex.blch.appstore.ApplicationStoreActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.login.LoginActivity;
import com.tallavex.blch.set.UserInfoActivity;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.util.YinmeiUtil;
import com.tallavex.blch.util.voice.VoiceUtil;
import com.tallavex.blch.view.ActionSheetDialog;
import com.tallavex.blch.view.DownloadDialog;
import com.tallavex.blch.view.NormalDialog;
import com.tallavex.blch.view.ToolsDialog;
import com.tallavex.blch.web.WebViewActivity;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

public class FragmentFour extends Fragment implements View.OnClickListener {

    /**
     * Used only to fetch launch intents for the external radio and alarm apps.
     */
    private PackageManager mPackageManager;
    /**
     * Every tap that has voice reading enabled replaces this with a new VoiceUtil, so only the
     * most recent reader is kept.
     */
    private VoiceUtil voiceUtil;
    /**
     * Default shared preferences, read again on every tap. Voice reading defaults to on when
     * unset, and shake defaults to off.
     */
    private SharedPreferences sp;
    /**
     * Directory under the app's file root where Util.getApkPath looks for downloaded APKs. It is
     * built once in init and shared by the radio and clock handlers.
     */
    private File file;
    private LinearLayout clickTools;
    private LinearLayout clickRadio;
    private LinearLayout clickClock;
    private LinearLayout clickYMHealthy;
    private LinearLayout clickYmCommunity;
    private LinearLayout clickUserCenter;
    private LinearLayout clickAppStore;
    private LinearLayout clickHelp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.home_4, container, false);
        // The order matters: init must fill sp, file and mPackageManager before any handler runs,
        // and initView must bind the tiles before setListener dereferences them.
        init();
        initView(view);
        setListener();
        return view;
    }

    private void init() {
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A separator is appended so the path names the directory itself rather than a file
        // prefix.
        String filePath = Util.getFileRoot(getActivity()) + File.separator;
        file = new File(filePath);
        mPackageManager = getActivity().getPackageManager();
    }

    private void initView(View view) {
        clickTools = (LinearLayout) view.findViewById(R.id.clickTools);
        clickRadio = (LinearLayout) view.findViewById(R.id.clickRadio);
        clickClock = (LinearLayout) view.findViewById(R.id.clickClock);
        clickYMHealthy = (LinearLayout) view.findViewById(R.id.clickYMHealthy);
        clickYmCommunity = (LinearLayout) view.findViewById(R.id.clickYmCommunity);
        clickUserCenter = (LinearLayout) view.findViewById(R.id.clickUserCenter);
        clickAppStore = (LinearLayout) view.findViewById(R.id.clickAppStore);
        clickHelp = (LinearLayout) view.findViewById(R.id.clickHelp);
    }

    private void setListener() {
        clickTools.setOnClickListener(this);
        clickRadio.setOnClickListener(this);
        clickClock.setOnClickListener(this);
        clickYMHealthy.setOnClickListener(this);
        clickYmCommunity.setOnClickListener(this);
        clickUserCenter.setOnClickListener(this);
        clickAppStore.setOnClickListener(this);
        clickHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the eight tile ids registered in setListener reach this switch, and each has its
        // own case.
        switch (v.getId()) {
            case R.id.clickTools: {//工具
                clickTools();
                break;
            }
            case R.id.clickRadio: {//收音机
                clickRadio();
                break;
            }
            case R.id.clickClock: {//闹钟
                clickClock();
                break;
            }
            case R.id.clickYMHealthy: {
                clickYMHealthy();
                break;
            }
            case R.id.clickYmCommunity: {
                clickYmCommunity();
                break;
            }
            case R.id.clickUserCenter: {
                clickUserCenter();
                break;
            }
            case R.id.clickAppStore: {//应用商店
                clickAppStore();
                break;
            }
            case R.id.clickHelp: {//使用帮助
                clickHelp();
                break;
            }
        }
    }

    /**
     * 工具
     */
    private void clickTools() {
        TCAgent.onEvent(getActivity(), "工具");
        // In this handler the spoken label comes before the vibration, while every other handler
        // vibrates first.
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
            voiceUtil = new VoiceUtil(getActivity());
            voiceUtil.setData("工具");
            voiceUtil.read();
        }
        if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
            Util.setShake(getActivity());
        }
        // ToolsDialog wraps a dialog, and that wrapped dialog is what gets shown.
        ToolsDialog dialog = new ToolsDialog(getActivity());
        dialog.getDialog().show();
    }


    /**
     * 收音机
     */
    private void clickRadio() {
        TCAgent.onEvent(getActivity(), "收音机");
        if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
            Util.setShake(getActivity());
        }
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
            voiceUtil = new VoiceUtil(getActivity());
            voiceUtil.setData("收音机");
            voiceUtil.read();
        }
        // If the radio app is installed it is launched directly, and the download or install offer
        // is skipped.
        if (Util.isAvilible(getActivity(), "com.ximalaya.ting.android")) {
            // Any exception from launching is printed and swallowed. The return below runs either
            // way, so a failed launch never falls through to the download offer.
            try {
                Intent launchIntent = mPackageManager.
                        getLaunchIntentForPackage("com.ximalaya.ting.android");
                getActivity().startActivity(launchIntent);//启动Activity
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else {
            // getApkPath searches file for an APK of this package. An empty result means none was
            // found, which chooses the download sheet; otherwise the install sheet is shown.
            String path = Util.getApkPath(getActivity(), file, "com.ximalaya.ting.android");
            if (path.equals("")) {
                // The sheet has a single item, so the which index passed to onClick is not needed.
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity())
                        .builder()
                        .addSheetItem("确认下载", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Declared final so the anonymous callback can capture it
                                        // and dismiss it once the download finishes.
                                        final DownloadDialog dialog = new DownloadDialog(getActivity());
                                        dialog.setDownLoadFinishCallback(new DownloadDialog.DownloadFinishCallback() {
                                            @Override
                                            public void onDownloadFinish() {
                                                dialog.dismiss();
                                            }
                                        });
                                        // The package name travels with the download address so
                                        // the dialog knows which app the APK belongs to.
                                        dialog.showDownloadApk("http://app.example/uploadfiles/blch/apk/fm.apk",
                                                "com.ximalaya.ting.android");
                                    }
                                });
                actionSheetDialog.show();

            } else {
                // An APK is already on disk, so the sheet offers installation instead of a new
                // download.
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity())
                        .builder()
                        .addSheetItem("确认安装", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // The local variable shadows the field, so the field must
                                        // be reached through FragmentFour.this. The path is looked
                                        // up again at tap time instead of reusing the one found
                                        // when the sheet was built.
                                        File file = new File(Util.getApkPath(getActivity(), FragmentFour.this.file,
                                                "com.ximalaya.ting.android"));
                                        Uri uri = Util.getApkUri(getActivity(), file);
                                        // This MIME type makes the system hand the archive to the
                                        // package installer.
                                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                        // Gives the receiving installer read access to the URI
                                        // from getApkUri, which it would otherwise have no right
                                        // to open.
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        getActivity().startActivity(intent);
                                    }
                                });
                actionSheetDialog.show();
                return;
            }
        }
    }

    /**
     * 闹钟
     */
    private void clickClock() {
        TCAgent.onEvent(getActivity(), "闹钟");
        if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
            Util.setShake(getActivity());
        }
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
            voiceUtil = new VoiceUtil(getActivity());
            voiceUtil.setData("闹钟");
            voiceUtil.read();
        }
        // The same launch, install or download flow as clickRadio, applied to the alarm app's
        // package and its APK.
        if (Util.isAvilible(getActivity(), "com.baiyicare.healthalarm")) {
            try {
                Intent launchIntent = mPackageManager.
                        getLaunchIntentForPackage("com.baiyicare.healthalarm");
                getActivity().startActivity(launchIntent);//启动Activity
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        } else {
            String path = Util.getApkPath(getActivity(), file, "com.baiyicare.healthalarm");
            // An empty path means no alarm APK was found, so a download is offered.
            if (path.equals("")) {
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity())
                        .builder()
                        .addSheetItem("确认下载", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Final so the finish callback can dismiss this same
                                        // dialog.
                                        final DownloadDialog dialog = new DownloadDialog(getActivity());
                                        dialog.setDownLoadFinishCallback(new DownloadDialog.DownloadFinishCallback() {
                                            @Override
                                            public void onDownloadFinish() {
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.showDownloadApk("http://app.example/uploadfiles/blch/apk/alarms.apk"
                                                , "com.baiyicare.healthalarm");
                                    }
                                });
                actionSheetDialog.show();

            } else {
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(getActivity())
                        .builder()
                        .addSheetItem("确认安装", ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // The shadowing local needs FragmentFour.this.file, and
                                        // the path is resolved again when the item is tapped.
                                        File file = new File(Util.getApkPath(getActivity(), FragmentFour.this.file
                                                , "com.baiyicare.healthalarm"));
                                        Uri uri = Util.getApkUri(getActivity(), file);
                                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // Starts the installer through the hosting activity, with
                                        // the same MIME type and read grant as the radio install.
                                        getActivity().startActivity(intent);
                                    }
                                });
                actionSheetDialog.show();
                return;
            }
        }
    }

    /**
     * 银美健康
     */
    private void clickYMHealthy() {
        TCAgent.onEvent(getActivity(), "银美健康");
        if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
            Util.setShake(getActivity());
        }
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
            voiceUtil = new VoiceUtil(getActivity());
            voiceUtil.setData("银美健康");
            voiceUtil.read();
        }
        // Opens the in-app web view, passing the page address under the extra key "url".
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // The address comes from YinmeiUtil.getURL and is computed fresh on each tap.
        intent.putExtra("url", YinmeiUtil.getURL(getActivity()));
        startActivity(intent);
    }

    /**
     * 社区
     */
    private void clickYmCommunity() {
        TCAgent.onEvent(getActivity(), "银美社区");
        if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
            Util.setShake(getActivity());
        }
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
            voiceUtil = new VoiceUtil(getActivity());
            voiceUtil.setData("银美社区");
            voiceUtil.read();
        }
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // Unlike the health tile, this tile passes a fixed address.
        intent.putExtra("url", "http://app.example/app/community.html");
        startActivity(intent);
    }

    /**
     * 应用商店
     */
    private void clickAppStore() {
        TCAgent.onEvent(getActivity(), "应用商店");
        if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
            Util.setShake(getActivity());
        }
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
            voiceUtil = new VoiceUtil(getActivity());
            voiceUtil.setData("应用商店");
            voiceUtil.read();
        }
        // Connectivity is checked before the store opens. When offline, only an explanatory dialog
        // appears and no activity starts.
        if (Util.isNetworkConnected(getActivity())) {
            Intent intent = new Intent(getActivity(), ApplicationStoreActivity.class);
            startActivity(intent);

        } else {
            NormalDialog normalDialog = new NormalDialog(getActivity());
            // A single OK button whose callback only dismisses the dialog, leaving the user on
            // this page.
            normalDialog.setSingleButton(true);
            normalDialog.setContentText("网络没有连接，\n请稍后重试");
            normalDialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            normalDialog.show();
        }

    }

    /**
     * 用户中心
     */
    private void clickUserCenter() {
        TCAgent.onEvent(getActivity(), "用户中心");
        if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
            Util.setShake(getActivity());
        }
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
            voiceUtil = new VoiceUtil(getActivity());
            voiceUtil.setData("用户中心");
            voiceUtil.read();
        }
        Intent intent;
        // Login state is read on each tap. A logged-out user is sent to LoginActivity and a
        // logged-in user to UserInfoActivity.
        if (!MyApplication.isLogin()) {
            intent = new Intent(getActivity(), LoginActivity.class);
        } else {
            intent = new Intent(getActivity(), UserInfoActivity.class);
        }
        // The fragment's own startActivity is used here, while the help tile starts its activity
        // through the hosting activity.
        startActivity(intent);
    }

    /**
     * 使用帮助
     */
    private void clickHelp() {
        TCAgent.onEvent(getActivity(), "使用帮助");
        if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
            Util.setShake(getActivity());
        }
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
            voiceUtil = new VoiceUtil(getActivity());
            voiceUtil.setData("使用帮助");
            voiceUtil.read();
        }
        Intent intent2 = new Intent(getActivity(), HelpActivity.class);
        // Started through the hosting activity, with no data passed to HelpActivity.
        getActivity().startActivity(intent2);
    }
}
