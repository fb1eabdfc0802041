/*
 * Wraps the system DownloadManager for apk downloads. goDown enqueues a request and records a
 * DownloadBean. A self-rescheduling Handler polls each tracked download's progress every 200 ms.
 * An inner receiver marks a finished download done and launches the installer. After each poll and
 * each completion, the shared bean list is passed to every registered OnDownloadChange through
 * update. The constructor registers the receiver and starts polling, and release stops both.
 */
package com.game.sdk.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.util.ApkInfoUtil;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 使用系统DownloadManager下载apk的类
 */
public class DownloadM  {
    private String TAG = "--------DownloadM-----------";
    /**
     * Created on the first getInstance call without synchronization; the application context of
     * that first caller is the one kept.
     */
    private static DownloadM sDownloadM;
    private DownloadManager manager;
    private Context mContext;
    private DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
    /**
     * Set by goDown. While it is false, release returns before touching either the receiver or the
     * handler.
     */
    private boolean downing = false;

    /**
     * Static, so listeners outlive any instance; nothing in this class removes them.
     */
    private static List<OnDownloadChange> mOnDownloadChanges = new ArrayList<>();
    private long pollInterval = 200;

    /**
     * The bean of each enqueued download. The poll and the completion receiver rebuild this list
     * in place; cancelDown and removeQueryProgress drop entries from it.
     */
    private List<DownloadBean> mDownloadLists = new ArrayList<>();

    /**
     * Returns the live list itself, so callers see later progress changes.
     */
    public List<DownloadBean> getDownloadLists() {
        return mDownloadLists;
    }

