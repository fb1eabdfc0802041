/*
 * Receives a download's progress as a string.
 */
package com.game.sdk.download;

/**
 * 下载进度回调
 */
public interface DownLoadProgress {
    void update(String progress);
}
