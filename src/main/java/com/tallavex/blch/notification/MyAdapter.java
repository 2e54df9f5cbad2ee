/*
 * Shows notification entries in a list, one row each, with title, date and content text. getView
 * inflates a row layout only when the list has no recycled view to reuse. It keeps the row's child
 * views in a ViewHolder stored as the view's tag, so a reused row skips the findViewById lookups.
 * The shared flag field decides whether each row's delete icon is shown.
 */
package com.tallavex.blch.notification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.network.response.notification.NotificationNoticeRes;

import java.util.List;

public class MyAdapter extends BaseAdapter {

    /**
     * Backing data: getCount, getItem and getView all index into it, so it must not be null when
     * the list asks for rows.
     */
    List<NotificationNoticeRes> list;
    Context context;
    /**
     * When true, rows show their delete icon (edit mode). When false, the icon is GONE and takes
     * no space.
     */
    boolean flag;

    public MyAdapter(Context context, List<NotificationNoticeRes> list, boolean flag) {
        super();
        this.list = list;
        this.context = context;
        this.flag = flag;
    }

    /**
     * getView reads flag each time it binds a row, so a row's delete icon follows the value
     * current when that row is bound.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public long getItemId(int position) {
        // Uses the list position as the id, so ids change when entries are inserted or removed.
        return position;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Caches one row's child views so a recycled row can be rebound without searching its view
     * tree again.
     */
    class ViewHolder {
        public ImageView notification_item_tab;
        public TextView notification_item_title;
        public TextView notification_item_date;
        public TextView notification_item_content;
        public ImageView notification_item_delete;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holderView;

        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder is attached as the tag. Otherwise the tag set on that earlier pass is read back.
        if (convertView == null) {
            holderView = new ViewHolder();

            convertView = View.inflate(context, R.layout.notification_notice_news_list_item, null);

            holderView.notification_item_tab = (ImageView) convertView
                    .findViewById(R.id.notification_item_tab);
            holderView.notification_item_title = (TextView) convertView
                    .findViewById(R.id.notification_item_title);
            holderView.notification_item_date = (TextView) convertView
                    .findViewById(R.id.notification_item_date);
            holderView.notification_item_content = (TextView) convertView
                    .findViewById(R.id.notification_item_content);
            holderView.notification_item_delete = (ImageView) convertView
                    .findViewById(R.id.notification_item_delete);
            convertView.setTag(holderView);
        } else {
            holderView = (ViewHolder) convertView.getTag();
        }
        // Visibility is set on every bind because a recycled row may still carry the state from
        // its previous position.
        if (flag) {
            holderView.notification_item_delete.setVisibility(View.VISIBLE);
        } else {
            holderView.notification_item_delete.setVisibility(View.GONE);
        }
        holderView.notification_item_title.setText(list.get(position).title);
        holderView.notification_item_date.setText(list.get(position).date);
        holderView.notification_item_content.setText(list.get(position).content);
        return convertView;
    }

}
