/*
 * Builds the third home page: it inflates a layout of eight tappable rows and sends each tap
 * through one switch to its own handler. Each handler logs a TCAgent event, may vibrate and speak
 * its label, then opens a screen, a dialog or another app. The preferences loaded in init decide
 * the feedback, and the handlers also use the file root and package manager set there. The almanac
 * row launches an external package if it is installed, else offers to install a stored APK, else
 * offers to download one.
 */
package com.tallavex.blch.activity.mainfragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import com.tallavex.blch.activity.ApplicationActivity;
import com.tallavex.blch.activity.LocationActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.login.LoginActivity;
import com.tallavex.blch.motion.MotionActivity;
import com.tallavex.blch.set.SettingsActivity;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.util.voice.VoiceUtil;
import com.tallavex.blch.view.ActionSheetDialog;
import com.tallavex.blch.view.DownloadDialog;
import com.tallavex.blch.view.FunsDialog;
import com.tallavex.blch.view.RoundAlertDialog;
import com.tallavex.blch.web.NavigationActivity;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;

public class FragmentThree extends Fragment implements View.OnClickListener {
    private LinearLayout clickBrowser;
    private LinearLayout clickLocation;
    private LinearLayout clickFun;
    private LinearLayout clickChineseAlmanac;
    private LinearLayout clickPhoto;
    private LinearLayout clickMotion;
    private LinearLayout clickSetting;
    private LinearLayout clickApp;
    /**
     * Replaced by a new VoiceUtil on every tap that has voice reading enabled; no earlier instance
     * is reused.
     */
    private VoiceUtil voiceUtil;
    private SharedPreferences sp;
    private PackageManager mPackageManager;
    /**
     * Root folder from Util.getFileRoot plus a trailing separator; handed to Util.getApkPath when
     * looking for a stored APK.
     */
    private File file;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself;
        // passing container still gives the root correct layout params.
        View view = inflater.inflate(R.layout.home_3, container, false);
        // Order matters: init fills sp, file and mPackageManager used by the handlers, and
        // initView must find the rows before setListener attaches to them, or setListener would
        // dereference nulls.
        init();
        initView(view);
        setListener();
        return view;
    }

    private void init() {
        // Default shared preferences; every handler reads its feedback switches from here using
        // keys from SharedPreferencesConfig.
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String filePath = Util.getFileRoot(getActivity()) + File.separator;
        file = new File(filePath);
        mPackageManager = getActivity().getPackageManager();
    }

    private void initView(View view) {
        clickBrowser = (LinearLayout)view.findViewById(R.id.clickBrowser);
        clickLocation = (LinearLayout)view.findViewById(R.id.clickLocation);
        clickFun = (LinearLayout)view.findViewById(R.id.clickFun);
        clickChineseAlmanac = (LinearLayout)view.findViewById(R.id.clickChineseAlmanac);
        clickPhoto = (LinearLayout)view.findViewById(R.id.clickPhoto);
        clickMotion = (LinearLayout)view.findViewById(R.id.clickMotion);
        clickSetting = (LinearLayout)view.findViewById(R.id.clickSetting);
        clickApp = (LinearLayout)view.findViewById(R.id.clickApp);
    }

    private void setListener() {
        clickBrowser.setOnClickListener(this);
        clickLocation.setOnClickListener(this);
        clickFun.setOnClickListener(this);
        clickChineseAlmanac.setOnClickListener(this);
        clickPhoto.setOnClickListener(this);
        clickMotion.setOnClickListener(this);
        clickSetting.setOnClickListener(this);
        clickApp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each id bound in initView maps to exactly one handler; any other id falls to default and
        // is ignored.
        switch (v.getId()) {
            case R.id.clickBrowser:
                clickBrowser();
                break;

            case R.id.clickLocation:
                clickLocation();
                break;

            case R.id.clickFun:
                clickFun();
                break;

            case R.id.clickChineseAlmanac:
                clickChineseAlmanac();
                break;

            case R.id.clickPhoto:
                clickPhoto();
                break;

            case R.id.clickMotion:
                clickMotion();
                break;

            case R.id.clickSetting:
                clickSetting();
                break;

            case R.id.clickApp:
                clickApp();
                break;
            default:
                break;
        }
    }

    private void clickBrowser() {
        // The event label is the same string that is spoken below, so analytics and voice stay
        // matched per row.
        TCAgent.onEvent(getActivity(), "上网");
        // Shake defaults to false, so it only vibrates once the key has been saved as true; voice
        // reading defaults to true, so a fresh install speaks.
        if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
            Util.setShake(getActivity());
        }
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
            // A new VoiceUtil is built per tap and given the label before read() is called.
            voiceUtil = new VoiceUtil(getActivity());
            voiceUtil.setData("上网");
            voiceUtil.read();
        }
        Intent intent = new Intent(getActivity(), NavigationActivity.class);
        startActivity(intent);
    }

    private void clickLocation() {
        TCAgent.onEvent(getActivity(), "我的位置");
        if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
            Util.setShake(getActivity());
        }
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
            voiceUtil = new VoiceUtil(getActivity());
            voiceUtil.setData("我的位置");
            voiceUtil.read();
        }
        Intent intent = new Intent(getActivity(), LocationActivity.class);
        startActivity(intent);
    }

    private void clickFun() {
        TCAgent.onEvent(getActivity(), "娱乐");
        // This handler speaks before vibrating, the reverse of the order used by the other
        // handlers.
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
            voiceUtil = new VoiceUtil(getActivity());
            voiceUtil.setData("娱乐");
            voiceUtil.read();
        }
        if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
            Util.setShake(getActivity());
        }
        // The dialog is obtained from FunsDialog.getDialog() and shown at once; nothing else is
        // opened for this row.
        FunsDialog dialog = new FunsDialog(getActivity());
        dialog.getDialog().show();
    }

    private void clickChineseAlmanac() {//老黄历
        TCAgent.onEvent(getActivity(), "老黄历");
        if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
            Util.setShake(getActivity());
        }
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
            voiceUtil = new VoiceUtil(getActivity());
            voiceUtil.setData("老黄历");
            voiceUtil.read();
        }
        // Util.isAvilible decides the branch: installed means launch, otherwise look for a stored
        // APK, otherwise offer a download.
        if (Util.isAvilible(getActivity(), "com.fanyue.laohuangli")) {
            // Any exception while getting or starting the launch intent is printed and the tap
            // then does nothing more.
            try {
                Intent intent = mPackageManager.getLaunchIntentForPackage("com.fanyue.laohuangli");
                getActivity().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String path = Util.getApkPath(getActivity(), file, "com.fanyue.laohuangli");
            // An empty string from getApkPath selects the download branch; any other path selects
            // the install sheet.
            if (!path.equals("")) {
                new ActionSheetDialog(getActivity()).builder().addSheetItem("确认安装",
                        ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // ACTION_VIEW with the APK MIME type hands the file to the system
                                // installer; the APK path is looked up again here at tap time
                                // rather than reused.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(
                                        Util.getApkUri(getActivity(),
                                                new File(Util.getApkPath(getActivity(), file, "com.fanyue.laohuangli"))),
                                        "application/vnd.android.package-archive");
                                // Grants the receiving installer read access to the URI returned
                                // by Util.getApkUri.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                getActivity().startActivity(intent);
                            }
                        }).show();
            } else {
                new ActionSheetDialog(getActivity()).builder().addSheetItem("确认下载",
                        ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Declared final so the finish callback below can dismiss this
                                // same dialog when the download ends.
                                final DownloadDialog dialog = new DownloadDialog(getActivity());
                                dialog.setDownLoadFinishCallback(new DownloadDialog.DownloadFinishCallback() {

                                    @Override
                                    public void onDownloadFinish() {
                                        dialog.dismiss();
                                    }
                                });
                                // The package name is passed along with the download address to
                                // showDownloadApk.
                                dialog.showDownloadApk("http://app.downloads.example/uploadfiles/blch/apk/calendar.apk",
                                        "com.fanyue.laohuangli");

                            }
                        }).show();
            }
        }
    }

    private void clickPhoto() {//相册
        TCAgent.onEvent(getActivity(), "相册");
        if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
            Util.setShake(getActivity());
        }
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
            voiceUtil = new VoiceUtil(getActivity());
            voiceUtil.setData("相册");
            voiceUtil.read();
        }
        // Opening the photo view is left entirely to Util.openPhoto.
        Util.openPhoto(getActivity());
    }

    private void clickMotion() {//运动
        TCAgent.onEvent(getActivity(), "运动");
        if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
            Util.setShake(getActivity());
        }
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
            voiceUtil = new VoiceUtil(getActivity());
            voiceUtil.setData("运动");
            voiceUtil.read();
        }
        // The motion screen is opened only when MyApplication.isLogin() is true; otherwise a
        // dialog asks the user to log in first.
        if (!MyApplication.isLogin()) {
            RoundAlertDialog motionAlertLoginDialog = new RoundAlertDialog(getActivity());
            motionAlertLoginDialog.setOnMotionAlertDialogCalback(new RoundAlertDialog.OnMotionAlertDialogCalback() {

                @Override
                public void onOk(RoundAlertDialog dialog) {
                    // OK opens LoginActivity with a "channel" extra of 3, then dismisses the
                    // dialog; no callback is set for cancelling.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    intent.putExtra("channel", 3);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            motionAlertLoginDialog.show();
        } else {
            Intent intentMotion = new Intent(getActivity(), MotionActivity.class);
            startActivity(intentMotion);
        }
    }

    private void clickSetting() {//设置
        TCAgent.onEvent(getActivity(), "设置");
        if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
            Util.setShake(getActivity());
        }
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
            voiceUtil = new VoiceUtil(getActivity());
            voiceUtil.setData("设置");
            voiceUtil.read();
        }
        Intent intent = new Intent(getActivity(), SettingsActivity.class);
        startActivity(intent);
    }

    private void clickApp() {//原有桌面
        TCAgent.onEvent(getActivity(), "原有桌面");
        if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {
            Util.setShake(getActivity());
        }
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
            voiceUtil = new VoiceUtil(getActivity());
            voiceUtil.setData("原有桌面");
            voiceUtil.read();
        }
        // Same feedback pattern as the other rows, then opens ApplicationActivity.
        Intent intent = new Intent(getActivity(), ApplicationActivity.class);
        startActivity(intent);
    }
}