    public static DownloadM getInstance(Context context) {
        if (sDownloadM == null) {
            sDownloadM = new DownloadM(context);
        }
        return sDownloadM;
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs DownloadM.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Rescheduling comes first, so the loop keeps running even when the list is empty and
            // the method returns early; only release stops it.
            sendEmptyMessageDelayed(0, pollInterval);

            if (mDownloadLists == null || mDownloadLists.size() <= 0) {
                return;
            }
            // Null beans are dropped during the rebuild. Every other bean gets its progress string
            // from query.
            List<DownloadBean> lists = new ArrayList<>();

            for (
                    DownloadBean downloadBean : mDownloadLists
                    ) {
                if (downloadBean == null) continue;

                long downLoadId = downloadBean.getDownloadId();
                String progress = query(downLoadId);

                downloadBean.setProgress(progress);

                lists.add(downloadBean);
            }
            mDownloadLists.clear();
            mDownloadLists.addAll(lists);
            update(mDownloadLists);

        }
    };


    /**
     * Synchronized on the class, so notifications from the poll and from the completion receiver
     * do not interleave. Each non-null listener gets the same live list.
     */
    private static synchronized void update(List<DownloadBean> downloadBeans){
        if(mOnDownloadChanges == null || mOnDownloadChanges.size() <= 0){
            return;
        }

        for(OnDownloadChange onDownloadChange : mOnDownloadChanges){
            if(onDownloadChange == null) continue;
            onDownloadChange.update(downloadBeans);
        }
    }


    public static void setDownloadCallBack(OnDownloadChange onDownloadChange){
        mOnDownloadChanges.add(onDownloadChange);
    }

    /**
     * Building the instance registers the completion receiver and sends the first poll message, so
     * polling starts at once.
     */
    private DownloadM(Context context) {
        mContext = context.getApplicationContext();
        manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        //注册广播接收器
        mContext.getApplicationContext().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        //开始查询进度
        mHandler.sendEmptyMessage(0);
    }


    /**
     * 执行下载操作
     *
     * @param targetUrl 下载地址
     * @param targetName 文件名（不含 ".apk"）
     */
    public long goDown(String targetUrl, String targetName) {
        // 指定下载地址
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(targetUrl));
        // 允许移动网络和WiFi下载
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        // 允许在下载管理界面中显示
        request.setVisibleInDownloadsUi(true);
        // Without storage permission for the store path, the file goes to the app-specific
        // external Downloads folder; otherwise it goes to the public Downloads folder. Either way
        // the file is named targetName plus .apk.
        if (!Util.hasRequestStorePermission(Util.getStorePath())) { // 无sdcard权限时
            request.setDestinationInExternalFilesDir(ContextManager.getGlobalContext(),
                    Environment.DIRECTORY_DOWNLOADS, targetName + ".apk"); // 指定下载路径
        } else
            // 指定下载路径
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, targetName + ".apk");

        // 创建文件目录
        File f = Util.getAppDownLoadPath();
        if (!f.exists()) {
            f.mkdirs();
        }

        //不要求设备空闲或充电
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // These request setters exist only from API 24, hence the version check.
            request.setRequiresDeviceIdle(false);
            request.setRequiresCharging(false);
        }

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);// 不在通知栏显示
        request.setAllowedOverRoaming(false);
        // 设置文件类型
        request.setMimeType("application/vnd.android.package-archive");
        request.allowScanningByMediaScanner();// 表示允许MediaScanner扫描到这个文件，默认不允许。
        downing = true;
        // The returned id ties this download to polling, completion broadcasts, installAPK and
        // cancelDown.
        long downLoadId = manager.enqueue(request); //添加下载任务

        DownloadBean downloadBean = new DownloadBean(downLoadId, targetUrl);
        mDownloadLists.add(downloadBean);

        return downLoadId;
    }

    /**
     * Unregisters the completion receiver and removes every pending poll message. Afterwards
     * downing is false, so a second call returns early.
     */
    public void release() {
        if (receiver != null) {
            if (!downing) return;
            downing = false;
            mContext.getApplicationContext()
                    .unregisterReceiver(receiver);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }


    /**
     * 下载完成时，启动安装界面
     */
    public void installAPK(long downloadId) {
        // getUriForDownloadedFile gives null for a download that is missing or did not succeed,
        // and in that case nothing is launched.
        Uri uri = manager.getUriForDownloadedFile(downloadId);
        if (uri != null) {
            Intent localIntent = new Intent();
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.addCategory("android.intent.category.DEFAULT");
            // The file path comes from queryDownloadedApk. From API 24 a GameFileProvider content
            // URI with read permission is used, because handing file URIs to another app is
            // blocked there; older versions pass the file URI directly.
            File file = queryDownloadedApk(downloadId, manager);
            if (file.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //7.0以上版本安装
                    Uri contentUri = GameFileProvider.getUriForFile(mContext, file);
                    localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // 使用Application上下文启动页面需要新任务栈
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    localIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                } else {
                    localIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // The installer starts only if some activity can handle the intent, which avoids
                // ActivityNotFoundException.
                if (localIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    mContext.startActivity(localIntent);
                }
            }
        }

    }

    /*****
     * 安装App
     * @param file
     */
    public void installApkByName(File file) {
        // Builds the same install intent as installAPK for a caller-supplied file. NEW_TASK is set
        // for both branches because the application context starts the activity. A missing handler
        // is logged.
        Intent localIntent = new Intent();
        localIntent.setAction(Intent.ACTION_VIEW);
        localIntent.addCategory("android.intent.category.DEFAULT");
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上版本安装
            Uri contentUri = GameFileProvider.getUriForFile(mContext, file);
            localIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            localIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            localIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        if (localIntent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(localIntent);
        } else {
            LogUtil.getInstance("DownloadM").e(MResource.getString("a_sdk_tag_cant_find_apk"));
        }

    }

    /**
     * 广播监听下载完成
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

                // A missing id extra reads as -1, which matches no tracked bean. A matching bean
                // is marked done and installed, then null beans are dropped and the listeners are
                // notified.
                long downloadId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                List<DownloadBean> lists = new ArrayList<>();
                for (
                        DownloadBean downloadBean : mDownloadLists
                        ) {
                    if (downloadBean == null) continue;

                    if (downloadBean.getDownloadId() == downloadId) {
                        downloadBean.setDone();
                        installAPK(downloadId);
                    }
                    lists.add(downloadBean);
                }
                mDownloadLists.clear();
                mDownloadLists.addAll(lists);
                update(mDownloadLists);

            }

        }
    }

    /**
     * 通过downLoadId查询下载完成的apk文件
     *
     * @param downloadId
     * @param downloadManager
     */
    public File queryDownloadedApk(long downloadId, DownloadManager downloadManager) {
        // Returns null when the id is -1, the cursor is null, no successful row exists for the id,
        // or the local URI column is empty. Otherwise the path of the stored local URI becomes the
        // File.
        File targetApkFile = null;
        if (downloadId != -1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
            Cursor cur = downloadManager.query(query);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    if (!TextUtils.isEmpty(uriString)) {
                        targetApkFile = new File(Uri.parse(uriString).getPath());
                    }
                }
                cur.close();
            }
        }
        return targetApkFile;
    }

    /**
     * 获取下载进度!
     *
     * @param downloadId id
     * @return 进度
     */
    private String query(long downloadId) {
        String percent = "";

        // The slots hold bytes downloaded, total bytes and status, starting at -1, -1 and 0.
        int[] bytesAndStatus = new int[]{
                -1, -1, 0
        };
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = manager.query(query);
            if (c != null && c.moveToFirst()) {
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));


                float percent_f = 0;

                // The fraction is formatted to two decimals, so 420 of 1000 bytes gives 0.42 and a
                // finished download gives 1.00. An unknown or zero total leaves the empty string.
                if (bytesAndStatus[0] >= 0 && bytesAndStatus[1] > 0) {
                    percent_f = (float) bytesAndStatus[0] / bytesAndStatus[1];
                    DecimalFormat df = new DecimalFormat("0.00");
                    percent = df.format(percent_f);
                }

            }
        } finally {
            // Runs even if a column lookup throws, so the cursor is always closed.
            if (c != null) {
                c.close();
            }
        }

        return percent;
    }

    /**
     * 取消下载
     *
     * @param url
     */
    public void cancelDown(String url) {
        // Each bean with a matching URL is removed from DownloadManager and dropped through the
        // iterator, which avoids ConcurrentModificationException. The stored status and progress
        // are then reset to 0.
        Iterator<DownloadBean> iterator = mDownloadLists.iterator();
        while (iterator.hasNext()) {
            DownloadBean downloadBean = iterator.next();
            if (!downloadBean.getDownloadUrl().equals(url)) continue;

            if (downloadBean == null) continue;

            long downLoadId = downloadBean.getDownloadId();
            manager.remove(downLoadId);
            iterator.remove();
            ApkInfoUtil.getInstance(mContext).setDownloadStatus(0);
            ApkInfoUtil.getInstance(mContext).setDownloadProgress("0");
            LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_upload_cancel_post") + ApkInfoUtil.getInstance(mContext).getDownloadStatus());
        }

    }


    /**
     * 移除指定下载的进度监听
     *
     * @param downLoadId
     */
    public void removeQueryProgress(Context context, long downLoadId) {
        // Drops a bean from tracking only when its URL equals the one saved in ApkInfoUtil and its
        // id equals downLoadId. DownloadManager is not touched, so the download continues, but its
        // completion no longer triggers installAPK.
        Iterator<DownloadBean> iterator = mDownloadLists.iterator();
        while (iterator.hasNext()) {
            DownloadBean downloadBean = iterator.next();
            if (!downloadBean.getDownloadUrl().equals(ApkInfoUtil.getInstance(context).getUrl())) continue;

            if (downloadBean == null || downLoadId != downloadBean.getDownloadId()) continue;

            iterator.remove();
        }

    }
}
