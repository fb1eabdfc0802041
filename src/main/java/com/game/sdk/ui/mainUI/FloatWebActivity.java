/*
 * Hosts a WebView page whose URL and serialized Settings arrive in the launch intent; the Settings
 * pick orientation, window mode, title bar, background, clipping and back-key behaviour. onCreate
 * reads the intent, sets orientation and layout, then wires a JavaScript bridge, a chrome client
 * and a web client before loading the page, and onStart sizes the window from the same Settings.
 * The web client hands app links to other apps, adds a work-order token to some in-site links, and
 * on load errors swaps the base domain through a route lookup. A second launch mode only opens a
 * system file picker and passes its result to the upload callbacks held statically by
 * MyChromeClient. Static flags shared with other classes are updated in onDestroy and finish.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.RouteBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.PayResult;
import com.game.sdk.networkRoute.Base64Util;
import com.game.sdk.networkRoute.CheckHostApi;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.GetWorkOrderTask;
import com.game.sdk.task.RouteTask;
import com.game.sdk.ui.asyTask.CommunityBrowsTimeTask;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.ImageFilePath;
import com.game.sdk.util.KeFuUtil;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.MyChromeClient;
import com.game.sdk.util.ScreenUtils;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.Util;
import com.game.sdk.util.WebViewHelper;

import java.io.File;

/**
 * 公共界面
 */
public class FloatWebActivity extends Activity {
    private static final String TAG = "-----FloatWebActivity-----";
    /**
     * Public handle set only on the file-chooser launch path and reset to null in onDestroy.
     */
    public static Activity activity;
    private Activity instance;

    /**
     * Read in onDestroy and finish; onDestroy resets it to false whenever the addiction branch is
     * not taken, so a true value affects a single close.
     */
    public static boolean closeFromWebAtAddiction;
    private static final String ROUTER_ADDICTION = "/anti/addiction";

    private WebView wv;
    private IX bridge;
    private RelativeLayout rl_wx;
    private TextView mTitle;
    private ImageView mBack_close;
    private Settings mSettings;
    private String url;
    public static final String PROTOCOL = "protocol";
    public static final String FULL_SCREEN = "full_screen";

    /**
     * ishasFocus mirrors window focus for the order-check handler; isFinish is set after another
     * app is launched for payment or chat, so that onResume schedules a check.
     */
    private boolean ishasFocus = false;
    private boolean isFinish = false;
    // 社区浏览时间统计
    private long communityStatTime = 0;

    /**
     * Message 1 is posted by onResume 2 seconds after returning from another app. If the window
     * has focus it calls the page's onCheckOrder script and clears isFinish; without focus
     * isFinish stays true, so the next resume schedules another check.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //查询是否充值
                if (ishasFocus) {
                    wv.loadUrl("javascript:onCheckOrder()");
                    isFinish = false;
                }
            }
        }
    };

    public boolean isCallFullPay = false;

    /**
     * When true, onCreate only opens the picker, and onKeyUp, onDestroy and finish skip their
     * usual work because mSettings and the WebView are never set up.
     */
    private boolean jumpByChoiceFile; // 由于选择文件打开的所，不做任何处理

    /**
     * url and settings travel as extras that initdata reads back; onCreate dereferences settings,
     * so callers must supply one. The load-error handler relaunches through here with needNewTask
     * false.
     */
    public static void jump(Activity activity, String url, Settings settings, boolean needNewTask) {
        Intent intent = new Intent(activity, FloatWebActivity.class);
        if (needNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("url", url);
        intent.putExtra("settings", settings);
        activity.startActivity(intent);
    }

    public static void jumpByPay(Activity activity, String url, Settings settings, boolean needNewTask, boolean isFullPay) {

    }

    /**
     * Shrinks the content view to the visible display height while the soft keyboard covers more
     * than a quarter of the root view, and restores full height otherwise.
     */
    static class AndroidBug5497Workaround {

        private View mChildOfContent;
        private int usableHeightPrevious;
        private FrameLayout.LayoutParams frameLayoutParams;

        /**
         * The new instance is not kept here; the layout listener registered in its constructor is
         * what keeps it alive.
         */
        public static void assistActivity(Activity activity) {
            new AndroidBug5497Workaround(activity);
        }

        private AndroidBug5497Workaround(Activity activity) {
            FrameLayout content = activity.findViewById(android.R.id.content);
            mChildOfContent = content.getChildAt(0);
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        public void onGlobalLayout() {
                            possiblyResizeChildOfContent();
                        }
                    });
            // The cast holds because the child sits directly in the content FrameLayout; later
            // resizes mutate this same params object and then request a layout.
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }

