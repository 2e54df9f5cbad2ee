package com.tallavex.blch.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tallavex.blch.network.OkHttpUtil;
import com.tallavex.blch.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载安装包：在后台线程经服务器地址下载，进度记在DownloadDao中并以广播"ACTION_DOWNLOADING"（extra "info"）发出，
 * 失败时发"ACTION_DOWNLOAD_FAIL"。文件下载到Util.getFileRoot下的"包名.apk"（没有包名时用地址中的文件名；
 * 已有下载记录时用记录的文件名），下载中写在".tmp"文件里，完成后才改名，所以Util.getApkPath只找到下载完的包。
 * 记录的状态被改为暂停（1）时停止，再次download时从已下载处续传。
 */
public enum DownloadManager {
    INSTANCE;

    private static final String ACTION_DOWNLOADING = "ACTION_DOWNLOADING";
    private static final String ACTION_DOWNLOAD_FAIL = "ACTION_DOWNLOAD_FAIL";

    /** 正在下载的地址 */
    private final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void download(final Context context, final String url, String packageName) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final DownloadDao dao = new DownloadDao(context);
        DownloadInfo info = dao.query(url);
        if (info != null && info.getIsLoading() != 0) {
            // 暂停后继续：先改回下载中，还在运行的线程看到后不会停
            info.setIsLoading(0);
            dao.updateStatus(info);
        }
        if (!loading.add(url)) {
            return;
        }
        String name = info != null ? info.getName()
                : TextUtils.isEmpty(packageName) ? Uri.parse(url).getLastPathSegment() : packageName + ".apk";
        final File file = new File(Util.getFileRoot(context), name);
        new Thread() {
            @Override
            public void run() {
                try {
                    load(context, dao, url, file);
                } finally {
                    loading.remove(url);
                }
            }
        }.start();
    }

    private void load(Context context, DownloadDao dao, String url, File file) {
        File temp = new File(file.getPath() + ".tmp");
        DownloadInfo info = dao.query(url);
        if (info == null || !temp.isFile()) {
            info = new DownloadInfo(url, 0, 0, 0, file.getName());
        }
        info.setIsLoading(0);
        Request.Builder request = new Request.Builder().url(OkHttpUtil.serverUrl(url));
        if (info.getDone() > 0) {
            request.header("Range", "bytes=" + info.getDone() + "-");
        }
        try (Response response = OkHttpUtil.getClient().newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            if (response.code() != 206) {
                info.setDone(0);
            }
            long length = response.body().contentLength();
            info.setFileLength(length < 0 ? 0 : (int) (info.getDone() + length));
            dao.save(info);
            send(context, ACTION_DOWNLOADING, info);
            try (InputStream in = response.body().byteStream();
                 RandomAccessFile out = new RandomAccessFile(temp, "rw")) {
                out.setLength(info.getDone());
                out.seek(info.getDone());
                byte[] buffer = new byte[8192];
                long sent = System.currentTimeMillis();
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    info.setDone(info.getDone() + n);
                    if (System.currentTimeMillis() - sent >= 200) {
                        sent = System.currentTimeMillis();
                        DownloadInfo saved = dao.query(url);
                        if (saved != null && saved.getIsLoading() == 1) {
                            // 暂停
                            info.setIsLoading(1);
                            dao.save(info);
                            send(context, ACTION_DOWNLOADING, info);
                            return;
                        }
                        dao.save(info);
                        send(context, ACTION_DOWNLOADING, info);
                    }
                }
            }
            if (info.getFileLength() == 0) {
                info.setFileLength(info.getDone());
            }
            if (info.getDone() != info.getFileLength() || !temp.renameTo(file)) {
                throw new IOException("incomplete " + url);
            }
            info.setIsLoading(2);
            dao.save(info);
            send(context, ACTION_DOWNLOADING, info);
        } catch (Exception e) {
            e.printStackTrace();
            info.setIsLoading(1);
            dao.save(info);
            send(context, ACTION_DOWNLOAD_FAIL, info);
        }
    }

    private void send(final Context context, String action, DownloadInfo info) {
        final Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("info", new DownloadInfo(info.getPath(), info.getFileLength(), info.getDone(), info.getIsLoading(), info.getName()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }
}
