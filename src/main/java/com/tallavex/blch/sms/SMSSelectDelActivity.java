package com.tallavex.blch.sms;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.sms.smsbean.SmsBean;
import com.tallavex.blch.sms.tools.SmsTools;
import com.tallavex.blch.util.DateUtil;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;
import com.tallavex.blch.view.NormalDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 短信会话选择删除：勾选会话(可全选)，确认后删除这些会话的全部短信
 */
public class SMSSelectDelActivity extends BaseActivity {
    private TitleModule titleModule;
    private ListView listView;
    private TextView nodataView;
    private View deleteBtn;
    private TextView deleteText;
    private List<SmsBean> list = new ArrayList<SmsBean>();
    private Set<Long> selected = new HashSet<Long>();
    private ThreadAdapter adapter = new ThreadAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setTranslucentStatus((Activity) mContext);
        setContentView(R.layout.activity_select_del_call_log);
        titleModule = new TitleModule(this, getString(R.string.select_detele));
        titleModule.setRightTextColor(Color.WHITE);
        titleModule.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean all = selected.size() < list.size();
                selected.clear();
                for (SmsBean sms : list) {
                    if (all) selected.add(sms.getId());
                }
                updateView();
            }
        });
        listView = (ListView) findViewById(R.id.list);
        nodataView = (TextView) findViewById(R.id.nodata);
        deleteBtn = findViewById(R.id.llDeleteContact);
        deleteText = (TextView) findViewById(R.id.tvNum);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long tid = list.get(position).getId();
                if (!selected.remove(tid)) selected.add(tid);
                updateView();
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        loadThreads();
    }

    /**
     * 每个会话取最新的一条，新的在前
     */
    private void loadThreads() {
        list.clear();
        selected.clear();
        Set<Long> seen = new HashSet<Long>();
        Cursor cursor = getContentResolver().query(Telephony.Sms.CONTENT_URI,
                new String[]{Telephony.Sms.THREAD_ID, Telephony.Sms.ADDRESS, Telephony.Sms.DATE}, null, null, Telephony.Sms.DATE + " DESC");
        while (cursor != null && cursor.moveToNext()) {
            if (!TextUtils.isEmpty(cursor.getString(1)) && seen.add(cursor.getLong(0))) {
                SmsBean sms = new SmsBean();
                sms.setId(cursor.getLong(0));
                sms.setPhone(cursor.getString(1));
                sms.setDate(DateUtil.fmtSmp(cursor.getLong(2)));
                String name = SmsTools.getContactsName(this, sms.getPhone());
                sms.setName(TextUtils.isEmpty(name) ? sms.getPhone() : name);
                list.add(sms);
            }
        }
        if (cursor != null) cursor.close();
        updateView();
    }

    private void updateView() {
        adapter.notifyDataSetChanged();
        nodataView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        deleteBtn.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        titleModule.setRightTextVisible(!list.isEmpty());
        titleModule.setRightText(!list.isEmpty() && selected.size() == list.size() ? "取消" : "全选");
        deleteText.setText(selected.isEmpty() ? "删除" : "删除(" + selected.size() + ")");
    }

    private void confirmDelete() {
        if (selected.isEmpty()) {
            Util.showToast(this, "请选择要删除的选项！");
            return;
        }
        NormalDialog dialog = new NormalDialog(mContext);
        dialog.setContentText(getString(R.string.are_yor_sure_detele_sms));
        dialog.setOnDialogCalback(new NormalDialog.OnDialogCalback() {
            @Override
            public void onOk(NormalDialog dialog) {
                dialog.dismiss();
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                for (long tid : selected) {
                    ops.add(ContentProviderOperation.newDelete(Telephony.Sms.CONTENT_URI)
                            .withSelection(Telephony.Sms.THREAD_ID + "=?", new String[]{String.valueOf(tid)}).build());
                }
                try {
                    getContentResolver().applyBatch("sms", ops);
                    Util.showToast(mContext, getString(R.string.detele_ok));
                } catch (Exception e) {
                    Util.showToast(mContext, getString(R.string.detele_error));
                }
                loadThreads();
            }

            @Override
            public void onCancel(NormalDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private class ThreadAdapter extends BaseAdapter {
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
            Context context = SMSSelectDelActivity.this;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.call_log_item, null);
                convertView.findViewById(R.id.call_type).setVisibility(View.GONE);
            }
            SmsBean sms = list.get(position);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(sms.getName());
            ((TextView) convertView.findViewById(R.id.tv_date)).setText(sms.getDate());
            ((ImageView) convertView.findViewById(R.id.imgCall)).setImageResource(selected.contains(sms.getId())
                    ? R.mipmap.yinmei_callrec_delete1_03 : R.mipmap.yinmei_callrec_delete1_06);
            return convertView;
        }
    }
}
