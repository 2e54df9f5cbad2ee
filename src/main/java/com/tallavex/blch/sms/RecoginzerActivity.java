/*
 * Captures spoken text for an SMS with the iFlytek SpeechRecognizer and returns it to the caller
 * under the extra "result" with result code 3. onCreate configures the recognizer and its
 * listener. onResume starts a one-second tick runnable and, through handler message 2, starts
 * listening. Partial results are appended to result until the last one arrives, which finishes the
 * activity; cancelling returns an empty string with the same code. The handler makes all
 * tick-driven UI updates, while isTalk tracks whether listening is on for the toggle button.
 */
package com.tallavex.blch.sms;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.voice.JsonParser;

/**
 * 短信语音输入
 */
public class RecoginzerActivity extends BaseActivity {

	private TitleModule titleModule;

	// 听写结果
	private String result = "";
	// 识别对象
	private SpeechRecognizer mIat;

	private int isLast = 0;// 1表示已收到识别结果，2表示已收到最后一段结果
	// 语音听写监听
	private RecognizerListener mRecoListener;
	/**
	 * Commands and ticks share one message channel: what 1 shows the given text and resets the
	 * button, what 2 starts listening, and every value also passes through the odd/even toggle
	 * below.
	 */
	private Handler myhander = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String m = (String) msg.obj;
			if (msg.what == 1) {
				tvTalk.setText(m);
				isTalk = false;
				tvStartOrStop.setText("点击说话");
			}
			if (msg.what == 2) {
				// 开始听写
				mIat.startListening(mRecoListener);
			}

			// 每秒交替显示提示文字
			if (msg.what % 2 == 1) {
				tvTalk.setText("说话中...");
			} else {
				tvTalk.setText("");
			}
		}

	};
	/**
	 * Starts true because onResume begins listening without a tap, so the first tap stops it.
	 */
	boolean isTalk = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_recognizer);
		/**
		 * 页面布局（点击按钮、显示结果）
		 */
		tvTalk = (TextView) findViewById(R.id.tvTalk);
		tvStartOrStop = (TextView) findViewById(R.id.tvStartOrStop);
		titleModule = new TitleModule(this, "语音输入");
		titleModule.setTitleAlpha(0);

		mIat = SpeechRecognizer.createRecognizer(this, new InitListener() {

			@Override
			public void onInit(int code) {

			}
		});

		mIat.setParameter("domain", "iat");
		mIat.setParameter("language", "zh_cn");
		mIat.setParameter("accent", "mandarin ");
		// Endpoint-detection timeouts in milliseconds: 4000 of silence allowed before speech
		// begins, 1000 after it ends.
		mIat.setParameter("vad_bos", "4000");
		mIat.setParameter("vad_eos", "1000");

		mRecoListener = new RecognizerListener() {

			public void onVolumeChanged(int volume) {

			}

			@Override
			public void onResult(RecognizerResult results, boolean islast) {
				isLast = 1;
				// Partial results accumulate here, and setResult happens only once islast is true.
				result += JsonParser.parseIatResult(results.getResultString());
				if (islast) {
					isLast = 2;
					Intent intent = new Intent();
					intent.putExtra("result", result);
					setResult(3, intent);
					finish();
				}
			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

			}

			@Override
			public void onError(SpeechError error) {
				error.getPlainDescription(true);
				// Any error (10118: nothing was said) resets the UI, shows its description and
				// stops the tick.
				myhander.removeCallbacks(runnable);
				tvTalk.setText(error.getErrorDescription());
				isTalk = false;
				tvStartOrStop.setText("点击说话");

			}

			@Override
			public void onEndOfSpeech() {
				tvTalk.setText("正在识别...");
			}

			@Override
			public void onBeginOfSpeech() {
				tvTalk.setText("说话中...");
				myhander.post(runnable);
			}

			@Override
			public void onVolumeChanged(int volume, byte[] byteArray) {

			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		myhander.post(runnable);
		myhander.sendEmptyMessage(2);
	}

	private TextView tvTalk, tvStartOrStop;

	/**
	 * 计时
	 */
	int i = 3;
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Rescheduling first keeps the chain going every second until removeCallbacks runs in
			// onError or onDestroy.
			myhander.postDelayed(this, 1 * 1000);
			i++;
			Message m = Message.obtain();
			m.what = i;
			myhander.sendMessage(m);
		}
	};

	public void clickTalk(View view) {
		if (!isTalk) {
			isTalk = true;
			tvStartOrStop.setText("说完了");
			mIat.startListening(mRecoListener);
		} else {
			isTalk = false;
			tvStartOrStop.setText("点击说话");
			mIat.stopListening();
		}
	}

	public void clickCancel(View view) {

		Intent intent = new Intent();
		intent.putExtra("result", "");
		// Uses the same code 3 as a real result, so the caller can tell a cancel only by the empty
		// string.
		setResult(3, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any session in progress before the recognizer is released.
		mIat.cancel();
		mIat.destroy();
		myhander.removeCallbacks(runnable);
	}

}
