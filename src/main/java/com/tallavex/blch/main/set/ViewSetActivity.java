/*
 * Shows the practical-settings screen. Four switches are saved to the inherited sp preferences as
 * soon as they change, and two of them also broadcast the new value. A fifth switch mirrors a
 * prompt flag that is fetched from the server at creation and written back over HTTP. Rows open
 * the font-size, skin, wallpaper, help and backup screens; backup goes through login first when
 * the user is signed out. The reset row asks for confirmation, then sets reload flags and leaves
 * the screen. A receiver registered in onCreate and unregistered in onDestroy resizes the labels
 * whenever the text-size action arrives.
 */
package com.tallavex.blch.main.set;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.LauncherAppState;
import com.tallavex.blch.R;
import com.tallavex.blch.main.MyApplication;
import com.tallavex.blch.main.activity.BaseActivity;
import com.tallavex.blch.main.common.SharedPreferencesConfig;
import com.tallavex.blch.main.login.LoginActivity;
import com.tallavex.blch.main.network.OkHttpCallBack;
import com.tallavex.blch.main.network.OkHttpUtil;
import com.tallavex.blch.main.network.request.BaseRequest;
import com.tallavex.blch.main.network.request.prompt.AllowPromptReq;
import com.tallavex.blch.main.network.request.prompt.OpenPromptReq;
import com.tallavex.blch.main.network.request.prompt.SetNoPromptReq;
import com.tallavex.blch.main.network.response.JsonStrResponse;
import com.tallavex.blch.main.set.backup.BackupDeskActivity;
import com.tallavex.blch.main.skin.SkinActivity;
import com.tallavex.blch.main.sos.SosSettingActivity;
import com.tallavex.blch.main.util.TitleModule;
import com.tallavex.blch.main.util.Util;
import com.tallavex.blch.main.view.NormalDialog;
import com.tallavex.blch.main.view.SwitchToggleButton;
import com.tallavex.blch.main.wallpaper.WallpaperActivity;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the fields sp and mContext inherited from BaseActivity; mContext is cast to Activity
 * right after super.onCreate, so it must already be set by then.
 */
