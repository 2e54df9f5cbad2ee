package com.tallavex.blch.set;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallavex.blch.R;
import com.tallavex.blch.activity.BaseActivity;
import com.tallavex.blch.download.DownloadDao;
import com.tallavex.blch.download.DownloadInfo;
import com.tallavex.blch.download.DownloadManager;
import com.tallavex.blch.util.TitleModule;
import com.tallavex.blch.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理：下载记录的列表，点击暂停、继续或安装；右上角进入删除安装包
 */
public class DownLoadManagerActivity extends BaseActivity {
    private DownloadDao downloadDao;
    private List<DownloadInfo> infoList = new ArrayList<DownloadInfo>();
    private BaseAdapter adapter;
    private TextView emptyView;

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadInfo info = (DownloadInfo) intent.getSerializableExtra("info");
            for (int i = 0; info != null && i < infoList.size(); i++) {
                if (infoList.get(i).getPath().equals(info.getPath())) {
                    infoList.set(i, info);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        TitleModule titleModule = new TitleModule(this, "下载管理");
        titleModule.setRightTextVisible(true);
        titleModule.setRightText("删除");
        titleModule.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DownLoadManagerActivity.this, DownLoadDeleteActivity.class));
            }
        });
        downloadDao = new DownloadDao(this);
        emptyView = (TextView) findViewById(R.id.download_manager_empty);
        ListView listView = (ListView) findViewById(R.id.download_manager_listview);
        adapter = new InfoAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickInfo(infoList.get(position));
            }
        });
        IntentFilter filter = new IntentFilter("ACTION_DOWNLOADING");
        filter.addAction("ACTION_DOWNLOAD_FAIL");
        registerReceiver(downloadReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        infoList.clear();
        infoList.addAll(downloadDao.queryAll());
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(infoList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    private void clickInfo(DownloadInfo info) {
        if (info.getIsLoading() == 0) {
            // 暂停
            info.setIsLoading(1);
            downloadDao.updateStatus(info);
            adapter.notifyDataSetChanged();
        } else if (info.getIsLoading() == 1) {
            DownloadManager.INSTANCE.download(getApplicationContext(), info.getPath(), null);
            info.setIsLoading(0);
            adapter.notifyDataSetChanged();
        } else if (apkFile(info).isFile()) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Util.getApkUri(this, apkFile(info)), "application/vnd.android.package-archive");
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(install);
        } else {
            Util.showToast(this, "安装包已删除");
        }
    }

    private File apkFile(DownloadInfo info) {
        return new File(Util.getFileRoot(this), info.getName());
    }

    private class InfoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return infoList.size();
        }

        @Override
        public Object getItem(int position) {
            return infoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.download_manager_item, null);
            }
            DownloadInfo info = infoList.get(position);
            int percent = info.getFileLength() == 0 ? 0 : (int) (info.getDone() * 100L / info.getFileLength());
            ((TextView) convertView.findViewById(R.id.download_manager_item_name))
                    .setText(Uri.parse(info.getPath()).getLastPathSegment());
            ((ProgressBar) convertView.findViewById(R.id.download_manager_item_progress)).setProgress(percent);
            String state;
            if (info.getIsLoading() == 0) {
                state = "下载中" + percent + "%";
            } else if (info.getIsLoading() == 1) {
                state = "继续下载";
            } else {
                state = "安装";
            }
            ((TextView) convertView.findViewById(R.id.download_manager_item_state)).setText(state);
            return convertView;
        }
    }
}
