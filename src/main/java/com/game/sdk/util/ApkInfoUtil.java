/*
 * Singleton that holds in-memory state for one downloadable APK: package name, file path, URL,
 * file name, installed flag, download status and progress, and a list of package names. In this
 * code CheckApkUtils and CheckReportUtil write the status and progress through it. The instance is
 * created lazily with double-checked locking. The fields themselves have no synchronization, so
 * each value simply reflects the last setter call.
 */
package com.game.sdk.util;

import android.content.Context;

import java.util.ArrayList;

public class ApkInfoUtil {
    private static Context mContext;
    /**
     * Volatile so that a thread passing the unsynchronized null check sees a fully constructed
     * instance.
     */
    private static volatile ApkInfoUtil mApkInfoUtil;
    private String packName;
    private String apkPath;
    private String url;
    private String fileName;
    private boolean isInstalled;
    /**
     * Status starts at 0; CheckApkUtils sets it to 2 or 3 as shown there.
     */
    private int downloadStatus = 0;
    /**
     * Progress is held as text, for example "100" once a complete archive is found.
     */
    private String downloadProgress = "0";
    private ArrayList<String> apkPackNameList;

    private ApkInfoUtil() {
    }

    /**
     * The static context is replaced on every call, even when the instance already exists, so it
     * always holds the application context of the most recent caller.
     */
    public static ApkInfoUtil getInstance(Context context) {
        if (mApkInfoUtil == null) {
            synchronized (ApkInfoUtil.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (mApkInfoUtil == null) {
                    mApkInfoUtil = new ApkInfoUtil();
                }
            }
        }
        mContext = context != null ? context.getApplicationContext() : null;
        return mApkInfoUtil;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getPackName() {
        return packName;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }

    public boolean getInstalled() {
        return isInstalled;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadProgress(String downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public String getDownloadProgress() {
        return downloadProgress;
    }

    public ArrayList<String> getApkPackNameList() {
        return apkPackNameList;
    }

    public void setApkPackNameList(ArrayList<String> apkPackNameList) {
        this.apkPackNameList = apkPackNameList;
    }
}
