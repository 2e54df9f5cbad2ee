package com.tallavex.blch.motion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallavex.blch.MyApplication;
import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.common.User;
import com.tallavex.blch.login.LoginActivity;
import com.tallavex.blch.motion.db.MotionStepDB;
import com.tallavex.blch.network.OkHttpCallBack;
import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.network.request.motion.MotionHourStepReq;
import com.tallavex.blch.network.response.JsonObjResponse;
import com.tallavex.blch.network.response.JsonStrResponse;
import com.tallavex.blch.network.response.motion.MotionHourStepRes;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 某一天("dateTime"，yyyy-MM-dd)每小时的步数；今天的数据与本地计步比较，取总数大的一份
 */
public class MotionHourStepListActivity extends BaseActivity {

    private ListView listView;
    private ProgressBar loadingbar;
    private View nodataView;
    private String day;
    private List<MotionInfo> hourList = new ArrayList<>();
    private HourStepAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motion_hourstep_list);
        day = getIntent().getStringExtra("dateTime");
        new TitleModule(this, day);
        listView = (ListView) findViewById(R.id.motion_hourstep_listview);
        loadingbar = (ProgressBar) findViewById(R.id.loading);
        nodataView = findViewById(R.id.nodata);
        adapter = new HourStepAdapter();
        listView.setAdapter(adapter);
        getHourData();
    }

    private void getHourData() {
        MotionHourStepReq motionHourStepReq = new MotionHourStepReq();
        motionHourStepReq.createDate = day;
        new OkHttpUtil().doGet(motionHourStepReq, new OkHttpCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (isFinishing())
                    return;
                Util.showToast(mContext, "网络没有连接,\n请稍后重试");
                showList(new ArrayList<MotionInfo>());
            }

            @Override
            public void onResponse(JsonStrResponse response, int id) {
                if (isFinishing())
                    return;
                List<MotionInfo> list = new ArrayList<>();
                if (response != null && response.isSuccess()) {
                    JsonObjResponse<MotionHourStepRes> res = JsonObjResponse.newInstance(MotionHourStepRes.class, response);
                    for (MotionHourStepRes.ListBean item : res.jsonObj.getList()) {
                        MotionInfo motionInfo = new MotionInfo();
                        motionInfo.setHourDate(item.getCreateDate());
                        motionInfo.setHourStep(item.getStepNum());
                        list.add(motionInfo);
                    }
                } else if (response != null && response.isOutTime()) {
                    Util.showToast(mContext, response.msg);
                    MyApplication.logout();
                    MyApplication.getInstance().backToMain();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("channel", 4);
                    startActivity(intent);
                    return;
                } else if (response != null) {
                    Util.showToast(mContext, response.msg);
                }
                showList(list);
            }
        });
    }

    private void showList(List<MotionInfo> list) {
        // 今天：本地计步可能比服务器的新
        if (day != null && day.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
            try {
                List<MotionInfo> localList = new MotionStepDB(this).queryMotion(User.getInstance().getId(), day);
                if (StepService.getTotalStep(localList) > StepService.getTotalStep(list))
                    list = localList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        hourList.clear();
        for (MotionInfo info : list) {
            if (info.getHourStep() > 0)
                hourList.add(info);
        }
        adapter.notifyDataSetChanged();
        loadingbar.setVisibility(View.GONE);
        nodataView.setVisibility(hourList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class HourStepAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hourList.size();
        }

        @Override
        public Object getItem(int position) {
            return hourList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = View.inflate(mContext, R.layout.motion_daystep_list_item, null);
            // "yyyy-MM-dd HH" 显示为 "HH:00-HH:59"
            String hour = hourList.get(position).getHourDate().split(" ")[1];
            ((TextView) convertView.findViewById(R.id.motion_daystep_item_stepday)).setText(hour + ":00-" + hour + ":59");
            ((TextView) convertView.findViewById(R.id.motion_daystep_item_stepcount)).setText(hourList.get(position).getHourStep() + "");
            return convertView;
        }
    }
}
