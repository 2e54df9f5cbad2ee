package com.tallavex.blch.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tallavex.blch.R;

/**
 * 居中的提示对话框：两个按钮时回调OnDialogCalback，单个按钮时回调OnDialogSingleButtonCalback
 */
public class NormalDialog implements View.OnClickListener {

	private Dialog dialog;
	private TextView contentView, okBtn, cancelBtn;
	private boolean singleButton;
	private OnDialogCalback onDialogCalback;
	private OnDialogSingleButtonCalback onDialogSingleButtonCalback;

	public NormalDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_normal, null);
		contentView = (TextView) view.findViewById(R.id.normal_dialog_content);
		okBtn = (TextView) view.findViewById(R.id.normal_dialog_ok);
		cancelBtn = (TextView) view.findViewById(R.id.normal_dialog_cancel);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		dialog = new Dialog(context, R.style.alertloginDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
	}

	public void setContentText(String text) {
		contentView.setText(text);
	}

	public void setButtonText(String okText, String cancelText) {
		okBtn.setText(okText);
		cancelBtn.setText(cancelText);
	}

	public void setOkText(String okText) {
		okBtn.setText(okText);
	}

	/**
	 * 只显示确定按钮
	 */
	public void setSingleButton(boolean singleButton) {
		this.singleButton = singleButton;
		cancelBtn.setVisibility(singleButton ? View.GONE : View.VISIBLE);
	}

	public void setOnDialogCalback(OnDialogCalback onDialogCalback) {
		this.onDialogCalback = onDialogCalback;
	}

	public void setOnDialogSingleButtonCalback(OnDialogSingleButtonCalback callback) {
		this.onDialogSingleButtonCalback = callback;
	}

	public Dialog getDialog() {
		return dialog;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == okBtn) {
			if (singleButton && onDialogSingleButtonCalback != null) {
				onDialogSingleButtonCalback.onOk(this);
			} else if (!singleButton && onDialogCalback != null) {
				onDialogCalback.onOk(this);
			} else {
				dismiss();
			}
		} else if (onDialogCalback != null) {
			onDialogCalback.onCancel(this);
		} else {
			dismiss();
		}
	}

	public interface OnDialogCalback {
		void onOk(NormalDialog dialog);

		void onCancel(NormalDialog dialog);
	}

	public interface OnDialogSingleButtonCalback {
		void onOk(NormalDialog dialog);
	}
}
