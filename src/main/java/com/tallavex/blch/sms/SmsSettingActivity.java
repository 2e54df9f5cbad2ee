/*
 * Serves the SMS settings screen, whose three public methods take a View, the signature Android's
 * layout onClick attribute expects. One opens the first installed app from a fixed list of
 * security-app packages, or shows a one-button hint dialog when none is installed. Another opens a
 * bundled HTML guide in WebViewActivity, and the third opens TwoCardSettingActivity.
 */
package com.tallavex.blch.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.set.TwoCardSettingActivity;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.NormalDialog;
import com.tallavex.blch.web.WebViewActivity;

/**
 * @Description:新版短信，设置默认短信软件
 */

public class SmsSettingActivity extends BaseActivity{

    private TitleModule titleModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_sms_setting);

        titleModule = new TitleModule(this, "短信设置");

    }

    /**
     * 点击查找需要授权的软件
     * @param view
     */
    public void clickPermission(View view) {

        // Checks run top to bottom and stop at the first installed package, so when several are
        // installed only the earliest one in this chain is launched.
        if (Util.isAvilible(mActivity, "com.huawei.systemmanager")) {
            Intent i = getPackageManager().getLaunchIntentForPackage("com.huawei.systemmanager");
            startActivity(i);
        } else if (Util.isAvilible(mActivity, "com.lbe.security")) {
            Intent i = getPackageManager().getLaunchIntentForPackage("com.lbe.security");
            startActivity(i);
        } else if(Util.isAvilible(mActivity, "com.qihoo360.mobilesafe")){
            Intent i = getPackageManager().getLaunchIntentForPackage("com.qihoo360.mobilesafe");
            startActivity(i);
        } else if(Util.isAvilible(mActivity, "com.tencent.qqpimsecure")){
            Intent i = getPackageManager().getLaunchIntentForPackage("com.tencent.qqpimsecure");
            startActivity(i);
        } else if(Util.isAvilible(mActivity, "com.yulong.android.security")) {
            Intent i = getPackageManager().getLaunchIntentForPackage("com.yulong.android.security");
            startActivity(i);
        } else if(Util.isAvilible(mActivity, "com.lenovo.safecenter")) {
            Intent i = getPackageManager().getLaunchIntentForPackage("com.lenovo.safecenter");
            startActivity(i);
        } else if(Util.isAvilible(mActivity, "com.miui.securitycenter")) {
            Intent i = getPackageManager().getLaunchIntentForPackage("com.miui.securitycenter");
            startActivity(i);
        }
        else {
            // Reached only when none of the seven packages is installed; the dialog has a single
            // OK button that just closes it and points the user to the how-to guide.
            NormalDialog dialog = new NormalDialog(mContext);
            dialog.setContentText("请阅读“如何授权”找到对应的安全软件设置！");
            dialog.setOkText("确定");
            dialog.setSingleButton(true);
            dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                @Override
                public void onOk(NormalDialog dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 点击短信权限默认软件设置指南
     * @param view
     */
    public void clickToGuide(View view) {

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "file:///android_asset/help/permission_set.html");
        startActivity(intent);
    }

    /**
     * 点击默认短信设置
     * @param view
     */
    public void clickDefaultSms(View view) {

        // Choosing the default SMS app is left entirely to TwoCardSettingActivity; no extras are
        // passed.
        Intent intent = new Intent(this, TwoCardSettingActivity.class);
        startActivity(intent);
    }
}
