/*
 * Acts as a process-wide entry point that ties the game's host activity to login, device data,
 * heartbeat, float views and dialogs. getInstance builds the single object once, stores the
 * activity in the static sActivity, runs init and registers activity lifecycle callbacks; most
 * other methods, static ones included, dereference sActivity and so need getInstance first. login
 * runs passCheck, then preLoginThenLogin gathers device info, fetches a guest id if needed and
 * calls initSDK; both network steps can switch API route and repeat once. LoginSuccess starts the
 * heartbeat, popups and float resources; logOut tears them down and clears the instance. State is
 * shared through these statics and SDKAppService.
 */
package com.game.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.bean.DataOfTime;
import com.game.sdk.bean.FloatResourceBean;
import com.game.sdk.bean.GetApkInfoBean;
import com.game.sdk.bean.GuestIdBean;
import com.game.sdk.bean.InitBean;
import com.game.sdk.bean.OnlineBean;
import com.game.sdk.bean.PushBean;
import com.game.sdk.bean.RouteBean;
import com.game.sdk.bean.TipsInfoBean;
import com.game.sdk.bean.web.WebControlBean;
import com.game.sdk.domain.ArouteCallBack;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnExitCallBack;
import com.game.sdk.domain.OnLogOutListener;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnOfflineCallBack;
import com.game.sdk.domain.OnPayStatusChanged;
import com.game.sdk.domain.RedPointListener;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.domain.SupportFunListener;
import com.game.sdk.domain.TimeOutCallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.interfaces.AgreementCallback;
import com.game.sdk.manager.InterfaceManager;
import com.game.sdk.networkRoute.Base64Util;
import com.game.sdk.pay.PayLogic;
import com.game.sdk.provider.GameFileProvider;
import com.game.sdk.speed.SpeedCodeApi;
import com.game.sdk.speed.SpeedFloatView;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.FloatWindowLookTask;
import com.game.sdk.task.GetApkUrlTask;
import com.game.sdk.task.GuestIdTask;
import com.game.sdk.task.InitTask;
import com.game.sdk.task.LoginFloatResourceTask;
import com.game.sdk.task.LoginPopupTask;
import com.game.sdk.task.OnlineTask;
import com.game.sdk.task.RouteTask;
import com.game.sdk.ui.asyTask.ExitGameTask;
import com.game.sdk.ui.asyTask.GetLatestVersionTask;
import com.game.sdk.ui.asyTask.GetRedPointTask;
import com.game.sdk.ui.dialog.AgreementDialog;
import com.game.sdk.ui.dialog.ChooseExitDialog;
import com.game.sdk.ui.dialog.PushMessage;
import com.game.sdk.ui.dialog.ShowDownApkDialog;
import com.game.sdk.ui.dialog.ShowLoginAnimDialog;
import com.game.sdk.ui.dialog.ShowVertifyVoiceDialog;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.ui.mainUI.GetInfoActivity;
import com.game.sdk.ui.mainUI.LoginActivity;
import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.util.ApkInfoUtil;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.CheckReportUtil;
import com.game.sdk.util.Constants;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.CountDownTimeUtil;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GIOReportEvent;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.LogcatHelper;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.PreferencesUtils;
import com.game.sdk.util.ShakeListener;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.UserImageUtil;
import com.game.sdk.util.Util;
import com.game.sdk.util.web.AutoJumpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKApi {

    private final static String TAG = "-----GameSDKApi-----";

    /**
     * Only getInstance assigns it; logOut and cleanInstance set it back to null, and the next
     * getInstance then builds a new object, which runs init again and registers another set of
     * lifecycle callbacks.
     */
    private static GameSDKApi instance = null;
    /**
     * Holds the activity given to the getInstance call that created the instance; later
     * getInstance calls with other activities do not replace it.
     */
    private static Activity sActivity = null;
    /**
     * Filled by cacheImg only when the image download returns a non-null bitmap, so a failed
     * download keeps whatever bitmap was stored before.
     */
    public static Bitmap sBitmap;

    /**
     * Loaded from the "yiyuan_config" preferences in init, default true; showTip returns at once
     * while it is false, and the dialog's "none" option sets it false and persists it.
     */
    public static boolean is_show_float_tip = true;
    private static boolean isLandscape;
    /**
     * Points at the dialog from the latest showTip call; the shake handler dismisses it if it is
     * showing, whether or not the user is logged in.
     */
    private static Dialog tip_dialog;
    private static String spreadChannel = "";
    /**
     * Set by login on every call that passes passCheck; switchApiRoute reports route errors to it
     * only when non-null, while LoginSuccess calls it without a null check.
     */
    public static OnLoginListener sLoginListener;
    public static OnLogOutListener sOnLogOutListener;
    public static OnPayStatusChanged sOnPayStatusChanged;

    public static boolean sShowFileProviderErrorToast = true;

    public static boolean isShowFileProviderErrorToast() {
        return sShowFileProviderErrorToast;
    }

    public static void setShowFileProviderErrorToast(boolean show) {
        sShowFileProviderErrorToast = show;
    }


    /**
     * Default callback only logs; changeAntiAddiction replaces this static field with the game's
     * callback before opening the anti-addiction change page, so the last caller's callback is the
     * one kept.
     */
    public static IBaseCallBack<String> antiAddictionCallBack = new IBaseCallBack<String>() {
        @Override
        public void onSuccess(String data) {
            LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().emptyRealize() + " onSuccess");
        }

        @Override
        public void onFail(String errorMsg) {
            LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().emptyRealize() + " onFail");
        }
    };

    /**
     * Finish shows the logout dialog on sActivity through JSUtils, so sActivity must be set before
     * this callback fires.
     */
    public static OnOfflineCallBack sOnOfflineCallBack = new OnOfflineCallBack() {

        @Override
        public void Finish() {
            Log.d(TAG, "Finish() called");
            JSUtils.LoginOutDialog(sActivity);
        }
    };

    /**
     * Records the last float-view request made while logged in: showFloatView sets it true and
     * removeFloatView false, even when the activity is finishing; both return before touching it
     * when not logged in.
     */
    public static boolean send = true;

    /**
     * 当前正在展示的界面，在生命周期监听中赋值
     */
    public static Activity currAct = null;


    /**
     * Order matters: the activity is stored before init because init reads sActivity, and the
     * callbacks are registered on the Application so every activity of the app is reported, not
     * just the game activity.
     */
    private GameSDKApi(final Activity ma) {
        sActivity = ma;
        LogUtil.getInstance(TAG).d("last build time: 202502111636");
        init();
        //在生命周期中获取当前Activity
        sActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                currAct = activity;
                // Matching by class name rather than by instance means a recreated game activity
                // still flips gameActivityOnPaused; other activities resuming leave it alone and
                // only update currAct.
                if (sActivity != null && activity.getClass().getName().equals(sActivity.getClass().getName())) {
                    SDKAppService.gameActivityOnPaused = false;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Only the game activity's class marks the game as paused; pausing SDK screens on
                // top of it does not.
                if (sActivity != null && activity.getClass().getName().equals(sActivity.getClass().getName())) {
                    SDKAppService.gameActivityOnPaused = true;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Every stop of any activity flushes the three collected-data queues and reports a
                // speed event with the current speed value and its total time.
                CollectData.getInstance().upload(activity);
                CollectData.getInstance().GIOArrayUpload(activity);
                CollectData.getInstance().GIONoTokenArrayUpload(activity);
                GIOReportEvent.sdk_expedite_openpause_click(SpeedCodeApi.getInstance().getSpeed(), SpeedCodeApi.getInstance().getSpeedTotalTime(), MResource.getString("a_sdk_pause_string"));
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
        });
        SpeedCodeApi.getInstance().initSpeed(ma);
    }

    private void init() {
        // Event 1011 carries "0" when the stored isFirstStartGame flag is true and "1" when it is
        // false; a successful InitTask in initSDK writes the flag as false.
        boolean firstStartGame = SpUtil.getCommonBoolean(sActivity, "isFirstStartGame");
        CollectData.getInstance().collect(1011, 3, firstStartGame ? "0" : "1");
        Util.initAsyncTask(sActivity);
        Util.getOaid(sActivity);
        Util.getOaid(sActivity);
        LogcatHelper.getInstance(sActivity).start();
        // This preferences file also stores the device fields written by saveDmInfo and the
        // float-tip flag written by tipSave.
        SharedPreferences sp = sActivity.getSharedPreferences("yiyuan_config", Activity.MODE_PRIVATE);
        is_show_float_tip = sp.getBoolean("is_show_float_tip", true);
        SpUtil.readYiYuanInfoFromSp(sp);
        Util.getConfig(sActivity);
        LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().initString() + "-----agentid = " + SDKAppService.agentid);
        LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().initString() + "-----gameid = " + SDKAppService.gameid);
        // A shake while logged in dismisses the tip dialog, un-hides the float ball, enables float
        // status through JSUtils and shows the float view; while logged out it only dismisses the
        // tip dialog.
        mShakeListener = new ShakeListener(sActivity);
        mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().shakeFunction());
                if (tip_dialog != null && tip_dialog.isShowing()) {
                    tip_dialog.dismiss();
                }
                LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().shakeFunction() + "-----isLogin = " + SDKAppService.isLogin);
                if (SDKAppService.isLogin) {
                    LogUtil.getInstance(TAG).d("-----" + LogStringUtils.Companion.getINSTANCE().shakeFunString() + "-----");
                    // Event 1000 and the show-ball report fire only on the hidden-to-shown
                    // transition, so repeated shakes with the ball already visible do not report
                    // again.
                    if (FloatManager.isHide) {
                        FloatManager.isHide = false;
                        CollectData.getInstance().collect(1000, 3, null);
                        GIOReportEvent.sdk_show_ball();
                    }
                    JSUtils.setFloatStatus(sActivity, true);
                    showFloatView();
                }
            }
        });
        // Screen size is captured once here, in the orientation the activity has at construction
        // time; nothing in this class refreshes it on rotation.
        DisplayMetrics metrics = sActivity.getResources().getDisplayMetrics();
        SDKAppService.screenWidth = metrics.widthPixels;
        SDKAppService.screenHeight = metrics.heightPixels;
        // Setting scaledDensity to density on this metrics object makes sp values computed from it
        // equal dp values, ignoring the user's font scale.
        metrics.scaledDensity = metrics.density;
    }

    /**
     * Three-state gate on requestGuestIdStatus: with a packaged guest id or status 2 it goes
     * straight to initSDK; status 0 starts one request and moves to 1; status 1 returns doing
     * nothing, so repeated login taps while a request is in flight start no second request. The
     * guest-id callbacks set 2 and call this method again, which then reaches initSDK.
     */
    public static void preLoginThenLogin() {
        // Device info is rebuilt on every pass, including the second pass made from the guest-id
        // callbacks.
        initDM();
        Util.checkAndUpdateYiYuanInfo(sActivity);
        if (BffKit.apkHasGuestId()) {
            initSDK(false);
            return;
        }
        if (requestGuestIdStatus == 2) {
            initSDK(false);
            return;
        }
        if (requestGuestIdStatus == 0) {        //防止重复点击登陆，重复请求guestId
            requestGuestIdStatus = 1;
            requestGuestId(false);            //请求guestId
        }
    }


    /**
     * Nothing in this class sets it back to 0, logOut included, so after the first request ends
     * every later login in the same process goes straight to initSDK.
     */
    private static int requestGuestIdStatus = 0;       //0:未请求，1:请求中，2:请求结束


    /**
     * Called from both InitTask outcomes, so the version check runs whether init succeeds or
     * fails.
     */
    private static void getGameLastVersion() {
        new GetLatestVersionTask(sActivity, sActivity).postExecute();
    }

    /**
     * @param isRepeat true when a route switch repeats the request. That repeat does not switch
     *                 route again: a second unusable answer ends it as a failure.
     */
    @SuppressLint("HardwareIds")
    private static void requestGuestId(final boolean isRepeat) {
        GuestIdTask guestIdTask = new GuestIdTask(new ArouteCallBack<GuestIdBean>() {
            @Override
            public void onSuccess(GuestIdBean guestIdBean) {
                // An empty or null guest id is reported with status 1 and not stored; a non-empty
                // one is stored in BffKit, tagged as type 1 in preferences and reported with
                // status 0.
                requestGuestIdStatus = 2;
                String guestId = guestIdBean.getGuestid();
                if (guestId == null || guestId.isEmpty()) {
                    Util.uploadServiceGetGuestId(1, guestId);
                } else {
                    BffKit.setGuestId(guestId);
                    SpUtil.putGuestIdType(ContextManager.getGlobalContext(), "type_of_guestid", 1);        //表示通过guest_id申请
                    Util.uploadServiceGetGuestId(0, guestId);
                }

                BffKit.finishGuestIdProcess = true;
                // Re-entering preLoginThenLogin with the status now 2 is what moves the flow on to
                // initSDK.
                preLoginThenLogin();
            }

            @Override
            public void onFail(String errorMsg) {
                // Failure also ends the process with status 2, so login continues to initSDK
                // without a guest id instead of waiting.
                requestGuestIdStatus = 2;
                BffKit.finishGuestIdProcess = true;
                preLoginThenLogin();
                Util.uploadServiceGetGuestId(1, "");
            }

            // First time, switchApiRoute(2) changes the domain and calls requestGuestId(true); if
            // that repeat asks to switch again, it is handled as onFail and the flow continues
            // without a guest id.
            @Override
            public void switchRoute() {
                if (isRepeat) onFail("");
                else switchApiRoute(2);
            }
        });
        guestIdTask.postExecute();
    }

    /**
     * nextRequest 2 repeats the guest-id request and 3 repeats initSDK after the domain changes;
     * any other value only changes the domain.
     */
    private static void switchApiRoute(int nextRequest) {
        RouteTask routeTask = new RouteTask(0, new IBaseCallBack<RouteBean>() {
            @Override
            public void onSuccess(RouteBean data) {

                // When the route URL is empty the callback does nothing: no domain change, no
                // repeat and no error report.
                if (!Util.isEmpty(data.getRouteUrl())) {
                    try {
                        // The first and last characters are cut before Base64 decoding; a
                        // 10-character value yields the 8 characters at indexes 1 to 8, while a
                        // 1-character value makes substring(1, 0) throw and lands in the catch
                        // below.
                        String url = Base64Util.decode(data.getRouteUrl().substring(1, data.getRouteUrl().length() - 1));     //去掉左右各一个字符
                        // Replaces the global base address, so every later request in the process
                        // uses the new domain.
                        Constants.requestNetWorkMain = url;

                        String success = LogStringUtils.Companion.getINSTANCE().switchDomainName();
                        LogUtil.getInstance(TAG).e(success + "=" + url);
                        switch (nextRequest) {
                            case 2:
                                requestGuestId(true);
                                break;
                            case 3:
                                initSDK(true);
                                break;
                        }
                    } catch (Exception e) {
                        // Any exception here, from slicing or decoding, ends with loginError code
                        // 1 and a contact-support toast; the pending request is not repeated.
                        if (sLoginListener != null) {
                            sLoginListener.loginError(new LoginErrorMsg(1, MResource.getString("a_sdk_split_domain_error_login_fail")));
                        }
                        ToastUtils.showToast(ContextManager.getGlobalContext(), MResource.getString("a_sdk_split_domain_error_link_kefu"));
                    }
                }


            }

            @Override
            public void onFail(String errorMsg) {
                // A failed route request also reports loginError code 1, so the game's listener
                // sees the guest-id or init chain stop here.
                if (sLoginListener != null) {
                    sLoginListener.loginError(new LoginErrorMsg(1, "msg"));
                }
                ToastUtils.showToast(ContextManager.getGlobalContext(), MResource.getString("a_sdk_split_domain_error_link_kefu"));

            }
        });
        routeTask.execute();
    }


    @SuppressLint("HardwareIds")
    private static void initDM() {

        String text = LogStringUtils.Companion.getINSTANCE().initDeviceString();
        LogUtil.getInstance(TAG).business(text);
        SharedPreferences sp = sActivity.getSharedPreferences("yiyuan_config", Activity.MODE_PRIVATE);
        DeviceMsg dm = new DeviceMsg();
        Util.getOaid(sActivity);
        dm.netType = NetworkImpl.getNetType(sActivity);
        if (!sp.getBoolean("isFirstSaveDM", false)) {
            dm.userua = Util.getUserUa(sActivity);
            dm.android_id = Secure.getString(sActivity.getBaseContext().getContentResolver(), Secure.ANDROID_ID);
            try {
                // getLine1Number can throw SecurityException without phone permission; the catch
                // then stores the device info with only the OS release part. A null number is
                // concatenated as the text "null".
                TelephonyManager teleManager = (TelephonyManager) sActivity.getSystemService(Context.TELEPHONY_SERVICE);
                String phone = teleManager.getLine1Number();
                dm.deviceinfo = phone + "||android" + android.os.Build.VERSION.RELEASE;
            } catch (Exception e) {
                dm.deviceinfo = "||android" + android.os.Build.VERSION.RELEASE;

                String permissionFail = LogStringUtils.Companion.getINSTANCE().permissionNoOpen();
                LogUtil.getInstance(TAG).business(permissionFail + dm.toString());
            }
            SDKAppService.dm = dm;
            String init = LogStringUtils.Companion.getINSTANCE().firstGetDeviceInfo();
            LogUtil.getInstance(TAG).business(init + " = " + dm.toString());
            saveDmInfo(dm);
        } else {
            dm.deviceinfo = sp.getString("deviceinfo", "");
            dm.userua = sp.getString("userua", "");
            dm.android_id = sp.getString("android_id", "");
            SDKAppService.dm = dm;
            String deviceInfo = LogStringUtils.Companion.getINSTANCE().deviceInfoFromSp();
            LogUtil.getInstance(TAG).business(deviceInfo + " = " + dm.toString());
        }
    }

    /**
     * The three values and the isFirstSaveDM flag go through one editor and one synchronous
     * commit, so a later initDM finds them written together.
     */
    private static void saveDmInfo(DeviceMsg dm) {
        String saveDevicesInfo = LogStringUtils.Companion.getINSTANCE().saveDevicesInfo();
        LogUtil.getInstance(TAG).business(saveDevicesInfo);
        SharedPreferences sp = sActivity.getSharedPreferences("yiyuan_config", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("userua", dm.userua);
        editor.putString("deviceinfo", dm.deviceinfo);
        editor.putString("android_id", dm.android_id);
        editor.putBoolean("isFirstSaveDM", true);
        editor.commit();
    }

    /**
     * The activity argument is only used when no instance exists; once created, calls with another
     * activity still return the object bound to the first one.
     */
    public static GameSDKApi getInstance(final Activity ma) {
        if (instance == null) {
            synchronized (GameSDKApi.class) {
                if (instance == null) {
                    instance = new GameSDKApi(ma);
                }
            }
        }
        return instance;
    }

    /**
     * loginType 3, which startLoginSuccessProcess passes, only shows the login animation dialog;
     * loginType 2 with popupStatus 1 only opens the anti-addiction page. Every other case runs the
     * full success path below: session flags, heartbeat, popups, float resources, listener
     * callback and group data.
     */
    public void LoginSuccess(Activity activity, int loginType) {
        if (loginType == 3) {
            showLoginAnimDialog();
            return;
        } else if (loginType == 2) {
            if (SDKAppService.popupStatus == 1) {
                Settings webSettings = Settings.create()
                        .isCenter("true")
                        .isClip(true)
                            .canFinishTouchOutside(SDKAppService.closeStatus == 1)//是否可以通过点击外部关闭弹窗
                            .canCancel(false);//是否可以通过返回按钮关闭弹窗
                    FloatWebActivity.jump(GameSDKApi.sActivity,
                            Constants.WEBVIEWURL + "/anti/addiction",
                            webSettings,//设置弹窗样式配置参数
                            true);//是否拦截弹窗内跳转
                return;
            }
        }
        // Clearing the auto-jump state first keeps a jump URL from an earlier session from being
        // used by AutoJumpNimGroup before the new heartbeat data arrives.
        restartAutoUtils();
        if (mainHandler != null && heartbeatRunnable != null) {
            //防止登陆、切换账号后同时有2个心跳
            mainHandler.removeCallbacks(heartbeatRunnable);
        }
        // The pending handler callback is removed above, so after re-login or account switching
        // only one heartbeat chain keeps re-posting (started below, once isLogin puts the token on requests).
        if (sActivity != null) {
            String loginSuccess = LogStringUtils.Companion.getINSTANCE().loginSuccessTips();
            LogUtil.getInstance(TAG).business(loginSuccess);
            // passCheck compares against this uptime value to refuse a new login within 5 seconds
            // of a success.
            SDKAppService.lastLoginTime = SystemClock.uptimeMillis();
            SDKAppService.isLogin = true;
            // The first heartbeat run happens on a pool thread and then re-posts itself on
            // mainHandler; removeCallbacks above only clears a pending mainHandler post, not a run
            // already in progress.
            ThreadPoolManager.getInstance().addTask(heartbeatRunnable);
            LoginPopupTask popupTask = new LoginPopupTask(popupCallBack);
            popupTask.postExecute();

            LoginFloatResourceTask floatResourceTask = new LoginFloatResourceTask(floatResourceCallback);
            floatResourceTask.postExecute();
            CollectData.getInstance().upload(getAcontext());
            // sLoginListener is dereferenced without a check, so login must have stored a listener
            // before this point.
            sLoginListener.loginSuccess(SDKAppService.logincallBack);
            cacheImg(getAcontext());
            // When group details report ready, the red-point task runs, the load is marked
            // finished and AutoJumpNimGroup may open the float window recorded by
            // initWebShowControl.
            NimManager.Companion.getINSTANCE().getGroupDetail(sActivity, new NimManager.GroupDetailCallback() {
                @Override
                public void onShowFloatView() {
                    GetRedPointTask task = new GetRedPointTask(redPointCallBack);
                    task.postExecute();
                    AutoJumpUtils.getInstance().setLoadGroupDetailFinish(true);
                    AutoJumpNimGroup();
                }
            });

            NimManager.Companion.getINSTANCE().setCanLoadWikiData(true);

        }
    }

    /**
     * @param isRepeat true when a route switch repeats initSDK; see requestGuestId.
     */
    private static void initSDK(final boolean isRepeat) {
        String text = LogStringUtils.Companion.getINSTANCE().initInterface();
        LogUtil.getInstance(TAG).business(text);
        InitTask initTask = new InitTask(new ArouteCallBack<InitBean>() {
            @Override
            public void onSuccess(InitBean data) {
                SDKAppService.onlineTime = data.getOnlineTime();
                SpUtil.putCommonBoolean(getAcontext(), "isFirstStartGame", false);
                getGameLastVersion();
                String guestId = BffKit.getGuestId();
                Util.uploadGuestId(guestId.isEmpty() ? 1 : 0, BffKit.getGuestId());
            }

            @Override
            public void onFail(String errorMsg) {
                getGameLastVersion();
                String guestId = BffKit.getGuestId();
                Util.uploadGuestId(guestId.isEmpty() ? 1 : 0, BffKit.getGuestId());
            }

            @Override
            public void switchRoute() {
                if (isRepeat) onFail("");
                else switchApiRoute(3);
            }
        });
        initTask.postExecute();
        // download link, file name and package names of the Constants.YI_YUAN_PACKAGE_NAME app for the APK's spread channel
        if (!SDKAppService.requestedPackageStatus) new GetApkUrlTask(new IBaseCallBack<GetApkInfoBean>() {
            @Override
            public void onSuccess(GetApkInfoBean data) {
                ApkInfoUtil.getInstance(sActivity).setUrl(data.downloadUrl);
                ApkInfoUtil.getInstance(sActivity).setFileName(data.fileName);
                ApkInfoUtil.getInstance(sActivity).setApkPackNameList(data.packageNames);
                SDKAppService.requestedPackageStatus = true;
            }

            @Override
            public void onFail(String errorMsg) {
                LogUtil.getInstance(TAG).e("GetApkUrlTask = " + errorMsg);
            }
        }, true, true, SDKAppService.yiYuanInfo != null ? SDKAppService.yiYuanInfo.getSpreadChannel() : "").postExecute();

        // 检查是否存在用户头像
        UserImageUtil.getInstance().checkUserImage();
    }


    /**
     * Checks run in order and the first failure decides: no network gives a toast; a login less
     * than 5 seconds ago refuses silently; running off the main thread is only logged;
     * onProviderCreate not yet run, or a version-file mismatch, each give a toast. Example:
     * isLogin true and lastLoginTime 3000 ms ago makes 3000 < 5000 and returns false.
     */
    private boolean passCheck(Context context) {
        String checkInfo = LogStringUtils.Companion.getINSTANCE().checkInfo();
        LogUtil.getInstance(TAG).business(checkInfo);
        if (context instanceof Activity) {
            // File provider checking only happens for Activity contexts; other contexts skip it
            // and go straight to the network check.
            GameFileProvider.check((Activity) context);
        }
        if (!NetworkImpl.isNetWorkConneted(context)) {
            DialogUtil.getInstance().toast(sActivity, Tip.NET_WORSE);
            return false;
        }
        if (SDKAppService.isLogin && SystemClock.uptimeMillis() - SDKAppService.lastLoginTime < 5 * 1000) {
            String loginInfo = LogStringUtils.Companion.getINSTANCE().failShowLoginDialog();
            LogUtil.getInstance(TAG).business(loginInfo);
            return false;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            String initInfo = LogStringUtils.Companion.getINSTANCE().noInitMainThread();
            LogUtil.getInstance(TAG).d(initInfo);
        }
        if (!SDKAppService.applicationCheck) {
            DialogUtil.getInstance().toast(sActivity, MResource.getString("a_sdk_application_on_switch_in"));
            return false;
        }
        if (!checkVersionFile(context)) {
            DialogUtil.getInstance().toast(sActivity, MResource.getString("a_sdk_config_file_no_find"));
            return false;
        }
        return true;
    }

    /**
     * Reads the whole asset file with lines joined without separators, parses it as JSON and
     * compares "version" with the literal in the code; a missing key gives "" from optString and
     * so false, as do IO and JSON errors.
     */
    private boolean checkVersionFile(Context context) {
        AssetManager assetManager = context.getAssets();
        try (InputStream is = assetManager.open("com.game.sdk/com.game.sdk.versiondRyHi");
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            String str;
            StringBuilder resultDate = new StringBuilder();
            while ((str = br.readLine()) != null) {
                resultDate.append(str);
            }
            JSONObject jsonObject = new JSONObject(resultDate.toString());
            String version = jsonObject.optString("version");

            String getCheckVersion = LogStringUtils.Companion.getINSTANCE().checkVersion();
            LogUtil.getInstance(TAG).business(String.format(getCheckVersion + "：assets version = %s, sdk version = %s", version, "1.0.4"));
            return version.equals("1.0.4");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Each call that passes passCheck replaces the stored listener; a call that fails passCheck
     * keeps the previous listener and starts nothing.
     */
    public void login(Context actThis, OnLoginListener loginListener) {
        LogUtil.getInstance(TAG).business("===========================");

        String loginInfo = LogStringUtils.Companion.getINSTANCE().evokeLogin();
        LogUtil.getInstance(TAG).business(loginInfo);
        if (!passCheck(actThis)) {
            return;
        }
        //进入登录
        removeFloatView();
        sLoginListener = loginListener;
        sdkLogin();
    }

    private void sdkLogin() {
        preLoginThenLogin();
    }


    public void showUiLogin() {
        LoginActivity.jump(sActivity);
    }

    /**
     * 游戏切换防沉迷系统
     * @param antiAddictionCallBack 回调
     */
    public void changeAntiAddiction(Activity activity, IBaseCallBack<String> antiAddictionCallBack) {
        if (!SDKAppService.isLogin) {
            DialogUtil.getInstance().toast(activity, Tip.NO_LOGIN);
            return;
        }
        this.antiAddictionCallBack = antiAddictionCallBack;
        Settings webSettings = Settings.create()
                .isCenter("true")
                .isClip(true)
                .canCancel(false)//是否可以通过返回按钮关闭弹窗
                .canFinishTouchOutside(false);
        FloatWebActivity.jump(activity,
                Constants.WEBVIEWURL + "/anti/addiction/change",
                webSettings,//设置弹窗样式配置参数
                false);
    }

    /**
     * 添加退出登录回调
     *
     * @param onLogOutListener
     */
    public void setLogOutListener(OnLogOutListener onLogOutListener) {
        // Static field shared by all instances; logOut(false) calls onSuccess on it without a null
        // check, so it must be set before such a logout.
        this.sOnLogOutListener = onLogOutListener;
    }

    /**
     * removeFloatView runs before SDKAppService.clean() because it does nothing unless isLogin is
     * true. The heartbeat post is removed and the float countdown closed so no timers outlive the
     * session.
     */
    public void logOut(boolean isCompletelyExit) {
        removeFloatView();
        SpeedFloatView.getInstance().resumeFloat();
        // The shake listener is stopped and dropped; a new one is created only when a later
        // getInstance builds a new object and runs init.
        if (mShakeListener != null) {
            mShakeListener.stop();
            mShakeListener = null;
        }
        NimManager.Companion.getINSTANCE().nimLogout();
        LogcatHelper.getInstance(sActivity).stop();
        String text = LogStringUtils.Companion.getINSTANCE().removeService();
        LogUtil.getInstance(TAG).d(text);
        SDKAppService.clean();
        if (mainHandler != null && heartbeatRunnable != null) {
            //防止退出登陆后继续保持在线
            mainHandler.removeCallbacks(heartbeatRunnable);
        }
        // Zero duration with the close flag is the same call floatResourceCallback uses to stop
        // the float-resource countdown.
        CountDownTimeUtil.getInstance().startDataOfTimeOrClose(0, false, true, null);
        // Only the singleton reference is cleared; sActivity and the other statics keep their
        // values until the next getInstance overwrites some of them.
        instance = null;
        // true finishes the game activity and ends the process; false keeps the process and
        // notifies sOnLogOutListener.
        if (isCompletelyExit) {
            sActivity.finish();
            System.exit(0);
        } else {
            sOnLogOutListener.onSuccess();
        }
    }

    /**
     * Clears the singleton reference alone, leaving login state, heartbeat posts and listeners
     * untouched.
     */
    public void cleanInstance() {
        instance = null;
    }

    /**
     * 上报角色
     *
     * @param roleInfo
     * @param tracking_id
     * @param listener
     */
    public void getRoleInfo(final Context context, final RoleInfo roleInfo, final int tracking_id,
                            final onRoleListener listener) {
        if (SDKAppService.yxfUserInfo == null) {
            String text = LogStringUtils.Companion.getINSTANCE().roleInfoUpLoadFail();
            LogUtil.getInstance(TAG).business(text);
            return;
        }
        String roleInfoString = LogStringUtils.Companion.getINSTANCE().getRoleInfo();

        LogUtil.getInstance(TAG).d(roleInfoString);
        LogUtil.getInstance(TAG).d("info = " + roleInfo.toString());
        LogUtil.getInstance(TAG).d("tracking_id = " + tracking_id);
        new AsyncTask<Void, Void, ResultCode>() {
            private ResultCode resultCode;
            private JSONObject jsonObject;

            @Override
            protected ResultCode doInBackground(Void... params) {
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("gameid", SDKAppService.gameid);
                    jsonObject.put("trackingId", tracking_id);// 数据分析跟踪ID
                    jsonObject.put("roleid", roleInfo.getRoleID());
                    jsonObject.put("rolename", roleInfo.getRoleName());
                    jsonObject.put("serverid", roleInfo.getServerID());
                    jsonObject.put("servername", roleInfo.getServerName());
                    jsonObject.put("level", roleInfo.getRoleLevel());
                    jsonObject.put("vipLevel", roleInfo.getRoleVIP());
                    // SDKAppService.dm is set by initDM, so this report requires the login
                    // preparation to have run.
                    jsonObject.put("androidId", SDKAppService.dm.android_id);
                    jsonObject.put("params", Constants.SDK_VERSION_NAME);
                    jsonObject.put("username", SDKAppService.yxfUserInfo.username);
                    jsonObject.put("imeil", BffKit.getGuestId());
                    jsonObject.put("mac", "");
                    String commitRoleInfo = LogStringUtils.Companion.getINSTANCE().getRoleInfo();
                    LogUtil.getInstance(TAG).d(commitRoleInfo + "-----jsonObject = " + jsonObject.toString());
                    // The JSON is shown through mHandler because doInBackground runs off the
                    // thread that GetInfoActivity updates need.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            String commitRoleInfo = LogStringUtils.Companion.getINSTANCE().commitRoleInfo();
                            GetInfoActivity.setInfo(commitRoleInfo + "-----jsonObject = \n" + jsonObject.toString());
                        }
                    });
                    // A JSONException before or during this call leaves resultCode null, which
                    // onPostExecute turns into the poor-network toast.
                    resultCode = GetDataImpl.getInstance(context).getUserGameInfo(
                            jsonObject.toString());
                    if (resultCode != null) {
                        String getRoleInfo = LogStringUtils.Companion.getINSTANCE().getRoleInfo();
                        LogUtil.getInstance(TAG).d(getRoleInfo + "-----code = " + resultCode.code);
                        LogUtil.getInstance(TAG).d(getRoleInfo + "-----msg = " + resultCode.message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return resultCode;
            }

            protected void onPostExecute(ResultCode resultCode) {
                // A null result shows the network toast and the listener is not called.
                if (resultCode == null) {
                    DialogUtil.getInstance().toast(sActivity, Tip.NET_WORSE);
                } else {
                    // While DialogUtil.flag is true, only code 1 goes on to the listener; every
                    // other code is logged and dropped here.
                    if (DialogUtil.flag && resultCode.code != 1) {
                        String commitRoleInfoFail = LogStringUtils.Companion.getINSTANCE().commitRoleInfoFail();
                        LogUtil.getInstance(TAG).d(Tip.NET_WORSE + "," + commitRoleInfoFail);
                        return;
                    }
                    super.onPostExecute(resultCode);
                    RoleResult roleResult = new RoleResult();
                    roleResult.setCode(resultCode.code);
                    roleResult.setMsg(resultCode.message);
                    GetInfoActivity.setInfo(roleResult);
                    RolecallBack callBack = new RolecallBack();
                    callBack.code = resultCode.code;
                    callBack.msg = resultCode.message;
                    // Code 0 goes to onSuccess and any other code that got this far goes to
                    // onError, both with the server's message.
                    if (resultCode.code == 0) {
                        listener.onSuccess(callBack);
                    } else {
                        listener.onError(callBack);
                    }
                }
            }

            // Uses the shared BaseNetTask executor when ASYNC_TASK_CONFIG is 1, otherwise the
            // default AsyncTask execute.
            public void postExecute() {
                if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
                    executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
                } else {
                    execute();
                }
            }
        }.postExecute();
    }

    public void checkSupportFunc(String gameId, SupportFunListener listener) {
        InterfaceManager.checkSupportFunc(gameId, listener);
    }

    public void invokeRedPoint(String url, RedPointListener listener) {
        InterfaceManager.invokeRedPoint(url, listener);
    }

    public void invokeSupportFunc(Activity margin, String url, SupportFunListener listener) {
        // Passes "s" as the third argument where invokeLandscapeSupportFunc passes "h"; otherwise
        // both calls are identical.
        InterfaceManager.openVipWeb(margin, url, "s", listener);
    }

    public void invokeLandscapeSupportFunc(Activity margin, String url, SupportFunListener listener) {
        InterfaceManager.openVipWeb(margin, url, "h", listener);
    }

    public void pay(final Context context, final HashMap<String, Object> params) {
        // The context argument is not used; payment always starts from sActivity.
        PayLogic.getInstance().pay(sActivity, params);
    }

    /**
     * Running off the main thread is only logged, not refused. Logged out does nothing; otherwise
     * the red point is shown one second later on the main thread, unless the activity is already
     * finishing at call time.
     */
    public void showRedPointView() {
        LogUtil.getInstance(TAG).d("------" + LogStringUtils.Companion.getINSTANCE().redPointStart() + "------");
        LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().redPointStart() + "-----isLogin = " + SDKAppService.isLogin);
        LogUtil.getInstance(TAG).d("acontext.isFinishing = " + sActivity.isFinishing());
        if (Looper.myLooper() != Looper.getMainLooper()) {
            String redFail = LogStringUtils.Companion.getINSTANCE().redPointFail();
            LogUtil.getInstance(TAG).d(redFail);
        }
        if (!SDKAppService.isLogin) {
            return;
        }
        if (!sActivity.isFinishing()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatManager.getInstance(sActivity).showRedPointView();
                }
            }, 1000);
        }
    }

    /**
     * Set by cacheImg from the exit-popup status: true when popStatus is 0, false otherwise.
     */
    private static boolean showExitAd = false;
    public ShakeListener mShakeListener = null;
    /**
     * The no-argument Handler binds to the looper of the thread that initializes this class.
     */
    private static Handler mHandler = new Handler();

    /**
     * Off-main-thread calls only log; the view is shown only while logged in and the activity is
     * not finishing.
     */
    public void showFloatView() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            String floatFail = LogStringUtils.Companion.getINSTANCE().floatFail();
            LogUtil.getInstance(TAG).d(floatFail);
        }
        if (!SDKAppService.isLogin) {
            return;
        }
        if (!sActivity.isFinishing()) {
            FloatManager.getInstance(sActivity).showFloatView();
        }
        send = true;
    }

    /**
     * Same guards as showFloatView, with the float view removed instead of shown.
     */
    public void removeFloatView() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            String hideFloatFail = LogStringUtils.Companion.getINSTANCE().hideFloatFail();
            LogUtil.getInstance(TAG).d(hideFloatFail);
        }
        if (!SDKAppService.isLogin) {
            return;
        }

        if (!sActivity.isFinishing()) {
            FloatManager.getInstance(sActivity).removeFloatView();
        }
        send = false;
    }

    /*************************************************************** 横竖屏判断 */
    /**
     * 判断横竖屏
     *
     * @return boolean
     */
    public boolean isLandscape() {
        try {
            if (DimensionUtil.getWidth(sActivity) > DimensionUtil.getHeight(sActivity)) {
                isLandscape = true;
            } else {
                isLandscape = false;
            }
        } catch (Exception e) {
            LogUtil.getInstance(TAG).d("isLandscap Exception ==" + e.getMessage());
        }
        LogUtil.getInstance(TAG).d("isLandscape==" + isLandscape);
        return isLandscape;
    }

    /**
     * 设置弹窗宽高，居中
     * margin是相对于横竖屏，四边的间隙
     *
     * @param actThis
     * @param margin
     */
    public void getWindow(Activity actThis, int margin) {
        Window window = actThis.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DimensionUtil.dip2px(actThis, 307);
        lp.height = DimensionUtil.dip2px(actThis, 307);
        if (DimensionUtil.getWidth(actThis) < DimensionUtil.dip2px(actThis, 307)) {
            lp.width = DimensionUtil.getWidth(actThis) - DimensionUtil.dip2px(actThis, margin);
        }
        if (DimensionUtil.getHeight(actThis) < DimensionUtil.dip2px(actThis, 307)) {
            lp.height = DimensionUtil.getHeight(actThis) - DimensionUtil.dip2px(actThis, margin);
        }
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }


    /**
     * Sizes the window to the full screen width and height reported by DimensionUtil.
     */
    public void getHoldWindow(Activity actThis) {
        Window window = actThis.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DimensionUtil.getWidth(actThis);
        lp.height = DimensionUtil.getHeight(actThis);
        window.setAttributes(lp);
    }

    public void getHoldWindow(Dialog dia) {
        Window window = dia.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DimensionUtil.getWidth(dia.getContext());
        lp.height = DimensionUtil.getHeight(dia.getContext());
        window.setAttributes(lp);
    }

    /**
     * Portrait gets a bottom-aligned square as wide as the screen; landscape gets a left-aligned
     * square as tall as the screen. Example: 1080x2340 portrait gives 1080x1080 at the bottom.
     */
    public void getWebWindow(Activity actThis) {
        Window window = actThis.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (DimensionUtil.getWidth(actThis) < DimensionUtil.getHeight(actThis)) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = DimensionUtil.getWidth(actThis);
            lp.height = DimensionUtil.getWidth(actThis);
        } else {
            lp.gravity = Gravity.LEFT;
            lp.width = DimensionUtil.getHeight(actThis);
            lp.height = DimensionUtil.getHeight(actThis);
        }
        window.setAttributes(lp);
    }

    public void getWebWindow(Dialog dia) {
        Window window = dia.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (DimensionUtil.getWidth(dia.getContext()) < DimensionUtil.getHeight(dia.getContext())) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = DimensionUtil.getWidth(dia.getContext());
            lp.height = DimensionUtil.getWidth(dia.getContext());
        } else {
            // In landscape the height drops by the visible frame's top offset while the width
            // stays the full screen height. Example: height 1080 and rect.top 60 gives 1020 px; a
            // negative top keeps the full 1080.
            Rect rect = new Rect();
            dia.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            lp.gravity = Gravity.LEFT;
            lp.width = DimensionUtil.getHeight(dia.getContext());
            //横屏时高度减去可见区域顶部偏移
            if (rect.top >= 0) {
                lp.height = DimensionUtil.getHeight(dia.getContext()) - rect.top;
            } else {
                lp.height = DimensionUtil.getHeight(dia.getContext());
            }

        }
        window.setAttributes(lp);
    }

    /**
     * Same square layout as the Activity form of getWebWindow, applied to a dialog and without the
     * visible-frame offset.
     */
    public void getNimDialogWindow(Dialog dia) {
        Window window = dia.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (DimensionUtil.getWidth(dia.getContext()) < DimensionUtil.getHeight(dia.getContext())) {
            lp.gravity = Gravity.BOTTOM;
            lp.width = DimensionUtil.getWidth(dia.getContext());
            lp.height = DimensionUtil.getWidth(dia.getContext());
        } else {
            lp.gravity = Gravity.LEFT;
            lp.width = DimensionUtil.getHeight(dia.getContext());
            lp.height = DimensionUtil.getHeight(dia.getContext());
        }
        window.setAttributes(lp);
    }

    /**
     * Full screen width and height anchored to the bottom.
     */
    public void getFullScreenDialogWindow(Dialog dia) {
        Window window = dia.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = DimensionUtil.getWidth(dia.getContext());
        lp.height = DimensionUtil.getHeight(dia.getContext());
        window.setAttributes(lp);
    }

    /**
     * 在Activity上设置Dialog弹窗
     *
     * @param dialog
     * @param margin
     */
    public void getDialogWindow(Dialog dialog, int margin) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DimensionUtil.dip2px(sActivity, 307);
        lp.height = DimensionUtil.dip2px(sActivity, 307);
        if (DimensionUtil.getWidth(sActivity) < DimensionUtil.dip2px(sActivity, 307)) {
            lp.width = DimensionUtil.getWidth(sActivity) - DimensionUtil.dip2px(sActivity, margin);
        }
        if (DimensionUtil.getHeight(sActivity) < DimensionUtil.dip2px(sActivity, 307)) {
            lp.height = DimensionUtil.getHeight(sActivity) - DimensionUtil.dip2px(sActivity, margin);
        }
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Each call creates a new dialog and replaces tip_dialog; the dialog closes only through its
     * two buttons, since back and outside touches are disabled.
     */
    public void showTip() {
        LogUtil.getInstance(TAG).d("showTip-----is_show_float_tip = " + is_show_float_tip);
        if (!is_show_float_tip) {
            return;
        }
        tip_dialog = new Dialog(sActivity, MResource.getIdentifier(sActivity, "style",
                "YXFcustomDialog"));
        View tip_dialog_v = LayoutInflater.from(sActivity).inflate(
                MResource.getLayoutID(sActivity, "a_sdk_float_tip_hide_dialog"), null);
        Button btn_cancel = tip_dialog_v.findViewById(MResource.getIdentifier(
                sActivity, "id", "btn_cancel"));
        TextView tv_tip_none = tip_dialog_v
                .findViewById(MResource.getIdentifier(sActivity, "id",
                        "tv_tip_none"));

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                tip_dialog.dismiss();
            }
        });

        // Choosing "none" persists false, so every later showTip, in this and future sessions,
        // returns at its first check.
        tv_tip_none.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                is_show_float_tip = false;
                tipSave(sActivity, is_show_float_tip);
                tip_dialog.dismiss();
            }
        });
        tip_dialog.setCanceledOnTouchOutside(false);
        tip_dialog.setCancelable(false);
        tip_dialog.setContentView(tip_dialog_v);
        tip_dialog.show();
    }

    /**
     * Synchronous commit of the flag that init reads back at startup.
     */
    private void tipSave(Context c, boolean is_show) {
        SharedPreferences sp = c.getSharedPreferences("yiyuan_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("is_show_float_tip", is_show);
        edit.commit();
    }

    /**
     * Writes to the same preferences file as the float-tip flag, under its own key.
     */
    public void orderSave(Context c, boolean is_show_float_order) {
        SharedPreferences sp = c.getSharedPreferences("yiyuan_config",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("is_show_float_order", is_show_float_order);
        edit.commit();
    }

    public void focusEt(EditText editText) {
        // 为这个EditText设定焦点
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    /**
     * The pool thread only hops back to the UI thread to build the dialog. The key listener
     * returns true for back events with repeat count 0, consuming them so back does not close the
     * dialog.
     */
    public void showLoginAnimDialog() {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {

                sActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ShowLoginAnimDialog showLoginAnimDialog = new ShowLoginAnimDialog(sActivity,
                                MResource.getIdentifier(sActivity, "style", "YXFcustomDialog"),
                                sActivity);
                        showLoginAnimDialog.getWindow().setGravity(Gravity.TOP);
                        showLoginAnimDialog.show();
                        showLoginAnimDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return keyCode == KeyEvent.KEYCODE_BACK
                                        && event.getRepeatCount() == 0;
                            }
                        });
                    }
                });
            }
        });
    }

    public static void setOnPayStatusChanged(OnPayStatusChanged onPayStatusChanged) {
        GameSDKApi.sOnPayStatusChanged = onPayStatusChanged;
    }

    /**
     * Returns null until the first getInstance call.
     */
    public static Activity getAcontext() {
        return sActivity;
    }

    /**
     * Same thread hop and back-key rule as showLoginAnimDialog, but centered and attached to the
     * given activity instead of sActivity.
     */
    public void showVertifyVoiceDialog(SendVerifyListener sendVerifyListener, final Activity act) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {


                act.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ShowVertifyVoiceDialog showVertifyVoiceDialog = new ShowVertifyVoiceDialog(act,
                                MResource.getIdentifier(act, "style", "YXFcustomDialog"),
                                0, act, sendVerifyListener);
                        showVertifyVoiceDialog.getWindow().setGravity(Gravity.CENTER);
                        showVertifyVoiceDialog.show();
                        showVertifyVoiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return keyCode == KeyEvent.KEYCODE_BACK
                                        && event.getRepeatCount() == 0;
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Same pattern as showVertifyVoiceDialog, reporting the update-dialog event only after the
     * dialog is shown.
     */
    public void showDownApkDialog(final Activity act, String url, String message) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {


                act.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ShowDownApkDialog showDownApkDialog = new ShowDownApkDialog(act,
                                MResource.getIdentifier(act, "style", "YXFcustomDialog"),
                                0, act, url, message);
                        showDownApkDialog.getWindow().setGravity(Gravity.CENTER);
                        showDownApkDialog.show();
                        showDownApkDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                return keyCode == KeyEvent.KEYCODE_BACK
                                        && event.getRepeatCount() == 0;
                            }
                        });
                        GIOReportEvent.showUpdateDialog();
                    }
                });

            }
        });
    }

    /**
     * A null activity is ignored; otherwise the version check runs with the given activity,
     * independent of sActivity.
     */
    public static void checkVer(Activity act) {
        if (act == null) {
            return;
        }
        new GetLatestVersionTask(act, act).postExecute();
    }

    /**
     * Stores popup and close status and the login token and user id before LoginSuccess;
     * popupCallBack later names its preferences file after this userId. getInstance(act) creates
     * the instance bound to act if none exists.
     */
    public static void startLoginSuccessProcess(Activity act, int popStatus, int closeStatus, String token, String msg, String userId) {
        SDKAppService.closeStatus = closeStatus;
        SDKAppService.popupStatus = popStatus;
        LogincallBack caLogincallBack = new LogincallBack();
        caLogincallBack.cpToken = token;
        caLogincallBack.userId = userId;
        SDKAppService.logincallBack = caLogincallBack;
        getInstance(act).LoginSuccess(act, 3);
    }

    /**
     * Both overloads open the exit dialog on the UI thread; this one passes a null callback.
     */
    public static void showExitView(final Activity act) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChooseExitDialog.show(act, null);
            }
        });
    }

    public static void showExitView(final Activity act, OnExitCallBack callBack) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChooseExitDialog.show(act, callBack);
            }
        });
    }

    public static boolean getShowExitAd() {
        return showExitAd;
    }

    /**
     * popStatus 0 enables the exit ad and downloads the first entry's image, so that response must
     * carry at least one data item; any other status disables the ad without touching sBitmap.
     */
    public static void cacheImg(final Activity act) {
        ExitGameTask.getExitUrl(act, new ExitGameTask.GetUrl() {
            @Override
            public void getUrl(PushBean pushBean) {
                if (pushBean.getPopStatus() == 0) {
                    showExitAd = true;
                    ImgUtil.getBitmap4UrlCon(pushBean.data.get(0).getPopImg(), new ShowLoginAnimDialog.OnGetBitmapCallBack() {
                        @Override
                        public void getBitmap(Bitmap bitmap) {
                            if (bitmap != null) {
                                sBitmap = bitmap;
                            }

                        }
                    }, act, 0);
                } else {
                    showExitAd = false;
                }


            }
        });

    }

    /**
     * Until this runs, applicationCheck stays false and passCheck refuses every login with a
     * toast.
     */
    public static void onProviderCreate(Context context) {
        ContextManager.setGlobalContext(context);
        SDKAppService.applicationCheck = true;
    }

    /**
     * Locks to sensor landscape or sensor portrait according to the current dimensions; the
     * getInstance call creates the instance bound to act if none exists yet.
     */
    public static void setOrientation(Activity act) {
        if (getInstance(act).isLandscape()) {
            setActRequestedOrientation(act, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setActRequestedOrientation(act, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

    }

    /**
     * On API levels 26 and 27 the requested orientation is left unchanged; on all other levels it
     * is applied.
     */
    public static void setActRequestedOrientation(Activity act, int requestedOrientation) {
        if ((Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
                && (Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1)) {
            act.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * A positive duration turns on the animated float resource and starts a countdown; when the
     * countdown reports time out or a remaining time of 0 or less, the image reverts and the
     * countdown closes. Zero, negative or failed responses turn the flag off.
     */
    private IBaseCallBack<FloatResourceBean> floatResourceCallback = new IBaseCallBack<FloatResourceBean>() {
        @Override
        public void onSuccess(FloatResourceBean data) {
            if (data.getDurationTime() > 0) {
                Constants.startGifFloatResource = true;
                FloatManager.getInstance(sActivity).setFloatViewImage(FloatManager.resourceType, FloatManager.resourceEvent, data);
                CountDownTimeUtil.getInstance().startDataOfTimeOrClose(data.getDurationTime(), true, false, new TimeOutCallBack() {
                    @Override
                    public void receiveTime(DataOfTime time) {
                        if (time.getOutTime() || time.getTime() <= 0) {
                            Constants.startGifFloatResource = false;
                            FloatManager.getInstance(sActivity).setFloatViewImage(FloatManager.gesturesEvent, FloatManager.resourceEvent, null);
                            CountDownTimeUtil.getInstance().startDataOfTimeOrClose(0, false, true, null);
                        }
                    }
                });
                // The view report is sent right after the resource is applied, using the
                // resource's id.
                new FloatWindowLookTask(data.getId()).postExecute();
            } else {
                Constants.startGifFloatResource = false;
            }
       }

        @Override
        public void onFail(String errorMsg) {
            Constants.startGifFloatResource = false;
            LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().getFloatResourceFail() + "=" + errorMsg);
        }
    };


    /**
     * popStatus 1 means no popups. Otherwise items are checked in order in per-user preferences,
     * and at most one is shown: the loop breaks after the first dialog.
     */
    private IBaseCallBack<PushBean> popupCallBack = new IBaseCallBack<PushBean>() {
        @Override
        public void onSuccess(final PushBean pushBean) {
            int popStatus = pushBean.getPopStatus();
            if (popStatus == 1) {
                return;//不展示弹窗
            }
            boolean needShow = false;
            SharedPreferences shared = sActivity.getSharedPreferences("yiyuan_popup_" + SDKAppService.logincallBack.userId, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            for (final PushBean.DataBean dataBean : pushBean.data) {
                if (needShow) {
                    break;
                }
                // The global popup id is overwritten for each examined item, so after the loop it
                // holds the id of the last item checked.
                SDKAppService.popup_id = dataBean.getId();
                // Keys combine this type with the popup id and a suffix, so "normal" and "message"
                // popups with the same id are tracked apart.
                String popType = "normal";
                if (dataBean.getPopType() == 1) {
                    popType = "message";
                }
                //无跳转链接时按推送频率弹出
                if (dataBean.getLinkUrl().isEmpty()) {
                    // Frequency 1 shows once ever, 2 once per day, 3 and 4 on every login; any
                    // other value shows nothing for that item and the loop moves on.
                    switch (dataBean.getPushFrequency()) {
                        case 1:
                            //判断 是否弹出
                            boolean type = shared.getBoolean(popType + "_" + SDKAppService.popup_id + "_once", false);
                            if (!type) {
                                LoginPopupTask.showDialog(dataBean.getPopType(), dataBean);
                                needShow = true;
                                editor.putBoolean(popType + "_" + SDKAppService.popup_id + "_once", true);
                                editor.apply();
                            }
                            break;
                        case 2:
                            String getKey = popType + "_" + SDKAppService.popup_id + "_day";
                            Date now = new Date();
                            // Fixed-width digit strings make compareTo follow calendar order;
                            // compareResult starts at 1, so with nothing stored the popup shows
                            // and today's string is saved.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
                            String date = dateFormat.format(now);
                            int compareResult = 1;
                            String lastDate = shared.getString(getKey, "");
                            if (!TextUtils.isEmpty(lastDate)) {
                                assert lastDate != null;
                                compareResult = date.compareTo(lastDate);
                            }
                            // Equal strings give 0, so a second login on the same day skips the
                            // popup.
                            if (compareResult > 0) {
                                LoginPopupTask.showDialog(dataBean.getPopType(), dataBean);
                                needShow = true;
                                editor.putString(getKey, date);
                                editor.apply();
                            }
                            break;
                        case 3:
                        case 4:
                            LoginPopupTask.showDialog(dataBean.getPopType(), dataBean);
                            needShow = true;
                            break;
                    }

                } else {
                    //是否已弹出过该消息
                    boolean tag = shared.getBoolean(popType + "_" + SDKAppService.popup_id + "_no_url", false);
                    //未弹出过，或 styleType 为 2 时弹出
                    if (!tag) {
                        LoginPopupTask.showDialog(dataBean.getPopType(), dataBean);
                        break;
                    }
                    if (dataBean.getStyleType() == 2) {
                        LoginPopupTask.showDialog(dataBean.getPopType(), dataBean);
                        break;
                    }

                }
            }

        }

        @Override
        public void onFail(String errorMsg) {
            DialogUtil.getInstance().toast(sActivity, errorMsg);
        }
    };

    /**
     * Both outcomes show the float view; only success also reports check info.
     */
    private IBaseCallBack<ResultCode> redPointCallBack = new IBaseCallBack<ResultCode>() {
        @Override
        public void onSuccess(ResultCode data) {
            CheckReportUtil.reportInfo(sActivity);
            showFloatView();
        }

        @Override
        public void onFail(String errorMsg) {
            String redFail = LogStringUtils.Companion.getINSTANCE().redPointInterfaceError();
            Log.e(TAG, redFail + " = " + errorMsg);
            showFloatView();
        }
    };

    /**
     * Every success increments loginCount; only when it becomes exactly 2 and the user has not
     * logged in through the app is the tip text stored. Example: stored 1 becomes 2 and the text
     * may be kept; stored 2 becomes 3 and nothing is kept.
     */
    private IBaseCallBack<TipsInfoBean> tipsCallBack = new IBaseCallBack<TipsInfoBean>() {
        @Override
        public void onSuccess(TipsInfoBean data) {
            int count = PreferencesUtils.getInt(sActivity, "loginCount");
            PreferencesUtils.putInt(sActivity, "loginCount", count + 1);
            count++;
            if (count == 2) {
                if (!data.getIsLoginApp()) {
                    //记录文字内容
                    SDKAppService.redPointText = data.getTips();
                }
            }
            showFloatView();
        }

        @Override
        public void onFail(String errorMsg) {
            String tipsFail = LogStringUtils.Companion.getINSTANCE().showFloatTipsFail();
            LogUtil.getInstance(TAG).e(tipsFail + " = " + errorMsg);
            showFloatView();
        }
    };
    /**
     * Main-looper handler used for heartbeat re-posts and the delayed red-point display.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Removes only a pending heartbeat post; a run already executing will post itself again at its
     * end.
     */
    public void reMoveOnline() {
        if (mainHandler != null && heartbeatRunnable != null) {
            mainHandler.removeCallbacks(heartbeatRunnable);
        }
    }

    /**
     * Sends an online report only when the app is on top, then always re-posts itself; exceptions
     * are swallowed so the chain continues. isLogin is logged but not checked, so only
     * removeCallbacks stops the chain.
     */
    Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.getInstance(TAG).d("heartbeatRunnable SDKAppService.isLogin : " + SDKAppService.isLogin);
            try {
                boolean isApplicationTask = Util.isTopActivity(sActivity);
                if (isApplicationTask) {
                    OnlineTask onlineTask = new OnlineTask(onlineCallBack);
                    onlineTask.postExecute();
                } else {
                    LogUtil.getInstance(TAG).d("App not active.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Intervals below 180 seconds become 300: a server value of 60 gives a 300 s delay,
            // while 200 stays 200 s, i.e. 200000 ms.
            if (SDKAppService.onlineTime < 180) {
                SDKAppService.onlineTime = 300;
            }
            //每隔 onlineTime 秒检测一次
            mainHandler.postDelayed(this, SDKAppService.onlineTime * 1000);
        }
    };

    /**
     * 自动跳转到隔离群聊天窗口/wiki界面
     */
    private void AutoJumpNimGroup() {
        if (AutoJumpUtils.getInstance().isCanShowFloatWeb()) {
            if (AutoJumpUtils.getInstance().getJumpWebType() == 1) {
                FloatManager.getInstance(sActivity).showFloatWindow(AutoJumpUtils.getInstance().getJumpWebUrl(), AutoJumpUtils.getInstance().getJumpWebType());
            }
        }
    }

    /**
     * Status 1 updates the red-point count only when positive and the text only when non-empty,
     * then schedules the red point; 2 opens the time-over page that cannot be closed; 3 shows the
     * warning text. initWebShowControl runs after every status, unknown ones included.
     */
    private IBaseCallBack<OnlineBean> onlineCallBack = new IBaseCallBack<OnlineBean>() {
        @Override
        public void onSuccess(OnlineBean data) {
            switch (data.getStatus()) {
                case 1:
                    LogUtil.getInstance(TAG).e("normal game time.");
                    int redNoticesCount = data.getRedStatus();
                    if (redNoticesCount > 0)
                        SDKAppService.redNoticesCount = redNoticesCount;
                    if (!TextUtils.isEmpty(data.getRedPointText())) {
                        SDKAppService.redPointText = data.getRedPointText();
                    }
                    getInstance(getAcontext()).showRedPointView();
                    break;
                case 2:
                    Settings webSettings = Settings.create()
                            .isCenter("true")
                            .isClip(true)
                            .canCancel(false)//是否可以通过返回按钮关闭弹窗
                            .canFinishTouchOutside(false);

                    FloatWebActivity.jump(GameSDKApi.sActivity,
                            Constants.WEBVIEWURL + "/anti/addiction/time/over",
                            webSettings,//设置弹窗样式配置参数
                            false);//是否拦截弹窗内跳转
                    break;
                case 3:
                    PushMessage.show(sActivity, PushMessage.asTipPushBean(data.getWarnText()), true);
                    break;
                default:
                    LogUtil.getInstance(TAG).e("unknown status!");
                    break;
            }
            initWebShowControl(data);
        }

        @Override
        public void onFail(String errorMsg) {
            LogUtil.getInstance(TAG).e(errorMsg);
        }
    };

    /**
     * Adapts the Java callback into the two Kotlin lambdas of AgreementDialog, one for agreeing
     * and one for rejecting.
     */
    public static void showAgreementDialog(Activity activity, AgreementCallback callback) {
        new AgreementDialog(activity, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                callback.onAgree();
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                callback.onReject();
                return null;
            }
        }).show();
    }

    /**
     * Clears the auto-jump data before each evaluation, so a response without an enabled control
     * leaves jumping off. Status 1 with web view type 2 records the float data and shows the float
     * window; status 1 with any other type opens a full web page instead.
     */
    private void initWebShowControl(OnlineBean data) {
        WebControlBean webControlBean = data.getWebControlBean();
        //重置一些控制数据
        restartOnlineData(false, "", 0);
        if (webControlBean != null) {
            if (webControlBean.getStatus() == 1) {
                if (webControlBean.getWebViewType() == 2) {
                    //支持浮窗后，设置需要展示浮窗的浮窗数据
                    restartOnlineData(true, webControlBean.getJumpUrl(), webControlBean.getJumpType());
                    FloatManager.getInstance(sActivity).showFloatWindow(webControlBean.getJumpUrl(), webControlBean.getJumpType());
                } else {
                    Settings webSettings = Util.getWebSettings(sActivity, webControlBean.getScreenType(), webControlBean.getWebViewType());
                    FloatWebActivity.jump(sActivity,
                            webControlBean.getJumpUrl(),
                            webSettings,//设置弹窗样式配置参数
                            false);//是否拦截弹窗内跳转
                }
            }
        }
    }


    /**
     * Unlike restartOnlineData, this also resets the group-detail-loaded flag, so AutoJumpNimGroup
     * waits for the next group detail load.
     */
    private void restartAutoUtils() {
        AutoJumpUtils.getInstance().setCanShowFloatWeb(false);
        AutoJumpUtils.getInstance().setLoadGroupDetailFinish(false);
        AutoJumpUtils.getInstance().setJumpWebUrl("");
        AutoJumpUtils.getInstance().setJumpWebType(0);
    }

    /**
     * Writes the three values that AutoJumpNimGroup reads, leaving the group-detail flag as it is.
     */
    private void restartOnlineData(boolean canShowFloatWeb, String jumpWebUrl, int jumpWebType) {
        AutoJumpUtils.getInstance().setCanShowFloatWeb(canShowFloatWeb);
        AutoJumpUtils.getInstance().setJumpWebUrl(jumpWebUrl);
        AutoJumpUtils.getInstance().setJumpWebType(jumpWebType);
    }

}
