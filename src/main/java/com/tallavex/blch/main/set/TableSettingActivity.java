/*
 * Lets the user switch voice announcements on and off and adjust the media volume. Each switch is
 * first set from shared preferences in init and only afterwards given a listener in setListener,
 * so each later toggle commits just its own boolean key. The seek bar mirrors the music stream
 * volume at ten bar steps per volume unit, is resynced from the AudioManager on every resume, and
 * writes the user's drags back to it. Turning on the main read-aloud switch also checks whether
 * the speech service is installed and, if it is not, offers a dialog to install it. Two rows open
 * further settings screens.
 */
package com.tallavex.blch.main.set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iflytek.cloud.SpeechUtility;
import com.tallavex.blch.R;
import com.tallavex.blch.main.activity.BaseActivity;
import com.tallavex.blch.main.common.SharedPreferencesConfig;
import com.tallavex.blch.main.set.voice.VoiceReadTypeActivity;
import com.tallavex.blch.main.util.AppInstallUtils;
import com.tallavex.blch.main.util.TitleModule;
import com.tallavex.blch.main.util.Util;
import com.tallavex.blch.main.view.NormalDialog;
import com.tallavex.blch.main.view.SwitchToggleButton;

public class TableSettingActivity extends BaseActivity {

    /**
     * Master read-aloud switch. It defaults to on when nothing is saved, and turning it on can
     * open the install dialog.
     */
    @BindView(R.id.table_set_voice_read) public SwitchToggleButton voiceReadBtn;
    /**
     * Switches for the individual announcement kinds. Each writes only its own preference key, and
     * only the time switch defaults to off when unset.
     */
    @BindView(R.id.voice_time) public SwitchToggleButton voiceTimeBtn;
    @BindView(R.id.voice_phone) public SwitchToggleButton voicePhoneBtn;
    @BindView(R.id.voice_sms) public SwitchToggleButton voiceSmsBtn;
    @BindView(R.id.voice_dial) public SwitchToggleButton voiceDialBtn;
    @BindView(R.id.voice_read_type) public LinearLayout voiceReadType;
    @BindView(R.id.voice_sms_type) public LinearLayout voiceSmsType;
    /**
     * Volume slider whose scale is the music stream maximum times ten; see setBar.
     */
    @BindView(R.id.musicbar) public SeekBar MusicBar;

    /**
     * Set in onCreate before init and before the first onResume, both of which read it.
     */
    private AudioManager am;
	private TitleModule titleModule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_setting_table);
        // Binding has to come before init and setListener, because both use the bound view fields.
        ButterKnife.bind(this);
		titleModule = new TitleModule(this, "语音服务设置");

        am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);	//音量设置

        // init runs before setListener so that restoring the saved states with setChecked fires no
        // listener. Otherwise it would rewrite the preferences or pop up the install dialog on
        // every open.
        init();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the volume each time the screen comes back, so volume changes made elsewhere
        // while it was hidden are shown.
        setBar();
    }

    private void setBar(){
        int maxMusic = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentMusic = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Scaling by ten gives a finer drag range. With a maximum of 15 the bar runs from 0 to
        // 150, and a current volume of 7 puts the thumb at 70.
        MusicBar.setMax(maxMusic*10);
        MusicBar.setProgress(currentMusic*10);
    }

    private void init() {
        boolean bol = sp.getBoolean(SharedPreferencesConfig.isSetVoiceRead, true);
        voiceReadBtn.setChecked(bol);

        boolean time = sp.getBoolean(SharedPreferencesConfig.IS_VOICE_TIME, false);
        voiceTimeBtn.setChecked(time);

        boolean phone = sp.getBoolean(SharedPreferencesConfig.IS_VOICE_PHONE, true);
        voicePhoneBtn.setChecked(phone);

        boolean sms = sp.getBoolean(SharedPreferencesConfig.IS_VOICE_SMS, true);
        voiceSmsBtn.setChecked(sms);

        boolean dial = sp.getBoolean(SharedPreferencesConfig.IS_VOICE_DIAL, true);
        voiceDialBtn.setChecked(dial);

        MusicBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only user drags change the volume. setProgress from setBar also reaches this
                // callback, with fromUser false, and must not write back.
                if(fromUser){
                    try{
                        // Integer division maps the bar back to a volume step, so progress 87
                        // becomes volume 8. FLAG_PLAY_SOUND asks the system to play its feedback
                        // sound. Any exception is caught and ignored, and the bar keeps its
                        // position.
                        am.setStreamVolume(AudioManager.STREAM_MUSIC, progress/10, AudioManager.FLAG_PLAY_SOUND);
                    }catch (Exception e) {
                    }
                }
            }
        });
    }

    private void setListener() {
        voiceReadBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked){
                    // The preference is committed before the install check. It therefore stays on
                    // even if the user cancels the download dialog.
                    sp.edit().putBoolean(SharedPreferencesConfig.isSetVoiceRead, true).commit();
                    downloadVoiceApp();
                }else{
                    sp.edit().putBoolean(SharedPreferencesConfig.isSetVoiceRead, false).commit();
                }
            }
        });

        // Opens the read-type settings screen. No result comes back to this activity.
        voiceReadType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TableSettingActivity.this, VoiceReadTypeActivity.class);
                startActivity(intent);
            }
        });

        voiceSmsType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TableSettingActivity.this, SmsNotificationActivity.class);
                startActivity(intent);
            }
        });

        voiceTimeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clickVoiceTime(isChecked);
            }
        });

        voicePhoneBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clickVoicePhone(isChecked);
            }
        });

        voiceSmsBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clickVoiceSms(isChecked);
            }
        });

        voiceDialBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                clickVoiceDial(isChecked);
            }
        });
    }

    /**
     * The four click helpers each commit one key with the synchronous commit, so the value is
     * stored when the call returns.
     */
    private void clickVoiceTime(boolean flag) {
        sp.edit().putBoolean(SharedPreferencesConfig.IS_VOICE_TIME, flag).commit();
    }

    private void clickVoicePhone(boolean flag) {
        sp.edit().putBoolean(SharedPreferencesConfig.IS_VOICE_PHONE, flag).commit();
    }

    private void clickVoiceSms(boolean flag) {
        sp.edit().putBoolean(SharedPreferencesConfig.IS_VOICE_SMS, flag).commit();
    }

    private void clickVoiceDial(boolean flag) {
        sp.edit().putBoolean(SharedPreferencesConfig.IS_VOICE_DIAL, flag).commit();
    }
    /**
     * 下载语音播报软件
     */
    private void downloadVoiceApp() {
        // Asks the speech library's utility whether its service is installed. If it is, nothing is
        // shown.
        boolean bool = SpeechUtility.getUtility().checkServiceInstalled();
        if(!bool){
            final NormalDialog normalDialog = new NormalDialog(mContext);
            normalDialog.setContentText(mContext.getResources().getText(R.string.download_voice_app_tip).toString());
            normalDialog.setButtonText("免费下载", "取消");
            normalDialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
                @Override
                public void onOk(NormalDialog mDialog) {
                    // The confirm button passes the install to AppInstallUtils with this activity
                    // and then closes the dialog; cancel only closes it.
                    AppInstallUtils.installVoiceApp(((Activity)mContext));
                    mDialog.dismiss();
                }

                @Override
                public void onCancel(NormalDialog mDialog) {
                    mDialog.dismiss();
                }
            });
            normalDialog.show();
        }
    }
}
