/*
 * Support-contact and app-handoff helpers built on intents and the package manager. The contact
 * methods copy and open WeChat, dial a number, or open a QQ chat, and show an MResource toast when
 * the needed app is missing. There are two install checks: isAppAvailable asks for a launch
 * intent, and isContainsPackageName scans the installed package list. The WeChat check and the
 * sharing methods use the scan. Sharing sends an image as a GameFileProvider Uri to a fixed
 * activity class in the target app.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.game.sdk.provider.GameFileProvider;

import java.io.File;

/**
 * Customer-service links (WeChat, phone, QQ), installed-app checks and opening/sharing to other apps.
 */
public class KeFuUtil {
    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";

    /** Copies the WeChat id and opens WeChat. */
    public static void initWeChat(Activity activity, String value) {
        // The id is copied first, so it is on the clipboard even when WeChat is missing and only
        // the hint toast follows.
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("wechat", value));
        ToastUtils.showToast(activity, MResource.getString("a_sdk_copy_success"));
        if (isWeixinAvilible(activity)) openApp(activity, WECHAT);
        else ToastUtils.showToast(activity, MResource.getString("a_sdk_please_install_wechat_tips"));
    }

    public static void initPhone(Activity activity, String value) {
        // ACTION_DIAL opens the dialer with the number filled in. The user still has to place the
        // call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value)));
    }

    /** Opens a QQ chat with the number. */
    public static void initQQ(Activity activity, String value) {
        if (!isAppAvailable(activity, QQ)) {
            ToastUtils.showToast(activity, MResource.getString("a_sdk_string_uninstall_qq"));
            return;
        }
        // value is appended unchanged as the uin parameter.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + value)));
    }

    /** Installed and launchable. */
    public static boolean isAppAvailable(Context context, String packageName) {
        // A null package name gives false without asking the package manager.
        return packageName != null && context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /** Among the installed packages. */
    public static boolean isContainsPackageName(Context context, String packageName) {
        // Flags 0 lists packages without extra details. The scan is linear and returns at the
        // first match.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            if (info.packageName.equals(packageName)) return true;
        }
        return false;
    }

    public static boolean isWeixinAvilible(Context context) {
        return isContainsPackageName(context, WECHAT);
    }

    public static boolean checkAliPayInstalled(Context context) {
        // Checks whether any activity handles the alipays scheme, rather than looking for a
        // package name.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")).resolveActivity(context.getPackageManager()) != null;
    }

    public static void openApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // Does nothing when the package has no launch intent.
        if (intent != null) activity.startActivity(intent);
    }

    public static void openAppActivity(Activity activity, String packageName, String activityName) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityName));
        // NEW_TASK starts the other app's activity in its own task. startActivity throws if that
        // component cannot be found.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void shareToQQFriend(Activity activity, String filePath) {
        shareImage(activity, new File(filePath), QQ, "com.tencent.mobileqq.activity.JumpActivity");
    }

    public static void shareToWxFriend(Activity activity, String filePath) {
        shareImage(activity, new File(filePath), WECHAT, "com.tencent.mm.ui.tools.ShareImgUI");
    }

    public static void shareToTimeLine(Activity activity, File file) {
        shareImage(activity, file, WECHAT, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    private static void shareImage(Activity activity, File file, String pkg, String cls) {
        if (!isContainsPackageName(activity, pkg)) {
            // The toast text depends only on whether pkg is QQ, so any other package gets the
            // WeChat hint.
            ToastUtils.showToast(activity, MResource.getString(QQ.equals(pkg) ? "a_sdk_string_uninstall_qq" : "a_sdk_please_install_wechat_tips"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(pkg, cls));
        intent.setType("image/*");
        // The file is sent as a GameFileProvider content Uri, and FLAG_GRANT_READ_URI_PERMISSION
        // lets the receiving activity read it.
        intent.putExtra(Intent.EXTRA_STREAM, GameFileProvider.getUriForFile(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
