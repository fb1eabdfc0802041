/*
 * Gets an APK onto the device and opens the system installer for it. downLoadApk first tries
 * installApk and downloads only when that finds no usable file. startDownload streams the URL on a
 * ThreadPoolManager worker into a .apk.tmp file and renames it to .apk. It then sets status 2,
 * reports completion and calls installApk. The single instance holds the application context, the
 * optional progress callback and a flag that allows one download at a time. publish sends each
 * progress string to both ApkInfoUtil and the callback.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.Intent;

import com.game.sdk.download.AppInstallReceiver;
import com.game.sdk.download.DownLoadProgress;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.DownLoadStatusTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an app's APK into the download dir as "<fileName>.apk" and installs it. Status in
 * ApkInfoUtil: 1 downloading, 2 downloaded (reported), 0 failed; progress in percent goes to the callback.
 */
public class DownLoadUtil {
    private static DownLoadUtil INSTANCE;
    private final Context context;
    private DownLoadProgress progressCallBack;
    private boolean downloading;

    private DownLoadUtil(Context context) {
        // The singleton keeps the application context, not the context it was created with.
        this.context = context.getApplicationContext();
    }

    public static synchronized DownLoadUtil getInstance(Context context) {
        if (INSTANCE == null) INSTANCE = new DownLoadUtil(context);
        return INSTANCE;
    }

    public void setProgressCallBack(DownLoadProgress callBack) {
        progressCallBack = callBack;
    }

    public void removeDownLoadProgress() {
        progressCallBack = null;
    }

    /** Installs the APK when it is already downloaded, otherwise downloads it. */
    public void downLoadApk(String url, String fileName) {
        if (!installApk(fileName)) startDownload(url, fileName);
    }

    public synchronized void startDownload(final String url, final String fileName) {
        // A call made while a download is running is ignored, even for another url or file name.
        // The worker clears the flag in its finally block.
        if (downloading) return;
        downloading = true;
        final ApkInfoUtil info = ApkInfoUtil.getInstance(context);
        info.setDownloadStatus(1);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                File dir = Util.getAppDownLoadPath();
                // The download goes to a temporary name, so fileName.apk only appears once every
                // byte has been written.
                File part = new File(dir, fileName + ".apk.tmp");
                try {
                    dir.mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // getContentLength returns -1 when the server sends no length. Progress then
                    // stays 0 until the final 100.
                    long total = conn.getContentLength(), done = 0;
                    int last = -1;
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            done += n;
                            // Example: total 2,000,000 and done 500,000 give 25. Only a change in
                            // the whole percent is published, not every 8 KB read.
                            int p = total > 0 ? (int) (done * 100 / total) : 0;
                            if (p != last) publish(info, last = p);
                        }
                    }
                    part.renameTo(new File(dir, fileName + ".apk"));
                    // 100 is published after the loop even if the last read already sent it. This
                    // also covers the case where the length is unknown.
                    publish(info, 100);
                    info.setDownloadStatus(2);
                    new DownLoadStatusTask(2).postExecute();
                    CollectData.getInstance().collect(1003, CollectData.APK_DOWNLOAD_FINISH, null);
                    installApk(fileName);
                } catch (Exception e) {
                    LogUtil.getInstance("DownLoadUtil").e("download " + url + " : " + e);
                    part.delete();
                    info.setDownloadStatus(0);
                    publish(info, 0);
                } finally {
                    downloading = false;
                }
            }
        });
    }

    /**
     * The callback is copied into a local before the check. A removeDownLoadProgress call from
     * another thread between the check and the call then cannot null it out.
     */
    private void publish(ApkInfoUtil info, int progress) {
        info.setDownloadProgress(String.valueOf(progress));
        DownLoadProgress cb = progressCallBack;
        if (cb != null) cb.update(String.valueOf(progress));
    }

    /** Returns false when no usable "<fileName>.apk" is there. */
    public boolean installApk(String fileName) {
        File apk = new File(Util.getAppDownLoadPath(), fileName + ".apk");
        // Returns false before building the intent when CheckApkUtils reports no usable APK.
        if (!CheckApkUtils.isHasApk(fileName, context)) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(GameFileProvider.getUriForFile(context, apk), "application/vnd.android.package-archive");
        // NEW_TASK is needed because the activity is started from the application context. The
        // read grant lets the installer open the provider Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // the install is reported when the package arrives, or by CheckReportUtil on a later login
        CheckApkUtils.saveInstalledInfo(context, apk);
        // The installed info, the install flag and the receiver are all set up before the
        // installer opens.
        SpUtil.saveStatusAppInstall(context, true);
        AppInstallReceiver.getInstance(context).registerReceiver();
        context.startActivity(intent);
        return true;
    }
}
