package com.tallavex.blch.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.contact.SerachLetterView;
import com.tallavex.blch.contact.bean.LetterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人查找的首字母索引：每行一个字母，下面是该字母下姓名的第一个字，点字即按该字查找
 */
public class SearchLetterAdapter extends BaseAdapter {

    public interface LetterClickListener {
        void onLetterClick(String letter);
    }

    private Context context;
    private List<LetterItem> list = new ArrayList<LetterItem>();
    private LetterClickListener letterClickListener;

    public SearchLetterAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<LetterItem> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setLetterClickListener(LetterClickListener letterClickListener) {
        this.letterClickListener = letterClickListener;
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
            convertView = View.inflate(context, R.layout.item_search_letter, null);
        }
        LetterItem item = list.get(position);
        ((TextView) convertView.findViewById(R.id.tvLetter)).setText(item.fristLetter);
        SerachLetterView names = (SerachLetterView) convertView.findViewById(R.id.letterNames);
        names.setLetterClickListener(letterClickListener);
        names.setData(item.fristNames);
        return convertView;
    }
}
