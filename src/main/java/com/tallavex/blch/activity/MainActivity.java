/*
 * Hosts the home screen, a four-page ViewPager of fragments with a row of dot indicators, and
 * starts some work when it is created. onCreate binds the views, builds the pager on its second
 * page, starts the lock screen service and calls LauncherUtils.setDefaultLauncher. It also reports
 * a changed app version to the server, while init asks the server for the newest build and may
 * offer an update dialog. Each onResume refreshes the customer service number held in Constant.
 * clickSms applies the user's feedback and SMS app preferences before it opens messages, and
 * onActivityResult passes contact results on as a broadcast.
 */
package com.tallavex.blch.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.mainfragment.FragmentFour;
import com.tallavex.blch.activity.mainfragment.FragmentOne;
import com.tallavex.blch.activity.mainfragment.FragmentThree;
import com.tallavex.blch.activity.mainfragment.FragmentTwo;
import com.tallavex.blch.common.Constant;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.VersionRes;
import com.tallavex.blch.network.request.config.ServiceNumberReq;
import com.tallavex.blch.network.request.config.ServiceNumberRes;
import com.tallavex.blch.network.request.updateversion.UpdateVersionReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.updateversion.UpdateVersionRes;
import com.tallavex.blch.sms.SMSActivity;
import com.tallavex.blch.util.DeviceUtil;
import com.tallavex.blch.util.LauncherUtils;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.util.voice.VoiceUtil;
import com.tallavex.blch.view.ActionSheetDialog;
import com.tallavex.blch.view.DownloadDialog;
import com.tallavex.blch.view.UpdateDialog;
import com.tendcloud.tenddata.TCAgent;

import okhttp3.Call;

public class MainActivity extends BaseActivity {

