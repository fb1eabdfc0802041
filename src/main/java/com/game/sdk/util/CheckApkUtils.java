/*
 * Checks APK state and records what it finds. It checks whether a listed package is installed, and
 * whether a downloaded archive in the download directory parses. Results go into the ApkInfoUtil
 * singleton, or into preferences for CheckReportUtil to read later.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;

public class CheckApkUtils {
    /**
     * The download directory is resolved once, when the class loads.
     */
    private static final String path = Util.getAppDownLoadPath().getAbsolutePath();
    private static final String TAG = "yiyuan";

    /**
     * Stops at the first installed package in list order and records its name in
     * Constants.YI_YUAN_PACKAGE_NAME. An empty list returns false.
     */
    public static boolean checkApkIsInstalled(Context context, ArrayList<String> applist) {
        boolean isInstalled = false;
        for (int i = 0; i < applist.size(); i++) {
            isInstalled = Util.checkAppExist(context, applist.get(i));
            if (isInstalled) {
                ApkInfoUtil.getInstance(context).setDownloadStatus(3);
                ApkInfoUtil.getInstance(context).setDownloadProgress("0");
                Constants.YI_YUAN_PACKAGE_NAME = applist.get(i);
                break;
            }
        }
        return isInstalled;
    }

    public static boolean isHasApk(String name, Context context) {
        File file = new File(path, name + ".apk");
        // Looks for "<name>.apk"; a file that does not parse as an archive is deleted, and false
        // is returned.
        if (file.exists()) {
            PackageInfo packageInfo = getPackageInfo(context, file.getAbsolutePath());
            if (packageInfo == null) {
                file.delete();
                LogUtil.getInstance(TAG).e("packageInfo = null");
                return false;
            }
            ApkInfoUtil.getInstance(context).setPackName(packageInfo.packageName);
            ApkInfoUtil.getInstance(context).setApkPath(file.getAbsolutePath());
            ApkInfoUtil.getInstance(context).setDownloadStatus(2);
            ApkInfoUtil.getInstance(context).setDownloadProgress("100");
            return true;
        } else {
            LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_pack_not_exit"));
            return false;
        }
    }

    public static PackageInfo getPackageInfo(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        // getPackageArchiveInfo returns null when the file is not a valid APK.
        return pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
    }

    public static void saveInstalledInfo(Context context, File file) {
        if (file.exists()) {
            PackageInfo packageInfo = getPackageInfo(context, file.getAbsolutePath());
            if (packageInfo == null) {
                file.delete();
                LogUtil.getInstance(TAG).e("packageInfo = null");
                return;
            }
            // Saves the package name and file path that CheckReportUtil later reads to detect the
            // installation.
            SpUtil.saveInstallApkInfo(context, "apk_pack_name", packageInfo.packageName);
            SpUtil.saveInstallApkInfo(context, "apk_download_place", file.getAbsolutePath());
        }
    }
}
