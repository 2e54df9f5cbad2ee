package com.tallavex.blch.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tallavex.blch.R;

/**
 * 只显示一行文字的提示框，文字可随时更新（如加速进度）
 */
public class MyAlertDialog {

	private Context context;
	private Dialog dialog;
	private View view;
	private TextView textView;

	public MyAlertDialog(Context context) {
		this.context = context;
		view = View.inflate(context, R.layout.dialog_my_alert, null);
		textView = (TextView) view.findViewById(R.id.my_alert_text);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public Dialog create() {
		dialog = new Dialog(context, R.style.alertloginDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return dialog;
	}

	public Dialog getDialog() {
		return dialog;
	}
}
