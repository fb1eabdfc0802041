/*
 * Extends the AndroidX FileProvider with a fixed authority, the package name plus ".sdkinsapk". It
 * uses that authority to build content URIs for files and to check that the manifest declares this
 * provider under it. check runs that test and, if it fails and the SDK flag allows it, shows a
 * configuration tip. onCreate stores the provider context in a static field and passes it to
 * GameSDKApi, since providers are created as the app process starts.
 */
package com.game.sdk.provider;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.game.sdk.GameSDKApi;
import com.game.sdk.util.MResource;

import java.io.File;

public class GameFileProvider extends FileProvider {

    private static final String TAG = "GameFileProvider";

    static Context sContext;

    public static String getAuthorityFullName(Context context) {
        return context.getPackageName() + ".sdkinsapk";
    }

    public static Uri getUriForFile(Context context, File file) {
        // FileProvider only resolves the URI if this authority matches the one declared in the
        // manifest, which checkFileProvider verifies.
        return getUriForFile(context, getAuthorityFullName(context), file);
    }

    public static void check(final Activity activity) {
        boolean available = checkFileProvider(activity);
        if (GameSDKApi.isShowFileProviderErrorToast() && !available) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The toast is posted from the UI thread with a 10 ms delay through a Handler
                    // created on that thread's looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String txt = MResource.getString("a_sdk_tag_tip_file_provider_config");
                            Toast.makeText(activity, txt, Toast.LENGTH_LONG).show();
                        }
                    }, 10);
                }
            });
        }
    }

    public static boolean checkFileProvider(Context context) {
        // File URIs may not be shared from API 24 on, so older versions skip the check and report
        // true.
        if (Build.VERSION.SDK_INT >= 24) {
            boolean ok = false;
            ComponentName componentName = new ComponentName(context, GameFileProvider.class);
            try {
                ProviderInfo pInfo = context.getPackageManager().getProviderInfo(componentName, PackageManager.GET_META_DATA);
                if (pInfo != null) {
                    String authName = getAuthorityFullName(context);
                    // If the component is not declared, getProviderInfo throws and ok stays false;
                    // a declaration under a different authority also gives false.
                    ok = TextUtils.equals(pInfo.authority, authName);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
            return ok;
        }
        return true;
    }

    @Override
    public boolean onCreate() {
        Log.e(TAG, "onCreate() called");
        // The context is stored and handed to GameSDKApi before super.onCreate runs.
        sContext = getContext();
        GameSDKApi.onProviderCreate(sContext);
        return super.onCreate();
    }
}
