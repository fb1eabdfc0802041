/*
 * Routes SDK jumps to in-SDK web views or to a companion app through an intent URI. The jump
 * dispatcher, the title, message and web paths, and group links all end in jumpAppWithScheme. That
 * method checks storage permission, appends sdkuserid and sdktoken, parses the URL as an intent
 * limited to Constants.YI_YUAN_PACKAGE_NAME, and starts it. When no activity handles the intent,
 * showDownLoadApkDialog offers the apk or its download. Two static values are shared: callers set
 * SDKAppService.appDownLoadLinkType before jumping, and mPopTitle is written by jumpBuffWithScheme
 * and read or cleared later when the download dialog is prepared.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.game.sdk.SDKAppService;
import com.game.sdk.task.GamePutReportTask;
import com.game.sdk.ui.dialog.FloatWebDialog;
import com.game.sdk.ui.dialog.TipDownloadDialog;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.mainUI.FloatWebActivity;

public class JumpKit {
    private static String TAG = "-----JumpKit-----";
    /**
     * Only kept when appDownLoadLinkType is 5; showDownLoadApkDialog clears it for every other
     * type.
     */
    private static String mPopTitle = "";

    /**
     * 统一 跳转逻辑
     *
     * @param activity
     * @param openType
     * @param outLink    跳转url
     * @param title
     * @param isDownload 若无法打开对应的APP端时是否允许去下载
     */
    public static void jump(Activity activity, int openType, String outLink, String title, int isDownload) {
        // Type 6 opens outLink as is in a portrait FloatWebActivity. Types 2–4 show outLink
        // appended to Constants.WEBVIEWURL in a dialog, but only if activity is non-null. Type 5
        // goes through jumpBuffWithScheme, and any other type does nothing.
        switch (openType) {
            case 6:
                Settings portraitSettings = Settings.create().orientation("s");
                FloatWebActivity.jump(activity, outLink, portraitSettings, false);
                break;
            case 2:
            case 3:
            case 4:
                if (null != activity) {
                    Settings settings = Settings.create().isCenter("false");
                    FloatWebDialog.showSDK(activity, Constants.WEBVIEWURL + outLink, settings, true);
                }
                break;
            case 5:
                JumpKit.jumpBuffWithScheme(activity, outLink, title, isDownload);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到app 然后 直接进群
     *
     * @param context  上下文context
     * @param typeName 群的roomid
     */
    public static void jumpAppNimGroup(Activity context, String typeName) {
        // typeName is inserted into the query without encoding, and download prompting is passed
        // as 1.
        String appnimGroupLink = String.format("yiyuan://yuewan/sdkMessage?type=4&roomid=%s&sdkfrom=sdk", typeName);
        LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_jump_url") + appnimGroupLink);

        jumpAppWithScheme(context, appnimGroupLink, 1);
    }


    /**
     * 记录弹窗标题后使用Scheme跳转到app
     *
     * @param activity
     * @param saoleiUrl
     */
    public static void jumpBuffWithScheme(Activity activity, String saoleiUrl, String title, int isShowDialog) {
        // Type 5 makes showDownLoadApkDialog report with mPopTitle and keep it for the download
        // dialog.
        SDKAppService.appDownLoadLinkType = 5;

        mPopTitle = title;
        // The jump is reported only when the target package is installed.
        if (Util.checkAppExist(activity, Constants.YI_YUAN_PACKAGE_NAME)) {
            GIOReportEvent.sdkJumpToApp(5, 4, mPopTitle, Util.dealUrlRemoveAppUri(saoleiUrl), "0");
        }

        PermissionHelper helper = new PermissionHelper(false);
        if (!helper.checkPermission(activity)) {
            String storPath = Util.getStorePath();

            // If storage permission is missing and required, permission is requested and the
            // method returns without jumping. Nothing here retries the jump after it is granted.
            if (Util.hasRequestStorePermission(storPath)) {
                helper.requestPermission(activity, null);
                return;
            }
        }
        jumpAppWithScheme(activity, saoleiUrl, isShowDialog);
    }

    public static void outLinkJumpAppWeb(int appDownLoadLinkType, Activity activity, String openUrl, String h5Type, String url) {
        // The report is sent before the empty check, so empty URLs are reported too.
        GIOReportEvent.sdkJumpToApp(appDownLoadLinkType, 5, MResource.getString("a_sdk_tag_bai_ke_detail"), Util.dealUrlRemoveAppUri(openUrl), url);
        if (Util.isEmpty(openUrl)) {
            LogUtil.getInstance(TAG).e(MResource.getString("a_sdk_tag_jump_url_empty") + openUrl);
            return;
        }
        // An h5Type of "2" is handled as "1".
        h5Type = "2".equals(h5Type) ? "1" : h5Type;

        openUrl = Util.detailOldH5WikiUrl(openUrl, h5Type);
        jumpAppWithScheme(activity, openUrl, 1);
    }

    /**
     * 使用Scheme跳转到app
     *
     * @param activity
     * @param url
     * @param isDownload
     */
    public static void jumpAppWithScheme(Activity activity, String url, int isDownload) {
        PermissionHelper helper = new PermissionHelper();
        if (!helper.checkPermission(activity)) {
            String storPath = Util.getStorePath();
            if (Util.hasRequestStorePermission(storPath)) {
                helper.requestPermission(activity, null);
                return;
            }
        }

        if (null == activity) {
            return;
        }

        //添加新的参数
        if (!url.contains("sdkuserid") && !url.contains("sdktoken")) {
            String oldUri = Util.dealUrlRemoveAppUri(url);
            // A '?' is also added when the URL has one but the part returned by
            // dealUrlRemoveAppUri has none and it is an H5 link.
            if (!url.contains("?") || (!oldUri.contains("?") && Util.isH5Link(url))) {
                url += "?";
            }
            if (!url.endsWith("?"))
                url += "&";

            // The user id and token are appended without URL encoding.
            url = url + "sdkuserid=" + SDKAppService.yxfUserInfo.userid + "&sdktoken=" + SDKAppService.yxfUserInfo.getToken();
        }

        LogUtil.getInstance("TAG").e("Uri " + url);
        Intent intent = null;
        try {
            // The report task is posted before parsing, so it runs even if parseUri then throws.
            new GamePutReportTask(2).postExecute();
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // The BROWSABLE category, cleared component and selector, and fixed package keep the
            // parsed intent to browsable activities of that one package. Any component named in
            // the URI is ignored.
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setPackage(Constants.YI_YUAN_PACKAGE_NAME);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            //提示下载apk
            boolean isHasApk = showDownLoadApkDialog(activity, isDownload, url);
            if (!isHasApk) {
                ToastUtils.showToast(activity, MResource.getString("a_sdk_please_install_apk_string"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示下载apk
     *
     * @param activity
     * @param isDownload
     * @return
     */
    private static boolean showDownLoadApkDialog(Activity activity, int isDownload, String url) {
        //App下载点击率
        if (SDKAppService.appDownLoadLinkType == 5) {
            GIOReportEvent.nimGoDownApp(SDKAppService.appDownLoadLinkType, 4, "0", mPopTitle, Util.dealUrlRemoveAppUri(url));
        } else {
            mPopTitle = "";
            GIOReportEvent.nimGoDownApp(SDKAppService.appDownLoadLinkType, 1, "0", "", "");
        }

        ApkInfoUtil apkInfoUtil = ApkInfoUtil.getInstance(activity);
        // 判断本地是否存在apk包
        if (!TextUtils.isEmpty(apkInfoUtil.getFileName()) && CheckApkUtils.isHasApk(apkInfoUtil.getFileName(), activity)) {
            new TipDownloadDialog(activity, 2, mPopTitle, Util.dealUrlRemoveAppUri(url), isDownload).show();
            return true;
        } else if (StringUtil.isNotEmpty(apkInfoUtil.getUrl())) {
            new TipDownloadDialog(activity, 1, mPopTitle, Util.dealUrlRemoveAppUri(url), isDownload).show();
            return true;
        }
        return false;

    }

    /**
     * 解析消息链接并跳转到app
     *
     * @param activity
     * @param jumpUrl
     * @return
     */
    public static boolean parseMessageUrl(Activity activity, String jumpUrl) {

        // Empty unless jumpUrl starts with Constants.MESSAGE_URL() and has text after it.
        String url = getSubContent(jumpUrl);
        boolean isRemoveUrlPrex = !TextUtils.isEmpty(url);

        if (isRemoveUrlPrex) {
            SDKAppService.appDownLoadLinkType = 6;
            // The remainder after the prefix becomes the query, link type 6 is recorded, and 7 is
            // passed as the download flag.
            String linkUrl = String.format("yiyuan://yuewan/sdkMessage?%s&sdkfrom=sdk&sdkgameid=%s", url, SDKAppService.gameid);

            JumpKit.jumpAppWithScheme(activity, linkUrl, 7);
        }

        return isRemoveUrlPrex;
    }

    private static String getSubContent(String jumpUrl) {
        String result = "";
        // An exact match of the prefix also returns "", because the substring after it is empty.
        if (jumpUrl.length() < Constants.MESSAGE_URL().length()) {
            return result;
        }
        if (!jumpUrl.startsWith(Constants.MESSAGE_URL())) {
            return result;
        }

        result = jumpUrl.substring(Constants.MESSAGE_URL().length());

        if (TextUtils.isEmpty(result)) {
            return "";
        }

        return result;
    }
}
