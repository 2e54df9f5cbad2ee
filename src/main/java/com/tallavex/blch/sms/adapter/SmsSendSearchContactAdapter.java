package com.tallavex.blch.sms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.sms.smsbean.SmsContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 写短信时输入收件人匹配到的联系人号码
 */
public class SmsSendSearchContactAdapter extends BaseAdapter {
    private Context context;
    private List<SmsContactBean> list = new ArrayList<SmsContactBean>();

    public SmsSendSearchContactAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<SmsContactBean> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_sms_contact, null);
        }
        ((TextView) convertView.findViewById(R.id.tvName)).setText(list.get(position).getName());
        ((TextView) convertView.findViewById(R.id.tvPhone)).setText(list.get(position).getPhone());
        return convertView;
    }
}
