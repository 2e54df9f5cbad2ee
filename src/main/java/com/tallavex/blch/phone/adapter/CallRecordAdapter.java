/*
 * Lists the single calls for a number, each with a direction icon, a duration text and a month-day
 * time. Data arrives through setList, which copies the given entries and refreshes. setStyle
 * switches between a normal mode that shows the time and a select mode that hides it and shows a
 * check icon driven by each entry's isSelect flag.
 */
package com.tallavex.blch.phone.adapter;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.phone.bean.CallLogInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CallRecordAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<CallLogInfo> mList;
	//列表样式
	public static final int STYLE_SELECT = 1;
	private int style;

	public CallRecordAdapter(Context context) {
		super();
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mList = new ArrayList<CallLogInfo>();
	}

	public void setList(List<CallLogInfo> list) {
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void setStyle(int style) {
		this.style = style;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_call_detail_records_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CallLogInfo info = mList.get(position);
		// Incoming and missed calls share one icon; other types leave the icon the recycled row
		// already had.
		switch (info.callType) {
			case CallLog.Calls.INCOMING_TYPE:
			case CallLog.Calls.MISSED_TYPE:
				holder.imgPhoneType.setImageResource(R.mipmap.yinmei_callrec_delete2_06);
				break;
			case CallLog.Calls.OUTGOING_TYPE:
				holder.imgPhoneType.setImageResource(R.mipmap.yinmei_callrec_delete2_03);
				break;
			default:
				break;
		}
		holder.tvDuration.setText(getDurationStr(info));
		holder.tvDate.setText(getTime(info));
		// Both branches set both views' visibility, so a recycled row never keeps the other mode's
		// state.
		if(style == STYLE_SELECT){
			holder.tvDate.setVisibility(View.GONE);
			holder.imgDelete.setVisibility(View.VISIBLE);
			holder.imgDelete.setImageResource(info.isSelect ? R.mipmap.yinmei_callrec_delete1_03 : R.mipmap.yinmei_callrec_delete1_06);
		}else{
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.imgDelete.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imgPhoneType;
		TextView tvDuration;
		TextView tvDate;
		ImageView imgDelete;
		public ViewHolder(View v) {
			tvDuration = (TextView)v.findViewById(R.id.tvDuration);
			tvDate = (TextView)v.findViewById(R.id.tvDate);
			imgPhoneType = (ImageView)v.findViewById(R.id.imgPoneType);
			imgDelete = (ImageView) v.findViewById(R.id.imgDelete);
		}
	}

	private String getTime(CallLogInfo info){
		// Uses the device's default locale and time zone, and the year is not shown.
		SimpleDateFormat sfd = new SimpleDateFormat("MM-dd HH:mm");
		//获得时间
		Date date = new Date(info.callDate);
		String time = sfd.format(date);
		return time;
	}

	/**
	 * Splits callDuration seconds into hours, minutes and seconds, adding each part only when it
	 * is above zero. Example: 3725 gives 1小时, 2分钟 and 5秒 (3725/3600 = 1, rest 125, 125/60 = 2,
	 * rest 5); 3600 gives just 1小时, since the empty middle branch adds no seconds text; 0 gives
	 * 未接通.
	 */
	private String getDurationStr(CallLogInfo info){
		String hour = "";
		String min = "";
		String second = "";
		if(info.callDuration / 3600 > 0){
			hour = info.callDuration / 3600 + "小时";
		}
		if(info.callDuration % 3600 / 60 >0){
			min = info.callDuration % 3600 / 60 + "分钟";
		}
		if(info.callDuration % 3600 % 60 >0){
			second = info.callDuration % 3600 % 60 + "秒";
		}else if (info.callDuration % 3600 / 60 >0 || info.callDuration / 3600 > 0){
		}else{
			second = "未接通";
		}
		return hour + min + second;
	}
}
