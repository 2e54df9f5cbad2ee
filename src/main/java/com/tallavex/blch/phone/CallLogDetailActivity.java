package com.tallavex.blch.phone;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.phone.adapter.CallRecordAdapter;
import com.tallavex.blch.phone.bean.CallLogInfo;
import com.tallavex.blch.phone.utils.CallLogUtils;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话详情：一个联系人各号码("phones")的每条通话记录，新的在前；右上角"删除"进入选择删除
 */
public class CallLogDetailActivity extends BaseActivity implements View.OnClickListener {
    private TitleModule titleModule;
    private ListView listView;
    private TextView nodataView;
    private View deleteBtn;
    private TextView deleteText;
    private CallRecordAdapter adapter;
    private List<CallLogInfo> list = new ArrayList<CallLogInfo>();
    private ArrayList<String> phones;
    private boolean selectMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_select_del_call_log);
        phones = getIntent().getStringArrayListExtra("phones");
        titleModule = new TitleModule(this, "通话详情");
        titleModule.setRightTextColor(Color.WHITE);
        titleModule.setRightTextViewOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);
        nodataView = (TextView) findViewById(R.id.nodata);
        deleteBtn = findViewById(R.id.llDeleteContact);
        deleteText = (TextView) findViewById(R.id.tvNum);
        deleteBtn.setOnClickListener(this);
        adapter = new CallRecordAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectMode) {
                    list.get(position).isSelect = !list.get(position).isSelect;
                    adapter.setList(list);
                    deleteText.setText("删除(" + getSelectList().size() + ")");
                }
            }
        });
        setSelectMode(false);
        loadData();
    }

    private void loadData() {
        new Thread() {
            @Override
            public void run() {
                final List<CallLogInfo> logs = phones == null ? new ArrayList<CallLogInfo>()
                        : CallLogUtils.getCallLogsByPhone(getApplicationContext(), phones);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            list = logs;
                            adapter.setList(list);
                            nodataView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                            titleModule.setRightTextVisible(!list.isEmpty());
                        }
                    }
                });
            }
        }.start();
    }

    private void setSelectMode(boolean select) {
        selectMode = select;
        for (CallLogInfo info : list) {
            info.isSelect = false;
        }
        adapter.setStyle(select ? CallRecordAdapter.STYLE_SELECT : 0);
        adapter.setList(list);
        titleModule.setRightText(select ? "取消" : "删除");
        deleteText.setText("删除");
        deleteBtn.setVisibility(select ? View.VISIBLE : View.GONE);
    }

    private List<CallLogInfo> getSelectList() {
        List<CallLogInfo> selected = new ArrayList<CallLogInfo>();
        for (CallLogInfo info : list) {
            if (info.isSelect) selected.add(info);
        }
        return selected;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llDeleteContact) {
            List<CallLogInfo> selected = getSelectList();
            if (selected.isEmpty()) {
                Util.showToast(this, "请选择要删除的选项！");
                return;
            }
            Util.showToast(this, CallLogUtils.deleteCallLogById(getApplicationContext(), selected) ? "删除成功" : "删除失败");
            setSelectMode(false);
            loadData();
        } else {
            setSelectMode(!selectMode);
        }
    }
}
