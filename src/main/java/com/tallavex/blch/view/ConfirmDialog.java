/*
 * Builds a confirm/cancel sheet anchored to the bottom of the screen and routes its two button
 * taps to a DialogCallback. The constructor reads the default display first, because init(),
 * reached through create(), uses its width as the content's minimum width. Button taps never close
 * the dialog themselves. The callback receives this ConfirmDialog and decides what happens, for
 * example by calling dismiss().
 */
package com.tallavex.blch.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tallavex.blch.R;

/**
 * 确定取消对话框
 */
public class ConfirmDialog implements View.OnClickListener {

	
	private Context context;
	private Dialog dialog;
	private TextView cancelBtn, okBtn, contentView;
	private View mView;
	private Display display;
	/**
	 * Null until setDialogCallback runs; taps before then are ignored.
	 */
	private DialogCallback onDialogCalback;

	public ConfirmDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		create();
	}

	private void init() {
		mView = View.inflate(context, R.layout.dialog_confirm, null);
		mView.setMinimumWidth(display.getWidth());
		contentView = (TextView) mView.findViewById(R.id.content);
		okBtn = (TextView) mView.findViewById(R.id.ok);
		cancelBtn = (TextView) mView.findViewById(R.id.cancel);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	private Dialog create() {
		init();
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Only the buttons or a back press act on it, not touches outside.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(mView);
		Window dialogWindow = dialog.getWindow();
		// With x and y set to 0 below, the window sits flush against the bottom-left corner.
		dialogWindow.setGravity(Gravity.START | Gravity.BOTTOM);
		ViewGroup.LayoutParams mWindowLayoutParams = dialogWindow
				.getAttributes();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) mWindowLayoutParams;
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return dialog;
	}
	
	public void setMessage(String content) {
		contentView.setText(content);
	}
	
	public void setBtnText(String okStr, String cancelStr) {
		okBtn.setText(okStr);
		cancelBtn.setText(cancelStr);
	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}
	
	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {

		// Dispatches on view id, so only the ok and cancel views reach the callback.
		switch (v.getId()) {
		case R.id.ok: // 确认
			if (onDialogCalback!=null) {
				onDialogCalback.onOk(this);
			}
			break;
		case R.id.cancel: // 取消
			if (onDialogCalback!=null) {
				onDialogCalback.onCancel(this);
			}
			break;
		}

	}
	
	public Dialog getDialog() {
		return dialog;
	}
	
	public void setDialogCallback(DialogCallback onDialogCalback) {
		this.onDialogCalback = onDialogCalback;
	}
	
	public interface DialogCallback{
		public void onCancel(ConfirmDialog cd);
		public void onOk(ConfirmDialog cd);
	}

}
