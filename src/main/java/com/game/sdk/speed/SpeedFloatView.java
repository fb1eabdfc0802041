/*
 * Shows and manages an in-app overlay window for toggling game speed-up. It can appear as an
 * expanded icon with a text line or as a compact icon docked to a screen edge. createSpeedFloat
 * rebuilds the window: initFloatView adds it to the activity's WindowManager, then initView wires
 * the touch and click handlers. Touches drag the window or count as a click, which flips the speed
 * state in SpeedCodeApi and FloatManager. While the expanded icon shows, a delayed runnable on the
 * main-thread Handler calls floatReset, which slides the window to the nearer edge and switches to
 * the compact icon. All state lives in one shared instance, and the drag coordinates recorded
 * during touches are reused later to place the window.
 */
package com.game.sdk.speed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.game.sdk.ui.floatView.FloatManager;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.GIOReportEvent;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.TaskUtils;

/**
 * 加速悬浮窗口
 */
public class SpeedFloatView {
    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private static volatile SpeedFloatView mSpeedFloatView;
    /**
     * Bound to the main looper, so the collapse runnable always runs on the UI thread whatever
     * thread posts it.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    private RelativeLayout mView = null;
    private Activity mActivity = null;
    private LinearLayout initialSpeedGame = null;
    private LinearLayout lastSpeedGame = null;
    private ImageView initialImageView = null;
    private ImageView lastImageView = null;
    private TextView initialTextView = null;

    /**
     * Local copy of the speed-up state: loaded from SpeedCodeApi when the window is built, flipped
     * on each click, then pushed back by speedStatusChange.
     */
    private boolean runningSpeed = false;
    /**
     * Edge the compact icon last docked to, as chosen by floatReset; getLayoutX and
     * controlSpeedIconVisibility read it to place and style the compact icon.
     */
    private boolean leftSpeedIcon = true;
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;
    /**
     * Left padding in pixels for the compact icon: 5dp when docked left and 9dp when docked right,
     * set in initFloatView.
     */
    private int lastSpeedStartMargin = 0;
    private int lastSpeedEndMargin = 0;

    /**
     * Set only after a build with canShow true and cleared by removeFloatView; a later
     * createSpeedFloat call with canShow false rebuilds only while this is true.
     */
    private boolean canShowQuickFloat = false;

    public static SpeedFloatView getInstance() {
        if (mSpeedFloatView == null) {
            synchronized (SpeedFloatView.class) {
                if (mSpeedFloatView == null) {
                    mSpeedFloatView = new SpeedFloatView();
                }
            }
        }

        return mSpeedFloatView;
    }

    /**
     * With canShow false this only rebuilds a window that is attached and was first built
     * expanded, and it cancels any pending collapse first. Otherwise it detaches any attached
     * window, reports the current speed, total time and state, and builds a fresh window.
     */
    public void createSpeedFloat(Activity activity, boolean canShow) {
        runningSpeed = SpeedCodeApi.getInstance().speedStatus();
        if (!canShow) {//不显示快速加速icon,只能展开的悬浮球是开放式大图标，合并图标状态
            mHandler.removeCallbacks(handlerRunnable);
            if (mWindowManager == null) return;
            if (mView == null || mLayoutParams == null) return;
            if (mView.getParent() == null || !canShowQuickFloat) return;
        }
        if (mWindowManager != null && mView != null && mLayoutParams != null && mView.getParent() != null) {
            mWindowManager.removeView(mView);
        }
        GIOReportEvent.sdk_expedite_hoverball_view(SpeedCodeApi.getInstance().getSpeed(),
                SpeedCodeApi.getInstance().getSpeedTotalTime(), SpeedCodeApi.getInstance().speedStatus()
            ? LogStringUtils.Companion.getINSTANCE().openSpeedString() : LogStringUtils.Companion.getINSTANCE().pauseSpeedString());
        initFloatView(activity, canShow);
    }

