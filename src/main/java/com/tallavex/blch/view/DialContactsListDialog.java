/*
 * Shows a full-screen list of contacts in a dialog, with call and SMS buttons on each row and a
 * callback for row taps. The constructor only stores the context and list. create() runs init() to
 * inflate the views and attach MyAdapter, then builds the Dialog, so setTitle and the dismiss
 * buttons depend on create() having run. MyAdapter holds the same list reference as the outer
 * class, so the row-tap handler and the adapter index the same entries. Both the cancel area and
 * the back image dismiss the dialog.
 */
package com.tallavex.blch.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.phone.DialActivity.DialContacts;
import com.tallavex.blch.sms.SmsSendActivity;
import com.tallavex.blch.util.PhoneUtil;

import java.util.List;

public class DialContactsListDialog{
	
	/**
	 * Assigned in create(); the cancel and back handlers dismiss this instance.
	 */
	private Dialog dialog;
	private Context context;
	private View contentView;
	private LinearLayout dial_dialog_contacts_linked_cancel;
	private TextView dial_dialog_contacts_linked_title;
	private ListView dial_dialog_contacts_linked_listview;
	private ImageView dialog_back;
	private MyAdapter adapter;
	private List<DialContacts> list;
	private OnContactItemClickListener listener;
	
	public DialContactsListDialog(Context context,List<DialContacts> list){
		this.context = context;
		this.list = list;
	}
	
	private void init() {
		contentView = View.inflate(context, R.layout.dialog_dial_contacts_list, null);
		
		dial_dialog_contacts_linked_title = (TextView) contentView.findViewById(R.id.dial_dialog_contacts_linked_title);
		dial_dialog_contacts_linked_cancel = (LinearLayout) contentView.findViewById(R.id.dial_dialog_contacts_linked_cancel);
		dial_dialog_contacts_linked_listview = (ListView) contentView.findViewById(R.id.dial_dialog_contacts_linked_listview);
		dialog_back = (ImageView) contentView.findViewById(R.id.dialog_back);
		
		dial_dialog_contacts_linked_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		adapter = new MyAdapter(context,list);
		dial_dialog_contacts_linked_listview.setAdapter(adapter);
		dial_dialog_contacts_linked_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row tap reaches the listener when one has been set. Otherwise the tap is ignored.
				if (listener != null) {
					listener.getContactInfo(list.get(position).getName(),list.get(position).getPhone());
				}
			}
		});
		
		dialog_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	/**
	 * Needs create() to have run first, because the title view is looked up in init().
	 */
	public void setTitle(String title){
		dial_dialog_contacts_linked_title.setText(title);
	}
	
	/**
	 * 创建dialog
	 */
	public Dialog create() {
		// init() runs on every call, so each create() inflates a fresh view and adapter before the
		// new Dialog wraps them.
		init();
		dialog = new Dialog(context, R.style.Dialog_add_contact_style);
		dialog.setContentView(contentView);
		
		WindowManager.LayoutParams lay = dialog.getWindow().getAttributes();
		// Screen size comes from the Activity's window manager, so context must be an Activity
		// here.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// Looks up the platform status bar height; getIdentifier returns 0 when the resource is
		// missing, which leaves statusBarHeight at 0 and the full screen height.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
        	statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
		// E.g. a 1920-pixel-tall screen with a 63-pixel status bar gives a height of 1857; the
		// width is the full screen width.
		lay.height = dm.heightPixels - statusBarHeight;
		lay.width = dm.widthPixels;

		dialog.getWindow().setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置

		return dialog;
	}
	
	public Dialog getDialog() {
		return dialog;
	}
	
	class ViewHolder{
		TextView contact_linked_name;
		TextView contact_linked_phone;
		LinearLayout contact_linked_phone_button;
		ImageView contact_linked_sms_button;
	}
	
	/**
	 * Binds each DialContacts entry to a row holding the name, the phone, a call button and an SMS
	 * button.
	 */
	private class MyAdapter extends BaseAdapter {

		private Context context;
		private List<DialContacts> list;

		public MyAdapter(Context context, List<DialContacts> list) {
			this.context = context;
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates the row and caches its child views in a ViewHolder only for a new row; a
			// recycled row reuses the holder stored in its tag.
			if (convertView == null) {
				viewHolder=new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.dialog_dial_contacts_list_item, null);
				viewHolder.contact_linked_name = (TextView) convertView.findViewById(R.id.contact_linked_name);
				viewHolder.contact_linked_phone = (TextView) convertView.findViewById(R.id.contact_linked_phone);
				viewHolder.contact_linked_phone_button = (LinearLayout) convertView.findViewById(R.id.contact_linked_phone_button);
				viewHolder.contact_linked_sms_button = (ImageView) convertView.findViewById(R.id.contact_linked_sms_button);
				
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (context.toString().contains("    ")) {
				
			}
			viewHolder.contact_linked_name.setText(list.get(position).getName());
			viewHolder.contact_linked_phone.setText(list.get(position).getPhone());
			
			// Listeners are set again on every bind, so a recycled row acts on its current
			// position rather than the one it was first built for.
			viewHolder.contact_linked_phone_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hands the row's phone number to PhoneUtil.startActivityToCall.
					PhoneUtil.startActivityToCall(context, list.get(position).getPhone());
				}
			});
			
			viewHolder.contact_linked_sms_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The SMS screen opens only when the context's string form contains
					// "DialActivity"; with any other context the tap does nothing.
					if (context.toString().contains("DialActivity")) { // For DialActivity
						Intent intent = new Intent(context, SmsSendActivity.class);
						// Passes channel 1 along with the row's phone and name to SmsSendActivity.
						intent.putExtra("channel", 1);
						intent.putExtra("phone", list.get(position).phone);
						intent.putExtra("name", list.get(position).name);
						context.startActivity(intent);
					}
				}
			});
			
			return convertView;
		}


	}
	
	public interface OnContactItemClickListener{
		public void getContactInfo(String name,String phone);
	}
	
	/**
	 * Optional; without it, row taps are ignored.
	 */
	public void setOnItemClickListener(OnContactItemClickListener listener){
		this.listener = listener;
	}
	
	
}
