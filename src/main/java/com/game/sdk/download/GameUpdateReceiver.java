/*
 * Singleton broadcast receiver. After registerReceiver it listens for package-added and
 * package-replaced broadcasts, and reports an install success when the broadcast names this app's
 * own package. It then unregisters itself, so one registration gives at most one report.
 */
package com.game.sdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.game.sdk.util.GIOReportEvent;

/**
 * 游戏更新包安装监听：本游戏包安装/替换完成时上报安装成功
 */
public class GameUpdateReceiver extends BroadcastReceiver {
    private static GameUpdateReceiver sReceiver;
    private Context mContext;

    public static synchronized GameUpdateReceiver getInstance(Context context) {
        if (sReceiver == null) {
            // Keeps the application context, so the long-lived singleton holds no Activity.
            sReceiver = new GameUpdateReceiver(context.getApplicationContext());
        }
        return sReceiver;
    }

    private GameUpdateReceiver(Context context) {
        mContext = context;
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("package");
        mContext.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mContext.getPackageName().equals(intent.getData().getSchemeSpecificPart())) {
            GIOReportEvent.InstallGameSuccess();
            mContext.unregisterReceiver(this);
        }
    }
}
