package com.tallavex.blch.sms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.sms.listener.DateChangeListener;
import com.tallavex.blch.sms.smsbean.SmsContactBean;

import java.util.List;

/**
 * 已选的收件人，每行的删除按钮把该行位置交给DateChangeListener；列表为调用方的列表本身
 */
public class SmsSendSelectContactAdapter extends BaseAdapter {
    private Context context;
    private List<SmsContactBean> list;
    private DateChangeListener listener;

    public SmsSendSelectContactAdapter(Context context, List<SmsContactBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnDateChangeListener(DateChangeListener listener) {
        this.listener = listener;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_sms_contact, null);
        }
        ((TextView) convertView.findViewById(R.id.tvName)).setText(list.get(position).getName());
        ((TextView) convertView.findViewById(R.id.tvPhone)).setText(list.get(position).getPhone());
        View delete = convertView.findViewById(R.id.imgDelete);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDateChangeListener(position);
                }
            }
        });
        return convertView;
    }
}