    private void initFloatView(Activity activity, boolean canShow) {
        // Margins are converted to pixels for this activity's density before
        // controlSpeedIconVisibility applies them.
        lastSpeedStartMargin = DimensionUtil.dip2px(activity, 5);
        lastSpeedEndMargin = DimensionUtil.dip2px(activity, 9);
        mActivity = activity;
        mLayoutParams = new WindowManager.LayoutParams();
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so keys and touches outside the icon still reach the
        // game underneath.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Left|top gravity makes x and y absolute offsets from the top-left corner, which is what
        // the drag and edge animations write.
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.x = getLayoutX(activity, canShow);
        mLayoutParams.y = getLayoutY(activity, canShow);
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mView = (RelativeLayout) LayoutInflater.from(activity).inflate(MResource.getLayoutID(activity, "a_sdk_layout_game_speed"), null);
        mWindowManager.addView(mView, mLayoutParams);
        initView(activity, canShow);
    }

    /**
     * Returns 18dp for an expanded build. A compact build goes to x 0 when docked left, or to the
     * full screen width when docked right.
     */
    private int getLayoutX(Activity activity, boolean canShow) {
        int x = DimensionUtil.dip2px(activity, 18);
        if (!canShow && !leftSpeedIcon) {//显示大图标,悬浮球没有合并的时候,图标在右边显示
            x = DimensionUtil.getWidth(activity);
        } else if (!canShow) {//显示大图标,悬浮球没有合并的时候,图标在左边显示
            x = 0;
        }
        return x;
    }

    /**
     * Reuses the last drag position, yInScreen minus yInView, only for a compact build when that
     * value lies within 0..screen height and yInScreen is above 20. Otherwise it centres around
     * half the screen height minus 50dp, for example 2000px high at density 3 gives 1000 - 150 =
     * 850.
     */
    private int getLayoutY(Activity activity, boolean canShow) {
        int widthPixels = DimensionUtil.getHeight(activity) / 2 - DimensionUtil.dip2px(activity, 50);
        int statusBarHeight = (int) (yInScreen - yInView);
        if (canShow || statusBarHeight < 0 || statusBarHeight > DimensionUtil.getHeight(activity) || yInScreen <= 20) {//第一次初始显示,y不需要记录
            statusBarHeight = widthPixels;
        }
        return statusBarHeight;
    }