public class ViewSetActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind in onCreate; every bound field is null before that call, so init
     * and setListener must run after it.
     */
    @BindView(R.id.view_time)
    public SwitchToggleButton viewTimeBtn;
    @BindView(R.id.view_add_icon)
    public SwitchToggleButton viewAddIconBtn;
    @BindView(R.id.view_cleaner)
    public SwitchToggleButton viewCleanerBtn;
    @BindView(R.id.view_click_shake)
    public SwitchToggleButton viewClickShakeBtn;
    @BindView(R.id.view_show_prompt)
    public SwitchToggleButton viewShowPromptBtn;
    @BindView(R.id.view_font_size)//字体大小
    public LinearLayout viewFontSizeLayout;
    @BindView(R.id.view_skin)//皮肤
    public LinearLayout viewSkinLayout;
    @BindView(R.id.view_wallpaper)//壁纸
    public LinearLayout viewWallpaperLayout;
    @BindView(R.id.view_ask_help)
    public LinearLayout viewAskHelpLayout;
    @BindView(R.id.view_desk_backup)
    public LinearLayout viewDeskBackupLayout;
    @BindView(R.id.view_desk_reset)
    public LinearLayout viewDeskResetLayout;

    /**
     * Labels resized together by updateTextSize; a new label added to the layout only follows the
     * font setting if it is also listed there.
     */
    @BindView(R.id.text_font_size)//字体大小
    public TextView textFontSize;
    @BindView(R.id.text_skin)//皮肤
    public TextView textSkin;
    @BindView(R.id.text_wallpaper)//壁纸
    public TextView textWallpaper;
    @BindView(R.id.text_time)
    public TextView textTime;
    @BindView(R.id.text_add_icon)
    public TextView textAddIcon;
    @BindView(R.id.text_cleaner)
    public TextView textCleaner;
    @BindView(R.id.text_click_shake)
    public TextView textClickShake;
    @BindView(R.id.text_prompt)
    public TextView textPrompt;
    @BindView(R.id.text_ask_help)
    public TextView textAskHelp;
    @BindView(R.id.text_backup)
    public TextView textBackUp;
    @BindView(R.id.text_reset)
    public TextView textReset;


    /**
     * Marks the login launched from the backup row, so onActivityResult can tell that result
     * apart.
     */
    private static final int REQUEST_CODE_BACKUP = 100;
    /**
     * Replaced with a new TitleModule on every onResume and read nowhere else in this class.
     */
    private TitleModule titleModule;

    /**
     * Action and boolean extra broadcast whenever the add-icon switch changes; the extra carries
     * the new checked state.
     */
    public static final String SET_ADD_ICON_ACTION = "com.tallavex.blch.setAddIconAction";
    public static final String SET_ADD_ICON_ACTION_EXTRA = "show_add_icon";
    /**
     * Same pattern for the cleaner-icon switch, with its own action and extra.
     */
    public static final String SET_CLEANER_ICON_ACTION = "com.tallavex.blch.setCleanerIconAction";
    public static final String SET_CLEANER_ICON_ACTION_EXTRA = "show_cleaner_icon";

    /**
     * This receiver is the only caller of updateTextSize, so labels keep their layout sizes until
     * the first text-size broadcast arrives.
     */
    private final BroadcastReceiver mTextSizeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTextSize();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus(((Activity) mContext));
        setContentView(R.layout.view_set);
        // Binding must come before init and setListener, which both use the bound views.
        ButterKnife.bind(this);
        init();
        setListener();
        // The action string has to match whatever sends text-size changes; the receiver is
        // released in onDestroy.
        IntentFilter filter = new IntentFilter("com.tallavex.blch.textSizeChangeAction");
        registerReceiver(mTextSizeChangeReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the registration in onCreate; a receiver left registered
        // would keep the destroyed activity reachable.
        unregisterReceiver(mTextSizeChangeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleModule = new TitleModule(this, "实用功能设置");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the login started by the backup row continues to the backup
        // screen; any other result leaves the user here.
        if (requestCode == REQUEST_CODE_BACKUP && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, BackupDeskActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Runs before setListener, so these setChecked calls neither write preferences nor broadcast.
     * Missing keys default to on for the clock, add-icon and cleaner switches and to off for click
     * shake. The prompt switch is not stored locally and is loaded from the server instead.
     */
    private void init() {
        viewTimeBtn.setChecked(sp.getBoolean(SharedPreferencesConfig.SHOW_12HOUR, true));
        viewAddIconBtn.setChecked(sp.getBoolean(SharedPreferencesConfig.SHOW_ADD_ICON, true));
        viewCleanerBtn.setChecked(sp.getBoolean(SharedPreferencesConfig.SHOW_CLEANER_ICON, true));
        viewClickShakeBtn.setChecked(sp.getBoolean(SharedPreferencesConfig.clickShake, false));
        initAllowPrompt();
    }

    private void setListener() {
        viewTimeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the stored value matches the switch before the
                // callback returns.
                sp.edit().putBoolean(SharedPreferencesConfig.SHOW_12HOUR, isChecked).commit();
            }
        });
        viewAddIconBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean(SharedPreferencesConfig.SHOW_ADD_ICON, isChecked).commit();
                // Sent after the commit, so a receiver that reads the preference sees the new
                // value as well as the extra.
                Intent intent = new Intent(SET_ADD_ICON_ACTION);
                intent.putExtra(SET_ADD_ICON_ACTION_EXTRA, isChecked);
                mContext.sendBroadcast(intent);
            }
        });
        viewCleanerBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean(SharedPreferencesConfig.SHOW_CLEANER_ICON, isChecked).commit();
                Intent intent = new Intent(SET_CLEANER_ICON_ACTION);
                intent.putExtra(SET_CLEANER_ICON_ACTION_EXTRA, isChecked);
                mContext.sendBroadcast(intent);
            }
        });

        // This switch uses a click listener instead of a checked-change listener, so the
        // setChecked calls in the network callbacks do not start another request. The checked
        // state at the time of the tap is sent as the wanted value.
        viewShowPromptBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setAllowPrompt(viewShowPromptBtn.isChecked());
            }
        });

        viewClickShakeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sp.edit().putBoolean(SharedPreferencesConfig.clickShake, isChecked).commit();
            }
        });

        viewFontSizeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ViewSetActivity.this, TextSizeActivity.class));
            }
        });
        viewSkinLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ViewSetActivity.this, SkinActivity.class));
            }
        });

        viewWallpaperLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ViewSetActivity.this, WallpaperActivity.class));
            }
        });
        viewAskHelpLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ViewSetActivity.this, SosSettingActivity.class);
                startActivity(intent);
            }
        });
        viewDeskBackupLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Backup needs a signed-in user; otherwise login is opened for a result, and
                // onActivityResult continues to backup on success.
                boolean isLogin = MyApplication.isLogin();
                if (!isLogin) {
                    Intent intent = new Intent(ViewSetActivity.this, LoginActivity.class);
                    intent.putExtra("channel", 5);
                    startActivityForResult(intent, REQUEST_CODE_BACKUP);
                } else {
                    Intent intent = new Intent(ViewSetActivity.this, BackupDeskActivity.class);
                    startActivity(intent);
                }
            }
        });
        viewDeskResetLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is changed until the user confirms; cancel only closes the dialog.
                final NormalDialog normalDialog = new NormalDialog(mContext);
                normalDialog.setContentText("桌面重置后，会恢复到默认的图标布局，确定重置吗?");
                normalDialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
                    @Override
                    public void onOk(NormalDialog myDialog) {
                        myDialog.dismiss();
                        // Both flags go into the preferences file named by LauncherAppState rather
                        // than sp. apply writes in the background, and backToMain is called right
                        // after.
                        String sharedPrefsName = LauncherAppState.getSharedPreferencesKey();
                        SharedPreferences sharedPrefs = ViewSetActivity.this.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
                        sharedPrefs.edit().putBoolean("LOAD_FROM_BACKUP", true).apply();
                        sharedPrefs.edit().putBoolean("LOAD_FROM_DEFAULT", true).apply();
                        MyApplication app = MyApplication.getInstance();
                        app.backToMain();
                    }

                    @Override
                    public void onCancel(NormalDialog myDialog) {
                        myDialog.dismiss();
                    }
                });
                normalDialog.show();

            }
        });

    }

    /**
     * Fetches the server's prompt flag. For example, {"flag":1} checks the switch and {"flag":0}
     * unchecks it. A network error, a null or unsuccessful response, or a body without an integer
     * flag leaves the switch in its layout state.
     */
    private void initAllowPrompt() {
        OkHttpUtil okHttpUtil = new OkHttpUtil();
        okHttpUtil.doGet(new AllowPromptReq(), new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                // The response can arrive after the user has left the screen, so a finishing
                // activity is not updated.
                if (isFinishing() || response == null || !response.isSuccess()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.getJsonString());
                    int flag = jsonObject.getInt("flag");
                    viewShowPromptBtn.setChecked(flag == 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends OpenPromptReq to enable prompts or SetNoPromptReq to disable them. The switch is
     * disabled until a callback arrives, so a second tap cannot overlap the first request.
     * Example: the user turns the switch off, so allow is false and SetNoPromptReq is sent; on
     * success the switch stays off, and on error it is set back to on.
     */
    private void setAllowPrompt(final boolean allow) {
        BaseRequest request;
        if (allow) {
            request = new OpenPromptReq();
        } else {
            request = new SetNoPromptReq();
        }
        viewShowPromptBtn.setEnabled(false);
        OkHttpUtil okHttpUtil = new OkHttpUtil();
        okHttpUtil.doGet(request, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // When the activity is finishing, the switch is left disabled and no toast is
                // shown.
                if (isFinishing()) {
                    return;
                }
                viewShowPromptBtn.setEnabled(true);
                // The request never reached the server, so the switch returns to its state before
                // the tap and the user is told to check the network.
                viewShowPromptBtn.setChecked(!allow);
                Util.showToast(ViewSetActivity.this, "网络没有连接，请检查网络");
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (isFinishing()) {
                    return;
                }
                viewShowPromptBtn.setEnabled(true);
                // On failure the switch is set back to the state before the user's choice, since
                // the server did not accept it.
                if (response != null && response.isSuccess()) {
                    Util.showToast(ViewSetActivity.this, "设置成功");
                    if (allow) {
                        viewShowPromptBtn.setChecked(true);
                    } else {
                        viewShowPromptBtn.setChecked(false);
                    }
                } else {
                    viewShowPromptBtn.setChecked(!allow);
                    Util.showToast(ViewSetActivity.this, "设置失败");
                }
            }
        });
    }


    private void updateTextSize() {
        // One size from Util.setMormalTextSize is applied in sp units to all eleven labels; for
        // example, a returned 18 makes each label 18sp.
        int textSize = Util.setMormalTextSize(mContext);
        textFontSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textSkin.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textWallpaper.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textAddIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textCleaner.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textClickShake.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textPrompt.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textAskHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textBackUp.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textReset.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

}
