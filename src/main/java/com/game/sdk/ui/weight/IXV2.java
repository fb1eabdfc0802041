/*
 * Exposes native Android features to web pages loaded in a WebView: each @JavascriptInterface
 * method can be called from page script, and most of them read SDK state held in static fields of
 * SDKAppService and GameSDKApi or hand the work to helper utilities. The owning Activity comes in
 * through the constructor, while the WebView and tab listener are injected later through setters.
 * Until setWebView is called, going back in history and calling script in the page are skipped.
 * WebView runs bridge methods on a background thread, so methods that touch dialogs, toasts,
 * listeners or page script move that work to the UI thread with runOnUiThread. Many results go
 * back to script as strings, such as JSON text or "true"/"false".
 */
package com.game.sdk.ui.weight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.ChangeAntiAddictionBean;
import com.game.sdk.bean.TabClickBean;
import com.game.sdk.domain.PayResult;
import com.game.sdk.download.DownloadM;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.dialog.FloatWebDialog;
import com.game.sdk.ui.dialog.SafeDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.helper.ShareHelper;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.PermissonActivity;
import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.GsonUtils;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.PermissionHelper;
import com.game.sdk.util.PhoneInfoUtils;
import com.game.sdk.util.SignUtils;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;


public class IXV2 {
    private static final String TAG = "ix_log";
    /**
     * Receives tab selections from onTabClick; it may stay null, and then those selections are
     * dropped.
     */
    private TabClick tabClick;
    /**
     * Host Activity used as the context for preferences, system services, dialogs and starting
     * activities; finishing it closes the web screen in onCloseView, exitGame and loginOut.
     */
    private Activity instance;
    /**
     * Target for webviewGoBack and _evaluateJavascript; both do nothing while it is null.
     */
    private WebView mWebView;
    private boolean isChangeAccout = false;
    String h5WeiXinShareMethod = "";

    public IXV2(Activity instance) {
        this.instance = instance;
    }

    public void setWebView(WebView webView) {
        this.mWebView = webView;
    }

    public void setTabClick(TabClick tabClick) {
        this.tabClick = tabClick;
    }

