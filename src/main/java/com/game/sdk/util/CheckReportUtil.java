/*
 * Schedules an installation check 500 ms later on the main thread. The check runs only if the
 * install-pending flag is set and a user is logged in. When the package saved by
 * CheckApkUtils.saveInstalledInfo is installed, it reports that, resets ApkInfoUtil, clears the
 * flag, and deletes the downloaded APK.
 */
package com.game.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.game.sdk.SDKAppService;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.DownLoadStatusTask;

import java.io.File;

public class CheckReportUtil {

    private static Handler reportHandler = new Handler(Looper.getMainLooper());

    public static void reportInfo(Context context) {
        if (!SpUtil.getStatusAppInstall(context) || !SDKAppService.isLogin) {
            return;
        }
        reportHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is checked again because an earlier queued run may have cleared it.
                // Runs on the main looper are serial, so only one of them reports.
                if (!SpUtil.getStatusAppInstall(context)) {
                    return;
                }
                String mPackName = SpUtil.getInstallApkInfo(context, "apk_pack_name");
                String apkPath = SpUtil.getInstallApkInfo(context, "apk_download_place");
                boolean isInstalled = Util.checkAppExist(context, mPackName);
                if (isInstalled) {
                    new DownLoadStatusTask(3).postExecute();
                    CollectData.getInstance().collect(1003, CollectData.APK_INSTALL_FINISH, null);
                    ApkInfoUtil.getInstance(context).setDownloadStatus(3);
                    ApkInfoUtil.getInstance(context).setDownloadProgress("0");
                    // Clearing the flag stops later calls from reporting the same installation
                    // again.
                    SpUtil.saveStatusAppInstall(context, false);
                    File file = new File(apkPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }, 500);
    }
}
