/*
 * Builds a centered, title-less update prompt from the dialog_update layout, with a version line,
 * a scrollable message and cancel and OK buttons. The constructor inflates the views, wires both
 * buttons to this object and builds the Dialog, which callers fetch with getDialog to show. Button
 * clicks go through onClick to the DialogCallBack given to setOnDialogCallBack.
 */
package com.tallavex.blch.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tallavex.blch.R;

public class UpdateDialog implements View.OnClickListener {

	private Context context;
	private Dialog dialog;
	private View view;
	private TextView update_dialog_version, update_dialog_update_message,
			btn_dialog_cancel, btn_dialog_ok;
	private DialogCallBack listener;

	/**
	 * The context must be an Activity, because create casts it to read the screen size.
	 */
	public UpdateDialog(Context context) {
		this.context = context;
		// init must run first, since setListener and create both use the views it inflates.
		init();
		setListener();
		
		create();
	}

	public  void init() {
		view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
		update_dialog_version = (TextView) view.findViewById(R.id.update_dialog_version);
		update_dialog_update_message = (TextView) view.findViewById(R.id.update_dialog_update_message);
		// Lets a long update message scroll inside its TextView.
		update_dialog_update_message.setMovementMethod(ScrollingMovementMethod.getInstance());
		btn_dialog_cancel = (TextView) view.findViewById(R.id.btn_dialog_cancel);
		btn_dialog_ok = (TextView) view.findViewById(R.id.btn_dialog_ok);
	}
	
	private void create(){

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();//获取屏幕信息
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Leaves 70 pixels on each side, so a 1080-pixel-wide screen gives a width of 940.
        lay.width = dm.widthPixels - 140;
        lay.alpha =1; //透明度
        dialog.getWindow().setGravity(Gravity.CENTER);
		
		
	}
	
	
	private void setListener(){
		btn_dialog_cancel.setOnClickListener(this);
		btn_dialog_ok.setOnClickListener(this);
	}
	
	public Dialog getDialog(){
		return dialog;
	}
	
	public void setVersion(String title){
		update_dialog_version.setText(title);
	}
	
	public void setUpdateText(String contentText){
		update_dialog_update_message.setText(contentText);
	}

	@Override
	public void onClick(View v) {
		// Both cases call the listener without a null check, so setOnDialogCallBack must be called
		// before either button can be tapped.
		switch (v.getId()) {
		case R.id.btn_dialog_cancel:
			listener.onCancel();
			break;

		case R.id.btn_dialog_ok:
			listener.onOK();
			break;
		}
	}
	
	public void setOnDialogCallBack(DialogCallBack listener){
		this.listener=listener;
	}

	public interface DialogCallBack{
		void onCancel();
		void onOK();
	}

}
