package com.tallavex.blch.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tallavex.blch.R;

/**
 * 加载中的等待框，显示转圈和提示文字
 */
public class LoadDataDialogView {

	private Dialog dialog;

	public LoadDataDialogView(Context context, String text) {
		View view = View.inflate(context, R.layout.dialog_load_data, null);
		((TextView) view.findViewById(R.id.load_data_text)).setText(text);
		dialog = new Dialog(context, R.style.alertloginDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
