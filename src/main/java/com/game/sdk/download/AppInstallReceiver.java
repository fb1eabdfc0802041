/*
 * Watches for newly added packages and closes out the SDK's download record. A single receiver
 * bound to the application context is registered with a package-added filter. On each event it
 * runs a DownLoadStatusTask with status 3, records an install-finished collect event, sets the
 * stored status to 3 and the progress to "0", and clears the saved install flag. When the added
 * package matches the downloaded package name, it deletes the apk file and unregisters itself.
 */
package com.game.sdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.game.sdk.task.CollectData;
import com.game.sdk.task.DownLoadStatusTask;
import com.game.sdk.util.ApkInfoUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.SpUtil;

import java.io.File;

/**
 *app安装状态监听广播
 */

public class AppInstallReceiver extends BroadcastReceiver {
    private static volatile AppInstallReceiver mAppInstallReceiver;
    private static final String TAG = "-------AppInstallReceiver---------";
    private static Context mContext;

    /**
     * Only the first call's context is kept, as its application context in the static field; later
     * calls return the existing instance and ignore their argument.
     */
    public static AppInstallReceiver getInstance(Context context){
        if(mAppInstallReceiver == null){
            synchronized (AppInstallReceiver.class){
                if(mAppInstallReceiver == null)
                mAppInstallReceiver = new AppInstallReceiver( context);
            }
        }

        return mAppInstallReceiver;
    }

    private AppInstallReceiver(Context context) {
        this.mContext = context.getApplicationContext();

    }

    private IntentFilter getIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: data URI, and a filter without this scheme would
        // match none of them.
        intentFilter.addDataScheme("package");
        return intentFilter;
    }

    public  void registerReceiver() {
        mContext.registerReceiver(this, getIntentFilter());
    }

    public  void unRegisterReceiver() {
        mContext.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
            new DownLoadStatusTask(3).postExecute();
            CollectData.getInstance().collect(1003, CollectData.APK_INSTALL_FINISH, null);
            ApkInfoUtil.getInstance(context).setDownloadStatus(3);
            ApkInfoUtil.getInstance(context).setDownloadProgress("0");
            SpUtil.saveStatusAppInstall(mContext,false);
            LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_install_status_post") +ApkInfoUtil.getInstance(context).getDownloadStatus());
            String localPackName = ApkInfoUtil.getInstance(mContext).getPackName(); //下载包名
            // The scheme-specific part of the package: URI is the name of the package just
            // installed.
            String packName = intent.getData().getSchemeSpecificPart(); //安装后包名
            if(!TextUtils.isEmpty(localPackName)){
                if(localPackName.equals(packName)){ //删除安装包
                    String filePath = ApkInfoUtil.getInstance(mContext).getApkPath();
                    if(!TextUtils.isEmpty(filePath)){
                        File file = new File(filePath);
                        // The receiver unregisters only when the apk file is found and deleted. On
                        // a name mismatch, an empty stored name, or a missing file, it stays
                        // registered for the next install.
                        if(file.exists()){
                            file.delete();
                            unRegisterReceiver(); //卸载广播
                        }
                    }
                }else{
                    LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_package_diff"));
                }
            }else{
                LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_package_empty"));
            }

        }
    }

}
