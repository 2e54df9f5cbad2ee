/*
 * Shows call log entries in a list. Each item_record row gets an icon for an incoming, outgoing or
 * missed call, a duration text and a time text. setList copies the given records and refreshes the
 * list, and a null list clears it. getView formats each record with getDurationStr and getTime and
 * reuses rows through a ViewHolder in the view tag.
 */
package com.tallavex.blch.contact.adapter;

import android.content.Context;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.phone.bean.CallLogInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 通话记录adapter
 */
public class RecordAdapter extends BaseAdapter {

    private Context context;
    private List<CallLogInfo> list;

    public RecordAdapter(Context context) {
        this.context = context;
        list = new ArrayList<CallLogInfo>();
    }

    public void setList(List<CallLogInfo> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        // This runs for a null list too, so the rows also disappear from the screen.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_record, null);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.record_time);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.record_typetext);
            viewHolder.ivType = (ImageView) convertView.findViewById(R.id.record_typeimage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //设置显示的数据
        CallLogInfo info = list.get(position);
        switch (info.callType) {
            case CallLog.Calls.INCOMING_TYPE:
                viewHolder.ivType.setImageResource(R.mipmap.yinmei_callrec_details_rec_06);
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                viewHolder.ivType.setImageResource(R.mipmap.yinmei_callrec_details_rec_03);
                break;
            case CallLog.Calls.MISSED_TYPE:
                viewHolder.ivType.setImageResource(R.mipmap.yinmei_callrec_details_rec_08);
                break;
        }
        viewHolder.tvType.setText(getDurationStr(info));
        viewHolder.tvTime.setText(getTime(info));

        return convertView;
    }

    /**
     * 通过时间戳获取时间
     *
     * @param info
     * @return
     */
    private String getTime(CallLogInfo info) {
        // "Today" compares the year, the month and the day of the month, so only a call made
        // today shows just HH:mm. Calendar and SimpleDateFormat both use the default time zone.
        String want;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to match the MM field of the formatted
        // string.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(info.callDate);
        // temp1 holds {date, time} and temp2 holds {year, month, day}, all cut from one formatted
        // string. A call today at 14:05 returns "14:05".
        String[] temp1 = sfd.format(date).split(" ");
        String[] temp2 = temp1[0].split("-");
        if (year == Integer.parseInt(temp2[0])) {
            if (month == Integer.parseInt(temp2[1]) && day == Integer.parseInt(temp2[2])) {
                want = temp1[1];
            } else {
                // For the same year but another day, only the month and day are returned.
                want = temp2[1] + "-" + temp2[2];
            }
        } else {
            // For another year, the full date is returned without the time.
            want = temp1[0];
        }

        return want;
    }

    /**
     * 返回通话时长
     *
     * @param info
     * @return
     */
    private String getDurationStr(CallLogInfo info) {
        // callDuration is split as seconds into hours, minutes and seconds, and each part is left
        // out when it is zero. Example: 3725 gives 1 hour, 2 minutes and 5 seconds, "1小时2分钟5秒"; 65
        // gives "1分钟5秒"; 120 gives just "2分钟".
        String h = "";
        String m = "";
        String s = "";
        if (info.callDuration / 3600 > 0) {
            h = info.callDuration / 3600 + "小时";
        }
        if ((info.callDuration % 3600) / 60 > 0) {
            m = (info.callDuration % 3600) / 60 + "分钟";
        }
        if ((info.callDuration % 3600) % 60 > 0) {
            s = (info.callDuration % 3600) % 60 + "秒";
        } else if ((info.callDuration % 3600) / 60 <= 0) {
            s = "未接通";
        }
        return h + m + s;
    }

    /**
     * Holds the row views found once at inflation, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private ImageView ivType;
        private TextView tvType;
        private TextView tvTime;
    }
}
