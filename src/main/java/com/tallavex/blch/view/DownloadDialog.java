/*
 * Shows a progress dialog at the bottom of the screen for a download and follows it through
 * broadcasts. showDownloadApk checks the network, records the URL, starts DownloadManager and
 * shows the dialog. show() registers the receiver, and any dismiss or cancel unregisters it. The
 * receiver closes the dialog on a failure broadcast. Otherwise it updates progress only for
 * broadcasts whose DownloadInfo path matches downUrl, and calls the finish callback when the
 * download completes.
 */
package com.tallavex.blch.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.download.DownloadInfo;
import com.tallavex.blch.download.DownloadManager;
import com.tallavex.blch.util.Util;

import java.math.BigDecimal;

/**
 * 下载
 */
public class DownloadDialog implements View.OnClickListener {

	private View contentView;
	private Dialog dialog;

	private TextView dialog_download_percent, dialog_download_cancel;
	private ProgressBar progressBar;

	private Activity context;
	private int maxProgress = 0;
	private int progress = 0;

	/**
	 * Set by showDownloadApk before the download starts, so the first progress broadcasts already
	 * match it.
	 */
	private String downUrl;
	/**
	 * Prevents a second unregister: a cancel also dismisses, so both listeners run, and
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private boolean isRegister;
	private DownloadFinishCallback finishCallback;

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_DOWNLOAD_FAIL")) {
				dismiss();
			} else {
				DownloadInfo info = (DownloadInfo) intent
						.getSerializableExtra("info");
				if (info != null && !TextUtils.isEmpty(downUrl)
						&& downUrl.equals(info.getPath())) {
					// The length is set before the progress so the percentage is computed against
					// the current file length.
					setMaxProgress(info.getFileLength());
					setProgress(info.getDone());
					// 2 marks a finished download
					if (info.getIsLoading() == 2
							&& finishCallback != null) {
						finishCallback.onDownloadFinish();
					}
				}
			}

		}
	};

	public DownloadDialog(Activity context) {
		this.context = context;
		create();
	}

	public Dialog create() {
		init();
		dialog = new Dialog(context, R.style.alertloginDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);
		dialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				unRegisterReceiver();
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				unRegisterReceiver();
			}
		});

		return dialog;
	}

	private void init() {
		contentView = View.inflate(context, R.layout.dialog_download, null);
		dialog_download_percent = (TextView) contentView
				.findViewById(R.id.dialog_download_percent);
		dialog_download_cancel = (TextView) contentView
				.findViewById(R.id.dialog_download_cancel);
		progressBar = (ProgressBar) contentView
				.findViewById(R.id.dialog_download_progressbar);

		dialog_download_cancel.setOnClickListener(this);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		progressBar.setProgress(progress);
		// The percent is progress divided by one hundredth of the max. For example, 1 of 3 gives
		// 33.333..., rounded half-up to "33.3". A max of 0 gives "0.0" instead of dividing by
		// zero.
		double percent = maxProgress > 0 ? progress / (maxProgress / 100.0) : 0;
		String temp = new BigDecimal(percent).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
		if (temp.startsWith(".")) {
			temp = "0" + temp;
		}
		dialog_download_percent.setText(temp + "%");
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		progressBar.setMax(maxProgress);
	}

	public void show() {
		if (dialog != null) {
			registerReceiver();
			dialog.show();
		}
	}

	/**
	 * Without a network connection it only shows a toast and neither downloads nor shows the
	 * dialog.
	 */
	public void showDownloadApk(String url, String packageName) {
		if (!Util.isNetworkConnected(context)) {
			Util.showToast(context, "网络异常");
		} else {
			downUrl = url;
			DownloadManager.INSTANCE.download(context.getApplicationContext(),
					url, packageName);
			show();
		}
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// The cancel text only dismisses the dialog; the dismiss listener then unregisters the
		// receiver.
		if (v == dialog_download_cancel) {
			dialog.dismiss();
		}
	}

	public void setDownLoadFinishCallback(DownloadFinishCallback callback) {
		this.finishCallback = callback;
	}

	public interface DownloadFinishCallback {
		public void onDownloadFinish();
	}

	/**
	 * Listens on the owning Activity for both the progress and failure actions; show() calls this
	 * just before the dialog appears.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter(
				"ACTION_DOWNLOADING");
		filter.addAction("ACTION_DOWNLOAD_FAIL");
		context.registerReceiver(receiver, filter);
		isRegister = true;
	}

	private void unRegisterReceiver() {
		if (isRegister) {
			context.unregisterReceiver(receiver);
			isRegister = false;
		}
	}
}
