package com.tallavex.blch.set.points;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.login.LoginActivity;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.sign.Points;
import com.tallavex.blch.network.request.sign.PointsDetail;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.sign.PointsDetailRes;
import com.tallavex.blch.network.response.sign.PointsRes;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.refreshview.PullToRefreshBase;
import com.tallavex.blch.view.refreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的积分：总积分和分页的积分记录，下拉刷新，上拉加载下一页
 */
public class MyPointsActivity extends BaseActivity {

    private TextView myPointsTotal;
    private View nodataView;
    private PullToRefreshListView listView;
    private List<PointsDetailRes.ListBean> pointsList = new ArrayList<>();
    private PointsAdapter adapter;
    private int pageNo = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_points);
        new TitleModule(this, "我的积分");
        myPointsTotal = (TextView) findViewById(R.id.my_points_total);
        nodataView = findViewById(R.id.nodata);
        listView = (PullToRefreshListView) findViewById(R.id.my_points_listview);
        adapter = new PointsAdapter();
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getTotalPoints();
                getPointsLog(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getPointsLog(pageNo + 1);
            }
        });
        getTotalPoints();
        getPointsLog(1);
    }

    private void getTotalPoints() {
        new OkHttpUtil().doPost(new Points(), new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (!isFinishing() && response != null && response.isSuccess()) {
                    JsonObjResponse<PointsRes> res = JsonObjResponse.newInstance(PointsRes.class, response);
                    myPointsTotal.setText(res.jsonObj.getTotalpoints() + "");
                }
            }
        });
    }

    private void getPointsLog(final int page) {
        PointsDetail pointsDetail = new PointsDetail();
        pointsDetail.pageNo = page + "";
        pointsDetail.pageSize = pageSize + "";
        new OkHttpUtil().doPost(pointsDetail, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (!isFinishing()) {
                    listView.onRefreshComplete();
                    Util.showToast(mContext, "网络没有连接,\n请稍后重试");
                    nodataView.setVisibility(pointsList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (isFinishing())
                    return;
                listView.onRefreshComplete();
                if (response != null && response.isSuccess()) {
                    List<PointsDetailRes.ListBean> list = JsonObjResponse.newInstance(PointsDetailRes.class, response).jsonObj.getList();
                    // 不满一页即最后一页，关掉上拉加载
                    listView.setMode(list.size() < pageSize ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                    if (page == 1)
                        pointsList.clear();
                    if (!list.isEmpty())
                        pageNo = page;
                    pointsList.addAll(list);
                    adapter.notifyDataSetChanged();
                } else if (response != null && response.isOutTime()) {
                    Util.showToast(mContext, response.msg);
                    MyApplication.logout();
                    MyApplication.getInstance().backToMain();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("channel", 4);
                    startActivity(intent);
                } else if (response != null) {
                    Util.showToast(mContext, response.msg);
                }
                nodataView.setVisibility(pointsList.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private class PointsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pointsList.size();
        }

        @Override
        public Object getItem(int position) {
            return pointsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = View.inflate(mContext, R.layout.my_points_list_item, null);
            PointsDetailRes.ListBean item = pointsList.get(position);
            ((TextView) convertView.findViewById(R.id.points_item_source)).setText(item.getSource());
            ((TextView) convertView.findViewById(R.id.points_item_date)).setText(item.getCreateDate());
            ((TextView) convertView.findViewById(R.id.points_item_points)).setText((item.getPoints() > 0 ? "+" : "") + item.getPoints());
            return convertView;
        }
    }
}
