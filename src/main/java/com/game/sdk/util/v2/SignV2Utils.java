/*
 * Works on APK files through the signing block. It tells whether a file carries an APK Signature
 * Scheme v2 signature, and it writes or reads a channel string stored Base64-encoded in Walle's
 * extra-info map under one fixed key. getSelfApkPath supplies the running app's own APK, for
 * example to pass to getInfoInSignArea. Failures are logged and turned into false or null, except
 * in putInfoInSignArea, which passes exceptions to its caller.
 */
package com.game.sdk.util.v2;

import android.content.pm.ApplicationInfo;
import android.util.Base64;

import com.anjiu.v2_scheme.V2Scheme;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Util;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;
import com.meituan.android.walle.ChannelWriter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * v2签名工具类
 */
public class SignV2Utils {
    private static volatile SignV2Utils signUtils;

    /**
     * Lazily created on the first call.
     */
    public static SignV2Utils getInstance() {
        if (signUtils == null) {
            signUtils = new SignV2Utils();
        }
        return signUtils;
    }

    private static final String TAG = "----SignV2Utils-----";

    /**
     * The single extra-info key used by both the writer and the reader, so both sides must use the
     * same value.
     */
    private static final String channel_key = "ajkj_yiyuan_group_channelInfo";

    /**
     * v2 签名校验
     */
    public boolean apkV2Sign(File apkPath) {

        String tag_not_v2_signer = MResource.getString("a_sdk_tag_not_v2_signer");

        // A null file returns false.
        if (apkPath == null) {

            LogUtil.getInstance(TAG).e(tag_not_v2_signer);
            return false;
        }

        // A missing file, or an exception from the signature check, falls through to the false at
        // the end.
        if (apkPath.exists()) {
            try {
                boolean isV2Signer = V2Scheme.hasSignature(apkPath);
                if (!isV2Signer) {

                    LogUtil.getInstance(TAG).e(tag_not_v2_signer);
                    return false;
                } else {

                    LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_is_v2_signer"));
                    return true;
                }
            } catch (Exception e) {
                LogUtil.getInstance(TAG).e("Exception = " + e);
                e.printStackTrace();
            }
        }

        LogUtil.getInstance(TAG).e(tag_not_v2_signer);
        return false;

    }

    /**
     * 将渠道号存入签名区域中
     */
    public void putInfoInSignArea(File apkPath, String channelInfo) throws Exception {
        Map<String, String> map = new HashMap<>();
        // The text is stored as unwrapped Base64; for example, "ab" becomes "YWI=". getBytes uses
        // the platform default charset, while the reader decodes as UTF-8.
        map.put(channel_key, Base64.encodeToString(channelInfo.getBytes(), Base64.NO_WRAP));
        // Any write error propagates to the caller; no channel name is passed, only the extra map.
        ChannelWriter.put(apkPath, null, map);
    }

    /**
     * 将取签名区域中的渠道号
     */
    public String getInfoInSignArea(File apk) {

        // Stays null when the APK has no Walle channel block.
        String channelInfo = null;
        try {
            ChannelInfo info = ChannelReader.get(apk);
            if (info != null) {
                Map<String, String> map = info.getExtraInfo();
                if (map != null) {
                    // If the key is absent this value is null, decoding then fails and the catch
                    // returns null.
                    String channel_value = map.get(channel_key);
                    channelInfo = new String(Base64.decode(channel_value, Base64.NO_WRAP), StandardCharsets.UTF_8);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_get_v2_channel_error") + e.getMessage());
            e.printStackTrace();
            return null;
        }
        return channelInfo;
    }

    /**
     * 获取当前应用的包体apk
     */
    public File getSelfApkPath() {

        File file = null;

        String sApkPath;
        try {
            // sourceDir is the path of the installed base APK. A throw here, for example with no
            // global context, is logged and gives null.
            ApplicationInfo applicationInfo = ContextManager.getGlobalContext().getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            sApkPath = applicationInfo.sourceDir;
        } catch (Throwable e) {
            sApkPath = null;
            LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_get_pack_local_fail") + ",e = " + e.toString());
        }

        // A null or empty path returns null instead of a File.
        if (!Util.isEmpty(sApkPath)) {
            file = new File(sApkPath);
        }

        return file;
    }


}
