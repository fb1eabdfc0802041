/*
 * Shows a web page in a themed dialog over the game's Activity, with a native group-chat view laid
 * over it that the page switches to through tab clicks reported by the object bound as "ix".
 * showSDK keeps one static instance, which it reuses or replaces, and onCreate sets orientation,
 * window style, keyboard tracking and WebView handlers before loading the URL. Picking the group
 * tab shows the chat view and registers LiveData observers for red-envelope messages. In landscape
 * it also watches device rotation so it can slide the chat view and open or leave a portrait chat
 * room Activity. dismiss removes those observers and global flags and, when the user is logged in,
 * brings back the floating view.
 */
package com.game.sdk.ui.dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.RouteBean;
import com.game.sdk.bean.chart.NimEnterChartBean;
import com.game.sdk.bean.chart.RedEnvelopeStatusNotificationBean;
import com.game.sdk.bean.chart.SysMsgBean;
import com.game.sdk.bean.chart.TopRedEnvelopeTipsBean;
import com.game.sdk.bean.userTitle.SynchronousTitleBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.PayResult;
import com.game.sdk.domain.chart.RotatingCallBack;
import com.game.sdk.eventThread.AJBus;
import com.game.sdk.eventThread.ClassifyEvent;
import com.game.sdk.eventThread.EventBack;
import com.game.sdk.networkRoute.Base64Util;
import com.game.sdk.networkRoute.CheckHostApi;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.RouteTask;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.helper.NimRedPackHelper;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.mainUI.PortraitChatRoomActivity;
import com.game.sdk.ui.nim.chat.adapter.callback.BTNimLoginCallback;
import com.game.sdk.ui.nim.chat.model.helper.InputHelper;
import com.game.sdk.ui.nim.chat.model.helper.MoreOperationHelper;
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil;
import com.game.sdk.ui.nim.chat.view.NimGroupChatView;
import com.game.sdk.ui.nim.chat.view.NimJoinGroupView;
import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.DownLoadUtil;
import com.game.sdk.util.GIOReportEvent;
import com.game.sdk.util.GsonUtils;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.MyChromeClient;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usually built through showSDK. The constructor stores each new instance in the static field, so
 * the most recent one is always the one showSDK and getGroupChat reach.
 */
public class FloatWebDialog extends Dialog {

    /**
     * When the loaded URL contains this path, onStop reports a collect event and calls
     * LoginSuccess unless closeFromWebAtAddiction is set.
     */
    private static final String ROUTER_ADDICTION = "/anti/addiction";
    /**
     * Read by onStop and reset to false there in the else branch, so one true value suppresses the
     * stop-time login handling only once.
     */
    public static boolean closeFromWebAtAddiction;
    private WebView wv;
    private IX ix;
    private AndroidBug5497Workaround workaround;
    private RelativeLayout rl_wx;
    private TextView mTitle;
    private ImageView mBack_close;
    private String url;
    /**
     * Latest constructed instance. showSDK reuses it unless told to rebuild, and setWebSpeedStatus
     * and getGroupChat look through it.
     */
    private static FloatWebDialog dialog;
    private String TAG = "-----FloatWebDialog-----";

    /**
     * Updated on every window focus change. The delayed order check in mHandler runs only while
     * this is true.
     */
    private boolean ishasFocus = false;
    /**
     * Set true after a payment or messaging app is launched from a link. resume uses it to
     * schedule the order check.
     */
    private boolean isFinish = false;

    private Activity instance;

    private Settings mSettings;

    private NimGroupChatView groupChat;
    /**
     * Starts at 0 and changes only through the tab-click callback. It is compared with
     * INDEX_GROUPCHAT and IX.TAB_MESSAGE.
     */
    private int currentTab;
    /**
     * Becomes true the first time the group tab is picked by a click and is not cleared here.
     * NimManager gets it on group and dialog dismissal.
     */
    private boolean isNeedUploadNinOnlineTime = false;

    /**
     * Main-looper handler that runs the polling Runnable which brings the chat view back after the
     * portrait chat room closes.
     */
    private Handler callbackHandler = new Handler(Looper.getMainLooper());

    /**
     * showSDK clears this before show, so showNimGroup has to be called on the returned dialog.
     * onPageFinished then opens the group tab, and onGroupSelect clears the flag.
     */
    protected boolean isAutoJumpNimGroup = false;