    private void initView(Activity activity, boolean canShow) {
        if (mView != null) {
            initialSpeedGame = mView.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_ll_game_speed_initial"));//第一次、最小化时加速图标
            lastSpeedGame = mView.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_ll_game_speed_last"));//快速加速图标
            initialImageView = mView.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_iv_initial_icon"));
            lastImageView = mView.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_last_iv_icon"));
            initialTextView = mView.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_tv_initial_text"));
            // The touch listeners return true and consume every event, so clicks happen only
            // through the performClick call in floatViewAction.
            initialSpeedGame.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    floatViewAction(event, initialSpeedGame);
                    return true;
                }
            });
            lastSpeedGame.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    floatViewAction(event, lastSpeedGame);
                    return true;
                }
            });
            // Both icons share the same toggle: flip the state, redraw the icons and text, then
            // propagate the new state.
            initialSpeedGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runningSpeed = !runningSpeed;
                    initViewContent();
                    speedStatusChange();
                }
            });
            lastSpeedGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    runningSpeed = !runningSpeed;
                    initViewContent();
                    speedStatusChange();
                }
            });
            controlSpeedIconVisibility(canShow);
            initViewContent();

            // Starts the 3-second auto-collapse; packUpStartFloatStatus posts it only if the
            // expanded icon is showing.
            packUpStartFloatStatus(3000);
            if (canShow) {
                canShowQuickFloat = true;
            }
        }
    }

    /**
     * Loads the same running or start drawable into both icons and sets the matching tip text, so
     * either icon shows the current state. It does nothing until initView has found the views.
     */
    private void initViewContent() {
        if (lastImageView == null || initialImageView == null || initialTextView == null) return;
        if (mActivity == null) return;
        if (runningSpeed) {
            int speedRunningID = MResource.getDrawableId(mActivity, "a_sdk_game_speed_running");
            Glide.with(mActivity).load(speedRunningID).into(lastImageView);
            Glide.with(mActivity).load(speedRunningID).into(initialImageView);
            initialTextView.setText(mActivity.getString(MResource.getIdentifier(mActivity, "string", "a_sdk_yiyuan_running_speed_tips")));
        } else {
            int speedStartID = MResource.getDrawableId(mActivity, "a_sdk_game_speed_start");
            Glide.with(mActivity).load(speedStartID).into(lastImageView);
            Glide.with(mActivity).load(speedStartID).into(initialImageView);
            initialTextView.setText(mActivity.getString(MResource.getIdentifier(mActivity, "string", "a_sdk_yiyuan_prepare_speed_tips")));
        }
    }

    /**
     * Picks padding and a left- or right-rounded background for the compact icon from
     * leftSpeedIcon. canShow true shows only the expanded icon; false shows only the compact one.
     */
    private void controlSpeedIconVisibility(boolean canShow) {
        if (initialSpeedGame == null || lastSpeedGame == null) return;
        if (leftSpeedIcon && mActivity != null) {
            lastSpeedGame.setPadding(lastSpeedStartMargin, 0, 0, 0);
            lastSpeedGame.setBackground(mActivity.getResources().getDrawable(MResource.getDrawableId(mActivity, "a_sdk_bg_left_white_speed_30")));
        } else if (!leftSpeedIcon && mActivity != null) {
            lastSpeedGame.setPadding(lastSpeedEndMargin, 0, 0, 0);
            lastSpeedGame.setBackground(mActivity.getResources().getDrawable(MResource.getDrawableId(mActivity, "a_sdk_bg_right_white_speed_30")));
        }
        if (canShow) {
            initialSpeedGame.setVisibility(View.VISIBLE);
            lastSpeedGame.setVisibility(View.GONE);
        } else {
            initialSpeedGame.setVisibility(View.GONE);
            lastSpeedGame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Raw finger position with the status bar height subtracted. It is kept after the gesture
     * ends, and floatReset and getLayoutY read it.
     */
    private float xInScreen; //相对于屏幕位置
    private float yInScreen;
    private float xDownInScreen;// 在屏幕中按下时的坐标
    private float yDownInScreen;
    /**
     * Finger offset inside the touched view at ACTION_DOWN. Subtracting it keeps the window's
     * corner at the same spot under the finger while dragging.
     */
    private float xInView;//相对小悬浮框位置.
    private float yInView;

    private void floatViewAction(MotionEvent event, LinearLayout linearLayout) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any pending collapse, so the window will not slide away
                // while it is held.
                mHandler.removeCallbacks(handlerRunnable);//移除之前的收起时间
                xInView = event.getX();
                yInView = event.getY();
                xDownInScreen = event.getRawX();
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // 手指移动的时候更新小悬浮窗的位置
                if (Math.abs(xDownInScreen - xInScreen) > 20 || Math.abs(yDownInScreen - yInScreen) > 20) {
                    controlSpeedIconVisibility(true);
                    updateViewPosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // Release within 20px on both axes counts as a click. A move of exactly 20px is
                // neither a drag nor a click. The report runs after performClick, so it reads the
                // state that was just toggled.
                if (Math.abs(xDownInScreen - xInScreen) < 20 && Math.abs(yDownInScreen - yInScreen) < 20) {
                    linearLayout.performClick();
                    GIOReportEvent.sdk_expedite_hoverball_click(SpeedCodeApi.getInstance().getSpeed(),
                            SpeedCodeApi.getInstance().getSpeedTotalTime(),
                            MResource.getString(SpeedCodeApi.getInstance().speedStatus() ? "a_sdk_open_speed" : "a_sdk_pause_string"));
                }
                // Reschedules the collapse 2 seconds after release; it is posted only if the
                // expanded icon is what now shows.
                packUpStartFloatStatus(2000);
                break;
            default:
                break;
        }
    }

    /**
     * Posts nothing while the compact icon is visible, so an already docked window stays put.
     */
    private void packUpStartFloatStatus(int packUpTime) {
        if (initialSpeedGame.getVisibility() == View.VISIBLE && lastSpeedGame.getVisibility() == View.GONE)
            mHandler.postDelayed(handlerRunnable, packUpTime);
    }

    /**
     * 更新小悬浮窗的位置
     */
    private void updateViewPosition() {
        if (mView != null && mLayoutParams != null && mWindowManager != null) {
            mLayoutParams.x = (int) (xInScreen - xInView);
            mLayoutParams.y = (int) (yInScreen - yInView);
            mWindowManager.updateViewLayout(mView, mLayoutParams);  //刷新显示
        }
    }

    /**
     * Uses the top of the window's visible display frame as the status bar height, or 0 before any
     * window exists. This converts raw screen y into window y.
     */
    private float getStatusBarHeight() {
        Rect frame = new Rect();
        float statusBarHeight = 0;
        if (mView != null) {
            mView.getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }
        return statusBarHeight;
    }

    private final Runnable handlerRunnable = new Runnable() {
        @Override
        public void run() {
            floatReset();
        }
    };

    /**
     * 加速悬浮框恢复
     */
    private void floatReset() {
        // Docks the window from its last left edge, xInScreen minus xInView. endY actually holds
        // the screen width and layoutEndX is 63dp. At width 1080 and density 3 the threshold is
        // 540 - 189*3/4 = 398.25, so startX 400 docks right and startX 398 docks left.
        if (mActivity == null || mView == null || mLayoutParams == null || mWindowManager == null)
            return;
        int startX = (int) (xInScreen - xInView);
        int endY = DimensionUtil.getWidth(mActivity);
        float layoutEndX = DimensionUtil.dip2px(mActivity, 63);
        /*动画效果：
            1.往左或者往右的动画
            2.透明度的动画*/
        ValueAnimator valueAnimator;
        // Fades to 0.4 alpha while the window moves to the edge.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mView, "alpha", 1.0f, 0.4f);//初始状态透明度、结束状态的透明度
        if (startX > endY / 2 - layoutEndX / 4f * 3) {//显示在右侧
            leftSpeedIcon = false;
            valueAnimator = ValueAnimator.ofInt(startX, endY);
            // Slides the content 63dp further right so part of the icon is hidden past the edge;
            // the left branch slides it by -63dp.
            objectAnimatorX = ObjectAnimator.ofFloat(mView, "translationX", 0.0f, layoutEndX);//添加X轴动画
        } else {//显示在左侧
            leftSpeedIcon = true;
            valueAnimator = ValueAnimator.ofInt(startX, 0);
            objectAnimatorX = ObjectAnimator.ofFloat(mView, "translationX", 0.0f, -layoutEndX);//添加X轴动画：隐藏部分view
        }

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Guards against the window being removed mid-animation, since updateViewLayout
                // needs an attached view.
                if (mView == null || mLayoutParams == null || mWindowManager == null) return;
                if (mView.getParent() == null) return;
                mLayoutParams.x = (Integer) animation.getAnimatedValue();
                mWindowManager.updateViewLayout(mView, mLayoutParams);  //刷新显示
            }
        });
        // Only a window strictly between 0 and the screen width animates its slide, with the hide
        // delayed 600ms. A window already at an edge jumps there at once and its hide starts
        // immediately.
        if (startX > 0 && startX < endY) {
            valueAnimator.setDuration(800);
            alphaAnimator.setDuration(1600);
            objectAnimatorX.setStartDelay(600);//动画延迟
        } else {
            valueAnimator.setDuration(0);
            alphaAnimator.setDuration(800);
            objectAnimatorX.setStartDelay(0);//动画延迟
        }
        objectAnimatorX.setDuration(700);
        objectAnimatorX.start();
        valueAnimator.start();
        alphaAnimator.start();
        // Added after start, but it still fires because the translation ends at least 700ms later.
        // On end it switches to the compact icon and plays the reveal animation.
        objectAnimatorX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                controlSpeedIconVisibility(false);
                showLastSpeedIconAnimator(leftSpeedIcon, layoutEndX);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Holds the hide animation from the latest floatReset; showLastSpeedIconAnimator uses its own
     * local animator instead.
     */
    private ObjectAnimator objectAnimatorX = null;

    /**
     * Reverses the hide: the content slides from the hidden offset back to 0 over 800ms and fades
     * from 0.4 to full alpha over 1000ms.
     */
    private void showLastSpeedIconAnimator(boolean leftSpeedIcon, float layoutEndX) {
        if (mView == null) return;
        ObjectAnimator objectAnimatorX;
        ObjectAnimator showExposeAnimator = ObjectAnimator.ofFloat(mView, "alpha", 0.4f, 1.0f);//初始状态透明度、结束状态的透明度
        if (!leftSpeedIcon) {
            objectAnimatorX = ObjectAnimator.ofFloat(mView, "translationX", layoutEndX, 0.0f);
        } else {
            objectAnimatorX = ObjectAnimator.ofFloat(mView, "translationX", -layoutEndX, 0.0f);//添加X轴动画
        }
        objectAnimatorX.setDuration(800);
        showExposeAnimator.setDuration(1000);
        objectAnimatorX.start();
        showExposeAnimator.start();
    }

    /**
     * 移除加速悬浮球
     */
    public void removeFloatView() {
        // Cleared at once, so a createSpeedFloat call with canShow false made before the posted
        // removal runs will not rebuild.
        canShowQuickFloat = false;
        TaskUtils.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                if (mView != null && mView.getParent() != null && mWindowManager != null) {
                    mHandler.removeCallbacks(handlerRunnable);
                    mWindowManager.removeView(mView);
                    // Resets the saved x so a later floatReset computes startX as 18dp, the
                    // expanded start position. yInScreen is left as it is.
                    xInScreen = DimensionUtil.dip2px(mView.getContext(), 18);
                    xInView = 0;
                }
            }
        });
    }

    /**
     * 结束加速
     */
    public void resumeFloat() {
        // Works only on the main thread. Any other thread just logs and returns, without removing
        // the window or resetting the speed.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.getInstance("resumeFloat").d(MResource.getString("a_sdk_tag_float_hide_fail"));
            return;
        }
        removeFloatView();
        // After removing the window, sets the speed back to 1 and flags it as the default speed.
        SpeedCodeApi.getInstance().setSpeed(1);
        SpeedCodeApi.getInstance().setDefaultSpeed(true);
    }

    /**
     * 设置悬浮状态
     */
    public void setFloatStatusView() {
        // Does nothing before the first window is built. Otherwise it re-reads the state from
        // SpeedCodeApi and redraws the icons and text.
        if (mView == null) return;
        runningSpeed = SpeedCodeApi.getInstance().speedStatus();
        initViewContent();
    }

    /**
     * 是否正在展示操作悬浮窗
     */
    public boolean floatViewShow() {
        // True only while the window is attached to a WindowManager.
        return mView != null && mView.getParent() != null && mWindowManager != null;
    }

    /**
     * 改变加速状态
     */
    private void speedStatusChange() {
        // Pushes the toggled state to FloatManager and SpeedCodeApi, then resumes speed-up when
        // running or pauses it when not.
        if (mActivity != null) {
            FloatManager.getInstance(mActivity).setSpeedGameStatus(runningSpeed);
        }
        SpeedCodeApi.getInstance().setSpeedStatus(runningSpeed);
        if (runningSpeed) SpeedCodeApi.getInstance().onResume();
        else SpeedCodeApi.getInstance().onPause();
    }
}
