/*
 * Shows a full-width password entry dialog and hands the typed code to a listener. init() inflates
 * the layout once in the constructor, and create() wraps that view in a new Dialog. The commit
 * button passes that Dialog and the trimmed text to OnOkListener.onOk. The checkbox toggles
 * whether the text is masked, and isFirst with oldTime keep commits at least 2000 ms apart.
 */
package com.tallavex.blch.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tallavex.blch.R;

public class CardNetPassDialog {
	
	private Dialog dialog;
	private View view;
	private TextView dialog_cardnet_pass_commit;
	private EditText dialog_cardnet_edittext;
	private CheckBox dialog_cardnet_checkbox;
	/**
	 * Set to false after the first commit; together with oldTime it drives the debounce in the
	 * commit handler.
	 */
	private boolean isFirst = true;
	private long oldTime;
	private Context context;
	private OnOkListener listener;
	
	public CardNetPassDialog(Context context) {
		this.context = context;
		init();
	}
	
	private void init() {
		view = LayoutInflater.from(context).inflate(R.layout.dialog_cardnet_pass, null);
		dialog_cardnet_edittext = (EditText) view.findViewById(R.id.dialog_cardnet_edittext);
		dialog_cardnet_checkbox = (CheckBox) view.findViewById(R.id.dialog_cardnet_checkbox);
		dialog_cardnet_pass_commit = (TextView) view.findViewById(R.id.dialog_cardnet_pass_commit);
		
		// Text starts masked; the checkbox listener swaps to plain text when checked and back to
		// masked when unchecked.
		dialog_cardnet_edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
		dialog_cardnet_checkbox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog_cardnet_checkbox.isChecked()) {
					dialog_cardnet_edittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else{
					dialog_cardnet_edittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		
		dialog_cardnet_pass_commit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Debounces the commit button: the first tap fires at once, and a later tap fires
				// only if more than 2000 ms have passed since the last tap that fired.
				if (isFirst) {
					oldTime = System.currentTimeMillis();
					isFirst = false;
					// The dialog handed over is the one built by create(), and the text is
					// trimmed, so "  1234 " arrives as "1234".
					listener.onOk(dialog,dialog_cardnet_edittext.getText().toString().trim());
				}else if(!isFirst && System.currentTimeMillis() - oldTime > 2000){
					// Starts a new window from this tap, so the tap after it must wait again.
					oldTime = System.currentTimeMillis();
					listener.onOk(dialog,dialog_cardnet_edittext.getText().toString().trim());
				}
			}
		});
	}
	
	/**
	 * Casts context to Activity to read the display, so the dialog can only be built from an
	 * Activity; each call makes a new Dialog around the same inflated view.
	 */
	public Dialog create() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获得window窗口的属性
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// 设置窗口宽度为充满全屏
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
		
		dialog.setContentView(view);
		
		return dialog;
	}
	
	/**
	 * The commit handler calls this listener directly, so set it before the dialog is shown.
	 */
	public void setOnOkListener(OnOkListener listener){
		this.listener = listener;
	}
	
	public interface OnOkListener{
		public void onOk(Dialog dialog,String tradeCode);
	}
	
}
