/*
 * Receives the current list of DownloadBean entries when it changes.
 */
package com.game.sdk.download;

import java.util.List;

/**
 * DownloadM 下载列表变化回调
 */
public interface OnDownloadChange {
    void update(List<DownloadBean> downloadBeans);
}