    @BindView(R.id.viewpager)
    ViewPager                       viewpager;
    @BindView(R.id.viewPagerDot)
    LinearLayout                    viewPagerDot;
    /**
     * Created in init before the page listener is set; initDots reads its page count, so it must
     * exist before any page change.
     */
    private   ViewPagerAdapter      viewPagerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and later the content is laid out behind the status bar, which is painted
        // opaque black; older versions keep the default window.
        if (Build.VERSION.SDK_INT >= 21) {

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0xff000000);
        }
        // The layout must be set before ButterKnife.bind, which looks up viewpager and
        // viewPagerDot in it, and binding must come before init, which uses both.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        init();
        setListener();
        // Starts LockScreenService on every creation; a service that is already running receives
        // another start command rather than a second instance.
        startService();
        LauncherUtils.setDefaultLauncher(this);
        checkUpdate();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the customer service number is fetched again
        // each time the activity resumes.
        getServiceNumber();
    }

    /**
     * Reports a version change to the server once. The last reported versionName is kept under the
     * "version" preference and is overwritten only after a successful reply, so a failed report is
     * retried on the next creation.
     */
    private void checkUpdate() {
        try {
            final String version = getVersion();
            // A key that was never stored yields "1.3.3". For example, installed "1.4.0" with
            // nothing stored differs and sends a report, while installed "1.3.3" with nothing
            // stored matches and sends nothing.
            final String code = sp.getString("version", "1.3.3");
            // Only a stored empty string reaches this branch, which records the current version
            // without contacting the server.
            if (TextUtils.isEmpty(code)) {
                sp.edit().putString("version", version).commit();
            } else {
                if (!code.equals(version)) {
                    VersionRes res = new VersionRes();
                    res.version = version;
                    res.deviceId = DeviceUtil.getDeviceId(this);
                    OkHttpUtil ok = new OkHttpUtil();
                    // Errors are ignored and leave the stored value unchanged.
                    ok.doGet(res, new OkHttpCallBack() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(JsonStrResponse response, int id) {
                            if (response != null && response.isSuccess()) {
                                sp.edit().putString("version", version).commit();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the installed package's versionName, or an empty string if the lookup throws.
     */
    public String getVersion() {
        String version = "";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private void init() {
        viewPagerAdapter=new ViewPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(viewPagerAdapter);
        // Page 1 is the second of four fragments. An offscreen limit of 4 covers the at most three
        // other pages, so every fragment stays alive once it has been created.
        viewpager.setCurrentItem(1);
        viewpager.setOffscreenPageLimit(4);
        initDots(1);//初始化选中状态为中间
        // Runs once per creation, unlike getServiceNumber, which runs on every resume.
        getLatestVersion();
    }

    /**
     * 点击短信时判断是否需要先获取读取信息的权限
     */
    public void clickSms() {
        // Logs the tap as an analytics event. Util.setShake runs only when clickShake is true
        // (default false), and the label is spoken only when isSetVoiceRead is true (default
        // true).
        TCAgent.onEvent(this,"短信");
        if (sp.getBoolean(SharedPreferencesConfig.clickShake, false)) {//是否开启摇动
            Util.setShake(this);
        }
        if (sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true)) {
            VoiceUtil voiceUtil = new VoiceUtil(this);
            voiceUtil.setData("短信");
            voiceUtil.read();
        }
        // sms_permission_no defaults to true, so the first tap shows a one-item action sheet.
        // Confirming it commits false, and taps after that skip the sheet and open messages
        // directly.
        if (sp.getBoolean(SharedPreferencesConfig.sms_permission_no, true)) {//获取读取用户信息的权限
            sp.edit().putBoolean(SharedPreferencesConfig.sms_permission_no, false);
            new ActionSheetDialog(this)
                    .builder()
                    .addSheetItem("允许程序读取信息", ActionSheetDialog.SheetItemColor.Black,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    sp.edit().putBoolean(SharedPreferencesConfig.sms_permission_no, false).commit();
                                    //短信
                                    if (sp.getBoolean(SharedPreferencesConfig.isDefaultSms, true)) {
                                        Intent intent = new Intent(MainActivity.this, SMSActivity.class);
                                        startActivity(intent);
                                    } else {
                                        try {
                                            Intent intent = new Intent();
                                            intent.setClassName("com.android.mms", "com.android.mms.ui.ConversationList");
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_MAIN);
                                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                                            intent.setType("vnd.android.cursor.dir/mms");
                                            startActivity(intent);
                                        }
                                    }
                                }
                            })
                    .show();
        } else {
            // Makes the same choice as the sheet's handler, for taps after the sheet has been
            // confirmed.
            if (sp.getBoolean(SharedPreferencesConfig.isDefaultSms, true)) {
                Intent intent = new Intent(MainActivity.this, SMSActivity.class);
                startActivity(intent);
            } else {
                try {
                    Intent intent = new Intent();
                    intent.setClassName("com.android.mms", "com.android.mms.ui.ConversationList");
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setType("vnd.android.cursor.dir/mms");
                    startActivity(intent);
                }
            }
        }
    }

    private void setListener() {
        // Only page selection is handled: it moves the marked dot to the new page.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                initDots(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Enables every dot, then disables the one at position, so the disabled dot marks the current
     * page. viewPagerDot needs at least getCount() children, or getChildAt returns null and this
     * throws.
     */
    private void initDots(int position) {
        for(int i = 0;i< viewPagerAdapter.getCount() ;i++){
            viewPagerDot.getChildAt(i).setEnabled(true);
        }
        viewPagerDot.getChildAt(position).setEnabled(false);
    }

    /**
     * Supplies the four home pages by position. FragmentPagerAdapter calls getItem only for a page
     * with no cached fragment, and positions outside 0 to 3 return null.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter{

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment=null;
            switch (position){
                case 0:
                    fragment= Fragment.instantiate(getApplicationContext(),
                            FragmentOne.class.getName());
                    break;
                case 1:
                    fragment= Fragment.instantiate(getApplicationContext(),
                            FragmentTwo.class.getName());
                    break;
                case 2:
                    fragment= Fragment.instantiate(getApplicationContext(),
                            FragmentThree.class.getName());
                    break;
                case 3:
                    fragment= Fragment.instantiate(getApplicationContext(),
                            FragmentFour.class.getName());
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases in getItem and the number of dots in viewPagerDot.
            return 4;
        }
    }

    private void startService() {
        Intent intentService = new Intent(this, LockScreenService.class);
        startService(intentService);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With result code 2 and data, forwards the picked contact as a broadcast with action
        // "friendAndFamily". It carries the contact id (-1 when absent) and, if present, a
        // location string.
        if (resultCode == 2 && data != null) {
            Intent intent = new Intent();
            if (data.hasExtra("location")) {
                intent.putExtra("location", data.getStringExtra("location"));
            }
            intent.putExtra("contactId", data.getLongExtra("contactId", -1));
            intent.setAction("friendAndFamily");
            sendBroadcast(intent);
        }
    }

    /**
     * 获取最新版本号
     */
    private void getLatestVersion() {
        // Asks the server for the newest release; a reply or error that arrives once the activity
        // is finishing is ignored, so no dialog opens on a closing window.
        UpdateVersionReq updateVersionReq = new UpdateVersionReq();
        OkHttpUtil okHttpUtil = new OkHttpUtil();
        okHttpUtil.doGet(updateVersionReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isFinishing()) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (!isFinishing())
                if (response != null && response.isSuccess()) {
                    JsonObjResponse<UpdateVersionRes> res = JsonObjResponse.newInstance(UpdateVersionRes.class, response);
                    int currCode = DeviceUtil.getVersionCode(MainActivity.this);
                    // Compares integer version codes, not names. For example, a server code of 12
                    // against an installed 11 offers the update, while 11 or less does nothing.
                    if (res != null && res.jsonObj != null && res.jsonObj.getVersionCode() > currCode) {//有新版本，提示更新
                        downLoadNewVersion(res.jsonObj.getDownloadUrl(), res.jsonObj.getUpdateDescription(),
                                res.jsonObj.getVersionName());
                    }
                }
            }
        });
    }

    /**
     * @param versionName 版本名称
     */
    private void downLoadNewVersion(final String downloadUrl, final String
            updateDescription, final String versionName) {
        // Shows the update prompt with the name prefixed by "v", so "2.0" appears as "v2.0".
        final UpdateDialog normaldialog=new UpdateDialog(this);normaldialog.setVersion("v"+versionName);
        normaldialog.setUpdateText(updateDescription);
        normaldialog.setOnDialogCallBack(new UpdateDialog.DialogCallBack() {
            @Override
            public void onCancel() {
                normaldialog.getDialog().dismiss();
            }

            @Override
            public void onOK() {
                // On confirmation the APK download runs in its own dialog, which closes itself
                // when the download finishes; the prompt is dismissed right after the download
                // starts.
                String packageName="com.tallavex.blch";
                final DownloadDialog dialog=new DownloadDialog(MainActivity.this);
                dialog.setDownLoadFinishCallback(new DownloadDialog.DownloadFinishCallback() {
                    @Override
                    public void onDownloadFinish() {
                        dialog.dismiss();
                    }
                });
                dialog.showDownloadApk(downloadUrl,packageName);
                normaldialog.getDialog().dismiss();
            }
        });
        normaldialog.getDialog().show();
    }

    /**
     * Left empty so the back key does nothing and cannot close the home screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Posts a request for the customer service number. On success with a non-empty phone it
     * overwrites the static Constant.CUSTOMER_SERVICE_TEL, which is shared state; failures keep
     * the previous value.
     */
    private void getServiceNumber() {
        ServiceNumberReq req = new ServiceNumberReq();
        OkHttpUtil ok = new OkHttpUtil();
        ok.doPost(req, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (response != null && response.isSuccess()) {
                    JsonObjResponse<ServiceNumberRes> res = JsonObjResponse.newInstance(ServiceNumberRes.class, response);
                    if (res != null && res.jsonObj != null && !TextUtils.isEmpty(res.jsonObj.phone)) {
                        Constant.CUSTOMER_SERVICE_TEL = res.jsonObj.phone;
                    }
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
