/*
 * Lists the user's daily step totals, fetched from the server page by page, with pull-down to
 * reload and pull-up for the next page. After each successful response, today's count from the
 * local step database is merged into the head of the list. From then on, a step-change broadcast
 * repeats that merge. Tapping a row opens the hourly list for that row's date, and an expired
 * session sends the user to the login screen.
 */
package com.tallavex.blch.motion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavex.blch.R;
import com.tallavex.blch.MyApplication;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.User;
import com.tallavex.blch.login.LoginActivity;
import com.tallavex.blch.motion.db.MotionStepDB;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.motion.MotionAllDayStepReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.motion.MotionAllDayStepRes;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.refreshview.PullToRefreshBase;
import com.tallavex.blch.view.refreshview.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class MotionDayStepListActivity extends BaseActivity {

    private StepCountReceiver stepCountReceiver;
    @BindView(R.id.loading)
    ProgressBar loadingbar;
    @BindView(R.id.nodata)
    View nodataView;
    @BindView(R.id.motion_daystep_listview)
    PullToRefreshListView motionDaystepListview;
    private TitleModule titleModule;
    /**
     * Stays null if opening the database fails; getTodayStep then reports 0 steps.
     */
    private MotionStepDB stepDB;
    private SimpleDateFormat sdf;
    /**
     * The adapter holds this same list, so changes made in place show up after
     * notifyDataSetChanged.
     */
    private List<MotionAllDayStepRes.ListBean> dayStepList;
    private DayStepAdapter dayStepAdapter;
    /**
     * Last page that returned rows; pull-up requests pageNo + 1.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_daystep_list);
        ButterKnife.bind(this);
        init();
        setListener();
        // First load. The step receiver is registered only after a successful response, which is
        // why onDestroy checks it for null.
        getMotionDayData(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stepCountReceiver != null)
            unregisterReceiver(stepCountReceiver);
    }


    private void init() {
        titleModule = new TitleModule(this, "我的记录");
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            stepDB = new MotionStepDB(this);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "打开数据库失败", Toast.LENGTH_SHORT).show();
        }
        dayStepList = new ArrayList<>();
        dayStepAdapter = new DayStepAdapter(dayStepList);
        motionDaystepListview.setAdapter(dayStepAdapter);
        // Only pull-down is enabled until a full page shows that more rows may exist.
        motionDaystepListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private void setListener() {
        motionDaystepListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MotionDayStepListActivity.this, MotionHourStepListActivity.class);
                // The click position is one ahead of the dayStepList index, so position 1 maps to
                // the first entry.
                intent.putExtra("dateTime", dayStepList.get(position - 1).getCreateDate());
                startActivity(intent);
            }
        });

        motionDaystepListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMotionDayData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getMotionDayData(pageNo + 1);
            }
        });
    }

    private void listViewRefreshComplete() {
        // Ends the refresh indicator after a one-second delay posted on the list view.
        motionDaystepListview.postDelayed(new Runnable() {
            @Override
            public void run() {
                motionDaystepListview.onRefreshComplete();
            }
        }, 1000);
    }


    /**
     * Requests one page of pageSize rows, where page is the 1-based page to load. pageNo is
     * updated only when that page returns rows.
     */
    private void getMotionDayData(final int page) {
        MotionAllDayStepReq motionAllDayStepReq = new MotionAllDayStepReq();
        motionAllDayStepReq.pageNo = "" + page;
        motionAllDayStepReq.pageSize = pageSize + "";

        new OkHttpUtil().doGet(motionAllDayStepReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Callbacks are ignored once the activity is finishing.
                if (!isFinishing()) {
                    listViewRefreshComplete();
                    loadingbar.setVisibility(View.GONE);
                    Util.showToast(MotionDayStepListActivity.this, "网络没有连接,\n请稍后重试");
                    // Keeps rows already loaded and shows the no-data view only when there are
                    // none.
                    nodataView.setVisibility(dayStepList.size() == 0 ? View.VISIBLE : View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (!isFinishing()) {
                    if (response != null && response.isSuccess()) {
                        JsonObjResponse<MotionAllDayStepRes> res = JsonObjResponse.newInstance(MotionAllDayStepRes.class, response);

                        // An empty page leaves pageNo, the refresh mode and the list unchanged.
                        if (res.jsonObj.getList() != null && res.jsonObj.getList().size() > 0) {

                            // A short page is taken as the last one and disables pull-up, while a
                            // full page enables both directions. For example, with 10 rows on page
                            // 1, pull-up asks for page 2; if that returns 4 rows, they are
                            // appended and pull-up is turned off.
                            if (res.jsonObj.getList().size() < pageSize) {
                                motionDaystepListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                motionDaystepListview.setMode(PullToRefreshBase.Mode.BOTH);
                            }

                            pageNo = page;
                            // Page 1 replaces the list, so a reload does not duplicate rows.
                            if (page == 1) {
                                dayStepList.clear();
                            }
                            for (MotionAllDayStepRes.ListBean item : res.jsonObj.getList()) {
                                dayStepList.add(item);
                            }
                        }
                        // Runs even when no rows came back, so after any successful response the
                        // list holds at least today's entry and the no-data view stays hidden.
                        refeshData();
                        // Registered once, on the first successful response.
                        if (stepCountReceiver == null) {
                            stepCountReceiver = new StepCountReceiver();
                            registerReceiver(stepCountReceiver, new IntentFilter("ACTION_STEP_CHANGE"));
                        }
                    } else if (response != null && response.isFail()) {
                        Util.showToast(mContext, response.msg);
                    } else if (response != null && response.isOutTime()) {
                        // Session expired: logs out, returns to the main screen, then opens login
                        // with channel 4.
                        Util.showToast(mContext, response.msg);
                        MyApplication.logout();
                        MyApplication.getInstance().backToMain();
                        Intent intent = new Intent(MotionDayStepListActivity.this, LoginActivity.class);
                        intent.putExtra("channel", 4);
                        startActivity(intent);
                    }
                    // Runs for every response outcome, including ones matched by none of the
                    // branches above.
                    nodataView.setVisibility(dayStepList.size() == 0 ? View.VISIBLE : View.GONE);
                    listViewRefreshComplete();
                    loadingbar.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Renders each row as a step count and a date, reusing recycled row views through a ViewHolder
     * kept in the view's tag.
     */
    private class DayStepAdapter extends BaseAdapter {

        private List<MotionAllDayStepRes.ListBean> list;

        public DayStepAdapter(List<MotionAllDayStepRes.ListBean> list) {
            this.list = list;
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
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.motion_daystep_list_item, null);
                viewHolder.motion_daystep_item_stepcount = (TextView) convertView.findViewById(R.id.motion_daystep_item_stepcount);
                viewHolder.motion_daystep_item_stepday = (TextView) convertView.findViewById(R.id.motion_daystep_item_stepday);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.motion_daystep_item_stepcount.setText(list.get(position).getStepNum() + "");
            viewHolder.motion_daystep_item_stepday.setText(list.get(position).getCreateDate());
            return convertView;
        }

        private class ViewHolder {
            TextView motion_daystep_item_stepcount;
            TextView motion_daystep_item_stepday;
        }
    }


    /**
     * Merges today's local count into the head of the list. An empty list gets a new entry, a head
     * already dated today has its count replaced, and any other head gets today's entry inserted
     * before it. Only index 0 is compared with today's date.
     */
    private void refeshData() {
        int todayStep = getTodayStep();
        if (dayStepList.isEmpty()) {
            MotionAllDayStepRes.ListBean bean = new MotionAllDayStepRes.ListBean();
            bean.setCreateDate(sdf.format(new Date()));
            bean.setStepNum(todayStep);
            dayStepList.add(bean);
        } else if (dayStepList.get(0).getCreateDate().equals(sdf.format(new Date()))) {
            dayStepList.get(0).setStepNum(todayStep);
        } else {
            MotionAllDayStepRes.ListBean bean = new MotionAllDayStepRes.ListBean();
            bean.setCreateDate(sdf.format(new Date()));
            bean.setStepNum(todayStep);
            dayStepList.add(0, bean);
        }
        dayStepAdapter.notifyDataSetChanged();
    }

    /**
     * Re-runs the merge whenever the step-change action is broadcast.
     */
    private class StepCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refeshData();
        }
    }

    /**
     * Reads today's count for the current user using the yyyy-MM-dd day key, or returns 0 when the
     * database failed to open.
     */
    private int getTodayStep() {
        String day = sdf.format(new Date());
        return stepDB != null ? stepDB.queryMotionCount(User.getInstance().getId(), day) : 0;
    }
}
