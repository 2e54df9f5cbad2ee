/*
 * An Android settings screen where the user picks at most one lock-screen shortcut from five
 * options: noise, flashlight, calculator, read time and camera. The choice is saved as a single
 * string under SharedPreferencesConfig.loacScreenShortCut, and an empty string means no shortcut.
 * onCreate binds the views, paints each radio image from the stored value, then registers this
 * activity as the click handler of every row. A tap either selects that row's option or clears it
 * if it was already selected. The calculator row only toggles when Util.isAvilible approves its
 * package; otherwise it offers an install or a download sheet instead.
 */
package com.tallavex.blch.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.SharedPreferencesConfig;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.ActionSheetDialog;
import com.tallavex.blch.view.DownloadDialog;

import java.io.File;

/**
 * @Description 锁屏快捷键
 */
public class LockScreenShortCutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Title bar helper, built in init with the screen's heading text.
     */
    private TitleModule titleModule;
    /**
     * Radio indicator images, one per option; exactly one shows radio_on when a known value is
     * stored, none otherwise.
     */
    private ImageView lock_screen_short_cut_noise,lock_screen_short_cut_flashlight,lock_screen_short_cut_calculator,lock_screen_short_cut_read_time,lock_screen_short_cut_camera;
    /**
     * Tappable rows wrapping each indicator; their ids are the cases handled in onClick.
     */
    private LinearLayout line_lock_screen_short_cut_noise,line_lock_screen_short_cut_flashlight,line_lock_screen_short_cut_calculator,line_lock_screen_short_cut_read_time,line_lock_screen_short_cut_camera;
    /**
     * Root folder from Util.getFileRoot, passed to Util.getApkPath when the calculator row looks
     * for a local package file.
     */
    private File file;
    /**
     * The order of steps matters: setContentView must run before init so findViewById can resolve
     * the layout's views. initView and setListener dereference the fields that init assigns, so
     * they must run after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires mContext to be an Activity at this point; any other Context would
        // throw ClassCastException.
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_lock_screen_short_cut);
        init();
        initView();
        setListener();

    }


    /**
     * 初始化
     */
    private void init(){
        // File.separator is appended so the stored folder path ends with a separator.
        String rootPath = Util.getFileRoot(mActivity) + File.separator;
        file = new File(rootPath);
        titleModule = new TitleModule(this,"锁屏快捷键");
        // Each image lookup relies on the ids existing in activity_lock_screen_short_cut; a
        // missing id yields null and a crash later in initView.
        lock_screen_short_cut_noise = (ImageView) findViewById(R.id.lock_screen_short_cut_noise);
        lock_screen_short_cut_flashlight = (ImageView) findViewById(R.id.lock_screen_short_cut_flashlight);
        lock_screen_short_cut_calculator = (ImageView) findViewById(R.id.lock_screen_short_cut_calculator);
        lock_screen_short_cut_read_time = (ImageView) findViewById(R.id.lock_screen_short_cut_read_time);
        lock_screen_short_cut_camera = (ImageView) findViewById(R.id.lock_screen_short_cut_camera);
        // The rows, not the images, receive clicks, so a tap anywhere on a row counts.
        line_lock_screen_short_cut_noise = (LinearLayout) findViewById(R.id.line_lock_screen_short_cut_noise);
        line_lock_screen_short_cut_flashlight = (LinearLayout) findViewById(R.id.line_lock_screen_short_cut_flashlight);
        line_lock_screen_short_cut_calculator = (LinearLayout) findViewById(R.id.line_lock_screen_short_cut_calculator);
        line_lock_screen_short_cut_read_time = (LinearLayout) findViewById(R.id.line_lock_screen_short_cut_read_time);
        line_lock_screen_short_cut_camera = (LinearLayout) findViewById(R.id.line_lock_screen_short_cut_camera);

    }

    /**
     * 初始化数据
     */
    private void initView(){
        // Reads the stored shortcut with "" as the default, so a missing key never gives null and
        // simply falls through to the final else. Every branch sets all five images so no stale
        // radio_on survives from the layout's defaults. For example, if the stored value equals
        // isLockScreenOpenCamera, only the camera image is set to radio_on.
        if(sp.getString(SharedPreferencesConfig.loacScreenShortCut,"").equals(SharedPreferencesConfig.isLockScreenSetNoise)){
            lock_screen_short_cut_noise.setImageResource(R.mipmap.radio_on);
            lock_screen_short_cut_flashlight.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_calculator.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_read_time.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_camera.setImageResource(R.mipmap.radio_off);
        }else if(sp.getString(SharedPreferencesConfig.loacScreenShortCut,"").equals(SharedPreferencesConfig.isLockScreenOpenFlashlight)){
            lock_screen_short_cut_noise.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_flashlight.setImageResource(R.mipmap.radio_on);
            lock_screen_short_cut_calculator.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_read_time.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_camera.setImageResource(R.mipmap.radio_off);
        }else if(sp.getString(SharedPreferencesConfig.loacScreenShortCut,"").equals(SharedPreferencesConfig.isLockScreenOpenCalculator)){
            lock_screen_short_cut_noise.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_flashlight.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_calculator.setImageResource(R.mipmap.radio_on);
            lock_screen_short_cut_read_time.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_camera.setImageResource(R.mipmap.radio_off);
        }else if(sp.getString(SharedPreferencesConfig.loacScreenShortCut,"").equals(SharedPreferencesConfig.isLockScreenReadTime)){
            lock_screen_short_cut_noise.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_flashlight.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_calculator.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_read_time.setImageResource(R.mipmap.radio_on);
            lock_screen_short_cut_camera.setImageResource(R.mipmap.radio_off);
        }else if(sp.getString(SharedPreferencesConfig.loacScreenShortCut,"").equals(SharedPreferencesConfig.isLockScreenOpenCamera)){
            lock_screen_short_cut_noise.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_flashlight.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_calculator.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_read_time.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_camera.setImageResource(R.mipmap.radio_on);
        }else{
            // Reached for "" (nothing chosen) or any stored value matching none of the five
            // constants; all indicators are shown off.
            lock_screen_short_cut_noise.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_flashlight.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_calculator.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_read_time.setImageResource(R.mipmap.radio_off);
            lock_screen_short_cut_camera.setImageResource(R.mipmap.radio_off);
        }
    }

    /**
     * 设置监听
     */
    private void setListener(){
        // The same listener serves all five rows; onClick tells them apart by view id.
        line_lock_screen_short_cut_noise.setOnClickListener(this);
        line_lock_screen_short_cut_flashlight.setOnClickListener(this);
        line_lock_screen_short_cut_calculator.setOnClickListener(this);
        line_lock_screen_short_cut_read_time.setOnClickListener(this);
        line_lock_screen_short_cut_camera.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case toggles its option. If the stored value already equals that option's constant,
        // all images go off and "" is written. Otherwise that image alone turns on and the
        // constant is written. For example, with flashlight stored, tapping the noise row stores
        // isLockScreenSetNoise; tapping it again stores "". Views with any other id fall through
        // with no effect.
        switch(v.getId()){
            case R.id.line_lock_screen_short_cut_noise:
                // This stored value is compared fresh on each tap, so the toggle always reflects
                // what is persisted rather than what the images show.
                if(sp.getString(SharedPreferencesConfig.loacScreenShortCut,"").equals(SharedPreferencesConfig.isLockScreenSetNoise)){
                    lock_screen_short_cut_noise.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_flashlight.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_calculator.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_read_time.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_camera.setImageResource(R.mipmap.radio_off);
                    // commit() writes synchronously, so the cleared value is on disk before the
                    // next tap or the next initView reads it.
                    sp.edit().putString(SharedPreferencesConfig.loacScreenShortCut, "").commit();
                }else{
                    lock_screen_short_cut_noise.setImageResource(R.mipmap.radio_on);
                    lock_screen_short_cut_flashlight.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_calculator.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_read_time.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_camera.setImageResource(R.mipmap.radio_off);
                    // Writing the noise constant replaces any other option's value, because only
                    // one key holds the whole selection.
                    sp.edit().putString(SharedPreferencesConfig.loacScreenShortCut, SharedPreferencesConfig.isLockScreenSetNoise).commit();
                }

                break;
            case R.id.line_lock_screen_short_cut_flashlight:
                if(sp.getString(SharedPreferencesConfig.loacScreenShortCut,"").equals(SharedPreferencesConfig.isLockScreenOpenFlashlight)){
                    lock_screen_short_cut_noise.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_flashlight.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_calculator.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_read_time.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_camera.setImageResource(R.mipmap.radio_off);
                    // Deselecting the flashlight clears the key to "", the same "none" state that
                    // initView's final branch paints.
                    sp.edit().putString(SharedPreferencesConfig.loacScreenShortCut, "").commit();
                }else{
                    lock_screen_short_cut_noise.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_flashlight.setImageResource(R.mipmap.radio_on);
                    lock_screen_short_cut_calculator.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_read_time.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_camera.setImageResource(R.mipmap.radio_off);
                    sp.edit().putString(SharedPreferencesConfig.loacScreenShortCut, SharedPreferencesConfig.isLockScreenOpenFlashlight).commit();
                }
                break;
            case R.id.line_lock_screen_short_cut_calculator:
                // The toggle runs only when Util.isAvilible returns true for
                // "com.youba.calculate". Otherwise the stored value and the images are left
                // unchanged, and a sheet is shown instead.
                if(Util.isAvilible(mActivity,"com.youba.calculate")){
                    if(sp.getString(SharedPreferencesConfig.loacScreenShortCut,"").equals(SharedPreferencesConfig.isLockScreenOpenCalculator)){
                        lock_screen_short_cut_noise.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_flashlight.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_calculator.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_read_time.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_camera.setImageResource(R.mipmap.radio_off);
                        // Same clear-to-empty toggle as the other rows, reached only inside the
                        // availability check.
                        sp.edit().putString(SharedPreferencesConfig.loacScreenShortCut, "").commit();
                    }else{
                        lock_screen_short_cut_noise.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_flashlight.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_calculator.setImageResource(R.mipmap.radio_on);
                        lock_screen_short_cut_read_time.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_camera.setImageResource(R.mipmap.radio_off);
                        sp.edit().putString(SharedPreferencesConfig.loacScreenShortCut, SharedPreferencesConfig.isLockScreenOpenCalculator).commit();
                    }
                }else{
                    // A non-empty result from Util.getApkPath under the root folder means there is
                    // a local package file to offer. An empty result leads to the download sheet
                    // in the else branch.
                    if(!Util.getApkPath(mActivity,file,"com.youba.calculate").equals("")){
                        new ActionSheetDialog(mActivity).builder()
                                .addSheetItem("确认安装", ActionSheetDialog.SheetItemColor.Black,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                // ACTION_VIEW with the package-archive MIME type
                                                // asks the system to open the file in the package
                                                // installer. Util.getApkUri supplies the Uri for the
                                                // same path found above, recomputed when the item is
                                                // tapped.
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setDataAndType(Util.getApkUri(mActivity, new File(Util.getApkPath(mActivity, file, "com.youba.calculate"))), "application/vnd.android.package-archive");
                                                // The read grant lets the receiving installer open
                                                // the Uri handed to it; without it, content Uris are
                                                // refused.
                                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                mActivity.startActivity(intent);
                                            }
                                        })
                                .show();
                    } else {
                        new ActionSheetDialog(mActivity).builder()
                                .addSheetItem("确认下载", ActionSheetDialog.SheetItemColor.Black,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                // The dialog reference is final so the anonymous
                                                // callback below can capture it and close it.
                                                final DownloadDialog dialog = new DownloadDialog(mActivity);
                                                dialog.setDownLoadFinishCallback(new DownloadDialog.DownloadFinishCallback() {
                                                    @Override
                                                    public void onDownloadFinish() {
                                                        // Closes the progress dialog once the download
                                                        // reports completion. Nothing here changes the
                                                        // stored shortcut, so the user must tap the row
                                                        // again after installing.
                                                        dialog.dismiss();
                                                    }
                                                });
                                                // Starts fetching the calculator package for
                                                // "com.youba.calculate". The same package name is
                                                // used by the availability and path checks above.
                                                dialog.showDownloadApk("http://apps.example/uploadfiles/apk/calculator.apk","com.youba.calculate");
                                            }
                                        })
                                .show();
                    }
                }
                break;
            case R.id.line_lock_screen_short_cut_read_time:
                if(sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead,true)){
                    // Toggles read time exactly as the other rows do: if it is already selected,
                    // clear it to "", otherwise store isLockScreenReadTime with only its image on.
                    if(sp.getString(SharedPreferencesConfig.loacScreenShortCut,"").equals(SharedPreferencesConfig.isLockScreenReadTime)){
                        lock_screen_short_cut_noise.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_flashlight.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_calculator.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_read_time.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_camera.setImageResource(R.mipmap.radio_off);
                        // Clearing here leaves all five indicators off, matching the "" state that
                        // initView paints.
                        sp.edit().putString(SharedPreferencesConfig.loacScreenShortCut, "").commit();
                    }else{
                        lock_screen_short_cut_noise.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_flashlight.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_calculator.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_read_time.setImageResource(R.mipmap.radio_on);
                        lock_screen_short_cut_camera.setImageResource(R.mipmap.radio_off);
                        sp.edit().putString(SharedPreferencesConfig.loacScreenShortCut, SharedPreferencesConfig.isLockScreenReadTime).commit();
                    }
                }else{
                    // Same toggle rule applied when the isSetVoiceRead flag is false. The flag is
                    // read with true as its default, so a missing key takes the branch above.
                    if(sp.getString(SharedPreferencesConfig.loacScreenShortCut,"").equals(SharedPreferencesConfig.isLockScreenReadTime)){
                        lock_screen_short_cut_noise.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_flashlight.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_calculator.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_read_time.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_camera.setImageResource(R.mipmap.radio_off);
                        sp.edit().putString(SharedPreferencesConfig.loacScreenShortCut, "").commit();
                    }else{
                        lock_screen_short_cut_noise.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_flashlight.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_calculator.setImageResource(R.mipmap.radio_off);
                        lock_screen_short_cut_read_time.setImageResource(R.mipmap.radio_on);
                        lock_screen_short_cut_camera.setImageResource(R.mipmap.radio_off);
                        sp.edit().putString(SharedPreferencesConfig.loacScreenShortCut, SharedPreferencesConfig.isLockScreenReadTime).commit();
                    }

                }
                break;
            case R.id.line_lock_screen_short_cut_camera:
                // Camera toggle: tapping while it is selected clears the key; otherwise it
                // replaces whatever option was stored before.
                if(sp.getString(SharedPreferencesConfig.loacScreenShortCut,"").equals(SharedPreferencesConfig.isLockScreenOpenCamera)){
                    lock_screen_short_cut_noise.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_flashlight.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_calculator.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_read_time.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_camera.setImageResource(R.mipmap.radio_off);
                    sp.edit().putString(SharedPreferencesConfig.loacScreenShortCut, "").commit();
                }else{
                    lock_screen_short_cut_noise.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_flashlight.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_calculator.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_read_time.setImageResource(R.mipmap.radio_off);
                    lock_screen_short_cut_camera.setImageResource(R.mipmap.radio_on);
                    // Persisting the camera constant means initView shows camera as the selected
                    // option the next time this screen is created.
                    sp.edit().putString(SharedPreferencesConfig.loacScreenShortCut, SharedPreferencesConfig.isLockScreenOpenCamera).commit();
                }
                break;
        }
    }
}
