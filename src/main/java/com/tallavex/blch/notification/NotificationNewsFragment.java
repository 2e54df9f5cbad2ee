/*
 * Shows a paged list of the user's notification messages, with pull-down refresh, pull-up paging
 * and an edit mode for marking selected messages read or deleting them. On creation, the first
 * page is shown from a SharedPreferences cache and then fetched from the server, and each
 * successful fetch rewrites the cache for its page. The views, the adapter and every request
 * callback share one list field. Each item's isSelect flag is how edit mode, signRead and
 * deleteNews agree on which messages to act on. After each load or change, the host activity is
 * told through OnDateListener whether the list has entries.
 */
package com.tallavex.blch.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.login.LoginActivity;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.notification.NotificationNewsDeleteReq;
import com.tallavex.blch.network.request.notification.NotificationNewsReq;
import com.tallavex.blch.network.request.notification.NotificationNewsSignReadReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.notification.NotificationNewsRes;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.NormalDialog;
import com.tallavex.blch.view.refreshview.PullToRefreshBase;
import com.tallavex.blch.view.refreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

public class NotificationNewsFragment extends Fragment implements View.OnClickListener {
    private PullToRefreshListView pullToRefreshView;//公告列表
    /**
     * Shared backing list for the adapter and every network callback. loadFromCache can replace it
     * outright, and this works because the adapter reads this field on every call instead of
     * keeping its own reference.
     */
    private List<NotificationNewsRes.ListBean> notificationNoticeResList;
    private MyAdapter adapter;//公告adapter
    private LinearLayout notification_edit_linear;//编辑布局
    private TextView notification_all_read;//标记已读
    private LinearLayout notification_delete;//删除信息
    /**
     * True while edit mode is on; it switches row taps from opening details to toggling selection.
     */
    private boolean deleteFlag = false;
    /**
     * Host activity cast in onAttach; it is told whether the list has data and when an edit action
     * has finished.
     */
    private OnDateListener onDateListener;
    /**
     * Rows requested per page, and the threshold onLoadFinish uses to decide whether another page
     * may exist.
     */
    private int pageSize = 10;
    /**
     * Last page that returned rows. A pull-up asks for pageNo + 1, and pageNo only advances when
     * that page is non-empty, so an empty or failed page can be asked for again.
     */
    private int pageNo = 1;
    private TextView notification_notice_nonetwork;//没网络页面
    /**
     * Default preferences, used as a cache of page lists keyed by request parameters.
     */
    private SharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_notice_fragment, container, false);
        initViews(view);
        setListener();
        // Only this call passes isFirst, so cached rows appear at once before the server answers.
        getNewsDate(true,1);
        return view;
    }

    private void initViews(View view) {
        // Preferences are obtained first because loadFromCache may already run inside the first
        // getNewsDate call.
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        notification_edit_linear = (LinearLayout) view.findViewById(R.id.notification_edit_linear);
        notification_all_read = (TextView) view.findViewById(R.id.notification_all_read);
        notification_delete = (LinearLayout) view.findViewById(R.id.notification_delete);
        pullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.notification_notice_news_listview);
        notification_notice_nonetwork = (TextView) view.findViewById(R.id.notification_notice_nonetwork);
        notificationNoticeResList = new ArrayList<>();
        // The adapter starts with selection icons hidden; setFlag turns them on in edit mode.
        adapter = new MyAdapter(getActivity(), false);
        pullToRefreshView.setAdapter(adapter);
        // Pull-up paging stays off until a first page fills pageSize rows.
        pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void setListener() {
        pullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions run one ahead of list indices, so row 1 maps to element 0, and
                // every access here subtracts one.
                if (deleteFlag) {
                    if (notificationNoticeResList.get(position - 1).getIsSelect() != 1) {
                        notificationNoticeResList.get(position - 1).setIsSelect(1);
                    } else {
                        notificationNoticeResList.get(position - 1).setIsSelect(0);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // An unread tap first flags the row as selected, because signRead sends the
                    // IDs of all selected rows. The detail screen then opens without waiting for
                    // that reply.
                    if(notificationNoticeResList.get(position - 1).getISREADER().equals("0")){
                        notificationNoticeResList.get(position - 1).setIsSelect(1);
                        signRead();
                    }
                    // The detail screen gets the title, time and content as extras, with a fixed
                    // heading under "TITLE".
                    Intent intent = new Intent(getActivity(), NotificationDetailActivity.class);
                    intent.putExtra("TITLE", "消息详情");
                    intent.putExtra("title", notificationNoticeResList.get(position - 1).getTITLE());
                    intent.putExtra("time", notificationNoticeResList.get(position - 1).getCREATETIME());
                    intent.putExtra("content", notificationNoticeResList.get(position - 1).getCONTENT());
                    startActivity(intent);
                }
            }
        });
        // Registers a listener that turns edit mode on or off. Either way, all selections are
        // cleared so that no earlier choice carries into the new mode.
        NotificationCenterActivity notificationCenterActivity = new NotificationCenterActivity();
        notificationCenterActivity.setOnNotificationRightListener(new NotificationCenterActivity.NotificationRightClickListener() {
            @Override
            public void setOnNotificationRightListener(boolean flag) {
                deleteFlag = flag;
                if (flag) {
                    notification_edit_linear.setVisibility(View.VISIBLE);
                } else {
                    notification_edit_linear.setVisibility(View.GONE);
                }
                if (adapter != null) {
                    for (int i = 0; i < notificationNoticeResList.size(); i++) {
                        if (notificationNoticeResList.get(i).getIsSelect() == 1) {
                            notificationNoticeResList.get(i).setIsSelect(0);
                        }
                    }
                    adapter.setFlag(flag);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Both edit-bar buttons share onClick, which switches on the view ID.
        notification_all_read.setOnClickListener(this);
        notification_delete.setOnClickListener(this);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads page 1, which onLoadFinish treats as a replacement of
                // the list.
                getNewsDate(false, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for the page after the last non-empty one.
                getNewsDate(false, pageNo + 1);
            }
        });
    }

    /**
     * Fetches one page. isFirst only adds a cache read before the request; page 1 replaces the
     * list, while later pages are appended.
     */
    private void getNewsDate(final boolean isFirst, final int page) {
        NotificationNewsReq notificationNewsReq = new NotificationNewsReq();
        notificationNewsReq.pageNo = page + "";
        notificationNewsReq.pageSize = pageSize + "";
        // The cache key is the request's parameter string, so each page number is stored under its
        // own key.
        final String cacheKey = new OkHttpUtil().getParams(notificationNewsReq);
        if (isFirst) {
            loadFromCache(cacheKey);
        }
        new OkHttpUtil().doGet(notificationNewsReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The callback may arrive after the screen has closed, so views are touched only
                // while the activity is live.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    pullToRefreshView.onRefreshComplete();
                    // With nothing to show, the no-network view appears. If cached or earlier rows
                    // exist, they stay visible and the edit bar is hidden.
                    if (notificationNoticeResList.isEmpty()) {
                        notification_notice_nonetwork.setVisibility(View.VISIBLE);
                    } else {
                        notification_notice_nonetwork.setVisibility(View.GONE);
                        notification_edit_linear.setVisibility(View.GONE);
                    }
                    if (onDateListener != null) {
                        onDateListener.onListener(!notificationNoticeResList.isEmpty());
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    pullToRefreshView.onRefreshComplete();
                    // A null or failed response that is not a timeout only ends the refresh
                    // spinner.
                    if (response != null && response.isSuccess()) {
                        JsonObjResponse<NotificationNewsRes> res = JsonObjResponse.newInstance(NotificationNewsRes.class, response);

                        //缓存数据
                        if (res.jsonObj.getList() != null) {
                            // Every non-null list from the server is stored, including an empty
                            // one, which later makes loadFromCache show the empty view.
                            sp.edit().putString(cacheKey, new Gson().toJson(res.jsonObj.getList())).commit();
                        }

                        // An empty page after page 1 means paging has reached the end, so the user
                        // is told and pull-up is turned off. An empty page 1 leaves the current
                        // rows as they are.
                        if (res.jsonObj.getList() == null || res.jsonObj.getList().isEmpty()) {
                            if (page != 1) {
                                Util.showToast(getActivity(), "没有更多了");
                                pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            notification_notice_nonetwork.setVisibility(notificationNoticeResList.isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            // pageNo moves only here, so a failed or empty page request leaves it
                            // unchanged.
                            pageNo = page;
                            onLoadFinish(res.jsonObj.getList());
                        }
                    } else if (response != null && response.isOutTime()) {
                        Util.showToast(getActivity(), response.msg);
                        MyApplication.logout();
                        MyApplication.getInstance().backToMain();
                        Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                        intentLogin.putExtra("channel", 4);
                        startActivity(intentLogin);
                    }
                }
            }
        });
    }


    /**
     * Shows a cached page at once. A missing or empty cached string leaves everything untouched.
     * Otherwise the list field is replaced by the parsed list, and the views and host are updated
     * as after a load.
     */
    private void loadFromCache(String cacheKey) {
        String json = sp.getString(cacheKey, "");
        if (!TextUtils.isEmpty(json)) {
            List<NotificationNewsRes.ListBean> newsList = new Gson().fromJson(json, new TypeToken<List<NotificationNewsRes.ListBean>>() {
            }.getType());
            notificationNoticeResList = newsList;
            adapter.notifyDataSetChanged();
            if (notificationNoticeResList.isEmpty()){
                notification_notice_nonetwork.setVisibility(View.VISIBLE);
                notification_edit_linear.setVisibility(View.GONE);
            }else{
                notification_notice_nonetwork.setVisibility(View.GONE);
            }
            if (onDateListener != null ) {
                onDateListener.onListener(!notificationNoticeResList.isEmpty());
            }
        }
    }

    /**
     * Applies a non-empty page, with pull-up enabled by default. On page 1 pull-up is switched off
     * when fewer than pageSize rows came back: for example, 7 rows with pageSize 10 means no page
     * 2, while exactly 10 keeps it on. Later pages leave it on even when short; the next pull-up
     * then gets an empty page, and the end branch in getNewsDate turns it off.
     */
    private void onLoadFinish(List<NotificationNewsRes.ListBean> list) {
        pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        if (pageNo == 1) {
            if (list.size() < pageSize) {
                pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            // Page 1 replaces the list, so a refresh drops rows that came from the cache or from
            // deeper pages.
            notificationNoticeResList.clear();
        }
        notificationNoticeResList.addAll(list);
        adapter.notifyDataSetChanged();
        // The empty branch hides the edit bar because there is nothing to select.
        if (notificationNoticeResList.isEmpty()){
            notification_notice_nonetwork.setVisibility(View.VISIBLE);
            notification_edit_linear.setVisibility(View.GONE);
        }else{
            notification_notice_nonetwork.setVisibility(View.GONE);
        }
        if (onDateListener != null) {
            onDateListener.onListener(!notificationNoticeResList.isEmpty());
        }
    }

    /**
     * Marks every selected message read on the server. Each ID is followed by a comma, so messages
     * 5 and 9 give "5,9,". With none selected the string stays empty and the request is still
     * sent.
     */
    private void signRead() {
        String msg = "";
        for (int i = 0; i < notificationNoticeResList.size(); i++) {
            if (notificationNoticeResList.get(i).getIsSelect() == 1) {
                msg += notificationNoticeResList.get(i).getMESSAGE_ID() + ",";
            }
        }
        NotificationNewsSignReadReq notificationNewsSignReadReq = new NotificationNewsSignReadReq();
        notificationNewsSignReadReq.message_id = msg;
        new OkHttpUtil().doGet(notificationNewsSignReadReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Util.showToast(getActivity(), "网络没有连接,请稍后重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (response.isSuccess()) {
                        // On success only the selected rows are flipped to read and unselected, so
                        // their unread markers disappear without a reload.
                        for (int i = 0; i < notificationNoticeResList.size(); i++) {
                            if (notificationNoticeResList.get(i).getIsSelect() == 1) {
                                notificationNoticeResList.get(i).setIsSelect(0);
                                notificationNoticeResList.get(i).setISREADER("1");
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // The host is told the edit action finished before the visibility update
                        // below.
                        onDateListener.onEditComplete();
                        if (notificationNoticeResList.size() != 0) {
                            pullToRefreshView.setVisibility(View.VISIBLE);
                            notification_notice_nonetwork.setVisibility(View.GONE);
                            if (onDateListener != null) {
                                onDateListener.onListener(true);
                            }
                        } else {
                            pullToRefreshView.setVisibility(View.GONE);
                            notification_notice_nonetwork.setVisibility(View.VISIBLE);
                            if (onDateListener != null) {
                                onDateListener.onListener(false);
                            }
                            notification_edit_linear.setVisibility(View.GONE);
                        }
                    } else {
                        Util.showToast(getActivity(), response.msg);
                    }
                }
            }
        });
    }

    /**
     * Deletes every selected message with a POST whose ID list uses the same comma-terminated
     * format as signRead.
     */
    private void deleteNews() {
        String msg = "";
        for (int i = 0; i < notificationNoticeResList.size(); i++){
            if (notificationNoticeResList.get(i).getIsSelect() == 1){
                msg += notificationNoticeResList.get(i).getMESSAGE_ID()+",";
            }
        }
        NotificationNewsDeleteReq notificationNewsDeleteReq = new NotificationNewsDeleteReq();
        notificationNewsDeleteReq.messageidList = msg;
        new OkHttpUtil().doPost(notificationNewsDeleteReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    Util.showToast(getActivity(), "网络没有连接,请稍后重试");
                    e.printStackTrace();
                }
            }
            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (response != null && response.isSuccess()) {
                        Util.showToast(getActivity(), "删除成功");
                        // The iterator's remove drops rows during the scan without skipping the
                        // element that follows a removed one.
                        Iterator<NotificationNewsRes.ListBean> it = notificationNoticeResList.iterator();
                        while(it.hasNext()) {
                            NotificationNewsRes.ListBean item = it.next();
                            if (item.getIsSelect()==1){
                                it.remove();
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // After the local removal, page 1 is requested again and its response
                        // replaces the list, so paging restarts from the first page.
                        getNewsDate(false,1);
                        onDateListener.onEditComplete();
                        if(notificationNoticeResList.size() != 0){
                            pullToRefreshView.setVisibility(View.VISIBLE);
                            notification_notice_nonetwork.setVisibility(View.GONE);
                            if (onDateListener != null){
                                onDateListener.onListener(true);
                            }
                        }else{
                            pullToRefreshView.setVisibility(View.GONE);
                            notification_notice_nonetwork.setVisibility(View.VISIBLE);
                            if (onDateListener != null){
                                onDateListener.onListener(false);
                            }
                            notification_edit_linear.setVisibility(View.GONE);
                        }
                    } else if(response != null){
                        Util.showToast(getActivity(), response.msg);
                    }
                }
            }
        });
    }

    /**
     * Both buttons look for the first selected row only to decide which dialog to show; the
     * confirmed action itself works on all selected rows.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.notification_all_read://标记已读
                boolean hasSelect = false;
                for (int i = 0; i < notificationNoticeResList.size(); i++) {
                    if (notificationNoticeResList.get(i).getIsSelect() == 1) {
                        NormalDialog normalDialog = new NormalDialog(getActivity());
                        normalDialog.setContentText("确定标记已读吗？");
                        normalDialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
                            @Override
                            public void onOk(NormalDialog dialog) {
                                signRead();
                                dialog.dismiss();
                            }
                            @Override
                            public void onCancel(NormalDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        normalDialog.show();
                        hasSelect = true;
                        // The break stops after one confirm dialog, however many rows are
                        // selected.
                        break;
                    }
                }
                // With nothing selected, a single-button notice is shown instead and no request is
                // made.
                if (!hasSelect) {
                    NormalDialog dialog = new NormalDialog(getActivity());
                    dialog.setContentText("请选择选标记信息...");
                    dialog.setSingleButton(true);
                    dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                        @Override
                        public void onOk(NormalDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.notification_delete://删除消息
                boolean delete = false;
                for (int i = 0; i < notificationNoticeResList.size(); i++) {
                    if (notificationNoticeResList.get(i).getIsSelect() == 1) {
                        NormalDialog normalDialog = new NormalDialog(getActivity());
                        normalDialog.setContentText("确定删除消息吗？");
                        normalDialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
                            @Override
                            public void onOk(NormalDialog dialog) {
                                deleteNews();
                                dialog.dismiss();
                            }
                            @Override
                            public void onCancel(NormalDialog dialog) {
                                dialog.dismiss();
                            }
                        });
                        normalDialog.show();
                        delete = true;
                        break;
                    }
                }
                if (!delete) {
                    NormalDialog dialog = new NormalDialog(getActivity());
                    dialog.setContentText("请选择删除项...");
                    dialog.setSingleButton(true);
                    dialog.setOnDialogSingleButtonCalback(new NormalDialog.OnDialogSingleButtonCalback() {
                        @Override
                        public void onOk(NormalDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Binds rows straight from the fragment's list field. flag mirrors edit mode and controls the
     * selection icon; each row shows the title, time, content, an unread marker and that icon.
     */
    private class MyAdapter extends BaseAdapter {
        Context context;
        boolean flag;

        public MyAdapter(Context context, boolean flag) {
            this.context = context;
            this.flag = flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        /**
         * Holds a row's child views in the recycled view's tag, so findViewById runs only when a
         * row is first inflated.
         */
        class ViewHolder {
            public ImageView notification_item_tab;
            public TextView notification_item_title;
            public TextView notification_item_date;
            public TextView notification_item_content;
            public ImageView notification_item_delete;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return notificationNoticeResList.size();
        }

        @Override
        public Object getItem(int position) {
            return notificationNoticeResList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context, R.layout.notification_notice_news_list_item, null);
                viewHolder.notification_item_tab = (ImageView) convertView.findViewById(R.id.notification_item_tab);
                viewHolder.notification_item_title = (TextView) convertView.findViewById(R.id.notification_item_title);
                viewHolder.notification_item_date = (TextView) convertView.findViewById(R.id.notification_item_date);
                viewHolder.notification_item_content = (TextView) convertView.findViewById(R.id.notification_item_content);
                viewHolder.notification_item_delete = (ImageView) convertView.findViewById(R.id.notification_item_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            NotificationNewsRes.ListBean bean = notificationNoticeResList.get(position);
            // The selection icon is hidden outside edit mode, but its image is still set from
            // isSelect below.
            if (flag) {
                viewHolder.notification_item_delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.notification_item_delete.setVisibility(View.GONE);
            }
            if (bean.getISREADER().equals("0")) {
                viewHolder.notification_item_tab.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows
                // stay aligned.
                viewHolder.notification_item_tab.setVisibility(View.INVISIBLE);
            }
            if (bean.getIsSelect() == 1) {
                viewHolder.notification_item_delete.setImageResource(R.mipmap.notification_select);
            } else {
                viewHolder.notification_item_delete.setImageResource(R.mipmap.notification_unselect);
            }
            viewHolder.notification_item_title.setText(bean.getTITLE());
            viewHolder.notification_item_date.setText(bean.getCREATETIME());
            viewHolder.notification_item_content.setText(bean.getCONTENT());
            return convertView;
        }
    }

    /**
     * The host activity must implement OnDateListener. Any other host makes attaching fail with a
     * ClassCastException that names that activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onDateListener = (OnDateListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }
    }

}