        private void possiblyResizeChildOfContent() {
            int usableHeightNow = computeUsableHeight();
            // usableHeightPrevious starts at 0, so the first layout always resizes; acting only on
            // change keeps requestLayout from retriggering itself endlessly.
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = mChildOfContent.getRootView()
                        .getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                // Example: root 2000 px, visible 1200 px gives a difference of 800, above 500, so
                // height becomes 1200; visible 1900 gives 100, so height stays 2000.
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                } else {
                    frameLayoutParams.height = usableHeightSansKeyboard;
                }
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }

        private int computeUsableHeight() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            // The visible frame excludes whatever the keyboard and system bars cover.
            return (r.bottom - r.top);
        }
    }

    /**
     * Runs on every start, so the full-size window layout and the bar handling are reapplied after
     * returning from other apps.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        initActivityScreen();
    }

    /**
     * Starts a picker-only instance with just the flag extra, no url or settings.
     */
    public static void jumpByChoiceFile(Activity activity) {
        Intent intent = new Intent(activity, FloatWebActivity.class);
        intent.putExtra("jumpByChoiceFile", true);
        activity.startActivity(intent);
    }

    /**
     * 初始化窗口
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        jumpByChoiceFile = intent.getBooleanExtra("jumpByChoiceFile", false);
        // The theme must be set before any view is created; the picker is launched with
        // FILECHOOSER_RESULTCODE so onActivityResult routes its answer to MyChromeClient, and the
        // return skips all WebView setup.
        if (jumpByChoiceFile) {
            setTheme(MResource.getIdentifier(this, "style", "choiceImg"));
            activity = this;
            startActivityForResult(Util.createDefaultOpenableIntent(), MyChromeClient.FILECHOOSER_RESULTCODE);
            return;
        }
        LogUtil.getInstance(TAG).d("onCreate");
        instance = this;
        // initdata must run first because the switch below reads mSettings; it turns a null
        // orientation into an empty string, since a switch on a null String throws.
        initdata();

        // "h" locks to sensor landscape, "s" to sensor portrait; any other value, including the
        // empty string, uses the SDK's default orientation.
        switch (mSettings.orientation) {
            case "h":
                GameSDKApi.setActRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case "s":
                GameSDKApi.setActRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            default:
                GameSDKApi.setOrientation(this);
                break;
        }

        // Order matters: the keyboard workaround needs the inflated content child, and initView
        // must find the WebView before initWebViewSetting configures it.
        setContentView(MResource.getLayoutID(instance, "a_sdk_activity_float_webview"));
        AndroidBug5497Workaround.assistActivity(this);
        initView();
        setFinishOnTouchOutside(mSettings.canFinishTouchOutside);
        initWebViewSetting();

    }


    /**
     * With orientation "h" or "s" only the system bars are adjusted, and only when isCenter is
     * "false", or for "s" also PROTOCOL; any other isCenter value leaves them alone. Other
     * orientations pick a window style in changeWindow. Exceptions are printed and swallowed.
     */
    private void initActivityScreen() {
        try {
            if (TextUtils.equals("h", mSettings.orientation) || TextUtils.equals("s", mSettings.orientation)) {
                if (TextUtils.equals("s", mSettings.orientation) && TextUtils.equals(PROTOCOL, mSettings.isCenter)) {
                    hasStatusBar();
                } else if ((TextUtils.equals("s", mSettings.orientation) || TextUtils.equals("h", mSettings.orientation))
                        && TextUtils.equals("false", mSettings.isCenter)) {
                    hasStatusBar();
                }
            } else {
                //确定是什么模式的窗口，这几种模式共用的地方在这里
                changeWindow();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The three checks compare isCenter with distinct values, so at most one window helper runs
     * and unknown values leave the window unchanged. "false" also clears SDKAppService.isDoingJob,
     * which onDestroy sets back to true; PROTOCOL also forces the title bar visible.
     */
    private void changeWindow() {
        if ("true".equals(mSettings.isCenter)) {
            GameSDKApi.getInstance(instance).getWindow(instance, 20);
        }

        if ("false".equals(mSettings.isCenter)) {
            SDKAppService.isDoingJob = false;
            GameSDKApi.getInstance(instance).getWebWindow(instance);
        }

        if (PROTOCOL.equals(mSettings.isCenter)) {
            GameSDKApi.getInstance(instance).getHoldWindow(instance);
            rl_wx.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Acts only when a navigation bar exists: with personalFunction on or the title bar gone it
     * goes immersive and keeps re-hiding the bars, otherwise it shortens the WebView to leave room
     * for the bar.
     */
    private void hasStatusBar() {

        boolean hasNavBar = ScreenUtils.hasNavBar(getApplicationContext());
        if (hasNavBar) {
            if (mSettings.personalFunction || rl_wx.getVisibility() == View.GONE) {
                setScrollWindowListenerAndHideBottom();
                View decorView = getWindow().getDecorView();
                hideBottomUI(decorView);
            } else {
                setNavigationBar();
            }
        }
    }

    private void setNavigationBar() {

        // Example in portrait: display height 2340 and bar height 130 give a WebView height of
        // 2210. In landscape the display width is used instead of the height.
        int navigationBarHeight = ScreenUtils.getNavigationBarHeight(getApplicationContext());

        ViewGroup.LayoutParams layoutParams = wv.getLayoutParams();

        if (!GameSDKApi.getInstance(this).isLandscape()) {
            int height = getWindowManager().getDefaultDisplay().getHeight();
            layoutParams.height = height - navigationBarHeight;
        } else {
            int width = getWindowManager().getDefaultDisplay().getWidth();
            layoutParams.height = width - navigationBarHeight;
        }

        LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().hasNavHeightLog() + " = " + layoutParams.height + LogStringUtils.Companion.getINSTANCE().navHeightLog() + navigationBarHeight);

        wv.setLayoutParams(layoutParams);
    }

    private void setScrollWindowListenerAndHideBottom() {
        // The listener reapplies hideBottomUI every time the system UI visibility changes, so bars
        // that reappear are hidden again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        View decorView = getWindow().getDecorView();
                        hideBottomUI(decorView);
                    }
                });
    }

    private void hideBottomUI(View decorView) {
        int option;
        // The flag set depends on API level 19; below it, each window flag is added and then
        // cleared, so both end up cleared before the visibility flags are applied.
        if (Build.VERSION.SDK_INT >= 19) {
            option = 2 | 256 | 512 | 1024 | 4096 | 8192;
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            option = 1 | 2 | 256 | 512
                    | 1024
                    | 8192;
        }
        decorView.setSystemUiVisibility(option);
    }

    private void initView() {

        mTitle = findViewById(MResource.getIdentifier(instance, "id", "tv_wx"));
        mBack_close = findViewById(MResource.getIdentifier(instance, "id", "iv_wx"));
        wv = findViewById(MResource.getIdentifier(instance, "id", "wx"));
        rl_wx = findViewById(MResource.getIdentifier(instance, "id", "rl_wx"));

        // Back-then-close: goes back in page history while possible, otherwise closes the
        // activity.
        mBack_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wv != null) {
                    if (wv.canGoBack()) {
                        wv.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });

        // Portrait pages show the title bar first; the URL's showTitle parameter is applied
        // afterwards, so "s" with showTitle=0 ends up hidden.
        if (TextUtils.equals(mSettings.orientation, "s")) {
            showTitle();
        }

        if (mSettings.backgroundTransparent) {
            // Zero is a fully transparent color, letting the window behind show through the page.
            wv.setBackgroundColor(0);
        } else {
            wv.setBackgroundColor(Color.WHITE);
        }

        /*判断是否需要显示标题栏，url参数showTitle，0为不显示，1为显示*/

        String showTitle = (String) Util.getParamFromUrl(url).get("showTitle");
        // Only "1" and "0" act; a missing or different value keeps the visibility set earlier.
        if (!TextUtils.isEmpty(showTitle) && "1".equals(showTitle)) {
            showTitle();
        } else if (!TextUtils.isEmpty(showTitle) && "0".equals(showTitle)) {
            rl_wx.setVisibility(View.GONE);
        }
        if (mSettings.canLongTouchSaveImage) {
            // Only image hits open the save dialog and consume the press; returning false for
            // other hits keeps the WebView's default long-press handling.
            wv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final WebView.HitTestResult hitTestResult = wv.getHitTestResult();
                    if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                        final WebViewHelper helper = new WebViewHelper();
                        new AlertDialog.Builder(FloatWebActivity.this).setTitle(MResource.getString("a_sdk_save_as_for")).
                                setItems(new String[]{MResource.getString("a_sdk_save_picture_to_local")}, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (which == 0) {
                                            // For IMAGE_TYPE hits getExtra holds the image source,
                                            // which the helper saves.
                                            helper.saveImage(hitTestResult.getExtra(), FloatWebActivity.this);
                                        }
                                    }
                                }).show();
                        return true;
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Restyles the bar with a light grey background, black text and a close icon; the title text
     * is cleared until the chrome client reports the page title.
     */
    private void showTitle() {
        rl_wx.setVisibility(View.VISIBLE);
        int color = Color.parseColor("#EFEFEF");
        rl_wx.setBackgroundColor(color);
        mTitle.setText("");
        mTitle.setTextColor(MResource.getColorInt(instance, "yxf_sdk_black"));
        mBack_close.setImageResource(MResource.getIdentifier(instance, "drawable", "a_sdk_left_close"));
    }

    private void initdata() {

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // The Settings object must be present and serializable; everything later reads it without
        // null checks.
        mSettings = (Settings) intent.getSerializableExtra("settings");

        if (mSettings.orientation == null) mSettings.orientation = "";

        LogUtil.getInstance(TAG).d(String.format("initdata: url = %s " + LogStringUtils.Companion.getINSTANCE().settingLogString() + " = %s", url, mSettings.toString()));
    }


    private void initWebViewSetting() {


        // Rounded clipping with a 5 dp radius applies only when isClip is set and the API level is
        // above 21; the outline is recomputed from the view's current size.
        if (mSettings.isClip && Build.VERSION.SDK_INT > 21) {
            wv.setClipToOutline(true);
            wv.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(
                            new Rect(0, 0, view.getWidth(), view.getHeight())
                            , DimensionUtil.dip2px(instance, 5));
                }
            });
        }


        // resumeTimers is process-wide, so JavaScript timers restart for every WebView, not just
        // this one.
        wv.resumeTimers();
        WebSettings settings = wv.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        // Pages are always fetched fresh, and text zoom is fixed at 100 percent so the system font
        // size does not rescale page layout.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setTextZoom(100);

        // The bridge gets its page-type listener before it is exposed to scripts as "ix", so a
        // type report from the first page is not missed.
        bridge = new IX(this);
        bridge.setWebView(wv);
        initPageListen(bridge);
        wv.addJavascriptInterface(bridge, "ix");
        // The chrome client also copies each page title into the title bar.
        wv.setWebChromeClient(new MyChromeClient(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitle.setText(title);
            }
        });
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // url here is the activity's field, not the failing URL. Pages under
                // JUMP_KEFU_PAGE use route type 4 and the rest use WEBVIEWURL with route type 2; a
                // lookup starts only if a ping of that base fails.
                if (url.contains(Constants.JUMP_KEFU_PAGE)) {

                    if (!CheckHostApi.getInstance().pingIpSuccess(Constants.JUMP_KEFU_PAGE, 4, 7)) {
                        RouteTask routeTask = new RouteTask(4, new IBaseCallBack<RouteBean>() {
                            @Override
                            public void onSuccess(RouteBean obj) {
                                if (!Util.isEmpty(obj.getRouteUrl())) {
                                    try {
                                        // The route value has its first and last characters
                                        // dropped before Base64 decoding. Example: url "A/page"
                                        // with base "A" decoding to "B" becomes "B/page".
                                        String routeURL = obj.getRouteUrl().substring(1, obj.getRouteUrl().length() - 1);
                                        routeURL = Base64Util.decode(routeURL);
                                        // url is rewritten before the constant is updated because
                                        // replace needs the old base value.
                                        url = url.replace(Constants.JUMP_KEFU_PAGE, routeURL);
                                        LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().switchDomainName() + "=" + routeURL);
                                        Constants.JUMP_KEFU_PAGE = routeURL;
                                        // This branch relaunches a fresh instance on the new
                                        // domain and closes this one, which also runs finish and
                                        // onDestroy side effects.
                                        jump(FloatWebActivity.this, url, mSettings, false);
                                        finish();
                                    } catch (Exception e) {
                                        LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().errorMessage() + " = " + e.toString());
                                        ToastUtils.showToast(ContextManager.getGlobalContext(), MResource.getString("a_sdk_split_domain_error_link_kefu"));
                                    }
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().errorMessage() + " = " + message);
                                ToastUtils.showToast(ContextManager.getGlobalContext(), MResource.getString("a_sdk_split_domain_error_link_kefu"));
                            }
                        });
                        routeTask.execute();
                    }
                } else {

                    if (!CheckHostApi.getInstance().pingIpSuccess(Constants.WEBVIEWURL, 4, 7)) {


                        RouteTask routeTask = new RouteTask(2, new IBaseCallBack<RouteBean>() {
                            @Override
                            public void onSuccess(RouteBean obj) {
                                if (!Util.isEmpty(obj.getRouteUrl())) {
                                    try {

                                        String routeURL = obj.getRouteUrl().substring(1, obj.getRouteUrl().length() - 1);
                                        routeURL = Base64Util.decode(routeURL);
                                        url = url.replace(Constants.WEBVIEWURL, routeURL);
                                        // The new base is stored globally so later pages use it,
                                        // and the page reloads in place through mloadUrl.
                                        Constants.WEBVIEWURL = routeURL;
                                        LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().switchDomainName() + "=" + routeURL);
                                        mloadUrl();
                                    } catch (Exception e) {
                                        LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().errorMessage() + " = " + e.toString());
                                        ToastUtils.showToast(ContextManager.getGlobalContext(), MResource.getString("a_sdk_split_domain_error_link_kefu"));
                                    }
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().errorMessage() + " = " + message);
                                ToastUtils.showToast(ContextManager.getGlobalContext(), MResource.getString("a_sdk_split_domain_error_link_kefu"));
                            }
                        });

                        routeTask.execute();
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String requestUrl) {
                LogUtil.getInstance(TAG).d("shouldOverrideUrlLoading url : " + requestUrl);

                if (requestUrl.contains("anjiu_kefu_action") && requestUrl.contains("?") && requestUrl.substring(requestUrl.indexOf("?") + 1).contains("anjiu_kefu_action")
                        && isSdkHost(requestUrl)) {

                    if (SDKAppService.isLogin) {

                        new GetWorkOrderTask(new IBaseCallBack<GetWorkOrderTask.WorkOrderResult>() {
                            @Override
                            public void onSuccess(GetWorkOrderTask.WorkOrderResult obj) {
                                // The link already has a query, so the platform id and token are
                                // appended with "&".
                                String url = requestUrl + "&platformId=" + SDKAppService.platformId + "&token=" + obj.workOrderToken;
                                LogUtil.getInstance("interface").e("url = " + url);
                                wv.loadUrl(url);
                            }

                            @Override
                            public void onFail(String message) {

                                ToastUtils.showToast(FloatWebActivity.this, message);
                            }
                        }).execute();

                    } else {
                        ToastUtils.showToast(FloatWebActivity.this, MResource.getString("a_sdk_please_login_2"));
                    }
                    return true;

                }


                // Both schemes are gated on the WeChat check; launching sets isFinish so an order
                // check runs on return.
                if (requestUrl.startsWith("weixin://") || requestUrl.startsWith("mqqwpa://")) {
                    if (KeFuUtil.isWeixinAvilible(instance)) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(requestUrl));
                        startActivity(intent);
                        isFinish = true;
                    } else {
                        DialogUtil.getInstance().toast(instance, MResource.getString("a_sdk_please_install_wechat_tips"));
                    }
                    return true;
                } else if (parseScheme(requestUrl)) {
                    try {
                        if (KeFuUtil.checkAliPayInstalled(instance)) {
                            Intent intent;
                            // The link is parsed as an intent URI; adding the browsable category
                            // and clearing the component leaves resolution to the intent's action,
                            // data and category.
                            intent = Intent.parseUri(requestUrl, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            startActivity(intent);
                            isFinish = true;

                            return true;
                        } else {
                            if (wv != null) {
                                wv.goBack();
                            }
                            DialogUtil.getInstance().toast(instance, MResource.getString("a_sdk_please_install_zhifubao_tips"));

                            return true;
                        }
                    } catch (Exception e) {
                        // A parse or launch failure falls through to the checks below and ends
                        // with false, letting the WebView load the URL itself.
                        e.printStackTrace();
                    }

                }

                // The Alipay web cashier page gets the title bar so the user has the back and
                // close control.
                if (requestUrl.contains("mclient.alipay.com")) {
                    rl_wx.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
        mloadUrl();

    }

    private void initPageListen(IX bridge) {

        bridge.setPageTypeListen(new IX.PageTypeListen() {
            @Override
            public void setPageType(int type) {
                // Only type 1 starts the community timer; a repeat restarts it from the latest
                // time, and onDestroy consumes it.
                switch (type) {
                    case 1:

                        communityStatTime = System.currentTimeMillis();

                        break;
                }
            }
        });
    }

    private void mloadUrl() {
        // Loads the current url field, which the load-error handler may have rewritten to a new
        // domain.
        wv.loadUrl(url);
    }

    private boolean isSdkHost(String requestUrl) {
        String host = Uri.parse(requestUrl).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String base : new String[]{url, Constants.JUMP_KEFU_PAGE, Constants.WEBVIEWURL}) {
            if (base != null && host.equalsIgnoreCase(Uri.parse(base).getHost())) {
                return true;
            }
        }
        return false;
    }


    /*
     * 判断是否为支付宝唤起应用的链接
     * */
    public boolean parseScheme(String url) {
        // The exact path matches on every API level in either spelling of startApp; above API 23
        // the two words may appear anywhere. Example: "...platformapi?x=startApp" matches only
        // above 23.
        if (url.contains("platformapi/startApp")) {
            return true;
        } else if (android.os.Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startApp")) {
            return true;
        }
        if (url.contains("platformapi/startapp")) {
            return true;
        } else {
            return android.os.Build.VERSION.SDK_INT > 23 && url.contains("platformapi") && url.contains("startapp");
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.getInstance(TAG).d("hasFocus : " + hasFocus);
        // Stored so the delayed order check runs only while this window has focus.
        ishasFocus = hasFocus;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.getInstance(TAG).d("onResume");
        // A 2-second delay gives the returning page time to settle before the order check.
        if (isFinish) {
            mHandler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    public void _evaluateJavascript(String script) {
        // From KitKat on the script runs through evaluateJavascript with its result discarded;
        // older versions load it as a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wv.evaluateJavascript(script, null);
        } else {
            wv.loadUrl("javascript:" + script);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Picker mode has no WebView, so keys go straight to default handling.
        if (jumpByChoiceFile) {
            return super.onKeyUp(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv.canGoBack()) {
                wv.goBack();
                return true;
            } else {
                // At the first page, canCancel false consumes back so the page stays open;
                // otherwise default handling closes it.
                if (!mSettings.canCancel) {
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static handle and bridge are released before the picker-mode return; the bridge is
        // null in that mode anyway.
        activity = null;
        if (bridge != null) bridge.releaseSource();
        if (jumpByChoiceFile) return;
        LogUtil.getInstance(TAG).d("onDestroy");
        // Restores the flag cleared by changeWindow for the "false" window mode.
        if ("false".equals(mSettings.isCenter)) {
            SDKAppService.isDoingJob = true;
        }

        // Any close of a pay page reports PayResult(0) to the registered listener.
        if (mSettings.isPay && GameSDKApi.sOnPayStatusChanged != null) {
            GameSDKApi.sOnPayStatusChanged.onPayStatusChanged(new PayResult(0));
        }
        // Closing the addiction route without the web-side flag records event 1007 and completes
        // login; otherwise the flag is reset for the next close.
        if (!closeFromWebAtAddiction && url.endsWith(ROUTER_ADDICTION)) {
            CollectData.getInstance().collect(1007, 7, null);
            GameSDKApi.getInstance(instance).LoginSuccess(GameSDKApi.getAcontext(), 1);
        } else closeFromWebAtAddiction = false;

        //社区界面用户浏览时间统计，用户没去社区不统计
        if (communityStatTime != 0) {
            // Example: timer set at 10,000 ms and destroyed at 70,000 ms sends 60,000 ms; zeroing
            // prevents a second report.
            long browerTime = System.currentTimeMillis() - communityStatTime;
            communityStatTime = 0;
            new CommunityBrowsTimeTask(browerTime).execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtil.getInstance(TAG).d("onActivityResult resultCode ：" + resultCode);
        LogUtil.getInstance(TAG).d("onActivityResult requestCode ：" + requestCode);
        // Two upload callbacks exist: UploadMsg takes a single Uri and is checked first,
        // UploadMsg2 takes an array. Each is nulled after delivery so it fires once.
        if (requestCode == MyChromeClient.FILECHOOSER_RESULTCODE && null != MyChromeClient.UploadMsg) {
            LogUtil.getInstance(TAG).d("onActivityResult 111");
            LogUtil.getInstance(TAG).d("onActivityResult 111 MyChromeClient.UploadMsg = " + MyChromeClient.UploadMsg);
            LogUtil.getInstance(TAG).d("onActivityResult 111 MyChromeClient.UploadMsg2 = " + MyChromeClient.UploadMsg2);

            LogUtil.getInstance(TAG).d("onActivityResult 111 aaa");
            // A cancelled pick or missing intent yields null.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (null != result) {
                LogUtil.getInstance(TAG).d("onActivityResult 111 bbb");
                String pathFormat = ImageFilePath.getPath(this, result);
                if (!TextUtils.isEmpty(pathFormat)) {
                    // When the picked content URI resolves to a real path, a file URI is sent
                    // instead.
                    result = Uri.parse("file:///" + pathFormat);
                }
            }
            MyChromeClient.UploadMsg.onReceiveValue(result);
            MyChromeClient.UploadMsg = null;
            // In picker mode a cancel closes the activity.
            if (result == null && jumpByChoiceFile) finish();

        } else if (requestCode == MyChromeClient.FILECHOOSER_RESULTCODE && null != MyChromeClient.UploadMsg2) {
            LogUtil.getInstance(TAG).d("onActivityResult 222");
            Uri[] results = null;
            //Check if response is positive
            if (resultCode == RESULT_OK) {
                // An OK result with no intent means a camera capture, whose file path
                // MyChromeClient recorded.
                if (intent == null) {
                    //Capture Photo if no image available
                    LogUtil.getInstance(TAG).d("onActivityResult 222 aaa MyChromeClient.mCameraFilePath : " + MyChromeClient.mCameraFilePath);
                    if (MyChromeClient.mCameraFilePath != null) {
                        results = new Uri[]{Uri.fromFile(new File(MyChromeClient.mCameraFilePath))};
                    }
                } else {
                    String dataString = intent.getDataString();
                    LogUtil.getInstance(TAG).d("onActivityResult 222 bbb;" + dataString);
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            MyChromeClient.UploadMsg2.onReceiveValue(results);
            MyChromeClient.UploadMsg2 = null;
            // As above, a cancel in picker mode closes the activity.
            if (results == null && jumpByChoiceFile) finish();
        } else {
            LogUtil.getInstance(TAG).d("onActivityResult 333");
            // Other request codes go to the default handling.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }



    @Override
    public void finish() {
        super.finish();
        if (jumpByChoiceFile) return;
        LogUtil.getInstance(TAG).business("SDKAppService.isLogin :" + SDKAppService.isLogin + "closeFromWebAtAddiction" + closeFromWebAtAddiction);
        // Refreshes red-point state after closing while logged in, unless the close came from the
        // web addiction flow; the flag is read here before onDestroy resets it.
        if (SDKAppService.yxfUserInfo != null && SDKAppService.isLogin && !closeFromWebAtAddiction) {
            GetRedPointTask getRedPointTask = new GetRedPointTask();
            getRedPointTask.postExecute();
        }

    }


}
