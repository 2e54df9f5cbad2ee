package com.tallavex.blch.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tallavex.blch.R;

/**
 * 圆角提示框，一个按钮；不设置内容时提示先登录
 */
public class RoundAlertDialog {

	private Dialog dialog;
	private TextView messageView, okBtn;
	private OnMotionAlertDialogCalback callback;

	public RoundAlertDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_round_alert, null);
		messageView = (TextView) view.findViewById(R.id.round_alert_message);
		okBtn = (TextView) view.findViewById(R.id.round_alert_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onOk(RoundAlertDialog.this);
				} else {
					dismiss();
				}
			}
		});
		dialog = new Dialog(context, R.style.alertloginDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
	}

	public void setMessage(String message, String okText) {
		messageView.setText(message);
		okBtn.setText(okText);
	}

	public void setOnMotionAlertDialogCalback(OnMotionAlertDialogCalback callback) {
		this.callback = callback;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public interface OnMotionAlertDialogCalback {
		void onOk(RoundAlertDialog dialog);
	}
}
