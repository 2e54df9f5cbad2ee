/*
 * Wraps an iFlytek SpeechSynthesizer to speak one text body aloud. The constructor creates the
 * synthesizer, picks the engine type and applies its parameters. Callers then call setData before
 * read, and call onDestroy when finished. Synthesizer callbacks are forwarded to at most one
 * OnSpeakCompletedListener. A start reports onStart, while a pause or a completion reports
 * onFinish(true) and event type 21002 reports onFinish(false).
 */
package com.tallavex.blch.util.voice;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.tallavex.blch.util.Util;

/**
 * 朗诵
 * 
 */
public class VoiceUtil {
	private String voicer = "xiaoyan";
	private RadioGroup mRadioGroup;
	private String[] mCloudVoicersEntries;
	private String[] mCloudVoicersValue ;
	
	private int mPercentForBuffering = 0;
	private int mPercentForPlaying = 0;
	/**
	 * The default is local synthesis; the constructor switches this to cloud only in one case.
	 */
	private String mEngineType = SpeechConstant.TYPE_LOCAL;
	//合成对象.
	private SpeechSynthesizer mTts; 
	private SharedPreferences mSharedPreferences;
	private Context context;
	private String body;
	private OnSpeakCompletedListener onSpeakCompletedListener;
	/**
	 * The synthesizer must exist before setParam runs, because setParam writes every setting into
	 * it.
	 */
	public VoiceUtil(Context context){
		this.context = context;
		this.mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
		mSharedPreferences = context.getSharedPreferences("com.iflytek.setting",Context.MODE_PRIVATE);
		//云合成
		SpeechUtility speechUtility = SpeechUtility.getUtility();
		boolean result = speechUtility.checkServiceInstalled();
		// Cloud is used only when the speech service is not installed and the network is up. With
		// no service and no network, the local default is kept.
		if(!result && Util.isNetworkConnected(context)){
			mEngineType = SpeechConstant.TYPE_CLOUD;
		}
		//本地合成
		else if(speechUtility.checkServiceInstalled()){
			mEngineType = SpeechConstant.TYPE_LOCAL;
		}
		//设置参数
		setParam();
	}

	public void setData(String body){
		this.body = body;
	}
	public void read(){
		if (null != mTts) {
			// Speaks whatever body was last passed to setData; progress and end are reported
			// through mTtsListener.
			mTts.startSpeaking(body, mTtsListener);
	 	}
	}

	public void stopSpeaking(){
		if (null != mTts) {
			if( mTts.isSpeaking() ){
				mTts.stopSpeaking();
			}
		}
	}

	public boolean isSpeaking(){
		return mTts != null ? mTts.isSpeaking() : false;
	}

	/**
	 * 初始化监听。
	 */
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
		}
	};

	/**
	 * 合成回调监听。
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
			if (onSpeakCompletedListener != null) {
				onSpeakCompletedListener.onStart();
			}
				
		}

		@Override
		public void onSpeakPaused() {
			if (onSpeakCompletedListener != null) {
				onSpeakCompletedListener.onFinish(true);
			}
			stopSpeaking();
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
			mPercentForBuffering = percent;
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			mPercentForPlaying = percent;
		}

		@Override
		public void onCompleted(SpeechError error) {
			// onFinish(true) is reported whether or not an error occurred.
			if (onSpeakCompletedListener != null) {
				onSpeakCompletedListener.onFinish(true);
			}
			if (error == null) {
			} else if (error != null) {
				if(error != null && error.getErrorCode() == 20017){
				}  
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			// Only event type 21002 is acted on, and it reports an unfinished reading.
			if (21002 == eventType) {
				if (onSpeakCompletedListener != null) {
					onSpeakCompletedListener.onFinish(false);
				}
			}
		}
	};

	/**
	 * 参数设置
	 */
	private void setParam() {
		// Clears the earlier parameters so only the engine-specific ones below apply.
		mTts.setParameter(SpeechConstant.PARAMS, null);
		if(mEngineType.equals(SpeechConstant.TYPE_CLOUD)) {
			mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
			mTts.setParameter(SpeechConstant.VOICE_NAME, voicer);
			// Speed, pitch and volume come as strings from the "com.iflytek.setting" preferences,
			// each defaulting to "50".
			mTts.setParameter(SpeechConstant.SPEED, mSharedPreferences.getString("speed_preference", "50"));
			mTts.setParameter(SpeechConstant.PITCH, mSharedPreferences.getString("pitch_preference", "50"));
			mTts.setParameter(SpeechConstant.VOLUME, mSharedPreferences.getString("volume_preference", "50"));
		} else {
			mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
			// The local engine is given an empty voice name, while cloud uses voicer.
			mTts.setParameter(SpeechConstant.VOICE_NAME, "");
		} 
	}
	/**  
     * 释放语音资源
     */  
    public void onDestroy() { 
    	if (null != mTts) {
    		// Stops any reading before releasing the engine; the instance should not be used after
    		// this.
    		mTts.stopSpeaking();
			mTts.destroy();
		} 
    }
	public void setOnCompletedListener(OnSpeakCompletedListener listener) {
		// Only one listener is kept, and a new call replaces the old one. Null turns off the
		// callbacks.
		onSpeakCompletedListener = listener;
	}
	/**
	 * 监听朗读完成
	 */
	public interface OnSpeakCompletedListener {
		void onStart();
		void onFinish(boolean isFinished);
	}
}
