/*
 * Reads a channel string from the installed APK's zip comment and stores it in shared preferences
 * under "sdk_chan_info". Later calls return the stored value without opening the APK again.
 */
package com.game.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * description：获取渠道工具类
 */

public class ChannelUtils {

    private static String TAG = "yiyuan";

    public static String saveChannel2SP(Context context) {
        String saved_channel = PreferencesUtils.getString(context, "sdk_chan_info");
        if (TextUtils.isEmpty(saved_channel)) {
            String channel = getZipComment(getPackagePath(context));
            // An empty value or the text "null" is not stored, so each later call reads the
            // archive again and returns "".
            if (!TextUtils.isEmpty(channel) && !TextUtils.equals("null", channel)) {
                PreferencesUtils.putString(context, "sdk_chan_info", channel);
                saved_channel = channel;
                LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_pack_info") + channel);
            } else {
                saved_channel = "";
            }
        }
        return saved_channel;
    }


    private static String getPackagePath(Context context) {
        if (context != null) {
            return context.getPackageCodePath();
        }
        return null;
    }

    /**
     * Returns "" on IOException. An archive with no comment gives null, which the caller treats as
     * empty.
     */
    private static String getZipComment(String packagePath) {
        try {
            ZipFile zipFile = new ZipFile(packagePath);
            String channel = zipFile.getComment();
            zipFile.close();
            LogUtil.getInstance(TAG).e("getZipComment: " + channel);
            return channel;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

}
