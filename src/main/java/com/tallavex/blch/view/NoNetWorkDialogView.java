package com.tallavex.blch.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.tallavex.blch.R;

/**
 * 没有网络时的提示框
 */
public class NoNetWorkDialogView {

	private Dialog dialog;

	public NoNetWorkDialogView(Context context) {
		View view = View.inflate(context, R.layout.dialog_no_network, null);
		view.findViewById(R.id.no_network_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.alertloginDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
	}

	public void show() {
		dialog.show();
	}
}
