package com.tallavex.blch.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tallavex.blch.R;

/**
 * 拨打客服电话前的确认框，由Builder设置标题和两个按钮
 */
public class UserPhoneDialog extends Dialog {

	public UserPhoneDialog(Context context) {
		super(context, R.style.alertloginDialog);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public UserPhoneDialog create() {
			final UserPhoneDialog dialog = new UserPhoneDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = View.inflate(context, R.layout.dialog_user_phone, null);
			((TextView) view.findViewById(R.id.user_phone_title)).setText(title);
			bind(dialog, (TextView) view.findViewById(R.id.user_phone_ok), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (TextView) view.findViewById(R.id.user_phone_cancel), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(view);
			return dialog;
		}

		private void bind(final UserPhoneDialog dialog, TextView button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text != null) {
				button.setText(text);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
