/*
 * Feeds a ListView with call log rows, each showing the matched contact name or the raw number, a
 * date line with a call-direction suffix, and a type icon. setList copies the given entries into
 * the adapter's own list and refreshes; setFontSize and setStyle change how rows drawn afterwards
 * look. In select style the right-hand icon mirrors each entry's isSelect flag; otherwise tapping
 * it starts a call to that number. Contact names are looked up while rows are drawn and written
 * back into the CallLogInfo objects the caller passed in.
 */
package com.tallavex.blch.phone.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.contact.bean.ContactInfo;
import com.tallavex.blch.contact.utils.ContactUtils;
import com.tallavex.blch.phone.bean.CallLogInfo;
import com.tallavex.blch.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class CallLogAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<CallLogInfo> mList;
	// 自定义字体
	private Typeface tf;
	// 文字大小
	private int fontSize;
	// 列表样式
	public static final int STYLE_SELECT = 1;
	private int style;

	public CallLogAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
		this.tf = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
		mList = new ArrayList<CallLogInfo>();
	}

	/**
	 * Only the references are copied, so later changes to the caller's list go unseen until
	 * setList runs again, while changes to the entries themselves show on the next redraw; null
	 * just empties the list.
	 */
	public void setList(List<CallLogInfo> list) {
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void setFontSize(int size) {
		this.fontSize = size;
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
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.call_log_item, null);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final CallLogInfo info = mList.get(position);
		//update view
		mHolder.tvName.setTypeface(tf);
		mHolder.tvDate.setTypeface(tf);
		// Zero means no size was given, so the layout's sizes stay; otherwise names use fontSize
		// in dip and the date a fixed 20 dip.
		if(fontSize != 0){
			mHolder.tvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			mHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
		}
		//根据号码匹配到联系人信息
		fillContactInfo(info);
		if (!TextUtils.isEmpty(info.name)) {
			mHolder.tvName.setText(info.name);
		} else {
			mHolder.tvName.setText(info.number);
		}
		// In select style no call listener is set here; the icon only shows the checked or
		// unchecked image for isSelect.
		if(style == STYLE_SELECT){
			//选择样式
			mHolder.imgCall.setImageResource(info.isSelect ? R.mipmap.yinmei_callrec_delete1_03 : R.mipmap.yinmei_callrec_delete1_06);
		}else{
			mHolder.imgCall.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL dials at once instead of opening the dialer, which needs the
					// call-phone permission at run time.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + info.number));
					mContext.startActivity(intent);
				}
			});
		}

		mHolder.tvDate.setText(DateUtil.fmtSmp(info.callDate));
		switch (info.callType) {
		case CallLog.Calls.INCOMING_TYPE:
			mHolder.callType.setImageResource(R.mipmap.yinmei_callrec_13);
			mHolder.tvDate.setText(DateUtil.fmtSmp(info.callDate)+" 呼入");
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			mHolder.callType.setImageResource(R.mipmap.yinmei_callrec_10);
			mHolder.tvDate.setText(DateUtil.fmtSmp(info.callDate)+" 呼出");
			break;
		case CallLog.Calls.MISSED_TYPE:
			mHolder.callType.setImageResource(R.mipmap.yinmei_callrec_07);
			mHolder.tvDate.setText(DateUtil.fmtSmp(info.callDate)+" 未接");
			break;

		// Any other call type gets the incoming icon and label.
		default:
			mHolder.callType.setImageResource(R.mipmap.yinmei_callrec_13);
			mHolder.tvDate.setText(DateUtil.fmtSmp(info.callDate)+" 呼入");
			break;
		}

		return convertView;
	}

	/**
	 * Cached on the row with setTag so recycled rows skip findViewById; the call icon's first
	 * image depends on style at the moment the row is inflated, so setStyle should come before the
	 * first rows are drawn.
	 */
	private class ViewHolder {
		ImageView callType;
		TextView tvName;
		TextView tvDate;
		ImageView imgCall;

		public ViewHolder(View v) {
			tvName = (TextView) v.findViewById(R.id.tv_name);
			tvDate = (TextView)v.findViewById(R.id.tv_date);
			callType = (ImageView)v.findViewById(R.id.call_type);
			imgCall = (ImageView)v.findViewById(R.id.imgCall);
			if(style == STYLE_SELECT){
				imgCall.setImageResource(R.mipmap.yinmei_callrec_delete1_06);
			}else{
				imgCall.setImageResource(R.mipmap.yinmei_callrec_03);
			}
		}
	}

	/**
	 * Only entries still at the default contactId of -1 are looked up by number; a found contact
	 * sets contactId and name so later draws skip the query, but an unmatched number keeps -1 and
	 * is queried again each time its row is drawn.
	 */
	private void fillContactInfo(CallLogInfo info){
		if(info.contactId == -1){
			ContactInfo cInfo = ContactUtils.getContactByPhone(mContext, info.number, false);
			if(cInfo != null){
				info.contactId = Long.valueOf(cInfo.contactId);
				info.name = cInfo.displayName;
			}
		}

	}

}