    /**
     * Builds the JSON session snapshot for the page: login token and names from SDKAppService,
     * network type, device brand and model, OS version and SDK flags. isAutoLogin is "yes" only
     * when the stored preference equals "yes" exactly; a missing key defaults to "" and gives
     * "no". The "imeil" key carries the guest id when one exists and an empty string otherwise. A
     * JSONException stops filling fields, but whatever was put before it is still returned.
     */
    @JavascriptInterface
    public String getBaseData() {
        SharedPreferences preferences = instance.getSharedPreferences("yiyuan_config", 0);
        String is_auto_login = preferences.getString("is_auto_login_5.3", "");
        boolean isAutoLogin = is_auto_login.equals("yes");
        JSONObject json = new JSONObject();
        try {
            json.put("token", SDKAppService.yxfUserInfo.getToken());
            json.put("username", SDKAppService.yxfUserInfo.username);
            json.put("gameUserid", SDKAppService.logincallBack.userId);
            json.put("userid", SDKAppService.yxfUserInfo.getUserid());
            json.put("netEnv", SDKAppService.dm.netType);
            if (BffKit.hasGuestId())
                json.put("imeil", BffKit.getGuestId());
            else
                json.put("imeil", "");
            json.put("phoneSupplier", PhoneInfoUtils.Companion.getINSTANCE().getBrand());
            json.put("phoneModel", PhoneInfoUtils.Companion.getINSTANCE().getMODE());
            json.put("phoneOS", "android");
            json.put("phoneOSVer", Build.VERSION.RELEASE);
            json.put("isAutoLogin", isAutoLogin ? "yes" : "no");
            json.put("closeStatus", SDKAppService.closeStatus);
            json.put("sdkDevice", "3");
            // Appends the shared request parameters to the same JSON object after the
            // page-specific fields.
            GetDataImpl.addCommonParam(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.getInstance(TAG).d("getBaseData json == " + json.toString());
        return json.toString();
    }

    /**
     * Copies the given text to the system clipboard and confirms with a toast. On HONEYCOMB and
     * later it uses setText on the android.text ClipboardManager; on older releases it builds an
     * unlabelled plain-text ClipData.
     */
    @JavascriptInterface
    public void onClipboard(String jsonString) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) instance.getSystemService(
                    Context.CLIPBOARD_SERVICE);
            clipboard.setText(jsonString);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, jsonString);
            clipboard.setPrimaryClip(clip);
        }
        ToastUtils.showToast(instance, Tip.COPY_SUCC);
    }

    /**
     * Expects JSON such as {"type":"phone","value":"..."}. A missing or null key becomes "", any
     * type other than "wechat", "phone" or "qq" is ignored, and malformed JSON is only printed.
     */
    @JavascriptInterface
    public void onCustomerService(String jsonString) {
        LogUtil.getInstance(TAG).d("onCustomerService jsonString==" + jsonString);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String type = jsonObject.isNull("type") ? "" : jsonObject.getString("type");
            String value = jsonObject.isNull("value") ? "" : jsonObject.getString("value");
            switch (type) {
                case "wechat":
                    KeFuUtil.initWeChat(instance, value);
                    break;
                case "phone":
                    KeFuUtil.initPhone(instance, value);
                    break;
                case "qq":
                    KeFuUtil.initQQ(instance, value);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onHandleTip(String jsonString) {
        LogUtil.getInstance(TAG).d("onHandleTip jsonString==" + jsonString);

    }

    @JavascriptInterface
    public void onCloseView() {
        instance.finish();
    }

    /**
     * Counts page interactions in static SDKAppService counters, one per category. For example,
     * two calls with "pay" raise click_pay by 2. Null or unrecognised types change nothing.
     */
    @JavascriptInterface
    public void userEven(String type) {
        LogUtil.getInstance(TAG).d("userEven text==" + type);
        if (type == null) {
            return;
        }
        switch (type) {
            case "packages":    //礼包
                SDKAppService.click_packages = SDKAppService.click_packages + 1;
                break;
            case "pay":    //充值
                SDKAppService.click_pay = SDKAppService.click_pay + 1;
                break;
            case "floatball":    //浮球
                SDKAppService.click_floatball = SDKAppService.click_floatball + 1;
                break;
            case "account":    //个人帐号
                SDKAppService.click_account = SDKAppService.click_account + 1;
                break;
            case "message":    //消息
                SDKAppService.click_message = SDKAppService.click_message + 1;
                break;
            case "strategy":   //攻略
                SDKAppService.click_strategy = SDKAppService.click_strategy + 1;
                break;
            case "service":    //客服
                SDKAppService.click_service = SDKAppService.click_service + 1;
                break;
        }
    }

    /**
     * Opens an intent: URI from the page outside the WebView. Adding the BROWSABLE category and
     * clearing the explicit component and selector make the system resolve it as an implicit
     * intent among browsable activities. Parse failures and missing targets are printed and
     * swallowed.
     */
    @JavascriptInterface
    public void leaveWebview(String uri) {
        try {
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            instance.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports storage permission as {"status":...}. If Util says the store path needs no
     * permission request, it answers true at once. Otherwise it returns the current grant state
     * and, when the permission is not granted, starts a request; the outcome of that request is
     * not part of this return value, so script has to ask again later.
     */
    @JavascriptInterface
    public String hasPermission() {
        JSONObject jo = new JSONObject();
        if (!Util.hasRequestStorePermission(Util.getStorePath())) {
            try {
                jo.put("status", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jo.toString();
        }
        try {
            PermissionHelper permissionHelper = new PermissionHelper();
            boolean hasPermission = permissionHelper.checkPermission(instance);
            if (!hasPermission) {
                permissionHelper.requestPermission(instance, null);
            }
            jo.put("status", hasPermission);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Works like hasPermission, but always checks the permission and requests it when missing,
     * whatever the storage path.
     */
    @JavascriptInterface
    public String newHasPermission() {
        JSONObject jo = new JSONObject();
        try {
            PermissionHelper permissionHelper = new PermissionHelper();
            boolean hasPermission = permissionHelper.checkPermission(instance);
            if (!hasPermission) {
                permissionHelper.requestPermission(instance, null);
            }
            jo.put("status", hasPermission);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Starts PermissonActivity with the list under the "needRequest" extra so that activity can
     * run the request flow.
     */
    private void onRequestPermission(ArrayList<String> permissions) {
        LogUtil.getInstance(TAG).d(MResource.getString("a_sdk_tag_enter_permission_ask") + permissions.toString());
        Intent intent = new Intent(instance, PermissonActivity.class);
        intent.putStringArrayListExtra("needRequest", permissions);
        instance.startActivity(intent);
    }

    /**
     * Returns "true" or "false" from KeFuUtil.isAppAvailable for the package in
     * Constants.YI_YUAN_PACKAGE_NAME.
     */
    @JavascriptInterface
    public String isYiYuanAvailable() {
        boolean isYiYuanAvailable = KeFuUtil.isAppAvailable(instance, Constants.YI_YUAN_PACKAGE_NAME);
        return isYiYuanAvailable ? "true" : "false";
    }

    @JavascriptInterface
    public String isAppAvailable(String packName) {
        boolean contains = KeFuUtil.isAppAvailable(instance, packName);
        return contains ? "true" : "false";
    }

    /**
     * Uses KeFuUtil.isContainsPackageName, a different check from isAppAvailable above, for any
     * package the page names.
     */
    @JavascriptInterface
    public String isContainsPackageName(String packName) {
        boolean contains = KeFuUtil.isContainsPackageName(instance, packName);
        return contains ? "true" : "false";
    }


    /**
     * Runs the same check as isContainsPackageName, with a fixed package name.
     */
    @JavascriptInterface
    public String isGuardianAvailable() {
        boolean isGuardianAvailable = KeFuUtil.isContainsPackageName(instance, "com.anjiu.guardian");
        return isGuardianAvailable ? "true" : "false";
    }

    @JavascriptInterface
    public void openApp(String packName) {
        KeFuUtil.openApp(instance, packName);
    }

    @JavascriptInterface
    public void openAppActivity(String packName, String activityName) {
        KeFuUtil.openAppActivity(instance, packName, activityName);
    }

    @JavascriptInterface
    public void shareToQQFriend(String jsonString) {
        KeFuUtil.shareToQQFriend(instance, jsonString);
    }

    @JavascriptInterface
    public void shareToWxFriend(String jsonString) {
        KeFuUtil.shareToWxFriend(instance, jsonString);
    }

    /**
     * Takes a local file path, not a URL, and passes it as a File to KeFuUtil.shareToTimeLine.
     */
    @JavascriptInterface
    public void shareToTimeLine(String imgPath) {
        final File file = new File(imgPath);
        KeFuUtil.shareToTimeLine(instance, file);
    }

    /**
     * Starts a download through DownloadM and returns its long result to script; jsonString is not
     * read.
     */
    @JavascriptInterface
    public long gotoDownload(String downloadUrl, String gameName, String jsonString) {
        // 开始下载
        return DownloadM.getInstance(instance).goDown(downloadUrl, gameName);
    }

    /**
     * Always answers "", whatever pkgName is.
     */
    @JavascriptInterface
    public String getDownloadProcess4Url(String pkgName) {
        return "";
    }

    /**
     * Each of the four sign methods delegates to SignUtils, with or without the supplied data,
     * logs the result under a "sign_value" tag and returns it unchanged.
     */
    @JavascriptInterface
    public String getsignMD5String_pack(String data) {
        String sign = SignUtils.getSign(instance, data);
        Log.e("sign_value", "getsignMD5String_pack   " + sign);
        return sign;
    }

    @JavascriptInterface
    public String getsignSHA1String_pack(String data) {
        String sign = SignUtils.getSHA1(instance, data);
        Log.e("sign_value sha1", "getsignMD5String_pack   " + sign);
        return sign;
    }

    @JavascriptInterface
    public String getsignMD5String() {
        String sign = SignUtils.getSign(instance);
        Log.e("sign_value", "" + sign);
        return sign;
    }

    @JavascriptInterface
    public String getsignSHA1String() {
        String sign = SignUtils.getSHA1(instance);
        Log.e("sign_value sha1", "" + sign);
        return sign;
    }


    /**
     * Opens url in a new web screen chosen by isLand: "h" or "s" launches FloatWebActivity, and
     * any other value shows a FloatWebDialog on the SDK's Activity. It returns early when that
     * Activity is finishing, and builds the screen on that Activity's UI thread because this
     * method runs off the main thread.
     */
    @JavascriptInterface
    public void jumpNewFullWebView(final String url, final String isLand) {
        if (GameSDKApi.getAcontext().isFinishing()) {
            return;
        }
        GameSDKApi.getAcontext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Settings settings = Settings.create().orientation(isLand).isCenter("false");
                if (isLand.equals("h") || isLand.equals("s")) {
                    FloatWebActivity.jump(instance, "" + url, settings, false);
                } else {
                    FloatWebDialog.showSDK(GameSDKApi.getAcontext(), "" + url, settings, true);
                }
            }
        });
    }

    /**
     * h5支付状态变化通知
     */
    @JavascriptInterface
    public void onPayStatusChange(String order, String status) {
        // Turns the page's status strings into PayResult codes for the game's listener: "0"→1,
        // "1"→2, "2"→3, "3"→5. For example, status "2" with order "A1" delivers PayResult(3,
        // "A1"). Any other status leaves code at -1, and no callback fires; no callback fires
        // either when no listener is registered.
        Log.e(TAG, "onPayStatusChange() called with: order = [" + order + "], status = [" + status + "]");
        if (GameSDKApi.sOnPayStatusChanged != null) {
            int code = -1;
            switch (status) {
                case "0":
                    code = 0;
                    break;
                case "1":
                    code = 1;
                    break;
                case "2":
                    code = 2;
                    break;
                case "3":
                    code = 3;
                    break;
            }
            switch (code) {
                case 0:
                    GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(1
                            , order));
                    break;
                case 1:
                    GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(2
                            , order));
                    break;
                case 2:
                    GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(3
                            , order));
                    break;
                case 3:
                    GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(5
                            , order));
                    break;
            }
        }
    }

    /**
     * Steps the WebView back one history entry when it can; nothing happens without a WebView or
     * history.
     */
    @JavascriptInterface
    public void webviewGoBack() {
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        }
    }


    /**
     * Shows a dialog that cannot be cancelled, with the page's message. Only its confirm button
     * closes it, and that button then finishes this Activity and opens the SDK logout dialog on
     * the game's Activity. contentstr + "" turns null into the text "null".
     */
    @JavascriptInterface
    public void exitGame(final String contentstr) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
        new AlertDialog.Builder(instance).setMessage(contentstr + "")
                .setPositiveButton(MResource.getString("a_sdk_confirm_tips"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        instance.finish();
                        JSUtils.LoginOutDialog(GameSDKApi.getAcontext());
                    }
                }).setCancelable(false).show();
            }
        });

    }

    /**
     * Ends the same way as exitGame, without asking for confirmation first.
     */
    @JavascriptInterface
    public void exitGame_now(final String contentstr) {
        instance.finish();
        JSUtils.LoginOutDialog(GameSDKApi.getAcontext());
    }


    /**
     * Blanks the token and username held in SDKAppService.yxfUserInfo; nothing happens when there
     * is no user object.
     */
    @JavascriptInterface
    public void clear_token() {//清除token
        if (SDKAppService.yxfUserInfo != null) {
            SDKAppService.yxfUserInfo.setToken("");
            SDKAppService.yxfUserInfo.username = "";
        }
    }

    @JavascriptInterface
    public void setFloatBallShowStatus() {//显示隐藏悬浮球弹窗
        JSUtils.showSetFloatBallShowStatusDialog(instance);
    }

    @JavascriptInterface
    public void hideRedPoint() {//隐藏消息气泡
        FloatManager.getInstance(instance).hideRedPoint();
    }

    @JavascriptInterface
    public void invoke_android_log(String content) {
        Log.e(TAG, content + "");
    }

    /**
     * Returns {"packageName","versionCode","versionName"} as strings, or "" when no Activity is
     * set. If the package lookup throws, the exception is ignored and the JSON holds only what was
     * put before it, for example just packageName.
     */
    @JavascriptInterface
    public String getPackageInfo() {
        JSONObject object = new JSONObject();
        if (instance == null) {
            return "";
        }
        try {
            String packageName = instance.getPackageName();
            object.put("packageName", "" + packageName);
            PackageInfo packageInfo = instance.getPackageManager().getPackageInfo(packageName, 0);
            object.put("versionCode", "" + packageInfo.versionCode);
            object.put("versionName", "" + packageInfo.versionName);
        } catch (Exception ignored) {
        }
        return object.toString();
    }


    @JavascriptInterface
    public void onChangeUserAvatar() {
    }

    /**
     * Shows a long toast 100 ms after the call reaches the UI thread. The Handler is created
     * inside the UI runnable, so the delay runs on the main looper.
     */
    @JavascriptInterface
    public void showToast(final String msg) {
        if (instance == null)
            return;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(instance, msg, Toast.LENGTH_LONG).show();
                    }
                }, 100);

            }
        });

    }

    @JavascriptInterface
    public void showSafetyDialog(String data) {
        SafeDialog.show(instance, data);
    }

    /**
     * Maps the FileProvider check to "0" when it passes and "1" when it fails.
     */
    @JavascriptInterface
    public String chec_provider() {
        if (GameFileProvider.checkFileProvider(instance))
            return "0";
        return "1";
    }

    @JavascriptInterface
    public void chec_provider_self_toast() {
        GameFileProvider.check(instance);
    }

    @JavascriptInterface
    public void collectUserEventWithJson(String jsonString) {
        CollectData.getInstance().collect(instance, jsonString);
    }

    @JavascriptInterface
    public String getBuildLastTime() {
        return "202502111636";
    }

    /**
     * Ends the whole app process at once, without finishing any activities.
     */
    @JavascriptInterface
    public void killGameProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Sets FloatWebActivity.closeFromWebAtAddiction before posting the login-success report with
     * argument 1 to the UI thread, so the flag is already set when that flow runs.
     */
    @JavascriptInterface
    public void antiAddiction() {
        LogUtil.getInstance(TAG).e("antiAddiction is call");
        FloatWebActivity.closeFromWebAtAddiction = true;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSDKApi.getInstance(instance).LoginSuccess(instance, 1);
            }
        });
    }

    /**
     * Parses the page's anti-addiction result and reports it to GameSDKApi.antiAddictionCallBack.
     * Code 0 passes the CP token to onSuccess, any other code passes the bean's message to onFail,
     * and a parse or other failure sends the generic unknown-error string to onFail.
     */
    @JavascriptInterface
    public void changeAntiAddiction(String data) {
        LogUtil.getInstance(TAG).e("changeAntiAddiction = " + data);
        try {
            ChangeAntiAddictionBean addictionBean = ChangeAntiAddictionBean.parse(data);
            if (addictionBean.code != 0) {
                GameSDKApi.antiAddictionCallBack.onFail(addictionBean.message);
            } else {
                GameSDKApi.antiAddictionCallBack.onSuccess(addictionBean.getCpToken());
            }
        } catch (Exception e) {
            GameSDKApi.antiAddictionCallBack.onFail(MResource.getString("a_sdk_unknow_error"));
            e.printStackTrace();
        }
    }

    /**
     * Hands the page the payment parameters stored in SDKAppService.payParams, unchanged.
     */
    @JavascriptInterface
    public String getRechargeParams() {
        LogUtil.getInstance(TAG).e("payParams = " + SDKAppService.payParams);
        return SDKAppService.payParams;
    }

    /**
     * web推出登录。。告诉游戏方
     */
    @JavascriptInterface
    public void loginOut(int status) {
        // With no logout listener registered, it shows a restart notice, clears the stored default
        // sub-account and kills the process after 3000 ms. With a listener, it marks the next
        // login as automatic, stores status as the default sub-account state for the current
        // username, closes this Activity and runs logOut(false) on the UI thread.
        if (GameSDKApi.sOnLogOutListener == null) {
            DialogUtil.getInstance().toast(instance, MResource.getString("a_sdk_switch_success_restart_game"));
            TokenKit.cleanSubAccountDefault(instance, SDKAppService.yxfUserInfo.username);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }, 3000);
        } else {
            SDKAppService.isAutomatic = true;
            TokenKit.setSubAccountDefault(instance, SDKAppService.yxfUserInfo.username, status);
            instance.finish();
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameSDKApi.getInstance(instance).logOut(false);
                }
            });
        }
    }


    /**
     * Parses the JSON into a TabClickBean and passes its tab index to the listener on the UI
     * thread. If parsing yields null or no listener is set, the event is dropped.
     */
    @JavascriptInterface
    public void onTabClick(String jsonStr) {
        LogUtil.getInstance("NimManager").d("jsonStr:" + jsonStr);
        final TabClickBean bean = GsonUtils.Companion.fromJson(jsonStr, TabClickBean.class);
        if (bean != null) {
            if (tabClick != null) {
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tabClick.onTabClick(bean.getTabIndex());
                    }
                });
            }
        }

    }

    /**
     * Starts a share with mode 1 and reports the outcome to the page by calling
     * window.shareCallback(true) or window.shareCallback(false). Exceptions while starting the
     * share are ignored, and in that case the page may get no callback.
     */
    @JavascriptInterface
    public void callShareQQ() {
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
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Follows the same flow as callShareQQ, with mode 2.
     */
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
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Runs script in the page. On API 19 and later it uses evaluateJavascript and ignores the
     * result; on older releases it loads a javascript: URL. It returns without doing anything if
     * no WebView was set.
     */
    public void _evaluateJavascript(String script) {
        if (mWebView == null)
            return;
        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.evaluateJavascript(script, null);
        } else {
            mWebView.loadUrl("javascript:" + script);
        }
    }

    @JavascriptInterface
    public int getUnreadCount() {
        return NimManager.Companion.getINSTANCE().getUnreadCount();
    }

    /**
     * Stores the flag through SpUtil against the SDK's Activity; getChartScreenState reads the
     * value back.
     */
    @JavascriptInterface
    public void chartScreenState(final boolean isChecked) {
        SpUtil.putScreenBoolean(GameSDKApi.getAcontext(), isChecked);
    }

    @JavascriptInterface
    public boolean getChartScreenState() {
        return SpUtil.getBooleanStatus(GameSDKApi.getAcontext());
    }

    /**
     * Reports the game's orientation from GameSDKApi.isLandscape.
     */
    @JavascriptInterface
    public boolean getGameScreenState() {
        return GameSDKApi.getInstance(instance).isLandscape();
    }


    public static final int TAB_GROUP_CHART = 1;

    /**
     * Implemented by the host to switch tabs; onTabClick invokes it on the UI thread.
     */
    public interface TabClick {
        void onTabClick(int type);
    }

    /**
     * Returns the Activity passed to the constructor.
     */
    public Activity getInstance() {
        return instance;
    }
}
