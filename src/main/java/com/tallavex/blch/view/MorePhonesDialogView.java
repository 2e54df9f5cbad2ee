package com.tallavex.blch.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.R;

import java.util.List;

/**
 * 联系人有多个号码时，列出号码供选择
 */
public class MorePhonesDialogView {

	private Dialog dialog;
	private onSelectPhoneListener listener;

	public MorePhonesDialogView(Context context, String title, final List<String> phones) {
		View view = View.inflate(context, R.layout.dialog_more_phones, null);
		TextView titleView = (TextView) view.findViewById(R.id.more_phones_title);
		if (title != null) {
			titleView.setText(title);
		}
		ListView listView = (ListView) view.findViewById(R.id.more_phones_list);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_more_phones_item, phones));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (listener != null) {
					listener.setSelectPhone(phones.get(position));
				}
			}
		});
		dialog = new Dialog(context, R.style.alertloginDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
	}

	public void setOnSelectItenListener(onSelectPhoneListener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public interface onSelectPhoneListener {
		void setSelectPhone(String phone);
	}
}
