/*
 * Shows a draggable floating ball in its own window over the host activity, keeps its badge in
 * sync with chat, notice and red-envelope events, and opens the SDK web dialog when the ball is
 * tapped. The container's touch listener runs each gesture. Press clears animations, each move
 * resizes and repositions the ball and shows a rocket launcher, and release either hides the ball
 * on the launcher or snaps it to the nearest side edge. A release with almost no movement is
 * treated as a tap. mHandler orders the timed steps: RESET_ANIMATION restarts a one-second
 * TimeCount, and when it finishes MOBILE_QUERY half-hides the ball and redraws the badge. Badge
 * state is shared through SDKAppService static fields, and setRedPoint uses currentRedType to keep
 * the higher-priority badge.
 */
package com.game.sdk.ui.floatView;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.FloatResourceBean;
import com.game.sdk.bean.chart.RedEnvelopeStatusNotificationBean;
import com.game.sdk.bean.chart.SysMsgBean;
import com.game.sdk.bean.tips.RedPointTips;
import com.game.sdk.eventThread.ClassifyEvent;
import com.game.sdk.speed.SpeedCodeApi;
import com.game.sdk.speed.SpeedFloatView;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.FloatWindowClickTask;
import com.game.sdk.ui.dialog.FloatWebDialog;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.nim.ait.AitManager;
import com.game.sdk.ui.nim.manager.NimManager;
import com.game.sdk.util.Constants;
import com.game.sdk.util.CountDownTimeUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GIOReportEvent;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.web.AutoJumpUtils;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class FloatManager {
    private static final String TAG = "-----FloatManager-----";
    /**
     * Lazily created singleton; the Activity passed to the first getInstance call is kept for the
     * manager's whole life.
     */
    private static FloatManager instance = null;
    /**
     * 是否是隐藏状态
     */
    public static boolean isHide = false;
    private WindowManager mWindowManager;
    /**
     * Position of the ball window, with x and y measured from the top-left corner because gravity
     * is LEFT|TOP; dragging, the edge animator, isReadyToLaunch and the order popup all read or
     * write it.
     */
    private WindowManager.LayoutParams mLayoutParams;
    /**
     * Root view inflated once; mView.getParent() != null is used throughout as the test for "ball
     * currently shown".
     */
    private RelativeLayout mView;
    private ImageView mFloatView;
    private LinearLayout floatBallContainer;
    /**
     * Stays null until the first drag creates the launcher; isReadyToLaunch returns false while it
     * is null.
     */
    private WindowManager.LayoutParams mRocketLayoutParams;
    private Activity mActivity;
    /**
     * 红点 和个数
     */
    private TextView tvInfoCountLeft, tvInfoCountRight;
    private RelativeLayout redPointRootLeft;
    private RelativeLayout redPointRootRight;

    /**
     * Badge kinds passed to setRedPoint and stored in currentRedType; priority from high to low is
     * RED_ENVELOPE_TEXT, RED_TEXT, RED_COUNT, RED_POINT, with NONE releasing the lock.
     */
    private static final int RED_POINT = 1;
    private static final int RED_COUNT = 2;
    private static final int RED_TEXT = 3;
    private static final int NONE = 4;
    private static final int RED_ENVELOPE_TEXT = 5;
    /**
     * Last badge type that setRedPoint actually applied; an early return in setRedPoint leaves it
     * unchanged.
     */
    private int currentRedType = NONE;
    /**
     * Passed as the type argument to setFloatViewImage for release and press;
     * setDefaultFloatResource shows the pressed drawable only for downEvent.
     */
    private int upEvent = 1;
    private int downEvent = 0;
    //只处理手势
    public static int gesturesEvent = 0;
    //只资源
    public static int resourceEvent = 2;
    //资源类型
    public static int resourceType = 1;

    /**
     * 滑动后自动归位动画
     */
    private AnimationSet floatAnimation;
    /**
     * Both animation sets stay null until the first MOBILE_QUERY, so setRedPointAnimation does
     * nothing before then; each MOBILE_QUERY rebuilds them for the current side.
     */
    private AnimationSet contentAnimation;
    /**
     * 记录是否正在拖动悬浮球
     */
    private boolean isPressed;
    /**
     * 手指当前在屏幕上的横坐标
     */
    private float xInScreen;
    /**
     * 手指当前在屏幕上的纵坐标
     */
    private float yInScreen;
    /**
     * 手指按下时的横坐标，当前屏幕的横坐标
     */
    private float xDownInScreen;
    /**
     * 手指按下时的纵坐标，当前屏幕的纵坐标
     */
    private float yDownInScreen;
    /**
     * 手指按下时的横坐标，悬浮窗的横坐标
     */
    private float xInView;
    /**
     * 手指按下时的纵坐标，悬浮窗的纵坐标
     */
    private float yInView;

    /**
     * Captured once when the window is created and not refreshed, so autoSetRedOriention compares
     * against the width at that time.
     */
    private int mScreen_width;

    /**
     * One-second idle timer; its finish triggers the edge half-hide.
     */
    private TimeCount count;

    /**
     * 松手时浮点归位动画
     */
    private ValueAnimator floatToEdgeAnim;

    private RocketLauncher mRocketLauncher;
    boolean isRight = false;
    private PopupWindow orderPopupWindow;
    /**
     * Set on press and cleared by MOBILE_QUERY; initRedPoint skips badge changes while it is true,
     * so the badge is not redrawn mid-gesture.
     */
    private boolean isRebound = false;

    /**
     * Set when a tap opens the web dialog and cleared by showFloatView; while true, initRedPoint
     * clears counts instead of drawing a badge.
     */
    private boolean isOpenDialog = false;

    /**
     * Ball size in dp that is applied on every move event.
     */
    private int floatBigSmall = 42;

    /**
     * Kept after the dialog closes, so a tap within 10 seconds of SDKAppService.dismissTime can
     * reopen the same dialog.
     */
    private FloatWebDialog mFloatWebDialog;

    /**
     * Last bean whose GIF was loaded by setFloatViewImage; openFloatDialog uses its link and id.
     */
    private FloatResourceBean floatResourceBean = null;


    public FloatManager(Activity activity) {
        this.init(activity);
    }

    /**
     * With a GIF resource active and a bean stored, opens the bean's link, ends the GIF period,
     * restores the idle image, and posts a click task only for a fresh open (isCheckCanOrder
     * true). Otherwise it opens the default web URL and sets isShowNone so that a later NONE badge
     * can clear.
     */
    private void openFloatDialog(boolean isCheckCanOrder, Settings mSettings) {
        //设置背景透明
        mSettings.setBackgroundTransparent(true);
        if (Constants.startGifFloatResource) {
            if (floatResourceBean != null) {
                mFloatWebDialog = FloatWebDialog.showSDK(mActivity, floatResourceBean.getLinkUrl(), mSettings, isCheckCanOrder);
                Constants.startGifFloatResource = false;
                setFloatViewImage(gesturesEvent, upEvent, null);
                CountDownTimeUtil.getInstance().startDataOfTimeOrClose(0, false,true, null);
                if (isCheckCanOrder){
                    new FloatWindowClickTask(floatResourceBean.getId()).postExecute();
                }
                return;
            }
        }
        mFloatWebDialog = FloatWebDialog.showSDK(mActivity, Constants.WEBVIEWURL, mSettings, isCheckCanOrder);
        SDKAppService.isShowNone = true;
    }

    /**
     * Synchronized so that concurrent first calls build only one manager.
     */
    public static synchronized FloatManager getInstance(Activity activity) {
        if (instance == null) {
            LogUtil.getInstance(TAG).e("FloatManager getInstance");
            instance = new FloatManager(activity);
        }
        return instance;
    }

    /**
     * Message codes for mHandler; code 0, sent by the click listener, opens the web dialog.
     */
    public static final int MOBILE_QUERY = 1;
    public static final int CLEAR_ANIMATION = 2;
    public static final int RESET_ANIMATION = 3;
    public static final int RESET_FLOAT = 4;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Half-hides the ball against its edge, but only while it is attached; the
                // animations use fillAfter so the ball stays rotated, faded to 0.6 and shifted by
                // 20dp.
                case MOBILE_QUERY:
                    //悬浮球贴边半隐藏动画
                    if (mView.getParent() != null) {
                        floatAnimation = new AnimationSet(true);
                        contentAnimation = new AnimationSet(true);
                        //角度动画 透明度动画 位置移动动画
                        AlphaAnimation alpha1 = new AlphaAnimation(1.0f, 0.6f);
                        // An alpha of 1.0 to 1.0 keeps the badge fully opaque while it moves along
                        // with the ball.
                        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 1.0f);
                        // Side test on the window x. With a 1080px screen, a ball at x 0 takes
                        // this branch: it turns +90° and shifts -20dp. A ball at x 1080 takes the
                        // next branch: -90° and +20dp.
                        if (xInScreen - xInView <= DimensionUtil.getWidth(mActivity) / 2) {
                            RotateAnimation mRotateAnimation = new RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            TranslateAnimation move = new TranslateAnimation(DimensionUtil.dip2px(mActivity, 0), DimensionUtil.dip2px(mActivity, -20), DimensionUtil.dip2px(mActivity, 0), DimensionUtil.dip2px(mActivity, 0));
                            floatAnimation.addAnimation(mRotateAnimation);
                            floatAnimation.addAnimation(alpha1);
                            floatAnimation.addAnimation(move);
                            floatAnimation.setDuration(500);
                            floatAnimation.setFillAfter(true);
                            contentAnimation.addAnimation(mAlphaAnimation);
                            contentAnimation.addAnimation(move);
                            contentAnimation.setDuration(500);
                            contentAnimation.setFillAfter(true);
                        } else if (xInScreen - xInView > DimensionUtil.getWidth(mActivity) / 2) {
                            RotateAnimation mRotateAnimation = new RotateAnimation(0f, -90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            TranslateAnimation move = new TranslateAnimation(DimensionUtil.dip2px(mActivity, 0), DimensionUtil.dip2px(mActivity, 20), DimensionUtil.dip2px(mActivity, 0), DimensionUtil.dip2px(mActivity, 0));
                            TranslateAnimation moveRight = new TranslateAnimation(DimensionUtil.dip2px(mActivity, 0), DimensionUtil.dip2px(mActivity, 20), DimensionUtil.dip2px(mActivity, 0), DimensionUtil.dip2px(mActivity, 0));
                            // 旋转动画1
                            floatAnimation.addAnimation(mRotateAnimation);
                            floatAnimation.addAnimation(alpha1);
                            floatAnimation.addAnimation(move);
                            floatAnimation.setDuration(500);
                            floatAnimation.setFillAfter(true);
                            //红点容器动画
                            contentAnimation.addAnimation(mAlphaAnimation);
                            contentAnimation.addAnimation(moveRight);
                            contentAnimation.setDuration(500);
                            contentAnimation.setFillAfter(true);

                        }
                        // Only the ball image gets floatAnimation; the badge containers get
                        // contentAnimation in setRedPointAnimation, after initRedPoint has picked
                        // the visible side.
                        mFloatView.startAnimation(floatAnimation);
                        // Cleared before initRedPoint, because initRedPoint skips the badge while
                        // isRebound is true.
                        isRebound = false;
                        initRedPoint();
                        setRedPointAnimation();
                    }
                    break;
                case RESET_ANIMATION:
                    // Cancels a running countdown first so the idle second always starts again
                    // from full.
                    if (count.isStart) {
                        count.cancel();
                        count.start();
                    } else {
                        count.start();
                    }
                    break;
                case CLEAR_ANIMATION:
                    // Stops the countdown and drops the fillAfter poses so the ball is fully
                    // visible and upright while touched.
                    if (count.isStart) {
                        count.cancel();
                    }
                    floatBallContainer.clearAnimation();
                    mFloatView.clearAnimation();
                    redPointRootLeft.clearAnimation();
                    redPointRootRight.clearAnimation();
                    break;
                case 0:
                    LogUtil.getInstance(TAG).d("-----" + LogStringUtils.Companion.getINSTANCE().clickEnterCenter() + "-----");
                    //移除悬浮球
                    removeFloatView();
                    Settings mSettings = Settings.create().isCenter("false");
                    //判断距离上次关闭的时间不超过10s，则还原上次的内容，否则就重新创建新的
                    if (mFloatWebDialog != null && (System.currentTimeMillis() - SDKAppService.dismissTime <= 10000)) {
                        openFloatDialog(false, mSettings);
                        mFloatWebDialog.setWebSpeedStatus(SpeedCodeApi.getInstance().speedStatus());
                    } else {
                        if (mFloatWebDialog != null) {
                            // The previous dialog is reinitialised before a new one replaces it.
                            mFloatWebDialog.onReInit();
                        }
                        openFloatDialog(true, mSettings);
                    }
                    if (mActivity != null) {
                        SpeedFloatView.getInstance().createSpeedFloat(mActivity, false);
                    }
                    // Makes initRedPoint reset the counters instead of redrawing a badge while the
                    // dialog is open.
                    isOpenDialog = true;
                    hideRedPoint();
                    break;
                case RESET_FLOAT:
                    floatReset();
                    break;

            }
        }
    };


    /**
     * The timer must exist before createFloatView, because the touch listener wired in init()
     * posts messages that use count.
     */
    private void init(Activity activity) {
        this.mActivity = activity;
        //计时器
        count = new TimeCount(1000, 1000);
        //创建浮点窗口
        createFloatView();

        //历史订单弹窗
        createOrderPop();

        // A single RedPointTips instance is reused: each notification changes it and then sends it
        // to the H5 side.
        RedPointTips redPointTips = new RedPointTips(1, 0, false);
        ClassifyEvent.Companion.getInstance().getRedEnvelopePointEvent().observeForever(new Observer<SysMsgBean>() {
            @Override
            public void onChanged(SysMsgBean sysMsgBean) {
                if (sysMsgBean != null) {
                    // Only custom type 3 is handled. A bad cast of the custom data is caught and
                    // only logged.
                    if (sysMsgBean.getSys_custom_type() == 3) {
                        try {
                            RedEnvelopeStatusNotificationBean redEnvelopeNoticesBean = (RedEnvelopeStatusNotificationBean) sysMsgBean.getSys_custom_data();
                            // Only RedPackType 0 changes the ball badge.
                            if (redEnvelopeNoticesBean.getRedPackType() == 0) {
                                autoSetRedOriention();
                                // State 1 takes effect only from point state 0 or 3. A repeated
                                // state-1 notice while the badge is already shown (state 1), or
                                // after the envelope was emptied (state 2), is ignored.
                                if ((redEnvelopeNoticesBean.getReward_state() == 1) && (SDKAppService.redEnvelopePointState == 0 || SDKAppService.redEnvelopePointState == 3)) {
                                    //抢红包
                                    SDKAppService.redEnvelopePointText = MResource.getString("a_sdk_red_packet_attack");
                                    SDKAppService.redEnvelopePointState = 1;
                                    SDKAppService.h5RedPointType = 1;
                                    SDKAppService.isShowH5RedPoint = true;
                                    SDKAppService.isShowNone = false;
                                    setRedPoint(RED_ENVELOPE_TEXT);
                                    //红包提示红点
                                    redPointTips.setShowRedPoint(true);
                                    redPointTips.setRedEnvelopeStates(redEnvelopeNoticesBean.getReward_state());
                                    ClassifyEvent.Companion.getInstance().setRedEnvelopeTipsToH5(redPointTips);
                                } else if (redEnvelopeNoticesBean.getReward_state() == 2) {
                                    //被抢光
                                    SDKAppService.redEnvelopePointText = MResource.getString("a_sdk_rob_red_packet");
                                    SDKAppService.redEnvelopePointState = 2;
                                    SDKAppService.h5RedPointType = 1;
                                    SDKAppService.isShowH5RedPoint = true;
                                    SDKAppService.isShowNone = false;
                                    setRedPoint(RED_ENVELOPE_TEXT);
                                    //红包提示红点
                                    redPointTips.setShowRedPoint(true);
                                    redPointTips.setRedEnvelopeStates(redEnvelopeNoticesBean.getReward_state());
                                    ClassifyEvent.Companion.getInstance().setRedEnvelopeTipsToH5(redPointTips);
                                } else if (redEnvelopeNoticesBean.getReward_state() == 3) {
                                    //红点消失
                                    SDKAppService.redEnvelopePointState = 3;
                                    SDKAppService.h5RedPointType = 1;
                                    SDKAppService.isShowH5RedPoint = false;
                                    SDKAppService.isShowNone = true;
                                    setRedPoint(NONE);
                                    //红包提示红点
                                    redPointTips.setShowRedPoint(false);
                                    redPointTips.setRedEnvelopeStates(redEnvelopeNoticesBean.getReward_state());
                                    ClassifyEvent.Companion.getInstance().setRedEnvelopeTipsToH5(redPointTips);
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().sysMessageTransError());
                        }

                    }
                }
            }
        });

    }

    /**
     * 加载订单历史弹窗配置
     */
    private void createOrderPop() {
        mActivity.getSharedPreferences("yiyuan_config", mActivity.MODE_PRIVATE);
    }

    /**
     * From API 23 on, without overlay permission, the user is sent to the system settings screen
     * and the ball is not shown; otherwise the singleton shows it.
     */
    public void permission() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!android.provider.Settings.canDrawOverlays(mActivity)) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                mActivity.startActivity(intent);
            } else {
                if (null != instance)
                    instance.showFloatView();
            }
        } else {
            if (null != instance) {
                instance.showFloatView();
            }
        }
    }

    private void createFloatView() {
        mLayoutParams = new WindowManager.LayoutParams();

        mWindowManager = (WindowManager) mActivity.getSystemService(mActivity.WINDOW_SERVICE);
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // A window that is not focusable and not touch-modal lets touches outside the ball and key
        // focus go to the game.
        mLayoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mScreen_width = DimensionUtil.getWidth(mActivity);
        // The two widths cancel out, so the ball starts at x 0 (left edge) and half the screen
        // height down.
        mLayoutParams.x = DimensionUtil.getWidth(mActivity) - DimensionUtil.getWidth(mActivity);
        mLayoutParams.y = DimensionUtil.getHeight(mActivity) / 2;
        mLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        mView = (RelativeLayout) LayoutInflater.from(mActivity).inflate(
                MResource.getLayoutID(mActivity, "a_sdk_float_layout"), null);

        // The view is attached before init() runs, and init() looks up the child views inside this
        // inflated layout.
        mWindowManager.addView(mView, mLayoutParams);
        init();
    }

    /**
     * 自动切换红点位置
     */
    public void autoSetRedOriention() {
        SDKAppService.isShowRedPoint = 1;
        if (xInScreen > mScreen_width / 2.0f) {
            redPointRootRight.setVisibility(View.VISIBLE);
            redPointRootLeft.setVisibility(View.GONE);
        } else {
            redPointRootRight.setVisibility(View.GONE);
            redPointRootLeft.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        mFloatView = mView.findViewById(MResource.getIdentifier(mActivity, "id", "iv_float"));
        floatBallContainer = mView.findViewById(MResource.getIdentifier(mActivity, "id", "ll_fuck"));
        tvInfoCountLeft = mView.findViewById(MResource.getIdentifier(mActivity, "id", "a_sdk_tv_info_count_left"));
        tvInfoCountRight = mView.findViewById(MResource.getIdentifier(mActivity, "id", "a_sdk_tv_info_count_right"));
        redPointRootLeft = mView.findViewById(MResource.getIdentifier(mActivity, "id", "a_sdk_info_rl_left"));
        redPointRootRight = mView.findViewById(MResource.getIdentifier(mActivity, "id", "a_sdk_info_rl_right"));


        LogUtil.getInstance(TAG).d("redNoticesCount = " + SDKAppService.redNoticesCount);

        // Measures with UNSPECIFIED specs so the view has a size before its first layout pass.
        mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View
                .MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        if (null != mFloatView && null != mView && null != mWindowManager) {
            if (null != floatBallContainer) {
                // The listener returns true for every event and so consumes the gesture; that is
                // why a tap is turned into a click with performClick.
                floatBallContainer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The preference is read on every touch event; a missing key counts as
                        // true and dismisses the order popup.
                        SharedPreferences sp = mActivity.getSharedPreferences("yiyuan_config", mActivity.MODE_PRIVATE);
                        if (sp.getBoolean("is_show_float_order", true)) {
                            hideOrderPopWindow();
                        }

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Clears the badge only when SDKAppService.isShowNone allows it.
                                setRedPoint(NONE);
                                isRebound = true;
                                setFloatViewImage(gesturesEvent, downEvent, null);
                                mHandler.sendEmptyMessage(CLEAR_ANIMATION);
                                //捕获手指触摸按下动作
                                //获取相对View的坐标，即以此View左上角为原点
                                isPressed = true;
                                xInView = event.getX();
                                yInView = event.getY();
                                xDownInScreen = event.getRawX();
                                // Raw Y minus the top of the visible frame gives the same
                                // coordinate system as the window's y below the status bar.
                                yDownInScreen = event.getRawY() - getStatusBarHeight();
                                xInScreen = event.getRawX();
                                yInScreen = event.getRawY() - getStatusBarHeight();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                mHandler.sendEmptyMessage(CLEAR_ANIMATION);
                                // Each move forces the ball back to floatBigSmall dp with center
                                // crop.
                                ViewGroup.LayoutParams layoutParams = mFloatView.getLayoutParams();
                                layoutParams.width = DimensionUtil.dip2px(mActivity, floatBigSmall);
                                layoutParams.height = DimensionUtil.dip2px(mActivity, floatBigSmall);
                                mFloatView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                mFloatView.setAdjustViewBounds(true);
                                mFloatView.setLayoutParams(layoutParams);
                                xInScreen = event.getRawX();
                                yInScreen = event.getRawY() - getStatusBarHeight();
                                // isPressed is true here, so the launcher is created before the
                                // position update checks whether the ball is over it.
                                updateViewStatus();
                                updateViewPosition();
                                break;
                            case MotionEvent.ACTION_UP:
                                xInScreen = event.getRawX();
                                yInScreen = event.getRawY() - getStatusBarHeight();
                                setFloatViewImage(gesturesEvent, upEvent, null);
                                // Cleared before updateViewStatus so that the launcher is removed
                                // on release.
                                isPressed = false;
                                if (isReadyToLaunch()) {
                                    launchRocket();
                                } else {
                                    updateViewStatus();

                                    moveFloatToEdge(200);
                                    // A release within 20px on both axes of the press point is a
                                    // tap. Example: press at (100,500) and release at (110,512)
                                    // clicks; the snap to the edge has already started.
                                    if (Math.abs(xDownInScreen - event.getRawX()) < 20 && Math.abs(yDownInScreen - (event.getRawY() - getStatusBarHeight())) < 20) {
                                        floatBallContainer.performClick();
                                    } else {
                                        // Pending resets are removed first so quick repeat drags
                                        // don't stack them. RESET_FLOAT at 200 ms matches the snap
                                        // duration, and the idle countdown starts at 700 ms.
                                        mHandler.removeMessages(RESET_FLOAT);
                                        mHandler.removeMessages(RESET_ANIMATION);
                                        mHandler.sendEmptyMessageDelayed(RESET_FLOAT, 200);
                                        mHandler.sendEmptyMessageDelayed(RESET_ANIMATION, 700);
                                    }
                                }
                                break;
                        }
                        return true;
                    }
                });
                floatBallContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reports the tap with the current isShowRedPoint value, then posts
                        // message 0 to open the dialog and hides the container until showFloatView
                        // shows it again.
                        CollectData.getInstance().collect(1000, 1, SDKAppService.isShowRedPoint + "");
                        GIOReportEvent.sdkClickBall();
                        mHandler.sendEmptyMessage(0);
                        floatBallContainer.setVisibility(View.GONE);
                        SDKAppService.redTipsReport = "";
                    }
                });
            }
        }
    }

    /**
     * 设置资源
     *
     * @param eventType
     * @param type
     * @param bean
     */
    public void setFloatViewImage(int eventType, int type, FloatResourceBean bean) {
        //有自定义资源图标
        if ((eventType != 0 && bean != null && !TextUtils.isEmpty(bean.getGifUrl())) || Constants.startGifFloatResource) {
            // During a GIF period, press and release events skip the image change so the GIF keeps
            // playing while dragged. For example, setFloatViewImage(gesturesEvent, upEvent, null)
            // with the period active does nothing. Other event types with a bean load its GIF and
            // remember the bean. Without a bean, the ball is half-hidden (during the period) and
            // gets the default drawable.
            if (!Constants.startGifFloatResource || (type != downEvent && type != upEvent)) {
                if (bean != null && !TextUtils.isEmpty(bean.getGifUrl())) {
                    floatResourceBean = bean;
                    int defDraw = MResource.getIdentifier(mActivity, "drawable", "a_sdk_fubiao");
                    Glide.with(mActivity)
                            .load(bean.getGifUrl())
                            .placeholder(defDraw)
                            .into(mFloatView);
                } else {
                    if (Constants.startGifFloatResource) {
                        mHandler.sendEmptyMessage(MOBILE_QUERY);
                    }
                    setDefaultFloatResource(type);
                }
            }
        } else {
            setDefaultFloatResource(type);
        }
    }

    private void setDefaultFloatResource(int type) {
        // Only a press uses the pressed drawable; up and the end of a resource period use the idle one.
        if (type != downEvent) {
            //默认资源

            int defDraw = MResource.getIdentifier(mActivity, "drawable", "a_sdk_fubiao");
            Glide.with(mActivity)
                    .load(defDraw)
                    .placeholder(defDraw)
                    .into(mFloatView);
        } else {
            int defDraw = MResource.getIdentifier(mActivity, "drawable", "a_sdk_fubiao_draw");
            Glide.with(mActivity)
                    .load(defDraw)
                    .placeholder(defDraw)
                    .into(mFloatView);

        }
    }


    /**
     * Parks the ball's coordinates at the left edge and mid height, then detaches the ball and the
     * launcher; isHide keeps showFloatView from showing it again.
     */
    private void launchRocket() {
        CollectData.getInstance().collect(1000, 2, null);
        GIOReportEvent.sdk_hide_ball();
        isHide = true;
        xInScreen = 0;
        xInView = 0;
        yInScreen = DimensionUtil.getHeight(mActivity) / 2;
        yInView = 0;
        updateViewPosition();
        removeFloatView();
        removeLauncher();
        GameSDKApi.getInstance(mActivity).showTip();
    }

    private boolean isReadyToLaunch() {
        // No launcher yet (a tap without a move) or any zero coordinate means not ready. A ball
        // snapped to the left edge has x == 0 and so never launches.
        if (mRocketLayoutParams == null || (mLayoutParams.x == 0) || (mRocketLayoutParams.x == 0) || mLayoutParams.y == 0 || mRocketLayoutParams.y == 0) {
            return false;
        }
        // The ball's top-left must fall inside the launcher band, which reaches 90px above the
        // launcher's top. Example with a launcher at x 400 and width 200: a ball at x 450
        // qualifies and a ball at x 600 does not.
        return mLayoutParams.x >= mRocketLayoutParams.x
                && mLayoutParams.x < mRocketLayoutParams.x + RocketLauncher.width
                && mLayoutParams.y >= mRocketLayoutParams.y - 90
                && mLayoutParams.y < mRocketLayoutParams.y + RocketLauncher.height;
    }

    /**
     * Shows the launcher only during a drag.
     */
    private void updateViewStatus() {
        if (isPressed) {
            createLauncher();
        } else {
            removeLauncher();
        }
    }

    private void removeLauncher() {
        // Removes the launcher only if it is attached, then nulls it so that the next drag builds
        // a new one.
        if (null != mRocketLauncher && null != mRocketLauncher.getParent()) {
            mWindowManager.removeView(mRocketLauncher);
            mRocketLauncher = null;
        }
    }

    /**
     * Builds the launcher once per drag. The parameters are rebuilt when the screen width no
     * longer equals their stored width, for example after a rotation.
     */
    private void createLauncher() {
        mWindowManager = (WindowManager) mActivity.getSystemService(mActivity.WINDOW_SERVICE);
        if (mRocketLauncher == null) {
            mRocketLauncher = new RocketLauncher(mActivity);
            //屏幕宽度变化时重新创建布局参数
            if (mRocketLayoutParams == null) {
                createRocketLayoutParams();
            } else {
                int w = DimensionUtil.getWidth(mActivity);
                if (w != mRocketLayoutParams.width) {
                    createRocketLayoutParams();
                }
            }
            mWindowManager.addView(mRocketLauncher, mRocketLayoutParams);
        }
    }

    /**
     * Centers the launcher horizontally at the bottom of the display. Example: on a 1080×1920
     * display with a 200×150 launcher, x is 440 and y is 1770.
     */
    private void createRocketLayoutParams() {
        int width = mWindowManager.getDefaultDisplay().getWidth();
        int height = mWindowManager.getDefaultDisplay().getHeight();

        mRocketLayoutParams = new WindowManager.LayoutParams();
        mRocketLayoutParams.x = width / 2 - RocketLauncher.width / 2;
        mRocketLayoutParams.y = height - RocketLauncher.height;
        mRocketLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mRocketLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mRocketLayoutParams.format = PixelFormat.RGBA_8888;
        mRocketLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mRocketLayoutParams.width = DimensionUtil.getWidth(mActivity);
        mRocketLayoutParams.height = RocketLauncher.height;
    }

    /**
     * The window's top-left is the finger position minus the touch offset inside the ball.
     * Example: finger at 500 and offset 20 give x 480. The launcher's highlight is then refreshed.
     */
    private void updateViewPosition() {
        mLayoutParams.x = (int) (xInScreen - xInView);
        mLayoutParams.y = (int) (yInScreen - yInView);
        mWindowManager.updateViewLayout(mView, mLayoutParams);
        updateLauncher();
    }

    /**
     * Tells the launcher whether the ball currently sits over it, if a launcher exists.
     */
    private void updateLauncher() {
        if (mRocketLauncher != null) {
            mRocketLauncher.updateLauncherStatus(isReadyToLaunch());
        }
    }

    /**
     * 显示悬浮球
     */
    public void showFloatView() {
        // Does nothing while the SDK dialog flag is set. Otherwise it attaches the ball (or
        // updates its layout), makes the container visible and starts the idle countdown. The
        // checks that follow can detach it again: float turned off, hidden by the launcher, dialog
        // lock, or web dialog still showing.
        if (SDKAppService.isOpenDialog) {
            return;
        }
        LogUtil.getInstance(TAG).d("mView = " + mView);
        if (mView != null) {
            // The chat observer is registered again on each show; removeFloatView clears it.
            observerGroupMessage();
            isOpenDialog = false;
            if (mView.getParent() == null) {
                LogUtil.getInstance(TAG).d("mWindowManager = " + mWindowManager);
                mWindowManager.addView(mView, mLayoutParams);
            } else {
                mWindowManager.updateViewLayout(mView, mLayoutParams);
            }
            floatBallContainer.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessage(RESET_ANIMATION);
            if (!JSUtils.getFloatStatus(mActivity) || isHide) { // dropped on the launcher: hidden until a shake
                removeFloatView();
            }
            //对话框锁定时隐藏悬浮窗
            if (SDKAppService.isDialogLock){
                removeFloatView();
            }
            if (mFloatWebDialog != null && mFloatWebDialog.isShowing()) {
                // A web dialog that is still open is resumed, and the ball stays hidden behind it.
                mFloatWebDialog.resume();
                removeFloatView();
            }
        }

    }

    /**
     * 移除浮动按钮
     */
    public void removeFloatView() {
        // Acts only when the ball is attached. Animations are cleared first, and the chat observer
        // is dropped so badge updates stop while the ball is hidden.
        if (mView != null && mView.getParent() != null && mWindowManager != null) {
            mHandler.sendEmptyMessage(CLEAR_ANIMATION);
            mWindowManager.removeView(mView);
            NimManager.Companion.getINSTANCE().setNimMessageObserver(null);
        }
    }

    public void hideRedPoint() {
        LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().hiddenRedPoint());
        // The notice count is zeroed even if the badge itself is kept because isShowNone is false.
        SDKAppService.redNoticesCount = 0;
        if (mView != null) {
            setRedPoint(NONE);
        }
    }

    public void showNimUnReadMsg() {
        // Shows the unread count unless a text or envelope badge currently takes priority.
        setRedPoint(RED_COUNT);
    }

    /**
     * 初始化红点
     */
    public void showRedPointView() {
        if (mView != null) {
            initRedPoint();
        }
    }

    private float getStatusBarHeight() {
        // The top of the ball window's visible display frame is used as the status-bar height.
        Rect rect = new Rect();
        mView.getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * 显示订单浮动按钮
     */
    private void showOrderPopWindow() {
        View mTextPhoneTextView = LayoutInflater.from(mActivity).inflate(MResource.getLayoutID(mActivity, "a_sdk_float_tip_order"), null);
        RelativeLayout order_root = mTextPhoneTextView.findViewById(MResource.getIdentifier(mActivity, "id", "rl_order_pop"));
        //参数为1.contentView 2.宽度 3.高度 4.是否获取焦点
        orderPopupWindow = new PopupWindow(mTextPhoneTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        orderPopupWindow.setContentView(mTextPhoneTextView);
        //点击窗口外边不消失
        orderPopupWindow.setOutsideTouchable(false);
        orderPopupWindow.setFocusable(false);
        // 设置Popupwindow的背景
        orderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        orderPopupWindow.showAtLocation(mTextPhoneTextView, Gravity.NO_GRAVITY, mLayoutParams.x + DimensionUtil.dip2px(mActivity, 45), mLayoutParams.y);
        order_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideOrderPopWindow();
            }
        });
    }

    /**
     * The order-save flag is written as false even when no popup exists.
     */
    final void hideOrderPopWindow() {
        if (orderPopupWindow != null) {
            orderPopupWindow.dismiss();
        }
        GameSDKApi.getInstance(mActivity).orderSave(mActivity, false);
    }

    /**
     * 时间计数器，当一段时间不操作，悬浮球恢复到原位置并半隐藏
     */
    private class TimeCount extends CountDownTimer {
        /**
         * Set on each tick and cleared on finish; the handler uses it to decide whether to cancel
         * before restarting.
         */
        boolean isStart = false;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //展示GIF资源时不执行归位动画
            if (!Constants.startGifFloatResource) {
                mHandler.sendEmptyMessage(MOBILE_QUERY);
            }
            isStart = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isStart = true;
        }
    }

    /**
     * 悬浮球归位动画
     */
    private void floatReset() {
        // Runs 200 ms after a drag, once moveFloatToEdge has set xInScreen to 0 or to the screen
        // width. The half-screen test therefore just picks the edge. Example: right edge with
        // xInView 0 gives width > width / 2, so the right animation plays.
        if (mView.getParent() != null) {
            Animation animation = null;
            if (xInScreen - xInView <= DimensionUtil.getWidth(mActivity) / 2) {
                animation = AnimationUtils.loadAnimation(mActivity,
                        MResource.getIdentifier(mActivity, "anim", "a_sdk_float_anim_left"));
            } else {
                animation = AnimationUtils.loadAnimation(mActivity,
                        MResource.getIdentifier(mActivity, "anim", "a_sdk_float_anim_right"));
            }
            if (animation != null) {
                floatBallContainer.startAnimation(animation);
            }
        }
    }

    /**
     * 移动到屏幕靠边位置
     */
    private void moveFloatToEdge(int floatToEdgeAnimDuration) {
        // Cancelling the previous animator stops two animators from writing mLayoutParams.x at the
        // same time.
        if (floatToEdgeAnim != null && floatToEdgeAnim.isRunning()) {
            floatToEdgeAnim.cancel();
        }
        // Example on a 1080px screen: a ball at x 700 is past 540, so it animates from 700 to 1080
        // over the given duration. A ball at x 300 animates to 0.
        if (xInScreen - xInView <= DimensionUtil.getWidth(mActivity) / 2) {
            xInScreen = 0;
            xInView = 0;
            floatToEdgeAnim = ValueAnimator.ofInt(mLayoutParams.x, (int) (xInScreen - xInView));
        } else {
            xInScreen = DimensionUtil.getWidth(mActivity);
            xInView = 0;
            floatToEdgeAnim = ValueAnimator.ofInt(mLayoutParams.x, (int) (xInScreen - xInView));
        }
        // y is not animated; it is set once from the finger and applied with the first x update.
        mLayoutParams.y = (int) (yInScreen - yInView);
        floatToEdgeAnim.setDuration(floatToEdgeAnimDuration);
        floatToEdgeAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        floatToEdgeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLayoutParams.x = (int) animation.getAnimatedValue();
                // A tap can detach the ball while the snap is still running, and WindowManager
                // throws for a view that is not attached, so failed updates are only printed.
                try {
                    mWindowManager.updateViewLayout(mView, mLayoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        floatToEdgeAnim.start();
        updateLauncher();
    }

    /**
     * 红点动画
     */
    private void setRedPointAnimation() {
        // The visible badge side moves together with the ball. The hidden side is given a fixed
        // ±20dp offset so that it already sits in the half-hidden pose if it is shown later.
        if (contentAnimation == null) {
            return;
        }
        if (mView != null && redPointRootLeft.getVisibility() == View.VISIBLE) {
            redPointRootLeft.setTranslationX(0);
            redPointRootLeft.startAnimation(contentAnimation);
        } else {
            redPointRootLeft.setTranslationX(0);
            redPointRootLeft.setTranslationX(DimensionUtil.dip2px(mActivity, -20));
        }
        if (mView != null && redPointRootRight.getVisibility() == View.VISIBLE) {
            redPointRootRight.setTranslationX(0);
            redPointRootRight.startAnimation(contentAnimation);
        } else {
            redPointRootRight.setTranslationX(0);
            redPointRootRight.setTranslationX(DimensionUtil.dip2px(mActivity, 20));
        }

    }

    /**
     * Does nothing when logged out. While the dialog is open it only resets the counters.
     * Otherwise, unless mid-gesture, it picks one badge by priority: server text, then unread chat
     * (only when do-not-disturb is off), then a notice dot, then none.
     */
    private void initRedPoint() {
        if (!SDKAppService.isLogin) {
            return;
        }
        if (isOpenDialog) {
            // 重置为0
            SDKAppService.redNoticesCount = 0;
            SDKAppService.redPointText = "";
            return;
        }
        if (!isRebound) {
            autoSetRedOriention();
            if (!TextUtils.isEmpty(SDKAppService.redPointText)) {
                setRedPoint(RED_TEXT);
            } else if (NimManager.Companion.getINSTANCE().getUnreadCount() > 0 && !SpUtil.getNimDisturbingStatus(mActivity)) {
                setRedPoint(RED_COUNT);
            } else if (SDKAppService.redNoticesCount > 0) {
                setRedPoint(RED_POINT);
            } else {
                setRedPoint(NONE);
            }
        }
    }

    /**
     * With do-not-disturb on, only incoming messages that mention the current account show a plain
     * dot; otherwise any message redraws the badge by priority.
     */
    private void observerGroupMessage() {
        NimManager.Companion.getINSTANCE().setNimMessageObserver(new NimManager.NimMessageObserver() {
            @Override
            public void onReceiver(List<? extends IMMessage> list) {
                if (!SpUtil.getNimDisturbingStatus(mActivity)) {
                    initRedPoint();
                } else {
                    String account = NimManager.Companion.getINSTANCE().getCurrentAccount();
                    if (account != null) {
                        if (AitManager.INSTANCE.getAitMessage(list, account) != null) {
                            autoSetRedOriention();
                            setRedPoint(RED_POINT);
                        }
                    }
                }
            }

            @Override
            public void onReceiver() {
                initRedPoint();
            }
        });
    }

    /**
     * 给悬浮窗设置红点
     *
     * @param type
     */
    private void setRedPoint(int type) {
        // A lower-priority type returns early while a higher one is shown, and currentRedType
        // stays unchanged. NONE is refused unless isShowNone is set; when it is applied, it resets
        // currentRedType and frees the badge for any type.
        switch (type) {
            case RED_POINT:
                // A plain dot hides both text views and leaves the badge container as it is.
                if (currentRedType == RED_ENVELOPE_TEXT || currentRedType == RED_COUNT || currentRedType == RED_TEXT) {
                    return;
                }
                SDKAppService.redTipsReport = "";
                tvInfoCountRight.setVisibility(View.GONE);
                tvInfoCountLeft.setVisibility(View.GONE);
                break;
            case RED_COUNT:
                if (currentRedType == RED_TEXT || currentRedType == RED_ENVELOPE_TEXT) {
                    return;
                }
                int unReadCount = NimManager.Companion.getINSTANCE().getUnreadCount();
                String unReadCountStr = "";
                // Example: 150 unread messages show "99+"; 7 show "7". The same string is stored
                // for the click report.
                if (unReadCount > 99) {
                    unReadCountStr = "99+";
                } else {
                    unReadCountStr = unReadCount + "";
                }
                SDKAppService.redTipsReport = unReadCountStr;
                tvInfoCountLeft.setVisibility(View.VISIBLE);
                tvInfoCountRight.setVisibility(View.VISIBLE);
                tvInfoCountLeft.setText(unReadCountStr);
                tvInfoCountRight.setText(unReadCountStr);
                break;
            case RED_TEXT:
                if (currentRedType == RED_ENVELOPE_TEXT) {
                    return;
                }
                SDKAppService.redTipsReport = SDKAppService.redPointText;
                tvInfoCountLeft.setVisibility(View.VISIBLE);
                tvInfoCountLeft.setText(SDKAppService.redPointText);
                tvInfoCountRight.setVisibility(View.VISIBLE);
                tvInfoCountRight.setText(SDKAppService.redPointText);
                break;
            case RED_ENVELOPE_TEXT:
                // An envelope badge is blocked only while the SDK dialog flag is set, and it
                // overrides every other badge.
                if (SDKAppService.isOpenDialog) {
                    return;
                }
                SDKAppService.redTipsReport = SDKAppService.redEnvelopePointText;
                tvInfoCountLeft.setVisibility(View.VISIBLE);
                tvInfoCountRight.setVisibility(View.VISIBLE);
                tvInfoCountLeft.setText(SDKAppService.redEnvelopePointText);
                tvInfoCountRight.setText(SDKAppService.redEnvelopePointText);
                break;
            case NONE:
                // The NONE branch also hides both badge containers and clears the shared text and
                // count.
                if (!SDKAppService.isShowNone) {
                    return;
                }
                redPointRootRight.setVisibility(View.GONE);
                redPointRootLeft.setVisibility(View.GONE);
                tvInfoCountLeft.setVisibility(View.GONE);
                tvInfoCountRight.setVisibility(View.GONE);
                SDKAppService.redPointText = "";
                SDKAppService.redNoticesCount = 0;
                break;
        }
        currentRedType = type;
    }

    /**
     * Gives 105/750 of the height in landscape or of the width in portrait, using integer
     * division. Example: a 1080px portrait width gives 105×1080/750 = 151.
     */
    public static int getH5SideTapWidth(Activity mActivity) {
        if (GameSDKApi.getInstance(mActivity).isLandscape()) {
            return 105 * DimensionUtil.getHeight(mActivity) / 750;
        } else {
            return 105 * DimensionUtil.getWidth(mActivity) / 750;
        }
    }

    /**
     * Passes the do-not-disturb state to an existing dialog; with no dialog, nothing happens.
     */
    public void setDisturbingStatus(boolean isDisturbing) {
        if (mFloatWebDialog != null) {
            mFloatWebDialog.changeDisturbingStatus(isDisturbing);
        }
    }

    /**
     * Zeroing dismissTime makes the next ball tap build a fresh dialog instead of reusing this
     * one.
     */
    public void dismissFloatWebDialog() {
        if (mFloatWebDialog != null && mFloatWebDialog.isShowing()) {
            mFloatWebDialog.dismiss();
            SDKAppService.dismissTime = 0;
        }
    }

    public void showFloatWindow(String uid, int type) {
        // A non-empty uid, with a type other than 1, is opened directly as the dialog's URL. Type
        // 1 opens the group chat only once the group details have finished loading. The old dialog
        // is reinitialised before either check, even when type 1 then returns.
        if (!TextUtils.isEmpty(uid) || type == 1) {
            Settings mSettings = Settings.create().isCenter("false");
            mSettings.setBackgroundTransparent(true);
            if (mFloatWebDialog != null) {
                mFloatWebDialog.onReInit();
            }
            if (type != 1) {
                mFloatWebDialog = FloatWebDialog.showSDK(mActivity, uid, mSettings, true);
            } else {
                if (AutoJumpUtils.getInstance().isLoadGroupDetailFinish()) {
                    jumpToNimGroup(mSettings);
                } else {
                    return;
                }
            }
        }
    }

    /**
     * Opens the "/im" page under the web URL, shows the group view and turns off further automatic
     * opening of the float web page.
     */
    private void jumpToNimGroup(Settings settings) {
        settings.setBackgroundTransparent(true);
        mFloatWebDialog = FloatWebDialog.showSDK(mActivity, Constants.WEBVIEWURL + "/im", settings, true);
        mFloatWebDialog.showNimGroup();
        AutoJumpUtils.getInstance().setCanShowFloatWeb(false);
    }

    /**
     * Passes the speed status to an existing dialog; with no dialog, nothing happens.
     */
    public void setSpeedGameStatus(boolean b) {
        if (mFloatWebDialog != null){
            mFloatWebDialog.setWebSpeedStatus(b);
        }

    }
}
