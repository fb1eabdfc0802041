/*
 * Mutable record of one download. The id and URL are fixed at construction, while progress and
 * done change as the download runs. Progress is an empty string until it is first set.
 */
package com.game.sdk.download;

/**
 * 一个 DownloadManager 下载任务：id、地址、进度（"0.00"~"1.00"）、是否完成
 */
public class DownloadBean {
    private long downloadId;
    private String downloadUrl;
    private String progress = "";
    private boolean done = false;

    public DownloadBean(long downloadId, String downloadUrl) {
        this.downloadId = downloadId;
        this.downloadUrl = downloadUrl;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    /**
     * Once set, done cannot be cleared again.
     */
    public void setDone() {
        this.done = true;
    }
}
