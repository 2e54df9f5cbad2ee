package com.tallavex.blch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.set.SettingData;

import java.util.List;

/**
 * 外观设置列表：每行显示一项设置的名称
 */
public class ViewSetAdapter extends BaseAdapter {
    private Context context;
    private List<SettingData> mDatas;

    public ViewSetAdapter(Context context, List<SettingData> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_set, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.view_set_name)).setText(mDatas.get(position).getSetName());
        return convertView;
    }
}
