/*
 * Shows a wiki page in a WebView activity whose size and orientation come from a Settings object
 * and whose page type comes from the key extra set by jump(). onCreate reads the intent in
 * initdata, applies orientation and window size, inflates the layout, wires the toolbar in
 * initView, then configures and loads the WebView in initWebViewSetting. For detail ("1") and
 * opened-home ("2") pages it also starts background tasks that fill uriIdentifyBean (read by the
 * share click), interceptList (read by shouldOverrideUrlLoading) and the collected state. Back
 * actions on an opened-home page replace this activity with a fresh home-page ("0") instance, and
 * a delayed runnable reports an effective read three seconds after start unless onDestroy removes
 * it first.
 */
package com.game.sdk.ui.mainUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.BaseBean;
import com.game.sdk.bean.chart.UriIdentifyBean;
import com.game.sdk.bean.wiki.WikiCheckCollectBean;
import com.game.sdk.bean.wiki.WikiInterceptBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.interfaces.GameWikipediaCallback;
import com.game.sdk.manager.WebViewConfigManager;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.UriIdentifyTask;
import com.game.sdk.task.WikiCollectCheckTask;
import com.game.sdk.task.WikiCollectTask;
import com.game.sdk.task.WikiRedirectInterceptTask;
import com.game.sdk.ui.dialog.GameShareSentDialog;
import com.game.sdk.ui.dialog.NimDownApkTipsDialog;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil;
import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.ui.weight.IX;
import com.game.sdk.util.ApkInfoUtil;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.DownLoadUtil;
import com.game.sdk.util.GIOReportEvent;
import com.game.sdk.util.ImageFilePath;
import com.game.sdk.util.JumpKit;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.MyChromeClient;
import com.game.sdk.util.ScreenUtils;
import com.game.sdk.util.SystemUtils;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.Util;
import com.game.sdk.util.WebViewHelper;
import com.game.sdk.util.statusBarUtils.Eyes;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GameWikipediaWebActivity extends WikipediaBaseActivity {
    /**
     * Set to this at the start of onCreate; listeners, MResource lookups and jumpHomePage use it,
     * so it is null until onCreate runs.
     */
    Activity instance;

    private static final String TAG = "-----GameWikipediaActivity-----";
    private TextView mTitle;
    private ImageView wikiCollection=null;
    private Settings mSettings;
    private LinearLayout rl_status;
    private ProgressBar mProgressBar;
    private WebView webView;
    private IX jsBridge;
    /**
     * Page address from the intent; mloadUrl loads it, and it is also handed to the share dialog,
     * JumpKit and the download report events.
     */
    private String url;
    /**
     * Page type from the intent, trimmed in initdata; later code calls equals on it against
     * homePage, detailPage and openHomePage.
     */
    private String key;

    /**
     * Values of the key extra. detailPage and openHomePage get the white toolbar, collection
     * check, share data and intercept list; only openHomePage redirects back presses to a new
     * homePage instance through jumpHomePage.
     */
    public static  String homePage="0";
    public static  String detailPage="1";
    public static  String openHomePage="2";
    /**
     * Set to true only when UriIdentifyTask fails; the share click then shows a failure toast
     * instead of the wait toast.
     */
    private boolean isFail = false;
    /**
     * link_id, link_title and link_source are filled from the params JSON in initdata; each keeps
     * its default when its field is absent or the JSON cannot be parsed.
     */
    private String link_id="";
    private String link_title="";
    /**
     * A value of "0" shows the open-app tips bar on detail and opened-home pages; any other value
     * hides it.
     */
    private String link_source="1";
    /**
     * Mirrors the server's collected status: written by checkWikiIsCollection and flipped by
     * collectOrCancelWiki after a successful request.
     */
    private boolean wikiCollectedState=false;
    /**
     * Defaults to "0"; replaced by baike_usersource from params and sent with every report event
     * and the app jump.
     */
    private String openWikiSource="0";
    /**
     * Stays null until WikiRedirectInterceptTask succeeds; while null, shouldOverrideUrlLoading
     * intercepts nothing.
     */
    private ArrayList<String> interceptList=null;
    /**
     * Compared with mSettings.isCenter in onCreate and changeWindow to pick the held-window
     * layout.
     */
    public static final String PROTOCOL = "protocol";
    private GameShareSentDialog mGameShareSentDialog;
    private UriIdentifyBean uriIdentifyBean;
    /**
     * Created when the activity is constructed, so it uses that thread's looper and
     * wikiReadEffective runs on the UI thread.
     */
    private Handler mHandler=new Handler();
    /**
     * Built lazily on the first download prompt and reused afterwards.
     */
    private NimDownApkTipsDialog mNimDownApkTipsDialog = null;

    /**
     * Starts this activity with url, settings, key and params extras; initdata reads the same
     * extra names, so a rename must change both. key and params are trimmed there, so they must
     * not be null; an empty params string, as jumpHomePage passes, makes the JSON parse throw,
     * which initdata catches and then leaves the link fields at their defaults.
     */
    public static void jump(final Activity instance, String url, Settings settings,
                            boolean IsStartInNewTask, String key,String params) {
        LogUtil.getInstance(TAG).e("url = "+url+" key ="+key+"params = "+params);
        Intent intent = new Intent(instance, GameWikipediaWebActivity.class);
        //需要新启动一个任务栈
        if(IsStartInNewTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //pass the url to next activity
        intent.putExtra("url", url);
        //设置窗口属性
        intent.putExtra("settings", settings);
        intent.putExtra("key", key);
        intent.putExtra("params", params);
        instance.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.getInstance(TAG).d("onCreate");
        instance = this;
        // Must run before the orientation switch because it fills mSettings and replaces a null
        // orientation with "".
        initdata();
        //设置横竖屏 初始化宽高
        switch (mSettings.orientation == null ? "" : mSettings.orientation) {
            case "h":
                GameSDKApi.setActRequestedOrientation(this,
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case "s":
                GameSDKApi.setActRequestedOrientation(this,
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            default:
                GameSDKApi.setOrientation(this);
                break;
        }
        // The window is made full width and height, anchored to the bottom, with the decor padding
        // cleared, before changeWindow or hasStatusBar adjust it further.
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.gravity = Gravity.BOTTOM;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(windowParams);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // The layout is looked up by name at runtime, so every id that initView looks up must
        // exist in that layout.
        setContentView(MResource.getLayoutID(instance, "a_sdk_activity_game_wikipedia"));
        // 解決Android Bug 5497 键盘不擦够
        AndroidBug5497Workaround.assistActivity(this);
        // Has to come before the checks below, since hasStatusBar resizes webView and changeWindow
        // shows rl_status.
        initView();

        // Example: orientation "s" with isCenter "protocol" or "false" calls hasStatusBar; "h"
        // with "false" calls it too; "h" with "true" or "protocol" does nothing; orientation ""
        // skips this branch and calls changeWindow.
        if (TextUtils.equals("h", mSettings.orientation) || TextUtils.equals("s", mSettings.orientation)) {
            if (TextUtils.equals("s", mSettings.orientation) && TextUtils.equals(PROTOCOL, mSettings.isCenter))
                hasStatusBar();
            else if (((TextUtils.equals("s", mSettings.orientation)) || TextUtils.equals("h", mSettings.orientation)) && TextUtils.equals("false", mSettings.isCenter))
                hasStatusBar();
        } else {
            // Only reached when orientation is neither "h" nor "s".
            changeWindow();
        }
        //设置点击activity外部是否可以关闭activity
        setFinishOnTouchOutside(mSettings.canFinishTouchOutside);
        // Runs last because it ends by loading the url into the already sized WebView.
        initWebViewSetting();

    }

    /*
     * 改变窗口位置和属性
     */

    private void changeWindow() {
        // Each isCenter value, "true", "false" or PROTOCOL, selects its own GameSDKApi window
        // sizing; any other value leaves the full-screen window set in onCreate.
        if ("true".equals(mSettings.isCenter))
            GameSDKApi.getInstance(instance).getWindow(instance, 20);// 设置窗口大小
        if ("false".equals(mSettings.isCenter)) {
            // Cleared here for isCenter "false"; onDestroy sets it back to true under the same
            // condition.
            SDKAppService.isDoingJob = false;
            GameSDKApi.getInstance(instance).getWebWindow(instance);// 设置窗口大小
        }
        if (PROTOCOL.equals(mSettings.isCenter)) {
            GameSDKApi.getInstance(instance).getHoldWindow(instance);// 设置窗口大小
            rl_status.setVisibility(View.VISIBLE);
        }
    }


    /**
     * With a navigation bar, detail and opened-home pages hide it in immersive mode, and other
     * pages set the WebView height to the larger display dimension, so a 1080x2340 display gives
     * 2340 in either rotation. Without one, an emulator gets screen height minus status bar
     * height; a real device is left unchanged.
     */
    private void hasStatusBar() {
        if (ScreenUtils.hasNavBar(getApplicationContext())) {
            if (key.equals(detailPage)||key.equals(openHomePage)){
                setNavigationBar();
            }else{
                ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
                int height = getWindowManager().getDefaultDisplay().getHeight();
                int width = getWindowManager().getDefaultDisplay().getWidth();
                if (height > width) {
                    layoutParams.height = height;
                } else {
                    layoutParams.height = width;
                }
                webView.setLayoutParams(layoutParams);
            }

        } else if (SystemUtils.isEmulator(GameSDKApi.getAcontext())) { // 为了解决当手机是虚拟机的时候 在h"或ｓ"时

            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            int height = DimensionUtil.getHeight(this);
            layoutParams.height = height - Util.getStatusBarHeight(this);
            webView.setLayoutParams(layoutParams);
        }
    }

    /**
     * The listener is registered before the first hide, so any later system UI change, such as the
     * user swiping the bars in, hides them again.
     */
    private void setNavigationBar() {
        setScrollWindowListenerAndHideBottom();
        hideBottomUI(getWindow().getDecorView());
    }

    private void setScrollWindowListenerAndHideBottom() {
        getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int i) {
                        hideBottomUI(getWindow().getDecorView());
                    }
                });
    }

    /**
     * Builds the flag set for the decor view; on API 19 and up it adds IMMERSIVE_STICKY so
     * swiped-in bars hide again by themselves, while the older branch uses LOW_PROFILE instead.
     */
    private void hideBottomUI(View view) {
        int uiOptions;
        if (Build.VERSION.SDK_INT >= 19) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | //布局位于状态栏下方
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | //全屏  隐藏导航栏
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide navigation bar
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        view.setSystemUiVisibility(uiOptions);
    }


    /**
     * Needs initdata to have run first, because it reads mSettings, key and link_source to decide
     * which toolbar, tips bar and status bar colour to show.
     */
    private void initView() {
        /**
         * 初始化控件
         */

        mTitle = findViewById(MResource.getIdentifier(instance, "id",
                "a_sdk_wikipedia_text"));
        ImageView mBackLayout = findViewById(MResource.getIdentifier(instance, "id",
                "a_sdk_wikipedia_back"));
        ImageView shareImg = findViewById(MResource.getIdentifier(instance, "id",
                "a_sdk_wikipedia_share"));
        webView = findViewById(MResource.getIdentifier(instance, "id",
                "a_sdk_wikipedia_webView"));
        rl_status = findViewById(MResource.getIdentifier(instance, "id",
                "a_sdk_wikipedia_ll_wx"));
        mProgressBar = findViewById(MResource.getIdentifier(instance, "id", "a_sdk_progress"));

        wikiCollection= findViewById(MResource.getIdentifier(instance, "id",
                "a_sdk_wiki_detail_collection"));

        RelativeLayout openAppTips=findViewById(MResource.getIdentifier(instance, "id","rl_open_app_tips"));
        LinearLayout openApp=findViewById(MResource.getIdentifier(instance, "id","a_sdk_open_or_install_apk"));
        /**
         * 点击返回键
         */
        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the cancel click on both analytics channels before navigating, for every
                // page type; unlike the hardware back key in onKeyUp, this button ignores
                // mSettings.canCancel.
                JSONObject backJson = new JSONObject();
                try {
                    backJson.put("contentcard_id", link_id);
                    backJson.put("contentcard_name", link_title);
                    backJson.put("game_ID", SDKAppService.gameid);
                    backJson.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
                    backJson.put("baike_usersource", openWikiSource);
                    CollectData.getInstance().GrowIoCollect("baike_contentPage_cancel_click_count", backJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CollectData.getInstance().multiCollect(1017,34, new String[]{ link_id,link_title,openWikiSource});
                // An opened-home page is replaced by the home page and this activity finishes, so
                // WebView history is not used.
                if (jumpHomePage()){
                    return;
                }
                if (null != webView) {
                    // Walks back through WebView history first and finishes only when there is no
                    // earlier page.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }

            }
        });
        // Portrait shows the toolbar with an empty title; onReceivedTitle fills it once the page
        // reports one.
        if (TextUtils.equals(mSettings.orientation, "s")) {
            rl_status.setVisibility(View.VISIBLE);
            mTitle.setText("");
        }

        // Only when enabled, and only image hits consume the long press; any other hit returns
        // false so the WebView keeps its default handling.
        if (mSettings.canLongTouchSaveImage) {
            webView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    final WebView.HitTestResult hitTestResult = webView.getHitTestResult();

                    // 如果是图片类型
                    if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
                            ) {
                        // 弹出保存图片的对话框
                        final WebViewHelper helper = new WebViewHelper();
                        AlertDialog.Builder builder = new AlertDialog.Builder(GameWikipediaWebActivity.this);
                        builder.setTitle(MResource.getString("a_sdk_save_as_for"))
                                .setItems(new String[]{MResource.getString("a_sdk_save_picture_to_local")},
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                // The dialog has one item, so index 0 is the save
                                                // action; for IMAGE_TYPE, getExtra holds the image
                                                // address passed to saveImage.
                                                if (which == 0) {//保存图片

                                                    helper.saveImage(
                                                            hitTestResult.getExtra(),
                                                            GameWikipediaWebActivity.this);
                                                }
                                            }
                                        }).show();
                        return true;
                    }
                    return false;
                }
            });
        }
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Order of the share click: analytics first, then the group-membership gate, then
                // the share-data readiness check.
                JSONObject shareJson = new JSONObject();
                try {
                    shareJson.put("contentcard_id", link_id);
                    shareJson.put("contentcard_name", link_title);
                    shareJson.put("game_ID", SDKAppService.gameid);
                    shareJson.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
                    shareJson.put("baike_usersource", openWikiSource);
                    CollectData.getInstance().GrowIoCollect("baike_contentPage_more_click_count", shareJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CollectData.getInstance().multiCollect(1017,35, new String[]{ link_id,link_title, SDKAppService.gameid,Util.getAppName(ContextManager.getGlobalContext()), openWikiSource});

                // userIsJoinGroup is inherited; when it fails the toast is shown and the logged
                // values help explain why.
                if (!userIsJoinGroup()) {
                    ToastUtils.showToast(GameWikipediaWebActivity.this, MResource.getString("a_sdk_join_group_then_share"));
                    LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().userNotJoinGroup() +" = " +
                            NimManager.Companion.getINSTANCE().isCanAutoEnter()+" " +
                            ReceiverUtil.Companion.getINSTANCE().isKickOut() +" " +
                            ReceiverUtil.Companion.getINSTANCE().isQuitGroup());
                    return;
                }

                // Three states: bean null and not failed means the lookup is still running; failed
                // shows an error; otherwise the dialog opens. On home pages getUrlMessage never
                // runs, so every share click shows the wait toast.
                if ((uriIdentifyBean == null) && (!isFail)) {
                    ToastUtils.showToast(GameWikipediaWebActivity.this, MResource.getString("a_sdk_obtain_message_please_wait"));
                    return;
                }
                if (isFail) {
                    ToastUtils.showToast(GameWikipediaWebActivity.this, MResource.getString("a_sdk_share_data_fail"));
                    return;
                }

                // A new dialog is built on each click; the field keeps the latest one so onDestroy
                // can dismiss it.
                mGameShareSentDialog = new GameShareSentDialog(
                        GameWikipediaWebActivity.this,
                        GameWikipediaWebActivity.this,
                        uriIdentifyBean,
                        url,
                        link_id,
                        openWikiSource,
                        new GameWikipediaCallback() {
                            @Override
                            public void cancel(Dialog dialog) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });

                // Skips showing when the activity is already finishing, since it has no usable
                // window then.
                if (!isFinishing())
                    mGameShareSentDialog.show();
            }
        });

        // Detail and opened-home pages get a white light-mode status bar, a visible toolbar, the
        // tips bar when link_source is "0", and a collection-state lookup; other pages hide both
        // bars and use the theme colour.
        if (key.equals(detailPage) || key.equals(openHomePage)) {
            rl_status.setVisibility(View.VISIBLE);
            if("0".equals(link_source)){
                LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().outSizeLinkAppJump() + "="+link_source);
                openAppTips.setVisibility(View.VISIBLE);
            }else{
                openAppTips.setVisibility(View.GONE);
            }
            int nimBarColor = MResource.getColorID(this, "yxf_sdk_white");
            int wikiColor = (int) getResources().getColor(nimBarColor);
            Eyes.setStatusBarLightMode(instance, wikiColor);
            rl_status.setBackgroundColor(wikiColor);
            checkWikiIsCollection(link_id);
        } else {
            rl_status.setVisibility(View.GONE);
            openAppTips.setVisibility(View.GONE);
            int nimBarColor = MResource.getColorID(this, "yiyuan_sdk_theme");
            int wikiColor = (int) getResources().getColor(nimBarColor);
            Eyes.setStatusBarColor(instance, wikiColor);

        }

        // The collection icon click goes to jumpApp with type 3, the open-app button with type 2;
        // the type is only forwarded to reporting and JumpKit.
        wikiCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                jumpApp(3);



            }
        });
        openApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpApp(2);
            }
        });
    }

    /**
     * If the package in Constants.YI_YUAN_PACKAGE_NAME is not installed, reports it and shows the
     * download prompt; otherwise JumpKit opens the app with url, key and openWikiSource.
     */
    private void jumpApp(int jumpType) {
        //唤起APP是否安装
        boolean isExist = Util.checkAppExist(this, Constants.YI_YUAN_PACKAGE_NAME);
          if (!isExist) {
            GIOReportEvent.nimGoDownApp(jumpType, 5, openWikiSource, link_title, url);
                downLoadApk(jumpType);
            return;

        }
        JumpKit.outLinkJumpAppWeb(jumpType, this, url, key, openWikiSource);
    }

    /**
     * The dialog is created once and its callbacks keep the jumpType of that first call, so if the
     * collection icon (3) is tapped first and the open-app button (2) later, both prompts report
     * 3.
     */
    public void downLoadApk(final int jumpType) {
        if (mNimDownApkTipsDialog == null) {
            mNimDownApkTipsDialog = new NimDownApkTipsDialog(this, "",
                    MResource.getString("a_sdk_confirm_tips"), MResource.getString("a_sdk_share_cancel")
                    , new NimDownApkTipsDialog.ClickListen() {
                @Override
                public void onYes(Dialog dialog) {
                       GIOReportEvent.nimGoDownAppDialog(1, 10, jumpType, openWikiSource, link_title, url);
                    String apkUrl = ApkInfoUtil.getInstance(GameWikipediaWebActivity.this).getUrl();
                    // An empty download address shows a toast and starts no download.
                    if (Util.isEmpty(apkUrl)) {
                        ToastUtils.showToast(GameWikipediaWebActivity.this,MResource.getString("a_sdk_download_url_empty"));
                        return;
                    }
                    DownLoadUtil.getInstance(GameWikipediaWebActivity.this).downLoadApk(apkUrl, ApkInfoUtil.getInstance(GameWikipediaWebActivity.this).getFileName());
                }

                @Override
                public void onCancel(Dialog dialog) {
                    GIOReportEvent.nimGoDownAppDialog(2, 10, jumpType, openWikiSource, link_title, url);
                }
            }, getString(MResource.getIdentifier(this, "string", "a_sdk_name_of_platform_name")), null);
        }
        mNimDownApkTipsDialog.show();
    }

    /**
     * Reads the four extras; params is parsed as JSON and each optional field is copied only when
     * its name appears in the raw text.
     */
    private void initdata() {
        /**
         * 获取intent传过来的数据
         */
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        mSettings = (Settings) intent.getSerializableExtra("settings");
        key=intent.getStringExtra("key").trim();
        String params=intent.getStringExtra("params").trim();

        try {
            // Malformed or empty params throws here, so the catch below keeps the defaults and
            // skips the view report.
            JSONObject jsonObject=new JSONObject(params);
            if(params.contains("baike_usersource")){
                openWikiSource=jsonObject.optString("baike_usersource");
            }
            if(params.contains("contentcard_id")){
                link_id=jsonObject.optString("contentcard_id").trim();
            }
            if(params.contains("contentcard_name")){
                link_title=jsonObject.optString("contentcard_name").trim();
            }
            if(params.contains("source")){
                link_source=jsonObject.optString("source").trim();
            }
            // Detail and opened-home pages report a page view on both analytics channels with the
            // parsed link fields.
            if(key.equals(detailPage)||key.equals(openHomePage)){
                JSONObject detailJson = new JSONObject();
                detailJson.put("contentcard_id", link_id);
                detailJson.put("contentcard_name", link_title);
                detailJson.put("game_ID", SDKAppService.gameid);
                detailJson.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
                detailJson.put("baike_usersource", openWikiSource);
                CollectData.getInstance().GrowIoCollect("baike_contentPage_view", detailJson);
                CollectData.getInstance().multiCollect(1017,33, new String[]{ link_id,link_title, SDKAppService.gameid,Util.getAppName(ContextManager.getGlobalContext()),openWikiSource});
            }
        } catch (JSONException e) {
            LogUtil.getInstance(TAG).e(e.toString());
            e.printStackTrace();
        }

        // Replaces null with "" so the orientation switch and the TextUtils.equals checks in
        // onCreate and initView work on a string.
        if (mSettings.orientation == null) {
            mSettings.orientation = "";
        }
        LogUtil.getInstance(TAG).d(
                String.format("initdata: url = %s "+LogStringUtils.Companion.getINSTANCE().settingLogString() +" = %s", url, mSettings.toString()));
        // Share data and the intercept list are fetched only for detail and opened-home pages.
        if (key.equals(openHomePage) || key.equals(detailPage)) {
            getUrlMessage(this, url);
            getInterceptList();
        }
        // Reports an effective read after 3000 ms; onDestroy removes the callback, so a page
        // closed sooner reports nothing.
        mHandler.postDelayed(wikiReadEffective,3000);
    }

    /**
     * Clips corners when requested, attaches the IX bridge as "ix", installs clients for title,
     * progress and link interception, then loads the url; the clients must be set before loading
     * so the first page uses them.
     */
    @SuppressLint({"JavascriptInterface"})
    private void initWebViewSetting() {
        /**
         * 将IX 写入Js接口
         */
        if (mSettings.isClip && Build.VERSION.SDK_INT > 21) {
            // Only when isClip is set and the API level is above 21.
            webView.setClipToOutline(true);
            webView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The rectangle is offset by the view's position in its parent, with a 5 dp
                    // corner radius.
                    Rect rect = new Rect((int) view.getX(), (int) view.getY(), (int) (view.getX() + view.getWidth()), (int) (view.getY() + view.getHeight()));
                    outline.setRoundRect(rect, DimensionUtil.dip2px(instance, 5));
                }
            });
        }
        // WebView timers are shared across the process, so this restarts them if they were paused
        // before this page opened.
        webView.resumeTimers();
        WebViewConfigManager.INSTANCE.setConfig(webView);
        // The bridge keeps the WebView; onDestroy calls releaseSource and drops it.
        jsBridge = new IX(this);
        jsBridge.setWebView(webView);
        webView.addJavascriptInterface(jsBridge, "ix");

        /**
         * 重写WebChromeClient,可以处理JavaScript的对话框、网站图标、网站标题以及网页加载进度
         */
        webView.setWebChromeClient(new MyChromeClient(this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                mTitle.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Below 100 the bar is shown with the current value; at 100 the page is loaded and
                // the bar is hidden.
                if (newProgress < 100) {
                    /**
                     * 显示进度条
                     */
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                } else {
                    /**
                     * 进度为100为网页加载完毕，隐藏进度条
                     */
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
        /**
         * 重写WebViewClient，帮助处理在打开网页时不跳转到调用系统或第三方浏览器的情况。
         */
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            //URL改变时回调此方法，命中拦截列表的链接不加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.getInstance(TAG).d("shouldOverrideUrlLoading url : " + url);

                if (interceptList !=null){
                    for (int i=0;i<interceptList.size();i++){
                        if (url.startsWith(interceptList.get(i))){
                            LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().interceptLinkLog() + " = "+url);
                            return true;
                        }
                    }
                }
                // The default WebViewClient returns false here, so the WebView loads the link
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }


        });
        mloadUrl();

    }

    /**
     * 加载网页
     */
    private void mloadUrl() {

        // 加载需要显示的全链接网页
        webView.loadUrl(url);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.getInstance(TAG).d("hasFocus : " + hasFocus);

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.getInstance(TAG).d("onResume");

    }

    /**
     * For the back key, detail and opened-home pages report a cancel, an opened-home page is
     * replaced by the home page, and otherwise WebView history is walked back; at the first page a
     * non-cancellable setting consumes the key so the activity stays open.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        /**
         * 监听返回键，如果网页可以返回就返回上一页面
         */
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (key.equals(detailPage)||key.equals(openHomePage)){
                JSONObject backJson = new JSONObject();
                try {
                    backJson.put("contentcard_id", link_id);
                    backJson.put("contentcard_name", link_title);
                    backJson.put("game_ID", SDKAppService.gameid);
                    backJson.put("game_name", Util.getAppName(ContextManager.getGlobalContext()));
                    backJson.put("baike_usersource", openWikiSource);
                    CollectData.getInstance().GrowIoCollect("baike_contentPage_cancel_click_count", backJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CollectData.getInstance().multiCollect(1017,34, new String[]{ link_id,link_title,openWikiSource});
            }
            if (jumpHomePage()){
                return true;
            }
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                if (!mSettings.canCancel) {
                    return true;
                }
            }
        }
        // Other keys, and back on a cancellable first page, fall through to the default handling,
        // which finishes the activity for back.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Only for openHomePage: fills SDKAppService.wikiBaiduJumpUrl with the default home URL plus
     * gameid when blank, opens it as a homePage in portrait with isCenter "false", finishes this
     * activity and returns true so callers stop.
     */
    private boolean jumpHomePage() {
        if (key.equals(openHomePage)){
            LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().firstDetailPagerLog());
            Settings settings = Settings.create()
                    .orientation("s")
                    .isCenter("false");
            if (SDKAppService.wikiBaiduJumpUrl.trim().isEmpty()){
                SDKAppService.wikiBaiduJumpUrl = Constants.WEBVIEW_WIKI_HOME_URL()+SDKAppService.gameid;
            }
            // Passes an empty params string, so the new instance keeps its link defaults and sends
            // no view report.
            GameWikipediaWebActivity.jump(instance, SDKAppService.wikiBaiduJumpUrl, settings, false,homePage,"");
            finish();
            return true;
        }
        return false;
    }

    /**
     * Restores isDoingJob for isCenter "false", cancels the pending read report, dismisses the
     * share dialog, tears down the WebView and releases the bridge, all before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        LogUtil.getInstance(TAG).d("onDestroy");
        if ("false".equals(mSettings.isCenter)) {
            SDKAppService.isDoingJob = true;
        }
        mHandler.removeCallbacks(wikiReadEffective);
        if (mGameShareSentDialog!=null && mGameShareSentDialog.isShowing()){
            mGameShareSentDialog.dismiss();
        }
        if (webView != null) {
            // The WebView is detached from its parent before destroy, which WebView needs to
            // release cleanly.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            // destroy is wrapped so a failure during teardown is logged instead of crashing
            // onDestroy.
            try {
                webView.destroy();
            } catch (Exception ex) {
                LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().destroyPagerErrorLog() + " = "+ex.toString());
            }
        }
        if (jsBridge != null) {
            jsBridge.releaseSource();
            jsBridge = null;
        }
        super.onDestroy();
    }

    /**
     * Returns file-chooser results to the WebView callbacks held in MyChromeClient; each callback
     * is always answered, with null on cancel, and then cleared, which the WebView needs before it
     * will open the chooser again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        /**
         * 文件选择回调
         */
        LogUtil.getInstance(TAG).d("onActivityResult resultCode ：" + resultCode);
        LogUtil.getInstance(TAG).d("onActivityResult requestCode ：" + requestCode);
        if (requestCode == MyChromeClient.FILECHOOSER_RESULTCODE && MyChromeClient.UploadMsg != null) {
            LogUtil.getInstance(TAG).d("onActivityResult 111");
            LogUtil.getInstance(TAG).d("onActivityResult 111 MyChromeClient.UploadMsg = " + MyChromeClient.UploadMsg);
            LogUtil.getInstance(TAG).d("onActivityResult 111 MyChromeClient.UploadMsg2 = " + MyChromeClient.UploadMsg2);
            LogUtil.getInstance(TAG).d("onActivityResult 111 aaa");
            // A missing intent or a non-OK result gives null, which tells the page the pick was
            // cancelled.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent
                    .getData();
            if (result != null) {
                LogUtil.getInstance(TAG).d("onActivityResult 111 bbb");
                // When the content address resolves to a file path, it is replaced by a file URI
                // built from that path; otherwise the original address is kept.
                String filePath = ImageFilePath.getPath(this, result);
                if (!TextUtils.isEmpty(filePath)) {
                    result = Uri.parse("file:///" + filePath);
                }
            }
            MyChromeClient.UploadMsg.onReceiveValue(result);
            MyChromeClient.UploadMsg = null;
        } else if (requestCode == MyChromeClient.FILECHOOSER_RESULTCODE && MyChromeClient.UploadMsg2 != null) {
            LogUtil.getInstance(TAG).d("onActivityResult 222");
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                // An OK result with no intent comes from the camera, so the photo path recorded by
                // MyChromeClient is returned when present.
                if (intent == null) {
                    LogUtil.getInstance(TAG).d("onActivityResult 222 aaa" + " MyChromeClient.mCameraFilePath : " + MyChromeClient.mCameraFilePath);
                    if ((MyChromeClient.mCameraFilePath != null)) {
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
        } else {
            LogUtil.getInstance(TAG).d("onActivityResult 333");
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Logs the login state after finishing.
     */
    @Override
    public void finish() {
        super.finish();
        LogUtil.getInstance(TAG).business(
                "SDKAppService.isLogin :" + SDKAppService.isLogin);
    }

    /**
     * Resizes the content view while the soft keyboard is shown, for windows where the system does
     * not resize it; it stays alive through the layout listener it registers.
     */
    static class AndroidBug5497Workaround {

        // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

        public static void assistActivity(Activity activity) {

            // The instance is not stored; the global layout listener holds the only reference.
            new AndroidBug5497Workaround(activity);
        }

        private final View mChildOfContent;
        private int usableHeightPrevious;
        private final android.widget.FrameLayout.LayoutParams frameLayoutParams;

        private AndroidBug5497Workaround(Activity activity) {
            FrameLayout content = activity.findViewById(android.R.id.content);
            mChildOfContent = content.getChildAt(0);
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
            // The cast holds because android.R.id.content is a FrameLayout, so its child carries
            // FrameLayout params.
            frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        }

        // 键盘弹出 改变高度
        private void possiblyResizeChildOfContent() {
            // Acts only when the visible height changed since the last pass, which stops the
            // requestLayout below from looping. Example: root 2000, visible 1200 gives a
            // difference of 800, more than 500, so the height becomes 1200; visible 1900 gives
            // 100, so it returns to 2000.
            int usableHeightNow = computeUsableHeight();
            if (usableHeightNow != usableHeightPrevious) {
                int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // keyboard probably just became visible
                    frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                } else {
                    // keyboard probably just became hidden
                    frameLayoutParams.height = usableHeightSansKeyboard;
                }
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }

        /**
         * The visible display frame excludes the keyboard and system bars, so its height is the
         * space the content can use.
         */
        private int computeUsableHeight() {
            Rect r = new Rect();
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            return r.bottom - r.top;
        }
    }

    /**
     * Runs the lookup asynchronously; success stores the bean for the share click, and failure
     * sets isFail and shows the message through runOnUiThread, so it works whichever thread
     * delivers the callback.
     */
    private void getUrlMessage(final Activity activity, String url) {
        UriIdentifyTask identifyTask = new UriIdentifyTask(url, new IBaseCallBack<UriIdentifyBean>() {
            @Override
            public void onSuccess(UriIdentifyBean identifyBean) {
                uriIdentifyBean =identifyBean ;
            }

            @Override
            public void onFail(final String msgStr) {
               isFail = true;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(activity, msgStr);

                    }
                });
            }
        });
        identifyTask.execute();
    }

    /**
     * A non-null response replaces interceptList; a failure leaves it as it was, null unless an
     * earlier call succeeded.
     */
    private void getInterceptList(){
        WikiRedirectInterceptTask interceptTask = new WikiRedirectInterceptTask(new IBaseCallBack<WikiInterceptBean>() {
            @Override
            public void onSuccess(WikiInterceptBean wikiInterceptBean) {
                if (wikiInterceptBean!=null){
                    interceptList=wikiInterceptBean.getDataList();
                }
            }

            @Override
            public void onFail(String msgStr) {

            }
        });
        interceptTask.execute();
    }

    /**
     * Resolves a drawable by name at runtime, as the layout ids are.
     */
    private int drawableId(String img_name){
        return MResource.getIdentifier(this,"drawable",img_name);
    }

    /**
     * A null response or a failure marks the page as not collected without changing the icon;
     * status 1 shows the collected icon, any other status shows the not-collected icon.
     */
    private void checkWikiIsCollection(String wikiId){
        WikiCollectCheckTask collectCheckTask=new WikiCollectCheckTask(wikiId,new IBaseCallBack<WikiCheckCollectBean>(){
            @Override
            public void onSuccess(WikiCheckCollectBean checkBean) {
                if (checkBean==null){
                    wikiCollectedState=false;
                }else if (checkBean.getCollectStatus()==1){
                    wikiCollection.setImageResource(drawableId("a_sdk_yxf_wiki_collection"));
                    wikiCollectedState=true;
                }else{
                    wikiCollection.setImageResource(drawableId("a_sdk_yxf_wiki_not_collection"));
                    wikiCollectedState=false;
                }
            }

            @Override
            public void onFail(String msgStr) {
                wikiCollectedState=false;
            }
        });
        collectCheckTask.execute();
    }

    /**
     * Sends the current state as status, 1 when collected and 0 when not. On code 0 it flips the
     * icon and state and reports the change; for example, state true sends 1 and on success the
     * icon shows not-collected and the state becomes false. A toast follows every response, with
     * the server message or a fallback when the response is null.
     */
    private void collectOrCancelWiki(){
        int status=wikiCollectedState?1:0;
        WikiCollectTask weikiCollect=new WikiCollectTask(link_id,status,new IBaseCallBack<BaseBean>(){
            @Override
            public void onSuccess(BaseBean baseBean) {
                if (baseBean != null && baseBean.code ==0){
                    if (wikiCollectedState){
                        wikiCollection.setImageResource(drawableId("a_sdk_yxf_wiki_not_collection"));
                        wikiCollectedState=false;
                        GIOReportEvent.wikiCollectClick(link_id,link_title,openWikiSource);

                        CollectData.getInstance().multiCollect(1017,41, new String[]{ link_id,link_title, SDKAppService.gameid,Util.getAppName(ContextManager.getGlobalContext()),openWikiSource});
                    }else{
                        wikiCollection.setImageResource(drawableId("a_sdk_yxf_wiki_collection"));
                        wikiCollectedState=true;
                        GIOReportEvent.wikiNoCollectClick(link_id,link_title,openWikiSource);
                        CollectData.getInstance().multiCollect(1017,42, new String[]{ link_id,link_title, SDKAppService.gameid,Util.getAppName(ContextManager.getGlobalContext()),openWikiSource});
                    }
                }
                String collectFailStr = MResource.getString("a_sdk_collection_fail");
                String message = baseBean != null ? baseBean.message : collectFailStr;
                ToastUtils.showToast(GameWikipediaWebActivity.this,message);
            }

            @Override
            public void onFail(String msgStr) {

                ToastUtils.showToast(GameWikipediaWebActivity.this,msgStr);
            }
        });
        weikiCollect.execute();
    }

    /**
     * Posted by initdata with a 3000 ms delay; sends the read event on both analytics channels
     * with the link fields parsed from params.
     */
    private Runnable wikiReadEffective=new Runnable() {
        @Override
        public void run() {
            GIOReportEvent.wikiReadEffective(link_id,link_title,openWikiSource);
            CollectData.getInstance().multiCollect(1017,49, new String[]{ link_id,link_title, SDKAppService.gameid,Util.getAppName(ContextManager.getGlobalContext()),openWikiSource});
        }
    };
}
