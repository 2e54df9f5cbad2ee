/*
 * Turns a list of SmsBean conversations into ListView rows, each showing the contact name or the
 * bare phone number, a formatted date and an unread badge. setList and setFontSize replace the
 * adapter's state and trigger a redraw. getView reuses recycled rows through a ViewHolder kept in
 * the view tag, and it asks SmsTools for the name and the unread count on every bind.
 */
package com.tallavex.blch.sms.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.sms.smsbean.SmsBean;
import com.tallavex.blch.sms.tools.SmsTools;
import com.tallavex.blch.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class SMSAdapter extends BaseAdapter{

	private Context context;
	private List<SmsBean> smsList;
	private Typeface tf;
	private int fontSize;
	
	public SMSAdapter(Context context,Typeface tf, int fontSize){
		super();
		this.context = context;
		smsList =  new ArrayList<SmsBean>();
		this.tf = tf;
		this.fontSize = fontSize;
	}
	
	/**
	 * 设置list数据源，通知adapter数据源改变
	 * @param smsList
	 */
	public void setList(List<SmsBean> smsList) {
		// The adapter keeps its own list, so later changes to the caller's list do not reach the
		// rows; a null argument leaves the list empty.
		this.smsList.clear();
		if (smsList != null) {
			this.smsList.addAll(smsList);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 设置字体大小
	 * @param fontSize
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return smsList == null ? 0 : smsList.size();
	}

	@Override
	public Object getItem(int position) {
		return smsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (null == view) {
			// The typeface and the badge listener are set only when a row is inflated, because a
			// recycled view keeps them.
			view = LayoutInflater.from(context).inflate(R.layout.sms_item, null);
			viewHolder = new ViewHolder();
			viewHolder.person = (TextView) view.findViewById(R.id.person);
			viewHolder.person.setTypeface(tf);
			viewHolder.date = (TextView) view.findViewById(R.id.date);
			viewHolder.date.setTypeface(tf);
			viewHolder.tvBg = (TextView) view.findViewById(R.id.tvBgFlag);
			viewHolder.tvBg.setTypeface(tf);
			// Keeps the badge square: after each layout its width is set to its height, so a badge
			// 40 pixels high becomes 40 pixels wide.
			viewHolder.tvBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
				@Override
				public void onGlobalLayout() { 
					ViewGroup.LayoutParams lp = viewHolder.tvBg.getLayoutParams();
					// Only a changed width asks for a new layout; setting it each time lays out again forever.
					if (lp.width != viewHolder.tvBg.getHeight()) {
						lp.width = viewHolder.tvBg.getHeight();
						viewHolder.tvBg.setLayoutParams(lp);
					}
				}});
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		SmsBean sms = smsList.get(position);
		String name = SmsTools.getContactsName(context,sms.getPhone());
		if (TextUtils.isEmpty(name)){
			viewHolder.person.setText(sms.getPhone());
		}else{
			// Stores the found name on the bean itself, so the list item carries it from then on.
			sms.setName(name);
			viewHolder.person.setText(name);
		}
		viewHolder.date.setText(DateUtil.fmtSmp(Long.valueOf(sms.getDate())));
		// A fontSize of 0 keeps the sizes from the layout; otherwise the date is fixed at 20 dip
		// and the name follows fontSize.
		if (fontSize != 0) {
			viewHolder.date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			viewHolder.person.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
		}
		//未读数提示
		int unReadNum = SmsTools.getSmsUnReadNum(context, String.valueOf(sms.getId()));
		// A count of zero hides the badge. A positive count shows its number when getIsRead is at
		// most 99, and every other case shows three dots; for example, a count of 5 with getIsRead
		// 0 shows 5.
		if (unReadNum == 0){
			viewHolder.tvBg.setVisibility(View.GONE);
		}else{
			if (sms.getIsRead() <= 99 && unReadNum > 0){
				viewHolder.tvBg.setVisibility(View.VISIBLE);
				viewHolder.tvBg.setText(String.valueOf(unReadNum));
			}else{
				viewHolder.tvBg.setVisibility(View.VISIBLE);
				viewHolder.tvBg.setText("...");
			}
		}
		return view;
	}
	
	class ViewHolder { 
		private TextView date;
		private TextView person;
		private ImageView imgDelete;
		private TextView tvBg;
	}
}
