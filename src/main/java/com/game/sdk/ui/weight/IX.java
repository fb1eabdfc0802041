/*
 * Exposes native SDK features to the JavaScript of an embedded WebView page, running at the page's
 * request. Each @JavascriptInterface method is called by page script and does one of several
 * things: reads or writes shared static state in SDKAppService and GameSDKApi, starts activities
 * and dialogs, drives downloads, sharing and game-speed control, or ends the session. The page is
 * hosted either by an Activity alone or by a Dialog over that Activity, and every close path
 * dismisses the dialog if there is one and otherwise finishes the activity. Data also flows the
 * other way through _evaluateJavascript, which pushes download progress and red-packet tips into
 * the page. setWebView wires those pushes up and releaseSource tears them down. Bridge calls are
 * not made on the main thread, so UI work is handed off through runOnUiThread or TaskUtils.post.
 */
package com.game.sdk.ui.weight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.ChangeAntiAddictionBean;
import com.game.sdk.bean.TabClickBean;
import com.game.sdk.bean.tips.RedPointTips;
import com.game.sdk.domain.PayResult;
import com.game.sdk.download.DownLoadProgress;
import com.game.sdk.download.DownloadBean;
import com.game.sdk.download.DownloadM;
import com.game.sdk.eventThread.ClassifyEvent;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.speed.SpeedCodeApi;
import com.game.sdk.speed.SpeedFloatView;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.GamePutReportTask;
import com.game.sdk.ui.dialog.FloatWebDialog;
import com.game.sdk.ui.dialog.GameSpeedTipsDialog;
import com.game.sdk.ui.dialog.SafeDialog;
import com.game.sdk.ui.dialog.WebDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.helper.ShareHelper;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.GameWikipediaWebActivity;
import com.game.sdk.ui.mainUI.PermissonActivity;
import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.ui.weight.ix.IxReceive;
import com.game.sdk.util.ApkInfoUtil;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.CheckApkUtils;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DownLoadUtil;
import com.game.sdk.util.GIOReportEvent;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.GsonUtils;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.PermissionHelper;
import com.game.sdk.util.PhoneInfoUtils;
import com.game.sdk.util.SignUtils;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.TaskUtils;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;
import com.game.sdk.util.statusBarUtils.Eyes;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is bound to one host Activity and at most one Dialog given at construction; the
 * WebView that receives pushed scripts is attached later through setWebView.
 */
public class IX implements IxReceive {
    private static final String TAG = "ix_log";
    private boolean isChangeAccout = false;
    /**
     * Host activity, used as the Context and as the UI-thread poster in almost every method;
     * releaseSource sets it to null, so it has to be the last call made on this bridge.
     */
    private Activity instance;
    String h5WeiXinShareMethod = "";
    /**
     * Target of every native-to-page script; it stays null until setWebView, and until then
     * _evaluateJavascript drops scripts without error.
     */
    private WebView mWebView;
    /**
     * 标识该页面是Dialog还是Activity
     */
    private Dialog dialog;
    private TabClick tabClick;
    public static final int TAB_GROUP_CHART = 1;
    public static final int TAB_MESSAGE=5;

    private PageTypeListen pageTypeListen;
    /**
     * Created lazily on the first showSpeedGameQuickDialog(true) call and then reused for every
     * later call on this bridge.
     */
    private GameSpeedTipsDialog gameSpeedTipsDialog = null;
    /**
     * Kept as a field so the same observer object can be removed later; because it is registered
     * with observeForever, it stays active until setChartRoomTips or releaseSource removes it.
     */
    private Observer<RedPointTips> redTipsObserver;

    /**
     * Activity-only host: dialog stays null, so isDialog is false and every close action finishes
     * the activity.
     */
    public IX(Activity activity) {
        this.instance = activity;
    }

    /**
     * 传入Dialog
     *
     * @param activity
     */
    public IX(Activity activity, Dialog dialog) {
        // The activity is still the Context and UI-thread poster, while the dialog is what
        // onCloseView, exitGame, loginOut and similar methods dismiss.
        this.instance = activity;
        this.dialog = dialog;
    }


    /**
     * Call this before the page relies on pushed data. Calling it again registers a new download
     * callback and replaces the red-tips observer instead of adding a second one.
     */
    public void setWebView(WebView mWebView) {
        this.mWebView = mWebView;
        // The WebView is assigned first, so any callback that fires right after registration
        // already has a target.
        initDownload();
        setChartRoomTips();
    }

    public void setTabClick(TabClick tabClick) {
        this.tabClick = tabClick;
    }

    public void setPageTypeListen(PageTypeListen pageTypeListen) {
        this.pageTypeListen = pageTypeListen;
    }

    /**
     * Receives the tabIndex parsed in onTabClick, always delivered on the UI thread.
     */
    public interface TabClick {
        void onTabClick(int type);
    }

    /**
     * Gets the page type from setWebPageType unchanged; nothing is called when no listener is set.
     */
    public interface PageTypeListen {
        /**
         * @param type 0 代表h5交互页面   1 代表原生赠送礼包列表页面
         */
        void setPageType(int type);
    }

