package com.tallavex.blch.download;

import java.io.Serializable;

/**
 * 一个下载任务：地址、文件总长、已下载的字节数、状态（isLoading：0下载中，1暂停，2完成）和保存的文件名
 */
public class DownloadInfo implements Serializable {

    private String path;
    private int fileLength;
    private int done;
    private int isLoading;
    private String name;

    public DownloadInfo(String path, int fileLength, int done, int isLoading, String name) {
        this.path = path;
        this.fileLength = fileLength;
        this.done = done;
        this.isLoading = isLoading;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public int getFileLength() {
        return fileLength;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public int getIsLoading() {
        return isLoading;
    }

    public void setIsLoading(int isLoading) {
        this.isLoading = isLoading;
    }

    public String getName() {
        return name;
    }
}
