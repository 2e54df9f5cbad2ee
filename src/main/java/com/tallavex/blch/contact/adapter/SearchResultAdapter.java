package com.tallavex.blch.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.contact.bean.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人查找结果，点一行把该联系人交给ItemClickListener
 */
public class SearchResultAdapter extends BaseAdapter {

    public interface ItemClickListener {
        void onItemClick(ContactInfo info);
    }

    private Context context;
    private List<ContactInfo> list = new ArrayList<ContactInfo>();
    private ItemClickListener itemClickListener;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<ContactInfo> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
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
            convertView = View.inflate(context, R.layout.item_search_result, null);
        }
        final ContactInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.displayName)).setText(info.displayName);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(info);
                }
            }
        });
        return convertView;
    }
}