    @Override
    @JavascriptInterface
    public String getBaseData() {
        // Auto-login counts as on only when the stored value is exactly "yes"; a missing key reads
        // as "" and gives "no".
        boolean isAutoLogin = instance.getSharedPreferences("yiyuan_config", 0).getString("is_auto_login_5.3", "").equals("yes");
        JSONObject json = new JSONObject();
        try {
            json.put("token", SDKAppService.yxfUserInfo.getToken());
            json.put("username", SDKAppService.yxfUserInfo.username);
            json.put("gameUserid", SDKAppService.logincallBack.userId);
            json.put("netEnv", SDKAppService.dm.netType);
            json.put("userid", SDKAppService.yxfUserInfo.getUserid());
            json.put("phoneSupplier", PhoneInfoUtils.Companion.getINSTANCE().getBrand());
            json.put("phoneModel", PhoneInfoUtils.Companion.getINSTANCE().getMODE());
            json.put("phoneOS", "android");
            // The imeil key is present only when BffKit has a guest id, so page code must cope
            // with it being absent.
            if (BffKit.hasGuestId())
                json.put("imeil", BffKit.getGuestId());
            json.put("phoneOSVer", android.os.Build.VERSION.RELEASE);
            json.put("isAutoLogin", isAutoLogin ? "yes" : "no");
            json.put("closeStatus",SDKAppService.closeStatus);
            json.put("sdkDevice", "0");
            // GetDataImpl appends its shared request fields into the same object after the fields
            // above.
            GetDataImpl.addCommonParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 日志中不输出token
        String logText = json.toString();
        // The token is masked only in the log text. For token abc, JSONObject.quote gives "abc"
        // with its quotes, so the logged text shows "token":"***".
        String token = json.optString("token");
        if (!TextUtils.isEmpty(token)) {
            logText = logText.replace(JSONObject.quote(token), "\"***\"");
        }
        LogUtil.getInstance(TAG).d("getBaseData json == " + logText);
        // The string returned to the page is built again from json and still carries the real
        // token.
        return json.toString();

    }

    @JavascriptInterface
    public JSONObject getGIOBaseData() {
        return null;
    }
    /**
    * 获取种草计划json
    */
    @JavascriptInterface
    public String getPlanJson(){
        return "";
    }

    @Override
    @JavascriptInterface
    public String getDownloadProcess4Url(String downloadUrl) {
        // Linear scan over the download list that returns the progress of the first bean whose URL
        // matches exactly; a URL that differs in any character, or no match, gives "".
        for (DownloadBean bean : DownloadM.getInstance(instance).getDownloadLists()) {
            if (bean.getDownloadUrl().equals(downloadUrl)) return bean.getProgress();
        }
        return "";
    }

    @Override
    @JavascriptInterface
    public String getBuildLastTime() {
        return "202502111636";
    }

    @Override
    @JavascriptInterface
    public void onChangeUserAvatar() {
    }

    @Override
    @JavascriptInterface
    public void onClipboard(String text) {
        // Either branch fetches the clipboard service and writes text to it, and the copy-success
        // toast follows in both cases.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) instance.getSystemService(
                    Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) instance.getSystemService(
                    Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clip);
        }
        ToastUtils.showToast(instance, Tip.COPY_SUCC);
    }

    @Override
    @JavascriptInterface
    public void onCustomerService(String jsonString) {
        LogUtil.getInstance(TAG).d("onCustomerService jsonString==" + jsonString);
        try {
            // Missing or JSON-null "type" and "value" become "", so they match no branch; an
            // unknown type is ignored, and malformed JSON is only printed.
            JSONObject jsonObject = new JSONObject(jsonString);
            String type = "";
            if (!jsonObject.isNull("type"))
                type = jsonObject.getString("type");
            String value = "";
            if (!jsonObject.isNull("value"))
                value = jsonObject.getString("value");
            if ("wechat".equals(type)) {
                KeFuUtil.initWeChat(instance, value);
            } else if ("phone".equals(type)) {
                KeFuUtil.initPhone(instance, value);
            } else if ("qq".equals(type)) {
                KeFuUtil.initQQ(instance, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    @JavascriptInterface
    public void onHandleTip(String jsonString) {
        LogUtil.getInstance(TAG).d("onHandleTip jsonString==" + jsonString);
    }

    @Override
    @JavascriptInterface
    public void onCloseView() {
        // A dialog host is dismissed and the activity under it keeps running; with no dialog the
        // activity itself is finished.
        if (isDialog()) {
            closeFloatDialog();
        } else {
            instance.finish();
        }
    }


    @Override
    @JavascriptInterface
    public void userEven(String text) {
        LogUtil.getInstance(TAG).d("userEven text==" + text);
        // Each known tag increments one static counter in SDKAppService; any other text is only
        // logged.
        if ("packages".equals(text)) {
            SDKAppService.click_packages++;
        } else if ("pay".equals(text)) {
            SDKAppService.click_pay++;
        } else if ("floatball".equals(text)) {
            SDKAppService.click_floatball++;
        } else if ("account".equals(text)) {
            SDKAppService.click_account++;
        } else if ("message".equals(text)) {
            SDKAppService.click_message++;
        } else if ("strategy".equals(text)) {
            SDKAppService.click_strategy++;
        } else if ("service".equals(text)) {
            SDKAppService.click_service++;
        }
    }

    @Override
    @JavascriptInterface
    public void leaveWebview(String url) {
        Log.e("yiyuan", "leaveWebview: " + url);
        try {
            // URLs with this scheme prefix first send a report through GamePutReportTask(2); every
            // URL then goes on to the launch below.
            if (url.startsWith("yiyuan://yuewan")) {
                GamePutReportTask kefuTask = new GamePutReportTask(2);
                kefuTask.postExecute();
            }
            // URI_INTENT_SCHEME lets the page pass either a plain URI or an intent: URI carrying
            // action, category and extras.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            // With the component and selector cleared and BROWSABLE added, the system resolves the
            // intent only by action, data and categories, so a URL cannot pick a specific activity
            // class.
            intent.setComponent(null);
            intent.setSelector(null);
            instance.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断权限
     */
    @Override
    @JavascriptInterface
    public String hasPermission() {
        // Shortcut: when Util reports that storage permission is not needed for the store path,
        // the status is true without checking anything.
        if (!Util.hasRequestStorePermission(Util.getStorePath())) {
            JSONObject json = new JSONObject();
            try {
                json.put("status", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }
        boolean hasPermission = false;
        JSONObject json = new JSONObject();
        try {
            PermissionHelper permissionHelper = new PermissionHelper();
            // The permission request is asynchronous and its result is not awaited, so the first
            // call returns false even if the user then grants it; the page has to ask again.
            hasPermission = permissionHelper.checkPermission(instance);
            if (!hasPermission) {
                permissionHelper.requestPermission(instance, null);
            }
            json.put("status", hasPermission);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 判断权限
     */
    @JavascriptInterface
    public String newHasPermission() {
        // Same check-and-request as hasPermission, but without the storage-path shortcut, so it
        // always consults PermissionHelper.
        boolean hasPermission = false;
        JSONObject json = new JSONObject();
        try {
            PermissionHelper permissionHelper = new PermissionHelper();
            hasPermission = permissionHelper.checkPermission(instance);
            if (!hasPermission) {
                permissionHelper.requestPermission(instance, null);
            }
            json.put("status", hasPermission);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 需要授权的权限
     */
    private void onRequestPermission(ArrayList<String> permission) {
        // Launches PermissonActivity with the list under the "needRequest" extra.
        LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().enterRequestPermission() + "..." + permission.toString());
        Intent intent = new Intent(instance, PermissonActivity.class);
        intent.putStringArrayListExtra("needRequest", permission);
        instance.startActivity(intent);
    }

    /**
     * 是否安装忆游
     */
    @Override
    @JavascriptInterface
    public String isYiYuanAvailable() {

        // Three checks run in order and the first hit returns "true": direct availability of the
        // constant package, then the same check after Util refreshes its cached info, then any
        // package in ApkInfoUtil's list.
        if (KeFuUtil.isAppAvailable(instance, Constants.YI_YUAN_PACKAGE_NAME)) {
            return "true";
        }
        Util.checkAndUpdateYiYuanInfo(instance);
        if (Util.checkAppExist(instance, Constants.YI_YUAN_PACKAGE_NAME))
            return "true";
        return CheckApkUtils.checkApkIsInstalled(instance, ApkInfoUtil.getInstance(instance).getApkPackNameList()) ? "true" : "false";
    }

    /**
     * packageName  应用包名
     */
    @Override
    @JavascriptInterface
    public String isAppAvailable(String packageName) {
        // Answers with the text "true" or "false", not a boolean, as do the other is... checks
        // below.
        if (KeFuUtil.isAppAvailable(instance, packageName)) {
            return "true";
        }
        return "false";
    }

    @Override
    @JavascriptInterface
    public String isContainsPackageName(String pkgName) {
        if (KeFuUtil.isContainsPackageName(instance, pkgName)) {
            return "true";
        }
        return "false";
    }

    @Override
    @JavascriptInterface
    public String isGuardianAvailable() {
        // Checks one fixed package name through isContainsPackageName.
        if (KeFuUtil.isContainsPackageName(instance, "com.anjiu.guardian")) {
            return "true";
        }
        return "false";
    }

    @Override
    @JavascriptInterface
    public void openApp(String packageName) {
        KeFuUtil.openApp(instance, packageName);
    }

    /**
     * 打开APP的指定页面(packageName: 应用包名; activityName: class名称)
     */
    @Override
    @JavascriptInterface
    public void openAppActivity(String packageName, String activityName) {
        KeFuUtil.openAppActivity(instance, packageName, activityName);
    }

    /**
     * qq好友分享
     *
     * @param filePath 图片的地址
     */
    @Override
    @JavascriptInterface
    public void shareToQQFriend(String filePath) {
        KeFuUtil.shareToQQFriend(instance, filePath);
    }

    @Override
    @JavascriptInterface
    public void shareToWxFriend(String filePath) {
        KeFuUtil.shareToWxFriend(instance, filePath);
    }

    @Override
    @JavascriptInterface
    public void shareToTimeLine(String filePath) {
        // Unlike the other share calls, this one wraps the path in a File before handing it to
        // KeFuUtil.
        KeFuUtil.shareToTimeLine(instance, new File(filePath));
    }


    /**
     * 下载链接
     */
    @Override
    @JavascriptInterface
    public long gotoDownload(String downloadUrl, String fileName, String title) {
        // Passes the long returned by DownloadM.goDown straight back to the page; only downloadUrl
        // and fileName reach it.
        return DownloadM.getInstance(instance).goDown(downloadUrl, fileName);
    }

    /**
     * 返回下载status
     */
    @Override
    @JavascriptInterface
    public String checkDownloadStatus() {
        // Both values are read from the ApkInfoUtil instance at call time and are not cached here.
        JSONObject json = new JSONObject();
        try {
            json.put("status", ApkInfoUtil.getInstance(instance).getDownloadStatus());
            json.put("progress", ApkInfoUtil.getInstance(instance).getDownloadProgress());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 安装apk
     */
    @Override
    @JavascriptInterface
    public void installApk() {
        Log.e("yiyuan", LogStringUtils.Companion.getINSTANCE().downLoadApkUrlLog() + " = " + ApkInfoUtil.getInstance(instance).getUrl());
        Log.e("yiyuan", LogStringUtils.Companion.getINSTANCE().downLoadApkNameLog() + " = " + ApkInfoUtil.getInstance(instance).getFileName());
        // installApk and downloadApk start the same download; installApk does nothing when the URL
        // is empty, while downloadApk shows an error toast.
        if (!TextUtils.isEmpty(ApkInfoUtil.getInstance(instance).getUrl())) {
            DownLoadUtil.getInstance(instance).downLoadApk(ApkInfoUtil.getInstance(instance).getUrl(), ApkInfoUtil.getInstance(instance).getFileName());
        }

    }

    /**
     * 下载apk
     */
    @Override
    @JavascriptInterface
    public void downloadApk() {
        Log.e("yiyuan", LogStringUtils.Companion.getINSTANCE().downLoadApkUrlLog() + " = " + ApkInfoUtil.getInstance(instance).getUrl());
        Log.e("yiyuan", LogStringUtils.Companion.getINSTANCE().downLoadApkNameLog() + " = " + ApkInfoUtil.getInstance(instance).getFileName());
        if (!TextUtils.isEmpty(ApkInfoUtil.getInstance(instance).getUrl())) {
            DownLoadUtil.getInstance(instance).downLoadApk(ApkInfoUtil.getInstance(instance).getUrl(), ApkInfoUtil.getInstance(instance).getFileName());
        } else {
            // The toast is posted to the UI thread because bridge methods are not called on it.
            instance.runOnUiThread(() -> {
                ToastUtils.showToast(instance, MResource.getString("a_sdk_apk_link_error"));
            });
        }
    }

    /**
     * 取消下载apk
     */
    @Override
    @JavascriptInterface
    public void cancelApk() {
        // Cancels by the same ApkInfoUtil URL that installApk and downloadApk used to start the
        // download; nothing happens when it is empty.
        if (!TextUtils.isEmpty(ApkInfoUtil.getInstance(instance).getUrl())) {
            DownloadM.getInstance(instance).cancelDown(ApkInfoUtil.getInstance(instance).getUrl());
        }
    }


    /**
     * 获取对应包名的签名MD5值
     */
    @Override
    @JavascriptInterface
    public String getsignMD5String_pack(String packageName) {
        // Signature lookups delegate to SignUtils for the given package, and the result is logged
        // before being returned unchanged.
        String sign = SignUtils.getSign(instance, packageName);
        Log.e("sign_value", "getsignMD5String_pack   " + sign);
        return sign;
    }

    /**
     * 获取对应包名的签名sha-1值
     */
    @Override
    @JavascriptInterface
    public String getsignSHA1String_pack(String packageName) {
        String sha = SignUtils.getSHA1(instance, packageName);
        Log.e("sign_value sha1", "getsignMD5String_pack   " + sha);
        return sha;
    }

    /**
     * 获取对应SDK 签名MD5值
     */
    @Override
    @JavascriptInterface
    public String getsignMD5String() {
        String sign = SignUtils.getSign(instance);
        Log.e("sign_value", "" + sign);
        return sign;
    }

    /**
     * 获取对应应用的签名sha-1值
     */
    @Override
    @JavascriptInterface
    public String getsignSHA1String() {
        String sha = SignUtils.getSHA1(instance);
        Log.e("sign_value sha1", "" + sha);
        return sha;
    }


    @Override
    @JavascriptInterface
    public void jumpNewFullWebView(String urls, String isLand) {
        //只有在非结束状态下，打开界面
        if (!GameSDKApi.getAcontext().isFinishing()) {
            String url = urls;
            GameSDKApi.getAcontext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Settings settings = Settings.create().orientation(isLand).isCenter("false");
                    // "h" or "s" opens the full FloatWebActivity; any other value, including "",
                    // opens a FloatWebDialog over the game activity. For example, isLand "v" takes
                    // the dialog path.
                    if (isLand.equals("h") || isLand.equals("s"))
                        FloatWebActivity.jump(instance,
                                "" + url, settings, false);
                    else
                        FloatWebDialog.showSDK(GameSDKApi.getAcontext(), url + "", settings, true);

                }
            });
        }
    }

    /**
     * 支付状态修改
     */
    @Override
    @JavascriptInterface
    public void onPayStatusChange(String order, String status) {
        Log.e("ix_log", "onPayStatusChange() called with: order = [" + order + "], status = [" + status + "]");
        // Nothing happens without a registered listener. Status codes map as "0"→1, "1"→2, "2"→3,
        // "3"→5, and other codes are ignored; for example, status "3" with order "A1" delivers
        // PayResult(5, "A1").
        if (GameSDKApi.sOnPayStatusChanged != null) {
            switch (status) {
                case "0":
                    //未充值
                    GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(1, order));
                    break;
                case "1":
                    //充值中
                    GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(2, order));
                    break;
                case "2":
                    //充值失败
                    GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(3, order));
                    break;
                case "3":
                    //充值正常
                    GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(5, order));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 返回上一页回调
     */
    @Override
    @JavascriptInterface
    public void webviewGoBack() {
        // Goes back only when the WebView has history; otherwise the call does nothing and the
        // page stays.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    /**
     * 结束游戏方法回调
     */
    @Override
    @JavascriptInterface
    public void exitGame(final String message) {
        // The alert is built on the UI thread; setCancelable(false) means only its button can
        // close it.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        new AlertDialog.Builder(instance).setMessage("" + message).setPositiveButton(MResource.getString("a_sdk_confirm_tips"), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Order: dismiss the alert, close the host, then show the logout dialog on
                        // the game activity from GameSDKApi, which is not the host being closed.
                        if (isDialog()) {
                            closeFloatDialog();
                        } else {
                            instance.finish();
                        }
                        JSUtils.LoginOutDialog(GameSDKApi.getAcontext());
                    }
                }).setCancelable(false).show();
            }
        });
    }

    /**
     * 结束游戏方法回调
     */
    @Override
    @JavascriptInterface
    public void exitGame_now(String message) {
        // Same close-then-logout sequence as exitGame, but without the confirmation alert.
        if (isDialog()) {
            closeFloatDialog();
        } else {
            instance.finish();
        }
        JSUtils.LoginOutDialog(GameSDKApi.getAcontext());
    }

    /**
     * 清空token
     */
    @Override
    @JavascriptInterface
    public void clear_token() {
        // Blanks token and username on the existing user object; nothing happens when no user
        // object exists.
        if (SDKAppService.yxfUserInfo != null) {
            SDKAppService.yxfUserInfo.setToken("");
            SDKAppService.yxfUserInfo.username = "";
        }
    }

    /**
     * 设置浮标展示状态
     */
    @Override
    @JavascriptInterface
    public void setFloatBallShowStatus() {
        JSUtils.showSetFloatBallShowStatusDialog(instance);
    }

    /**
     * 隐藏红点
     */
    @Override
    @JavascriptInterface
    public void hideRedPoint() {
        FloatManager.getInstance(instance).hideRedPoint();
    }

    /**
     * 打印日志
     */
    @Override
    @JavascriptInterface
    public void invoke_android_log(String text) {
        Log.e(TAG, text + "");
    }

    /**
     * 获取包信息
     */
    @Override
    @JavascriptInterface
    public String getPackageInfo() {
        JSONObject json = new JSONObject();
        // A null host gives "" rather than "{}".
        if (instance == null)
            return "";
        try {
            String pkgName = instance.getPackageName();
            json.put("packageName", pkgName + "");
            PackageInfo packageInfo = instance.getPackageManager().getPackageInfo(pkgName, 0);
            // versionCode is turned into text, for example 12 becomes "12". Any exception is
            // swallowed, so the result may hold only packageName.
            json.put("versionCode", packageInfo.versionCode + "");
            json.put("versionName", packageInfo.versionName + "");
        } catch (Exception e) {

        }
        return json.toString();
    }

    /**
     * 显示Toast
     */
    @Override
    @JavascriptInterface
    public void showToast(String msg) {
        if (instance == null)
            return;
        // The Handler is created inside the UI-thread lambda so it binds to the main looper, and
        // the toast appears about 100 ms later.
        instance.runOnUiThread(() -> {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(instance, msg, Toast.LENGTH_LONG).show();
                }
            }, 100);
        });
    }

    /**
     * 安全警告弹窗
     */
    @Override
    @JavascriptInterface
    public void showSafetyDialog(String msg) {
        SafeDialog.show(instance, msg);
    }

    /**
     * 文件提供者
     *
     * @return 0 代表配置， 1 代表没有配置
     */
    @Override
    @JavascriptInterface
    public String chec_provider() {
        // "0" means a file provider is configured and "1" means it is not.
        return GameFileProvider.checkFileProvider(instance) ? "0" : "1";
    }

    /**
     * 文件提供者
     */
    @Override
    @JavascriptInterface
    public void chec_provider_self_toast() {
        GameFileProvider.check(instance);
    }


    /**
     * 收集用户事件数据，使用json格式拼接
     */
    @Override
    @JavascriptInterface
    public void collectUserEventWithJson(String json) {

        CollectData.getInstance().collect(instance, json);

    }

    /**
     * 杀死游戏进程
     */
    @Override
    @JavascriptInterface
    public void killGameProcess() {
        // Terminates the current process at once, with no further cleanup in this method.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * 游戏未成年人防沉迷，通知游戏逻辑
     */
    @Override
    @JavascriptInterface
    public void antiAddiction() {
        LogUtil.getInstance("ix_log").e("antiAddiction is call");
        // The flag of the page that hosts this bridge.
        if (dialog instanceof FloatWebDialog) FloatWebDialog.closeFromWebAtAddiction = true;
        else if (dialog instanceof WebDialog) WebDialog.closeFromWebAtAddiction = true;
        else FloatWebActivity.closeFromWebAtAddiction = true;
        // The static flag is set on the calling thread before LoginSuccess(instance, 1) is posted
        // to the UI thread.
        instance.runOnUiThread(() -> GameSDKApi.getInstance(instance).LoginSuccess(instance, 1));

    }

    @Override
    @JavascriptInterface
    public void changeAntiAddiction(String data) {
        LogUtil.getInstance("ix_log").e("changeAntiAddiction = " + data);
        try {
            ChangeAntiAddictionBean bean = ChangeAntiAddictionBean.parse(data);
            // Code 0 reports success with the bean's cpToken; any other code fails with
            // bean.message; a parse exception fails with a generic message.
            if (bean.code != 0) {
                GameSDKApi.antiAddictionCallBack.onFail(bean.message);
            } else {
                GameSDKApi.antiAddictionCallBack.onSuccess(bean.getCpToken());
            }
        } catch (Exception e) {
            GameSDKApi.antiAddictionCallBack.onFail(MResource.getString("a_sdk_unknow_error"));
            e.printStackTrace();
        }
    }

    /**
     * 充值参数
     */
    @Override
    @JavascriptInterface
    public String getRechargeParams() {
        LogUtil.getInstance("ix_log").e("payParams = " + SDKAppService.payParams);
        return SDKAppService.payParams;
    }

    /**
     * 游戏登出
     */
    @Override
    @JavascriptInterface
    public void loginOut(int defaultSubAccountId) {
        Log.e("TAG", "defaultSubAccountId:" + defaultSubAccountId);
        isChangeAccout = true;
        // With no logout listener, the process is killed after a toast; with one, the SDK's own
        // logOut runs and the host closes.
        if (GameSDKApi.sOnLogOutListener == null) {
            DialogUtil.getInstance().toast(instance, MResource.getString("a_sdk_switch_success_restart_game"));
            TokenKit.cleanSubAccountDefault(instance, SDKAppService.yxfUserInfo.username);
            // The 3000 ms delay gives the restart toast time to show before the process is killed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 3000L);
        } else {
            // Before logging out, stores defaultSubAccountId as the default sub-account for the
            // current username and sets isAutomatic.
            SDKAppService.isAutomatic = true;
            TokenKit.setSubAccountDefault(instance, SDKAppService.yxfUserInfo.username, defaultSubAccountId);
            instance.runOnUiThread(() -> {
                GameSDKApi.getInstance(instance).logOut(false);
                if (isDialog()) {
                    closeFloatDialog();
                } else {
                    instance.finish();
                }
            });
        }
    }

    /**
     * Tab 按钮点击之后的回调
     *
     * @param json {"tabIndex":1}
     */
    @Override
    @JavascriptInterface
    public void onTabClick(String json) {
        LogUtil.getInstance("NimManager").d("jsonStr:" + json);
        // For {"tabIndex":1} the TabClick listener gets onTabClick(1) on the UI thread; a null
        // bean or no listener means nothing happens.
        TabClickBean bean = GsonUtils.Companion.fromJson(json, TabClickBean.class);
        if (bean != null && tabClick != null) {
            instance.runOnUiThread(() -> tabClick.onTabClick(bean.getTabIndex()));
        }
    }

    /**
     * 未读消息数量
     */
    @Override
    @JavascriptInterface
    public int getUnreadCount() {
        return NimManager.Companion.getINSTANCE().getUnreadCount();
    }

    /**
     * 获取防打扰状态
     */
    @Override
    @JavascriptInterface
    public boolean getDisturbStatus() {
        return SpUtil.getNimDisturbingStatus(instance);
    }

    /**
     * 设置防打扰状态
     */
    @Override
    @JavascriptInterface
    public void setDisturbStatus(boolean status) {
        FloatManager.getInstance(instance).setDisturbingStatus(status);
    }

    /**
     * 聊天室 无网络情况下，是否可以进入聊天室
     */
    @Override
    @JavascriptInterface
    public boolean getEnterRoomStatus() {
        // Answers from NimManager's current login state.
        return NimManager.Companion.getINSTANCE().getCurrentLoginState();
    }

    /**
     * 点击自定义回收界面
     */
    @Override
    @JavascriptInterface
    public void selectFileSuccess() {
        // Finishes the activity held in FloatWebActivity's static field, whichever page is hosting
        // this bridge; does nothing when that field is null.
        if (FloatWebActivity.activity != null)
            FloatWebActivity.activity.finish();
    }

    /**
     * 分享给qq好友
     */
    @Override
    @JavascriptInterface
    public void callShareQQ() {
        // Share type 1 is passed to ShareHelper here, and type 2 in callShareWX. The outcome comes
        // back to the page as window.shareCallback(true) or (false), but an exception while
        // starting the share is swallowed and no callback follows.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ShareHelper.INSTANCE.startShare(instance, 1, new ShareHelper.ShareListener() {
                        @Override
                        public void success() {
                            _evaluateJavascript("window.shareCallback(true)");
                        }

                        @Override
                        public void fail() {
                            _evaluateJavascript("window.shareCallback(false)");
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 分享给微信好友
     */
    @Override
    @JavascriptInterface
    public void callShareWX() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ShareHelper.INSTANCE.startShare(instance, 2, new ShareHelper.ShareListener() {
                        @Override
                        public void success() {
                            _evaluateJavascript("window.shareCallback(true)");
                        }

                        @Override
                        public void fail() {
                            _evaluateJavascript("window.shareCallback(false)");
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 游戏是否显示立即下载
     */
    @Override
    @JavascriptInterface
    public void addChoiceVideo(boolean isChoiceVideo) {
        // Stored globally in SDKAppService, so the value outlives this bridge.
        SDKAppService.isChoiceVideo = isChoiceVideo;
    }

    /**
     * 设置下载所在游戏
     */
    @Override
    @JavascriptInterface
    public void setDownSource(int game) {
        // Saved under the "down_site" key against the game activity's context.
        SpUtil.setDownSite(GameSDKApi.getAcontext(), "down_site", game);
    }

    /**
     * @param type 0 代表h5交互页面   1 代表原生赠送礼包列表页面
     */
    @Override
    @JavascriptInterface
    public void setWebPageType(int type) {
        if (pageTypeListen != null) {
            pageTypeListen.setPageType(type);
        }
    }

    /**
     * 跳转忆游APP 中的消息中心
     */
    @Override
    @JavascriptInterface
    public void jumpAppMessageCenter() {
        instance.runOnUiThread(() -> {
            // The link type is set before the jump. For gameid 1001 the formatted URL ends in
            // sdkgameid=1001; the 7 is passed to JumpKit unchanged.
            SDKAppService.appDownLoadLinkType = 4;
            JumpKit.jumpAppWithScheme(instance, String.format("yiyuan://yuewan/messageCenter?sdkfrom=sdk&sdkgameid=%s", SDKAppService.gameid), 7);
        });
    }

    /**
     * Does nothing when there is no dialog, so for an activity host only the finish() branches
     * close anything.
     */
    private void closeFloatDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void _evaluateJavascript(String script) {
        if (mWebView == null)
            return;
        // From KitKat on, evaluateJavascript runs the script with no result callback; older
        // versions run it by loading a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(script, null);
        } else {
            mWebView.loadUrl("javascript:" + script);
        }
    }

    /**
     * 注册下载进度回调，把进度回传给网页
     */
    private void initDownload() {
        // The progress text is spliced raw into the script, so "42" becomes downloadProgress(42);
        // the value must therefore be a valid JavaScript expression.
        DownLoadUtil.getInstance(instance).setProgressCallBack(new DownLoadProgress() {
            @Override
            public void update(final String progress) {
                // Posted through TaskUtils, the same path the red-tips code uses to reach the page
                // from the main thread.
                TaskUtils.INSTANCE.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.getInstance("yiyuan").e(LogStringUtils.Companion.getINSTANCE().webProcessLog() + " = " + progress);
                        _evaluateJavascript("downloadProgress(" + progress + ")");
                    }
                });
            }
        });
    }

    private boolean isDialog() {
        return dialog != null;
    }

    @JavascriptInterface
    public void chartScreenState(boolean isState) {
        // Stored through SpUtil; getChartScreenState reads back the stored value.
        SpUtil.putScreenBoolean(GameSDKApi.getAcontext(), isState);
    }

    @JavascriptInterface
    public boolean getChartScreenState() {
        return SpUtil.getBooleanStatus(GameSDKApi.getAcontext());
    }

    @JavascriptInterface
    public boolean getGameScreenState() {
        // Reports the game's orientation as GameSDKApi sees it, not the page's.
        return GameSDKApi.getInstance(instance).isLandscape();
    }

    /**
     * Same routing as jumpNewFullWebView, except that "h" and "s" open GameWikipediaWebActivity
     * with key and shareType; the dialog fallback does not use them.
     */
    @JavascriptInterface
    public void jumpWikipediaWebActivity(String urls, String key, String isLand, String shareType) {
        //只有在非结束状态下，打开界面
        if (!GameSDKApi.getAcontext().isFinishing()) {
            String url = urls;
            GameSDKApi.getAcontext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Settings settings = Settings.create().orientation(isLand).isCenter("false");
                    if (isLand.equals("h") || isLand.equals("s"))
                        GameWikipediaWebActivity.jump(instance,
                                "" + url, settings, false, key, shareType);
                    else
                        FloatWebDialog.showSDK(GameSDKApi.getAcontext(), url + "", settings, true);

                }
            });
        }
    }

    @JavascriptInterface
    public void changeWebTitle(String color) {
        instance.runOnUiThread(() -> {
            try {
                // Accepts what Color.parseColor accepts, such as "#1E90FF". An invalid string
                // throws IllegalArgumentException, which is caught, and the status bar keeps its
                // color.
                int newcolor = Color.parseColor(color);
                Eyes.setStatusBarColor(instance, newcolor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Removes the LiveData observer, then drops the activity reference; call it last, when the
     * page is torn down.
     */
    public void releaseSource() {
        if (redTipsObserver != null) {
            ClassifyEvent.Companion.getInstance().getRedEnvelopeTipsH5().removeObserver(redTipsObserver);
            redTipsObserver = null;
        }
        instance = null;
    }

    /**
     * 聊天室显示的tips
     */
    private void setChartRoomTips() {
        //获取最新红包信息
        if (redTipsObserver != null)
            ClassifyEvent.Companion.getInstance().getRedEnvelopeTipsH5().removeObserver(redTipsObserver);
        redTipsObserver = new Observer<RedPointTips>() {
            @Override
            public void onChanged(RedPointTips redPointTips) {
                try {
                    // No tip is pushed while the group chat is selected; the page can still pull
                    // the state through getRedPointState.
                    if (SDKAppService.isSelectGroupChart)
                        return;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", redPointTips.getType());
                    jsonObject.put("redEnvelopeStates", redPointTips.getRedEnvelopeStates());
                    jsonObject.put("showRedPoint", redPointTips.getShowRedPoint());
                    // 回到主线程调用网页
                    TaskUtils.INSTANCE.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.getInstance("ix_log").e(LogStringUtils.Companion.getINSTANCE().redPackageStatusLog() + " = " + jsonObject.toString());
                            // The JSON text becomes a JavaScript object literal, for example
                            // showRoomTips({"type":1,"redEnvelopeStates":0,"showRedPoint":true}).
                            _evaluateJavascript("showRoomTips(" + jsonObject + ")");
                        }
                    });
                } catch (Exception e) {
                    LogUtil.getInstance("ix_log").e(LogStringUtils.Companion.getINSTANCE().redPackageStatusError() + " = " + e.toString());
                }


            }
        };
        // observeForever keeps delivering changes whatever the lifecycle state, until the observer
        // is removed.
        ClassifyEvent.Companion.getInstance().getRedEnvelopeTipsH5().observeForever(redTipsObserver);
    }

    @JavascriptInterface
    public String getRedPointState() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Same three keys as the pushed tips, read from SDKAppService statics; any failure
            // returns "".
            jsonObject.put("type", SDKAppService.h5RedPointType);
            jsonObject.put("redEnvelopeStates", SDKAppService.redEnvelopePointState);
            jsonObject.put("showRedPoint", SDKAppService.isShowH5RedPoint);
            LogUtil.getInstance("ix_log").e(LogStringUtils.Companion.getINSTANCE().redPointStatus() + " = " + jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
            LogUtil.getInstance("ix_log").e(LogStringUtils.Companion.getINSTANCE().redPointStatusError() + " = " + e.toString());
            return "";
        }
    }

    /**
     * 打开透明界面
     */
    @JavascriptInterface
    public void jumpWebViewTrans(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString gives "" for missing keys. Transparency is on only for exactly "true", and
            // this always opens FloatWebActivity, whatever the isLand value.
            String l = jsonObject.optString("isLand");
            String url = jsonObject.optString("jumpUrl");
            boolean isTrans = false;
            String trans = jsonObject.optString("transparent");
            if ("true".equals(trans))
                isTrans = true;

            Settings settings = Settings.create().orientation(l).setBackgroundTransparent(isTrans).isCenter("false");
            //只有在非结束状态下，打开界面
            if (!GameSDKApi.getAcontext().isFinishing()) {
                GameSDKApi.getAcontext().runOnUiThread(() -> {
                    FloatWebActivity.jump(instance, url + "", settings, false);
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * js调用此方法显示浮标
     */
    @JavascriptInterface
    public void showClickToolFloat(String data, int floatWidth, int floatHeight) {
        LogUtil.getInstance("ix_log").e("showClickToolFloat json:" + data);
    }

    @JavascriptInterface
    public void showClickFloat(String data, int floatWidth, int floatHeight) {
        LogUtil.getInstance("ix_log").e("showClickFloat json:" + data);
    }

    @JavascriptInterface
    public void onDestroyClickTool() {
        LogUtil.getInstance("ix_log").e("onDestroyClickTool");
    }

    /**
     * 显示游戏加速弹窗
     */
    @JavascriptInterface
    public void showSpeedGameQuickDialog(boolean showFloatView) {
        TaskUtils.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                // false only removes the speed float view and returns without showing the dialog.
                if (!showFloatView) {
                    SpeedFloatView.getInstance().removeFloatView();
                    return;
                }
                // The dialog is built once per bridge; its listener creates the speed float view
                // in its enabled state when the user picks the quick option.
                if (gameSpeedTipsDialog == null) {
                    gameSpeedTipsDialog = new GameSpeedTipsDialog(GameSDKApi.getAcontext(), new GameSpeedTipsDialog.SpeedGameQuickListener() {
                        @Override
                        public void showQuick() {
                            SpeedFloatView.getInstance().createSpeedFloat(GameSDKApi.getAcontext(), true);
                        }
                    });
                }
                gameSpeedTipsDialog.show();
            }
        });
    }

    /**
     * 加速倍数设置
     *
     * @param speed      倍数
     * @param startSpeed 是否开启加速
     */
    @JavascriptInterface
    public void setGameSpeed(int speed, boolean startSpeed) {
        LogUtil.getInstance("ix_log").e("speed = " + speed + ", startSpeed = " + startSpeed);
        TaskUtils.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                // The default-speed flag is cleared first in both branches, then the speed is
                // started or paused; the analytics event records the speed and total time either
                // way.
                SpeedCodeApi.getInstance().setDefaultSpeed(false);
                if (startSpeed) {
                    SpeedCodeApi.getInstance().setPauseStatus();
                    SpeedCodeApi.getInstance().setSpeed(speed);
                    SpeedCodeApi.getInstance().setSpeedStatus(true);
                    GIOReportEvent.sdk_expedite_openpause_click(speed, SpeedCodeApi.getInstance().getSpeedTotalTime(), MResource.getString("a_sdk_open_speed"));
                } else {
                    SpeedCodeApi.getInstance().setSpeedStatus(false);
                    SpeedCodeApi.getInstance().onPause();
                    GIOReportEvent.sdk_expedite_openpause_click(speed, SpeedCodeApi.getInstance().getSpeedTotalTime(), MResource.getString("a_sdk_pause_string"));
                }
                // The float view is refreshed after either branch, so it reflects the new status.
                SpeedFloatView.getInstance().setFloatStatusView();
            }
        });
    }

    /**
     * 获取当前加速的倍数
     *
     * @return 倍数
     */
    @JavascriptInterface
    public int getGameSpeed() {
        return SpeedCodeApi.getInstance().getSpeed();
    }

    /**
     * 获取加速状态
     *
     * @return 是否正在加速
     */
    @JavascriptInterface
    public boolean getGameSpeedStatus() {
        return SpeedCodeApi.getInstance().speedStatus();
    }

    @JavascriptInterface
    public boolean getGameSpeedFloatStatus() {
        // Reports whether SpeedFloatView is currently showing its float view.
        return SpeedFloatView.getInstance().floatViewShow();
    }

    @JavascriptInterface
    public void exitGameTurnDesktop() {
        Log.e("TAG", "exitGameTurnDesktop");
        isChangeAccout = true;
        SDKAppService.isAutomatic = false;
        // Unlike loginOut, this clears the default sub-account in every case and sets isAutomatic
        // to false. The no-listener path also calls System.exit(0) after killProcess.
        TokenKit.cleanSubAccountDefault(instance, SDKAppService.yxfUserInfo.username);
        if (GameSDKApi.sOnLogOutListener == null) {
            DialogUtil.getInstance().toast(instance, MResource.getString("a_sdk_switch_success_restart_game"));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }, 3000L);
        } else {
            instance.runOnUiThread(() -> {
                GameSDKApi.getInstance(instance).logOut(false);
                if (isDialog()) {
                    closeFloatDialog();
                } else {
                    instance.finish();
                }
            });
        }
    }
}
