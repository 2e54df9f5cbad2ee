/*
 * Shows locally stored notices in a pull-to-refresh list, paged from a content provider, and lets
 * the user switch into an edit mode to mark selected notices read or delete them. loadData queries
 * one page on a worker thread and hands the rows to a main-thread Handler. That Handler merges
 * them into notificationNoticeResList, the one list that MyAdapter draws and that the click,
 * mark-read and delete paths all change. Page 1 replaces the list and later pages append to it. A
 * receiver registered in onCreate reloads page 1 on new messages, and the host activity, which
 * must implement OnDateListener, is told whether the list has content and when an edit finishes.
 */
package com.tallavex.blch.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.NormalDialog;
import com.tallavex.blch.view.refreshview.PullToRefreshBase;
import com.tallavex.blch.view.refreshview.PullToRefreshListView;
import com.tallavex.blch.web.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Clicks on the two edit-bar buttons arrive through onClick; all other listeners are wired in
 * setListener.
 */
public class NotificationNoticeFragment extends Fragment implements View.OnClickListener {
    private PullToRefreshListView notification_notice_news_listview;
    private LinearLayout notification_edit_linear;
    private LinearLayout notification_delete;
    private TextView notification_all_read;
    /**
     * Empty-state text, shown when the loaded list has no notices.
     */
    private TextView notification_notice_nonetwork;
    /**
     * True while edit mode is on; item clicks then toggle selection instead of opening the notice.
     */
    private boolean deleteFlag = false;
    /**
     * Backing list shared with MyAdapter by reference, so every change here needs a following
     * notifyDataSetChanged before it shows on screen.
     */
    private List<NotificationInfo> notificationNoticeResList;
    private MyAdapter adapter;
    private SimpleDateFormat sdf;
    private OnDateListener onDateListener;
    /**
     * Page of the most recent finished load; pull-up asks for pageNo + 1, and the value only
     * changes once results reach the handler.
     */
    private int pageNo = 1;
    /**
     * Compared with the size of each loaded page to decide whether another page may exist; the
     * query itself passes the literal "10".
     */
    private int pageSize = 10;
    String AUTHORITY = "com.tallavex.blch.notification.db.NoticeContentProvide";//授权
    Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    String tableName = "noticeinfo";
    /**
     * Resolves to the authority URI with "/noticeinfo" appended and is the target of every query,
     * update and delete here.
     */
    Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, tableName);
    ContentResolver mContentResolver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the host activity here and unregistered in onDestroy, so the receiver
        // lives for the whole fragment rather than only while its view exists.
        getActivity().registerReceiver(newMsgReceiver, new IntentFilter("ACTION_NEW_MSG"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(newMsgReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_notice_fragment, container, false);
        // Views must be bound and the adapter set before loadData, because the handler writes into
        // the adapter's list and toggles these views.
        initViews(view);
        setListener();
        loadData(1);
        return view;
    }

    private void initViews(View view) {
        mContentResolver = getActivity().getContentResolver();
        // Pattern MyAdapter uses to parse each notice's stored date string.
        sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
        notification_notice_news_listview = (PullToRefreshListView) view.findViewById(R.id.notification_notice_news_listview);
        notification_edit_linear = (LinearLayout) view.findViewById(R.id.notification_edit_linear);
        notification_all_read = (TextView) view.findViewById(R.id.notification_all_read);
        notification_delete = (LinearLayout) view.findViewById(R.id.notification_delete);
        notification_notice_nonetwork = (TextView)view.findViewById(R.id.notification_notice_nonetwork);

        notificationNoticeResList = new ArrayList<>();
        // The adapter holds this same list instance, not a copy of it.
        adapter = new MyAdapter(getActivity(), notificationNoticeResList, false);
        notification_notice_news_listview.setAdapter(adapter);
        // Starts with pull-down only; loadData switches to BOTH once a full page arrives.
        notification_notice_news_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void setListener() {
        notification_notice_news_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position runs one ahead of the index in notificationNoticeResList: the
                // first data row arrives as position 1, so each lookup uses position - 1.
                if (deleteFlag) {
                    // In edit mode a click only flips the row's selection and returns, so no
                    // screen is opened.
                    if (notificationNoticeResList.get(position - 1).isSelect()) {
                        notificationNoticeResList.get(position - 1).setIsSelect(false);
                    } else {
                        notificationNoticeResList.get(position - 1).setIsSelect(true);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }

                // An unread ("0") notice is set to "1" both in memory and in the provider; the
                // selection args carry the new read value and the notice id.
                if (notificationNoticeResList.get(position - 1).getIsread().equals("0")) {
                    notificationNoticeResList.get(position - 1).setIsread("1");
                    mContentResolver.update(CONTENT_URI, null, null, new String[]{"1", notificationNoticeResList.get(position - 1).getId()});
                    adapter.notifyDataSetChanged();
                }
                // Type "2" opens the detail screen with title, time and body; type "4" opens the
                // notice url in a web view; any other type is only marked read.
                if (notificationNoticeResList.get(position - 1).getType().equals("2")) {
                    Intent intent = new Intent(getActivity(), NotificationDetailActivity.class);
                    intent.putExtra("TITLE", "公告详情");
                    intent.putExtra("title", notificationNoticeResList.get(position - 1).getTitle());
                    intent.putExtra("time", notificationNoticeResList.get(position - 1).getDate());
                    intent.putExtra("content", notificationNoticeResList.get(position - 1).getMessage());
                    startActivity(intent);
                } else if (notificationNoticeResList.get(position - 1).getType().equals("4")) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url",notificationNoticeResList.get(position - 1).getUrl());
                    intent.putExtra("title",notificationNoticeResList.get(position - 1).getTitle());
                    intent.putExtra("comeFrom","tableNotice");
                    startActivity(intent);
                }
            }
        });

        // The callback switches edit mode: it shows or hides the edit bar, clears every selection
        // so each edit session starts empty, and tells the adapter whether to draw the selectors.
        new NotificationCenterActivity().setOnNotificationRightListener(new NotificationCenterActivity.NotificationRightClickListener() {
            @Override
            public void setOnNotificationRightListener(boolean flag) {
                deleteFlag = flag;
                if (flag) {
                    notification_edit_linear.setVisibility(View.VISIBLE);
                } else {
                    notification_edit_linear.setVisibility(View.GONE);
                }
                if (adapter!=null) {
                    for(int i = 0; i < notificationNoticeResList.size(); i++){
                        if(notificationNoticeResList.get(i).isSelect()){
                            notificationNoticeResList.get(i).setIsSelect(false);
                        }
                    }
                    adapter.setFlag(flag);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        notification_all_read.setOnClickListener(this);
        notification_delete.setOnClickListener(this);

        // Pull-down reloads from page 1; pull-up asks for the page after the last one loaded.
        notification_notice_news_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(pageNo + 1);
            }
        });
    }

    private void listViewRefreshComplete() {
        // Ending the refresh animation is put off by 1000 ms after the data arrives.
        notification_notice_news_listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                notification_notice_news_listview.onRefreshComplete();
            }
        }, 1000);
    }

    private void loadData(final int page) {
        // Built on the calling thread, which is the main thread for every caller here, so
        // handleMessage runs there and can update the list and views.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                listViewRefreshComplete();
                List<NotificationInfo> notificationNoticeResList1 = (List<NotificationInfo>) msg.obj;
                // pageNo advances only when a page's rows have arrived, so a second pull-up before
                // that asks for the same next page again.
                pageNo = page;
                if (page == 1) {
                    notificationNoticeResList.clear();
                }
                notificationNoticeResList.addAll(notificationNoticeResList1);
                adapter.notifyDataSetChanged();
                // A short page means no more rows. For example, 7 rows against pageSize 10 leaves
                // pull-down only, while exactly 10 rows enables pull-up for the next page, even if
                // that page turns out empty.
                if (notificationNoticeResList1.size() < pageSize) {
                    notification_notice_news_listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    notification_notice_news_listview.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // An empty result shows the empty-state text and hides the edit bar; the list view
                // itself is not hidden on this path.
                if(notificationNoticeResList.isEmpty()){
                    notification_notice_nonetwork.setVisibility(View.VISIBLE);
                    notification_edit_linear.setVisibility(View.GONE);
                }else{
                    notification_notice_news_listview.setVisibility(View.VISIBLE);
                    notification_notice_nonetwork.setVisibility(View.GONE);
                }
                // Tells the host whether there is anything to edit.
                if(onDateListener!=null){
                    onDateListener.onListener(!notificationNoticeResList.isEmpty());
                }
            }
        };


        // The provider query runs off the main thread; rows go back only inside the handler
        // message, so this thread never touches the shared list.
        Thread t = new Thread() {
            public void run() {
                // selection args: requested page and page size
                Cursor cursor = mContentResolver.query(CONTENT_URI, null, null, new String[]{page + "", "10"}, null);
                List<NotificationInfo> list = new ArrayList<NotificationInfo>();
                if (cursor != null) {
                    // Columns are read by position: 0 id, 1 title, 2 message, 3 date, 4 read flag,
                    // 5 url, 6 type. A change in the provider's column order would shift every
                    // field.
                    while (cursor.moveToNext()) {
                        NotificationInfo notificationInfo = new NotificationInfo();
                        notificationInfo.setId(cursor.getString(0));
                        notificationInfo.setTitle(cursor.getString(1));
                        notificationInfo.setMessage(cursor.getString(2));
                        notificationInfo.setDate(cursor.getString(3));
                        notificationInfo.setIsread(cursor.getString(4));
                        notificationInfo.setUrl(cursor.getString(5));
                        notificationInfo.setType(cursor.getString(6));
                        list.add(notificationInfo);
                    }
                    cursor.close();
                }

                Message msg = handler.obtainMessage(0);
                msg.obj = list;
                handler.sendMessage(msg);
            }
        };
        t.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notification_all_read:
                // Mark-read first looks for any selected notice; with at least one it asks for
                // confirmation and returns, otherwise it falls through to a one-button prompt.
                for (int i = 0; i < notificationNoticeResList.size(); i++) {
                    if (notificationNoticeResList.get(i).isSelect()) {
                        NormalDialog normalDialog=new NormalDialog(getActivity());
                        normalDialog.setContentText("确定标记已读吗？");
                        normalDialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
                            @Override
                            public void onOk(NormalDialog dialog) {
                                // On confirm each selected notice is set to "1" locally and in the
                                // provider, with the same update form as a single click;
                                // selections are left as they are.
                                for (int i = 0; i < notificationNoticeResList.size(); i++) {
                                    if (notificationNoticeResList.get(i).isSelect()) {
                                        notificationNoticeResList.get(i).setIsread("1");
                                        mContentResolver.update(CONTENT_URI, null, null, new String[]{"1", notificationNoticeResList.get(i).getId()});
                                    }
                                }
                                adapter.notifyDataSetChanged();//刷新
                                if (onDateListener != null) {
                                    // Lets the host know the edit action has finished.
                                    onDateListener.onEditComplete();
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(NormalDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        normalDialog.show();
                        return;
                    }
                }
                NormalDialog normalDialog=new NormalDialog(getActivity());
                normalDialog.setContentText("请选择选标记信息...");
                normalDialog.setSingleButton(true);
                normalDialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                    @Override
                    public void onOk(NormalDialog dialog) {
                        dialog.dismiss();
                    }
                });
                normalDialog.show();
                break;

            case R.id.notification_delete:
                // Delete follows the same pattern as mark-read: confirm when something is
                // selected, prompt otherwise.
                for (int i = 0; i < notificationNoticeResList.size(); i++) {
                    if (notificationNoticeResList.get(i).isSelect()) {
                        NormalDialog normalDialog1=new NormalDialog(getActivity());
                        normalDialog1.setContentText("确定删除消息吗？");
                        normalDialog1.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
                            @Override
                            public void onOk(NormalDialog dialog) {
                                // Selection is checked again on confirm, and deleteNews is then
                                // called once to remove all selected notices together.
                                for (int i = 0; i < notificationNoticeResList.size(); i++) {
                                    if (notificationNoticeResList.get(i).isSelect()) {
                                        deleteNews();
                                        dialog.dismiss();
                                        return;
                                    }
                                }
                                Util.showToast(getActivity(),"请选择删除项");
                                dialog.dismiss();
                            }

                            @Override
                            public void onCancel(NormalDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        normalDialog1.show();
                        return;
                    }
                }
                NormalDialog normalDialog1=new NormalDialog(getActivity());
                normalDialog1.setContentText("请选择删除项...");
                normalDialog1.setSingleButton(true);
                normalDialog1.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                    @Override
                    public void onOk(NormalDialog dialog) {
                        dialog.dismiss();
                    }
                });
                normalDialog1.show();
                break;
            default:
                break;
        }
    }

    private void deleteNews() {
        // An Iterator is used so matching items can be removed during the walk; removing through
        // the list inside a for-each loop would throw ConcurrentModificationException.
        Iterator<NotificationInfo> iterator=notificationNoticeResList.iterator();
        while (iterator.hasNext()){
            NotificationInfo notificationInfo =iterator.next();
            if(notificationInfo.isSelect()){
                // Each selected notice is deleted from the provider by id before it leaves the
                // in-memory list.
                mContentResolver.delete(CONTENT_URI, null, new String[]{notificationInfo.getId()});
                iterator.remove();
            }
        }

        adapter.notifyDataSetChanged();
        Util.showToast(getActivity(), "删除成功");
        if (onDateListener != null) {
            onDateListener.onEditComplete();
        }
        // Afterwards the list and empty-state views are swapped to match what remains, and the
        // host is told whether any notices are left.
        if(notificationNoticeResList.size()!=0){
            notification_notice_news_listview.setVisibility(View.VISIBLE);
            notification_notice_nonetwork.setVisibility(View.GONE);
            if (onDateListener != null) {
                onDateListener.onListener(true);
            }
        }else{
            notification_notice_news_listview.setVisibility(View.GONE);
            notification_notice_nonetwork.setVisibility(View.VISIBLE);
            if (onDateListener != null) {
                onDateListener.onListener(false);
                notification_edit_linear.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnDateListener; any other host fails here, at
            // attach time, with a ClassCastException.
            onDateListener = (OnDateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    /**
     * Draws notificationNoticeResList by reference; flag decides whether each row shows its
     * selection icon.
     */
    private class MyAdapter extends BaseAdapter {
        Context context;
        boolean flag;
        List<NotificationInfo> list;

        public MyAdapter(Context applicationContext, List<NotificationInfo> notificationNoticeResList, boolean flag) {
            // Keeps the caller's list instance, so changes the fragment makes show up after
            // notifyDataSetChanged.
            this.list = notificationNoticeResList;
            this.context = applicationContext;
            this.flag = flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row inflates the layout and caches its child views in a
            // ViewHolder tag, while a reused row reads them back from the tag.
            ViewHolder holderView = null;
            if (convertView == null) {
                holderView = new ViewHolder();
                convertView = View.inflate(context, R.layout.notification_notice_news_list_item, null);
                holderView.notification_item_tab = (ImageView) convertView.findViewById(R.id.notification_item_tab);
                holderView.notification_item_title = (TextView) convertView.findViewById(R.id.notification_item_title);
                holderView.notification_item_date = (TextView) convertView.findViewById(R.id.notification_item_date);
                holderView.notification_item_content = (TextView) convertView.findViewById(R.id.notification_item_content);
                holderView.notification_item_delete = (ImageView) convertView.findViewById(R.id.notification_item_delete);
                convertView.setTag(holderView);
            } else {
                holderView = (ViewHolder) convertView.getTag();
            }
            // Each visible field is set on every call, because a reused row still holds the
            // previous item's state.
            if (flag) {
                holderView.notification_item_delete.setVisibility(View.VISIBLE);
            } else {
                holderView.notification_item_delete.setVisibility(View.GONE);
            }

            // The unread marker shows only for "0"; INVISIBLE rather than GONE keeps its space so
            // rows stay aligned.
            if (list.get(position).getIsread().equals("0")) {
                holderView.notification_item_tab.setVisibility(View.VISIBLE);
            } else {
                holderView.notification_item_tab.setVisibility(View.INVISIBLE);
            }
            // The selection icon mirrors isSelect and is only visible while flag is on.
            if (list.get(position).isSelect()) {
                holderView.notification_item_delete.setImageResource(R.mipmap.notification_select);
            } else {
                holderView.notification_item_delete.setImageResource(R.mipmap.notification_unselect);
            }

            holderView.notification_item_title.setText(list.get(position).getTitle());
            // Dates are expected as "yyyy-MM-dd HH:mm". A date from today shows only the part
            // after the space, the HH:mm time. Any other day shows the date part minus its first
            // five characters, so the year and dash drop and MM-dd remains. If parsing fails, the
            // stack trace is printed and date keeps its new Date() value.
            if(!TextUtils.isEmpty(list.get(position).getDate())){
                Date date = new Date();
                try {
                    date = sdf.parse(list.get(position).getDate());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (Util.isToday(date)) {
                    holderView.notification_item_date.setText(list.get(position).getDate().split(" ")[1]);
                } else {
                    holderView.notification_item_date.setText(list.get(position).getDate().split(" ")[0].substring(5));
                }
            }
            holderView.notification_item_content.setText(list.get(position).getMessage());

            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            public TextView notification_item_title;
            public TextView notification_item_date;
            public TextView notification_item_content;
            public ImageView notification_item_tab;
            public ImageView notification_item_delete;
        }
    }

    /**
     * Any "ACTION_NEW_MSG" broadcast reloads page 1, replacing the current list and dropping pages
     * loaded after it.
     */
    private BroadcastReceiver newMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData(1);
        }
    };
}