    /**
     * Created without a Looper, so it is bound to the looper of the thread that builds the dialog.
     * Only message 1 is handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {

                if (FloatWebDialog.this.ishasFocus) {
                    // Asks the page to recheck the order only while the dialog has focus. If it
                    // does not, isFinish stays true for the next resume.
                    wv.loadUrl("javascript:" + "onCheckOrder()");
                    FloatWebDialog.this.isFinish = false;
                }
            }
        }
    };

    /**
     * If an instance is showing, it is closed without restoring the floating view. A new instance
     * is built only when none exists or isRe is true, and otherwise the old one is shown again
     * with its WebView state kept. context must be an Activity.
     */
    public static FloatWebDialog showSDK(Context context, String url, Settings settings, boolean isRe) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissAndNotShowFloat();
        }
        if (dialog == null || isRe) {
            if (dialog != null) {
                // Lets the old chat view reset itself before the instance is replaced.
                dialog.onReInit();
                // The replaced dialog's bridge and keyboard listener let go of it.
                if (dialog.ix != null) dialog.ix.releaseSource();
                if (dialog.workaround != null) {
                    // Detaches the old keyboard listener from the Activity's content view, so
                    // layout passes stop calling into the replaced dialog's chat view.
                    dialog.workaround.mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(dialog.workaround.mLayoutListener);
                }
            }
            dialog = new FloatWebDialog(context, url, settings);
        }
        // Cleared on every show, so an auto jump requested earlier never carries over to a later
        // showing.
        dialog.isAutoJumpNimGroup = false;
        dialog.show();
        return dialog;
    }

    public void showNimGroup() {
        isAutoJumpNimGroup = true;
    }

    public FloatWebDialog(Context context, String url, Settings settings) {
        // The dialog theme is looked up by resource name, and the cast that follows throws
        // ClassCastException if context is not an Activity.
        super(context, MResource.getIdentifier(context, "style", "FloatWebDialogTheme"));
        instance = (Activity) context;
        this.url = url;
        this.mSettings = settings;
        dialog = this;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.getInstance(TAG).d("onCreate");
        // Must run before the switch below, because switching on a null String throws
        // NullPointerException and initdata turns null into "".
        initdata();
        getWindow();

        // "h" forces sensor landscape and "s" sensor portrait. Any other value, including "", goes
        // to GameSDKApi.setOrientation.
        switch (mSettings.orientation) {
            case "h":
                GameSDKApi.setActRequestedOrientation(instance, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case "s":
                GameSDKApi.setActRequestedOrientation(instance, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            default:
                GameSDKApi.setOrientation(instance);
        }

        // The layout has to be set before initView, since every findViewById there would otherwise
        // return null.
        setContentView(MResource.getLayoutID(instance, "a_sdk_activity_float_webview"));
        // Watches the Activity's content view, not the dialog's, and feeds keyboard show and hide
        // events to the chat view.
        workaround = new AndroidBug5497Workaround(instance);//监听软键盘的显示与隐藏

        initView();

        // For orientations other than "h" and "s", the window is restyled after ll_wx has had a
        // layout pass, by posting to that view.
        if (!TextUtils.equals("h", mSettings.orientation) &&
                !TextUtils.equals("s", mSettings.orientation)) {
            findViewById(MResource.getIdentifier(getContext(), "id", "ll_wx")).post(new Runnable() {
                @Override
                public void run() {
                    changeWindow();
                }
            });
        }
        // Touching outside closes the dialog only when the settings allow it.
        setCanceledOnTouchOutside(mSettings.canFinishTouchOutside);

        // Runs last because it needs wv and groupChat from initView and starts loading the URL.
        initWebViewSetting();
    }

    /**
     * 修改免打扰状态
     */
    public void changeDisturbingStatus(final boolean isDisturb) {
        // Toasts and red-point changes are run on the Activity's UI thread, because this method
        // can be called from any thread.
        if (instance != null) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isDisturb) {
                        ToastUtils.showToastInNimGroup(instance, FloatWebDialog.this, MResource.getString(
                                "a_sdk_open_no_disturbing_tips"), true);
                        FloatManager.getInstance(instance).hideRedPoint();
                    } else {
                        ToastUtils.showToastInNimGroup(instance, FloatWebDialog.this, MResource.getString(
                                "a_sdk_close_no_disturbing_tips"), true);
                        FloatManager.getInstance(instance).showNimUnReadMsg();
                    }
                }
            });

        }

        // The choice is saved under "key_nim_disturbing" and reported with "1" for on and "2" for
        // off, but only when a platform tid is known.
        SpUtil.putBoolean(instance, "key_nim_disturbing", isDisturb);
        String platformTid = NimManager.Companion.getINSTANCE().getCurrentPlatformTid();
        if (platformTid != null) {
            CollectData.getInstance().multiCollect(1010, 15, new String[]{
                    platformTid, isDisturb ? "1" : "2"});
        }
    }

    private void notifyDisturbStatusToH5(boolean isDisturb) {
        // The boolean is sent as a quoted string, e.g. onUpdateDisturbStatus('true').
        _evaluateJavascript("onUpdateDisturbStatus('" + isDisturb + "')");
    }

    public void _evaluateJavascript(String script) {
        // From API 19 the script is evaluated directly and its result is ignored. Earlier versions
        // fall back to a javascript: URL load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wv.evaluateJavascript(script, null);
        } else {
            wv.loadUrl("javascript:" + script);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTitle = findViewById(MResource.getIdentifier(instance, "id", "tv_wx"));
        mBack_close = findViewById(MResource.getIdentifier(instance, "id", "iv_wx"));
        wv = findViewById(MResource.getIdentifier(instance, "id", "wx"));
        rl_wx = findViewById(MResource.getIdentifier(instance, "id", "rl_wx"));
        // Back or close first steps back in WebView history and dismisses only when there is
        // nothing to go back to.
        mBack_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (wv != null) {
                    if (wv.canGoBack()) {
                        wv.goBack();
                    } else {
                        dismiss();
                    }
                }
            }
        });
        // In portrait mode the title bar is shown on a light grey background with an empty title,
        // which onReceivedTitle fills in later.
        if (TextUtils.equals(mSettings.orientation, "s")) {
            rl_wx.setVisibility(View.VISIBLE);
            int defaultBgColor = Color.parseColor("#EFEFEF");
            rl_wx.setBackgroundColor(defaultBgColor);
            mTitle.setText("");
            mTitle.setTextColor(MResource.getColorInt(instance, "yxf_sdk_black"));
            mBack_close.setImageResource(MResource.getIdentifier(instance, "drawable", "a_sdk_left_close"));
        }

        // The cast assumes the WebView's parent is a RelativeLayout. Any failure is printed and
        // the layout's own margins stay in place.
        try {
            RelativeLayout.LayoutParams wvlp = (RelativeLayout.LayoutParams) wv
                    .getLayoutParams();
            // A transparent background gets a 16dp inset on all four sides, while an opaque white
            // one fills the layout edge to edge.
            if (mSettings.backgroundTransparent) {
                wv.setBackgroundColor(Color.TRANSPARENT);
                int dp16 = DimensionUtil.dip2px(getContext(), 16);
                wvlp.setMargins(dp16, dp16, dp16, dp16);
            } else {
                wv.setBackgroundColor(Color.WHITE);
                wvlp.setMargins(0, 0, 0, 0);
            }
            wv.setLayoutParams(wvlp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The chat view is set up last, once the WebView and title bar views are in place.
        initGroupChar();

    }

    /**
     * 初始化数据
     */
    private void initdata() {
        // Normalizes a missing orientation so the string switch and TextUtils comparisons in
        // onCreate see "".
        if (mSettings.orientation == null) {
            mSettings.orientation = "";
        }

        LogUtil.getInstance(TAG).d(String.format("initdata: url = %s " + LogStringUtils.Companion.getINSTANCE().settingLogString()
                + " = %s", url, mSettings.toString()));
    }

    /**
     * 通知消息返回时
     * 在需要的位置调用这个方法
     */
    public void resume() {
        // After returning from an external app, the page is asked to recheck the order 2000 ms
        // later. The pay event is posted on every call.
        if (isFinish) {
            mHandler.sendEmptyMessageDelayed(1, 2000);
        }
        AJBus.Companion.getINSTANCE().postData("web_dialog_pay_event", "");

    }

    /**
     * 根据配置调整窗口样式
     */
    private void changeWindow() {
        // isCenter is matched as text: "true", "false" and "protocol" each pick a window style,
        // and any other value leaves the window as it is.
        if ("true".equals(mSettings.isCenter)) {
            GameSDKApi.getInstance(instance).getDialogWindow(this, 20);
        }
        if ("false".equals(mSettings.isCenter)) {
            // onStop sets this flag back to true for the same "false" style.
            SDKAppService.isDoingJob = false;
            GameSDKApi.getInstance(instance).getWebWindow(this);
        }
        if ("protocol".equals(mSettings.isCenter)) {
            GameSDKApi.getInstance(instance).getHoldWindow(this);
            rl_wx.setVisibility(View.VISIBLE);
        }
    }

    /**
     * webview相关设置
     */
    private void initWebViewSetting() {

        // The rounded clip applies only above API 21. The outline is rebuilt from the view's
        // current size with a 5dp corner radius.
        if (mSettings.isClip && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            wv.setClipToOutline(true);
            wv.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()), DimensionUtil.dip2px(instance, 5));
                }
            });
        }


        // WebView timers are shared by every WebView in the process, so this restarts them in case
        // another screen paused them.
        wv.resumeTimers();
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setDomStorageEnabled(true);
        // Pages are always fetched from the network rather than the cache.
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Fixes text at 100% so the system font scale does not resize the page.
        wv.getSettings().setTextZoom(100);
        // The tab-click handler is attached before the object is exposed to page script as "ix",
        // so tab clicks from the first load are already handled.
        ix = new IX(instance, this);
        ix.setWebView(wv);
        initTabClick(ix);
        wv.addJavascriptInterface(ix, "ix");
        wv.setWebChromeClient(new MyChromeClient(instance, true) {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's title replaces whatever the title bar showed.
                mTitle.setText(title);
            }
        });
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.getInstance(TAG).d("onPageStarted url : " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Opens the group tab once the page has loaded, if an auto jump was requested and
                // the chat view exists.
                if (groupChat != null && isAutoJumpNimGroup) {
                    onGroupSelect();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Switching hosts is tried only when a ping to the current base host fails.
                // Otherwise the error is left to the default handling.
                if (!CheckHostApi.getInstance().pingIpSuccess(Constants.WEBVIEWURL, 4, 7)) {
                    new RouteTask(2, new IBaseCallBack<RouteBean>() {
                        @Override
                        public void onSuccess(RouteBean routeBean) {
                            if (!Util.isEmpty(routeBean.getRouteUrl())) {
                                try {
                                    // The first and last characters of the route string are
                                    // dropped before decoding. The decoded host then replaces the
                                    // old one in this URL and in the shared base URL before the
                                    // page reloads.
                                    String s = Base64Util.decode(routeBean.getRouteUrl().substring(1, routeBean.getRouteUrl().length() - 1));
                                    url = url.replace(Constants.WEBVIEWURL, s);
                                    Constants.WEBVIEWURL = s;
                                    LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().switchDomainName() + "=" + s);
                                    mloadUrl();
                                } catch (Exception e) {
                                    LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().errorMessage() + " = " + e.toString());
                                    ToastUtils.showToast(ContextManager.getGlobalContext(), MResource.getString(
                                            "a_sdk_host_change_fail_tips"));
                                }
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().errorMessage() + " = " + message);
                            ToastUtils.showToast(ContextManager.getGlobalContext(), MResource.getString("a_sdk_host_change_fail_tips"));
                        }
                    }).execute();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.getInstance(TAG).d("shouldOverrideUrlLoading url : " + url);
                // Both app schemes are handed to the system with ACTION_VIEW when the check
                // passes, and isFinish makes resume recheck the order. The result is true either
                // way, so the WebView never tries to open the scheme.
                if (url.startsWith("weixin://") || url.startsWith("mqqwpa://")) {
                    if (KeFuUtil.isWeixinAvilible(instance)) {// 安装微信
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        instance.startActivity(intent);
                        isFinish = true;
                    } else {
                        DialogUtil.getInstance().toast(instance, MResource.getString("a_sdk_please_install_wechat_tips"));
                    }
                    return true;
                }
                // The payment-app URI is parsed as an intent URI. The BROWSABLE category and the
                // cleared component keep the launch to browsable handlers rather than any
                // component named in the URI.
                if (parseScheme(url)) {
                    try {
                        if (KeFuUtil.checkAliPayInstalled(instance)) {

                            Intent intent = Intent.parseUri(url,
                                    Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            instance.startActivity(intent);
                            isFinish = true;
                        } else {
                            // Without the app installed, the WebView steps back from the page that
                            // produced this link and the user gets a toast.
                            if (wv != null) {
                                wv.goBack();
                            }
                            DialogUtil.getInstance().toast(instance, MResource.getString("a_sdk_please_install_zhifubao_tips"));
                        }
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Shows the title bar on that payment host's pages, so the back and close button
                // can be reached.
                if (url.contains("mclient.alipay.com")) {
                    rl_wx.setVisibility(View.VISIBLE);
                }
                // On the message tab, JumpKit decides whether the URL is intercepted. On other
                // tabs the WebView loads it.
                if (currentTab == IX.TAB_MESSAGE) {
                    return JumpKit.parseMessageUrl(instance, url);
                }
                return false;
            }
        });

        mloadUrl();
    }

    /**
     * Matches both "startApp" and "startapp". For example, ".../platformapi/startApp?..." matches
     * on any version, while ".../platformapi/x/startApp" matches only above API 23, where the two
     * parts are checked separately.
     */
    public boolean parseScheme(String url) {
        if (url.contains("platformapi/startApp")) {
            return true;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (url.contains("platformapi") && url.contains("startApp")) {
                return true;
            }
        }

        if (url.contains("platformapi/startapp")) {
            return true;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            if (url.contains("platformapi") && url.contains("startapp")) {
                return true;
            }

        }

        return false;
    }

    /**
     * 加载网页
     */
    private void mloadUrl() {
        // Loads the url field, which onReceivedError may have rewritten to a new host.
        wv.loadUrl(url);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back steps through page history first. With no history left, it is consumed when
        // canCancel is false and otherwise goes to the default Dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv.canGoBack()) {
                wv.goBack();
                return true;
            } else {
                if (mSettings.canCancel == false) {
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);

    }

    /**
     * Called by showSDK on the instance it is about to replace, so the chat view can reset.
     */
    public void onReInit() {
        if (groupChat != null) {
            groupChat.onReInit();
        }
    }

    /**
     * 监听Activity是否有焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.getInstance(TAG).d("hasFocus : " + hasFocus);
        ishasFocus = hasFocus;
    }

    /**
     * activity停止
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mSettings.isPay && GameSDKApi.sOnPayStatusChanged != null) {
            // For payment dialogs, any registered listener is sent a PayResult(0) every time the
            // dialog stops.
            GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(0));
        }
        // The else branch also runs for URLs without the path, so the flag is cleared on any stop
        // that skips the report.
        if (!closeFromWebAtAddiction && url.contains(ROUTER_ADDICTION)) {
            CollectData.getInstance().collect(1007, 7, null);

            GameSDKApi.getInstance(instance).LoginSuccess(GameSDKApi.getAcontext(), 1);
        } else {
            closeFromWebAtAddiction = false;
        }
        // Restores the flag that changeWindow cleared for the "false" window style.
        if ("false".equals(mSettings.isCenter)) {
            SDKAppService.isDoingJob = true;
        }
    }

    /**
     * True from the start of the slide into the portrait chat room until the return animation
     * runs, so the angle-0 branch does not launch the room twice.
     */
    private boolean isStartFullChartActivity = false;

    @Override
    public void show() {
        super.show();
        // Re-adding the same forever observer to LiveData does not duplicate it, so repeated shows
        // are harmless here.
        initUserTitleListener();

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The floating view stays hidden while the dialog is up. dismiss brings it back
                // for logged-in users.
                GameSDKApi.getInstance(instance).removeFloatView();
            }
        });
        SDKAppService.isOpenDialog = true;
        // Showing a reused instance that was left on the group tab runs group selection again,
        // re-adding observers and the rotation listener.
        if (currentTab == INDEX_GROUPCHAT) {
            onGroupSelect();
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) instance.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the window has a decor view, and in that case nothing
        // is hidden.
        View decorView = getWindow().peekDecorView();
        if (decorView != null) {
            imm.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏软键盘并释放输入帮助类
     */
    private void releaseInputHelper() {
        hideSoftInput();
        InputHelper.INSTANCE.release();
    }

    /**
     * 关闭弹窗并释放相关资源
     */
    @Override
    public void dismiss() {
        // Rotation tracking and the animation event are stopped first, so no rotation callback can
        // open the chat room after the dialog closes.
        Util.disableRotationAngle();
        AJBus.Companion.getINSTANCE().unRegister("float_nim_animation", eventBack);

        releaseInputHelper();

        InputHelper.INSTANCE.release();
        MoreOperationHelper.INSTANCE.destroy();

        // The chat view is told about the dismissal only after the window itself is gone.
        super.dismiss();
        if (groupChat != null) {
            groupChat.onDismissDialog();

        }

        SDKAppService.isOpenDialog = false;

        // Stamps the close time, which is reset to 0 below when no user is logged in.
        SDKAppService.dismissTime = System.currentTimeMillis();
        // Closing while on the group tab also counts as leaving the group, with the old tab passed
        // as the group tab.
        if (currentTab == INDEX_GROUPCHAT) {
            NimManager.Companion.getINSTANCE().onGroupDismiss(isNeedUploadNinOnlineTime, true);
        }
        NimManager.Companion.getINSTANCE().onDialogDismiss(isNeedUploadNinOnlineTime);
        // For logged-in users, the red-point state is refreshed and the floating view is put back
        // on the UI thread.
        if (SDKAppService.yxfUserInfo != null && SDKAppService.isLogin) {
            new GetRedPointTask().postExecute();
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameSDKApi.getInstance(instance).showFloatView();
                }
            });
        } else {
            SDKAppService.dismissTime = 0;
        }

        DownLoadUtil.getInstance(instance).removeDownLoadProgress();

        // Removes the red-envelope observers and hides the user title, then detaches the title
        // observer, so this closed dialog stops reacting to shared events.
        removeObserver();
        ClassifyEvent.Companion.getInstance().getUserTitleViewEvent().removeObserver(observerUseTitle);

    }

    /**
     * Used by showSDK for the showing instance. Compared with dismiss, it does not restore the
     * floating view, release input helpers or tell NimManager about group or dialog dismissal. It
     * also clears the red-envelope point text and restarts unread counting.
     */
    public void dismissAndNotShowFloat() {
        super.dismiss();
        Util.disableRotationAngle();
        AJBus.Companion.getINSTANCE().unRegister("float_nim_animation", eventBack);
        removeRedEnvelopeObservers();
        ClassifyEvent.Companion.getInstance().getUserTitleViewEvent().removeObserver(observerUseTitle);
        if (groupChat != null) {
            groupChat.onDismissDialog();
        }

        SDKAppService.isOpenDialog = false;
        SDKAppService.redEnvelopePointText = "";
        SDKAppService.dismissTime = System.currentTimeMillis();
        NimManager.Companion.getINSTANCE().setStartCalcUnRead(true);

        if (SDKAppService.yxfUserInfo != null && SDKAppService.isLogin) {
            new GetRedPointTask().postExecute();
        } else {
            SDKAppService.dismissTime = 0;
        }

    }

    private void initTabClick(IX ix) {

        ix.setTabClick(new IX.TabClick() {
            @Override
            public void onTabClick(int tab) {
                // A click on the tab already selected is ignored. For example, going from tab 1 to
                // tab 2 calls onOtherSelect(true).
                if (currentTab == tab) {
                    return;
                }
                boolean isOldGroupChatTab = currentTab == INDEX_GROUPCHAT;
                currentTab = tab;
                // Without a chat view only currentTab changes, and no group show or hide logic
                // runs.
                if (groupChat != null) {
                    if (tab == INDEX_GROUPCHAT) {
                        isNeedUploadNinOnlineTime = true;
                        onGroupSelect();
                    } else {
                        // Leaving the group tab stops rotation tracking and the chat-room
                        // animation event and drops the red-envelope and title observers.
                        onOtherSelect(isOldGroupChatTab);
                        Util.disableRotationAngle();
                        AJBus.Companion.getINSTANCE().unRegister("float_nim_animation", eventBack);
                        removeObserver();
                    }
                }
            }
        });
    }

    /**
     * 如果是横屏游戏且用户处于聊天室
     * 旋转屏幕回到游戏页面
     * 自动跳转到聊天室界面
     */
    private void NimGroupSwitchListener() {
        // Runs only in landscape, with a saved login, auto-enter allowed and the user neither
        // kicked out nor out of the group. Angle 0 slides the chat view and opens the portrait
        // room, angles 1 and 3 start the way back, and other angles are ignored.
        SDKAppService.softKeyBoardState = false;//确保当前软键盘特殊处理状态为false
        try {
            if (instance != null) {
                boolean hasLogin = SpUtil.getBooleanStatus(GameSDKApi.getAcontext());
                if (GameSDKApi.getInstance(instance).isLandscape() && hasLogin &&
                        NimManager.Companion.getINSTANCE().isCanAutoEnter() &&
                        !ReceiverUtil.Companion.getINSTANCE().isKickOut() &&
                        !ReceiverUtil.Companion.getINSTANCE().isQuitGroup()) {

                    Util.getRotationAngle(instance, new RotatingCallBack() {
                        @Override
                        public void getRotation(int angle) {
                            switch (angle) {
                                case 0:
                                    // The same checks are repeated on each callback because the
                                    // state can change after registration, and a paused game
                                    // activity also blocks the launch.
                                    if (ReceiverUtil.Companion.getINSTANCE().isKickOut() ||
                                            ReceiverUtil.Companion.getINSTANCE().isQuitGroup() ||
                                            SDKAppService.gameActivityOnPaused) {
                                        return;
                                    }
                                    if (!isStartFullChartActivity) {
                                        SDKAppService.canSave = false;
                                        isStartFullChartActivity = true;

                                        // The rotate-screen tip is shown only on the first entry
                                        // of the session, after which the shared flag is cleared.
                                        if (SDKAppService.isFirstEntryPortraitChartRoom) {
                                            groupChat.showRotateScreenTips(false);
                                            SDKAppService.isFirstEntryPortraitChartRoom = false;
                                        }
                                        int width = FloatManager.getH5SideTapWidth(instance);
                                        int noWidth = 0;
                                        // Slides the chat view's start margin from the side tab
                                        // width to 0. The portrait room opens when that ends.
                                        dialogAnimation(width, noWidth, 0);
                                    }
                                    break;
                                case 1:
                                case 3:
                                    if (ReceiverUtil.Companion.getINSTANCE().isKickOut() ||
                                            ReceiverUtil.Companion.getINSTANCE().isQuitGroup()) {
                                        return;
                                    }
                                    // If the portrait room is open it is asked to finish.
                                    // Otherwise the local event starts polling for the return
                                    // animation.
                                    if (isStartFullChartActivity && SDKAppService.isInFullPortraitChartRoom) {
                                        AJBus.Companion.getINSTANCE().postData("finish_chart_room", "");
                                    } else if (isStartFullChartActivity) {
                                        AJBus.Companion.getINSTANCE().postData("float_nim_animation", "");
                                    }
                                    break;
                            }
                        }
                    });
                    // Registered here and removed by dismiss, dismissAndNotShowFloat and leaving
                    // the group tab.
                    AJBus.Companion.getINSTANCE().register("float_nim_animation", eventBack);
                }
            }
        } catch (Exception e) {
            LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().nimRoteError() + " = " + e.toString());
        }

    }

    private EventBack eventBack = new EventBack() {
        @Override
        public void event(Object o) {

            // Waits 600 ms before the first poll, which gives the portrait room time to close.
            callbackHandler.postDelayed(finishActivityAnimation, 600);

        }
    };

    /**
     * Retries every 500 ms until the portrait room reports it finished or a launch is still marked
     * as started. It then slides the chat view back to the side tab width, clears the launch flag,
     * reports, and cancels pending runs.
     */
    private Runnable finishActivityAnimation = new Runnable() {
        @Override
        public void run() {
            if (SDKAppService.isFinishActivity || isStartFullChartActivity) {
                int scale = FloatManager.getH5SideTapWidth(instance);
                int distance = 0;
                dialogAnimation(distance, scale, 1);
                isStartFullChartActivity = false;
                GIOReportEvent.screenChange();
                GIOReportEvent.screenChartRoomShow();
                NimRedPackHelper.Companion.getINSTANCE().getRequestNotifyItemLiveDataVM().postValue(10011);
                callbackHandler.removeCallbacks(finishActivityAnimation);
                return;
            }
            callbackHandler.postDelayed(finishActivityAnimation, 500);
        }
    };


    /**
     * 操作聊天室布局的动画
     *
     * @param start
     * @param end
     * @param type  0、动画结束后进入竖屏聊天室，1、从竖屏聊天室返回
     */
    private void dialogAnimation(int start, int end, int type) {
        // Animates the chat view's start margin from start to end over 200 ms. For example, type 0
        // with start W and end 0 covers the side tabs, and type 1 from 0 to W puts it back where
        // initGroupChar left it.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.setDuration(200);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (valueAnimator == null) {
                    return;
                }
                int currentMargin = (int) valueAnimator.getAnimatedValue();
                // Assumes the chat view's parent is a RelativeLayout. A layout pass is requested
                // on every frame so the margin change shows.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) groupChat.getLayoutParams();
                layoutParams.setMarginStart(currentMargin);
                groupChat.requestLayout();
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //入场动画结束，跳转聊天室
                if (type == 0) {
                    Intent intent = new Intent(instance, PortraitChatRoomActivity.class);
                    // Type 0 opens the portrait chat room at the end of the slide, clears the
                    // finished flag that the return poll waits on, and drops keyboard input state.
                    instance.startActivity(intent);
                    SDKAppService.isFinishActivity = false;
                    // 隐藏软键盘并释放输入帮助类
                    releaseInputHelper();
                    GIOReportEvent.fullScreenChange();
                }

                valueAnimator.clone();

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    private void onGroupSelect() {

        // Expects groupChat to be set. The red-envelope observers added here stay until
        // removeObserver or removeRedEnvelopeObservers runs.
        NimManager.Companion.getINSTANCE().postDelayEnterGroup();
        groupChat.setVisibility(View.VISIBLE);
        groupChat.selectGroupChat();
        ClassifyEvent.Companion.getInstance().getChartRoomSystemMsgEvent().observeForever(redEnvelopeObserver);
        ClassifyEvent.Companion.getInstance().getChartRoomRedEnvelopeTopEvent().observeForever(setRedEnvelopeTopMargin);
        requestRedEnvelopeInterface(groupChat);
        NimManager.Companion.getINSTANCE().onGroupShow();
        reportData();
        // Starts rotation tracking only after the chat view is visible and its data requests are
        // sent.
        NimGroupSwitchListener();

        GIOReportEvent.screenChartRoomShow();
        // Resets the shared red-point flags, since the user is now looking at the chat.
        SDKAppService.isShowH5RedPoint = false;
        SDKAppService.isShowNone = true;
        SDKAppService.isSelectGroupChart = true;
        SDKAppService.redEnvelopePointState = 0;
        SDKAppService.h5RedPointType = 0;
        isAutoJumpNimGroup = false;
    }

    /**
     * 上报进入聊天室的数据
     */
    private void reportData() {
        // Reports only when both tid and account are known. The first report carries only the
        // account's own mute, while speak_status is "1" if either the account or the whole team is
        // muted.
        String tid = NimManager.Companion.getINSTANCE().getCurrentTid();
        String account = NimManager.Companion.getINSTANCE().getCurrentAccount();
        if (!TextUtils.isEmpty(tid) && !TextUtils.isEmpty(account)) {
            boolean isMute = ReceiverUtil.Companion.getINSTANCE().checkIsMute(tid, account);
            boolean isTeamMute = ReceiverUtil.Companion.getINSTANCE().checkIsTeamMute(tid);
            CollectData.getInstance().multiCollect(1010, 27, new String[]{
                    tid, SDKAppService.gameid, isMute ? "1" : "0", Util.getAppName(ContextManager.getGlobalContext())});

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("im_ID", NimManager.Companion.getINSTANCE().getCurrentPlatformTid());
                jsonObject.put("game_ID", SDKAppService.gameid);
                jsonObject.put("speak_status", isMute || isTeamMute ? "1" : "0");
                CollectData.getInstance().GrowIoCollect("im_pageview_count", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    private void onOtherSelect(boolean isDismissOldGroupChatTab) {
        // The previous-tab flag tells NimManager whether a group session was actually open to
        // close.
        NimManager.Companion.getINSTANCE().onGroupDismiss(isNeedUploadNinOnlineTime, isDismissOldGroupChatTab);
        groupChat.setVisibility(View.GONE);
        SDKAppService.isSelectGroupChart = false;
        isAutoJumpNimGroup = false;
    }

    /**
     * 群聊标签页的索引
     */
    final static int INDEX_GROUPCHAT = 1;

    private void initGroupChar() {

        // The chat view is bound to the Activity, and failures to join are sent to the page
        // through window.imCallback with the join data as JSON.
        groupChat = findViewById(MResource.getIdentifier(instance, "id", "a_sdk_nim_chart_room"));
        groupChat.bindActivity(instance, 0);
        groupChat.setJoinGroupErrorListener(new NimJoinGroupView.JoinGroupListener() {
            @Override
            public void joinGroupSuccess() {

            }

            @Override
            public void joinGroupFail(NimEnterChartBean nimEnterChartBean) {

                // Hides the native chat so the page can show the failure itself.
                groupChat.setVisibility(View.GONE);
                _evaluateJavascript("window.imCallback(" + GsonUtils.Companion.toJson(nimEnterChartBean.getData()) + ")");
            }
        });
        NimManager.Companion.getINSTANCE().setNimLoginListener(new BTNimLoginCallback() {
            @Override
            public void nimLoginSuccess() {
                // A successful chat login re-enables auto entry and clears the kicked-out and quit
                // states that block the rotation listener.
                NimManager.Companion.getINSTANCE().setCanAutoEnter(true);
                //确认登录后可以收发，对应状态要清除
                ReceiverUtil.Companion.getINSTANCE().setQuitGroup(false);
                ReceiverUtil.Companion.getINSTANCE().setKickOut(false);
            }

            @Override
            public void nimLoginFail() {

            }
        });

        //将聊天室的view移动到绘制区域内
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) groupChat.getLayoutParams();
        int width = FloatManager.getH5SideTapWidth(instance);
        // The side tab width W set here is the start margin that dialogAnimation moves away from
        // and back to.
        layoutParams.setMarginStart(width);
        initUserTitleListener();
    }

    private void initUserTitleListener() {
        // Called from both initGroupChar and show. The observer is the same object each time, so
        // it is never added twice.
        ClassifyEvent.Companion.getInstance().getUserTitleViewEvent().observeForever(observerUseTitle);
    }

    private Observer<SynchronousTitleBean> observerUseTitle = new Observer<SynchronousTitleBean>() {
        @Override
        public void onChanged(SynchronousTitleBean synchronousTitleBean) {
            // A null value is treated as a hidden title bean.
            if (synchronousTitleBean == null) {
                synchronousTitleBean = new SynchronousTitleBean(false, "", "");
            }
            getGroupChat().showOrCloseUserTitleView(synchronousTitleBean, 2);
        }
    };

    private NimGroupChatView getGroupChat() {
        // Prefers the chat view of the current static instance, so observers still held by a
        // replaced dialog update the live view.
        return dialog != null && dialog.groupChat != null ? dialog.groupChat : groupChat;
    }

    private void requestRedEnvelopeInterface(NimGroupChatView groupChat) {
        String tid = NimManager.Companion.getINSTANCE().getCurrentTid();
        // Skips the request when the current tid is empty or no chat view is given.
        if (!Util.isEmpty(tid) && groupChat != null) {
            groupChat.requestRedEnvelopeInterface(tid, redEnvelopeCallback);
        }
    }

    private void removeObserver() {
        removeRedEnvelopeObservers();
        hindUserTitle();
    }

    private void removeRedEnvelopeObservers() {
        ClassifyEvent.Companion.getInstance().getChartRoomSystemMsgEvent().removeObserver(redEnvelopeObserver);
        ClassifyEvent.Companion.getInstance().getChartRoomRedEnvelopeTopEvent().removeObserver(setRedEnvelopeTopMargin);
    }

    /**
     * 隐藏用户自定义式样View
     */
    private void hindUserTitle() {
        // Hides the title locally and posts the same hidden bean to the shared event, so other
        // observers of it hide theirs too.
        SynchronousTitleBean synchronousTitleBean = new SynchronousTitleBean(false, "", "");
        if (groupChat != null) {
            groupChat.showOrCloseUserTitleView(synchronousTitleBean, 0);
        }
        ClassifyEvent.Companion.getInstance().getUserTitleViewEvent().postValue(synchronousTitleBean);
    }

    /**
     * Used both as the empty-list threshold and as a visibility value, where 0 equals
     * View.VISIBLE.
     */
    private static final int INITIAL_STATE = 0;
    /**
     * 获取红包接口数据的回调
     */
    private IBaseCallBack<TopRedEnvelopeTipsBean> redEnvelopeCallback = new IBaseCallBack<TopRedEnvelopeTipsBean>() {
        @Override
        public void onSuccess(TopRedEnvelopeTipsBean topRedEnvelopeTipsBean) {
            //重置红包图标显示状态，文本框显示状态以及即时红包列表数据
            if (topRedEnvelopeTipsBean == null || topRedEnvelopeTipsBean.getDataList() == null
                    || topRedEnvelopeTipsBean.getDataList().size() <= INITIAL_STATE) {
                getGroupChat().initRedEnvelope(View.GONE, View.GONE, null);
            } else {
                getGroupChat().initRedEnvelope(INITIAL_STATE, INITIAL_STATE, topRedEnvelopeTipsBean);
            }
        }

        @Override
        public void onFail(String message) {
            // A failed request hides the red-envelope views the same way an empty list does.
            getGroupChat().initRedEnvelope(View.GONE, View.GONE, null);
            LogUtil.getInstance(TAG)
                    .e(LogStringUtils.Companion.getINSTANCE().requestRedListError() + ",msg = " + message);
        }
    };
    /**
     * 红包状态变化时，根据自定义消息刷新红包数据
     */
    private Observer<SysMsgBean> redEnvelopeObserver = new Observer<SysMsgBean>() {
        @Override
        public void onChanged(SysMsgBean sysMsgBean) {
            // Only custom type 3 is checked, and its data must be a status notification with state
            // 3 to trigger a refetch. A failed cast is logged and ignored.
            if (sysMsgBean == null) {
                return;
            }
            if (sysMsgBean.getSys_custom_type() == 3) {
                try {
                    RedEnvelopeStatusNotificationBean sysCustomData =
                            (RedEnvelopeStatusNotificationBean) sysMsgBean.getSys_custom_data();
                    if (sysCustomData.getState() == 3 && getGroupChat() != null) {
                        requestRedEnvelopeInterface(getGroupChat());
                    }
                } catch (Exception e) {
                    LogUtil.getInstance(TAG)
                            .e(LogStringUtils.Companion.getINSTANCE().sysMessageTransError());
                }
            }
        }
    };

    /**
     * 刷新红包图标位置
     */
    private Observer<Integer> setRedEnvelopeTopMargin = new Observer<Integer>() {
        @Override
        public void onChanged(final Integer margin) {
            // The UI thread runs the adjustment. A positive margin gets an extra 8dp, e.g. 40 px
            // becomes 40 px plus 8dp in pixels, while 0 stays 0.
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int topMargin = margin;
                    if (margin > INITIAL_STATE) {
                        topMargin += DimensionUtil.dip2px(instance, 8);
                    }
                    if (groupChat != null) {
                        groupChat.initRedEnvelopeIconLocation(topMargin, topMargin);
                    }
                }
            });
        }
    };

    public void setWebSpeedStatus(boolean status) {
        // Acts only while the static instance is showing and this WebView exists. The boolean is
        // written as a literal, e.g. window.setGameSpeedStatus(true).
        if (dialog != null && dialog.isShowing() && wv != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                wv.evaluateJavascript("window.setGameSpeedStatus(" + status + ")", null);
            } else {
                wv.loadUrl("javascript:window.setGameSpeedStatus(" + status + ")");
            }
        }
    }

    /**
     * 监听软键盘的显示与隐藏，并通知聊天室
     */
    class AndroidBug5497Workaround {

        /**
         * First child of the Activity's content frame, whose visible display frame shrinks when
         * the soft keyboard opens.
         */
        private View mChildOfContent;
        /**
         * Starts at 0, so the first layout pass always counts as a change and reports a show or
         * hide.
         */
        private int usableHeightPrevious;
        private FrameLayout.LayoutParams frameLayoutParams;
        /**
         * Kept as a field so showSDK can remove this exact listener from a replaced dialog.
         */
        private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        };

        private AndroidBug5497Workaround(Activity activity) {
            FrameLayout content = activity.findViewById(android.R.id.content);
            mChildOfContent = content.getChildAt(0);
            // Starts listening as soon as the workaround is built in onCreate.
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }

        private void possiblyResizeChildOfContent() {
            int usableHeightObLayout = computeUsableHeight();
            // Only a change in visible height is handled, since many layout passes leave it the
            // same.
            if (usableHeightObLayout != usableHeightPrevious) {
                int heightOfRootView = mChildOfContent.getRootView().getHeight();

                int heightDifference = heightOfRootView - usableHeightObLayout;

                // A gap above a quarter of the root height counts as keyboard shown. For example,
                // with root 2000 and visible 1100 the gap is 900, above 500, while visible 1900
                // gives 100 and counts as hidden.
                if (heightDifference > (heightOfRootView / 4)) {
                    // keyboard probably just became visible
                    if (groupChat != null) {
                        groupChat.onKeyBoardShow();
                    }
                } else {
                    // keyboard probably just became hidden
                    if (groupChat != null) {
                        // While the portrait room launch has turned canSave off, a hidden keyboard
                        // leaves the shared keyboard state as it is.
                        if (SDKAppService.canSave) {
                            SDKAppService.softKeyBoardState = false;
                        }
                        groupChat.onKeyBoardHide();
                    }
                }
                mChildOfContent.requestLayout();
                // Stored after handling, so the next pass compares against the height that was
                // just acted on.
                usableHeightPrevious = usableHeightObLayout;
            }
        }

        private int computeUsableHeight() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            // The visible frame's height, from top to bottom, is what remains above the keyboard.
            int heightBottomClip = r.bottom - r.top;

            return heightBottomClip;
        }

    }
}
