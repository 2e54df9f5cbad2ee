package com.tallavex.blch.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择框：确定时回调选中的日期，格式为"yyyy-MM-dd"
 */
public class DateTimePickDialog {

	private Activity activity;
	private DatePicker datePicker;
	private OnDateTimePickListener listener;

	public DateTimePickDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 弹出选择框，初始日期取自textView的文字，不是日期时取今天
	 */
	public void dateTimePicKDialog(TextView textView) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(textView.getText().toString()));
		} catch (ParseException e) {
			// 没有设置过日期
		}
		datePicker = new DatePicker(activity);
		datePicker.setCalendarViewShown(false);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		new AlertDialog.Builder(activity)
				.setTitle("选择日期")
				.setView(datePicker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.onOkListener(d, getDate());
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.onCancelListener(d);
						}
					}
				})
				.show();
	}

	/**
	 * 设置选择框的日期，month从0开始
	 */
	public void setDatePickerTime(int year, int month, int day) {
		datePicker.updateDate(year, month, day);
	}

	private String getDate() {
		return String.format(Locale.CHINA, "%d-%02d-%02d", datePicker.getYear(),
				datePicker.getMonth() + 1, datePicker.getDayOfMonth());
	}

	public void setOnDateTimePickListener(OnDateTimePickListener listener) {
		this.listener = listener;
	}

	public interface OnDateTimePickListener {
		void onOkListener(DialogInterface dialog, String dateTime);

		void onCancelListener(DialogInterface dialog);
	}
}
