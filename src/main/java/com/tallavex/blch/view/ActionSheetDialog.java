package com.tallavex.blch.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.util.Util;

/**
 * 底部弹出的选项菜单：builder()后逐条addSheetItem，再show()；点击一项回调其序号并关闭
 */
public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;
	private LinearLayout contentLayout;
	private int count;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = View.inflate(context, R.layout.view_actionsheet, null);
		contentLayout = (LinearLayout) view.findViewById(R.id.actionsheet_content);
		view.findViewById(R.id.actionsheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.START | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.x = 0;
		lp.y = 0;
		window.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		final int which = ++count;
		TextView item = new TextView(context);
		item.setText(text);
		item.setGravity(Gravity.CENTER);
		item.setTextSize(TypedValue.COMPLEX_UNIT_SP, Util.setMormalTextSize(context));
		item.setTextColor(context.getResources().getColor(
				color == SheetItemColor.Blue ? R.color.control_blue : R.color.black));
		item.setBackgroundResource(R.color.white);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, Util.dip2px(context, 56));
		params.topMargin = 1;
		contentLayout.addView(item, params);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(which);
				}
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		Blue, Black
	}
}
