/*
 * Shows one loading dialog at a time through a shared instance. Each show builds a fresh dialog
 * from a named style and layout, dismissing and replacing any previous one. The message text goes
 * through a weak reference to the layout's tv_msg view, which is set while the dialog is built.
 * toast pairs a show with a delayed dismissal of that same dialog.
 */
package com.game.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class DialogUtil {

    private static final String TAG = "-----DialogUtil-----";
    private Dialog dialog;
    private static DialogUtil mInstance;
    private WeakReference<TextView> tv_msg;

    public static boolean flag=false;

    public static DialogUtil getInstance() {
        if (mInstance == null) {
            synchronized (DialogUtil.class) {
                if (mInstance == null) {
                    mInstance = new DialogUtil();
                }
            }
        }
        return mInstance;
    }

    private void init(Context context) {

        // Each call dismisses any older dialog still on screen, then builds a new dialog and
        // replaces the field.
        dismissDialog();
        dialog = new Dialog(context, MResource.getIdentifier(context, "style", Constants.Resouce.STYLE_NAME));
        View v = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_dialog_loading"), null);
        // This value lasts only until showDialog sets the final cancelable flag just before show.
        dialog.setCancelable(true);
        tv_msg = new WeakReference<>(v.findViewById(MResource.getIdentifier(context, "id", "tv_msg")));
        dialog.setContentView(v);
    }

    /**
     * Any exception while building or showing is caught: the reference is dropped and a log line
     * written, so callers never see the failure. The overload below has no catch and lets
     * exceptions reach the caller.
     */
    public void showDialog(Context context, String msg) {
        try {
            init(context);
            setText(msg);
            if (dialog != null && !dialog.isShowing()) {
                dialog.setCancelable(false);
                dialog.show();
            }
        } catch (Exception e) {
            dialog = null;
            LogUtil.getInstance(TAG).business(MResource.getString("a_sdk_tag_show_loading_crash"));
        }
    }

    public void showDialog(Context context, boolean isCancel, String msg) {
        init(context);
        setText(msg);
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCancelable(isCancel);
            dialog.show();
        }
    }

    public void dismissDialog() {
        try {
            // The field is cleared only when the dialog was showing; a dialog that was built but
            // never shown stays referenced until the next init replaces it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            dialog = null;
            LogUtil.getInstance(TAG).business(MResource.getString("a_sdk_tag_close_loading_bar"));
        }
    }


    /**
     * 延迟dismiss Dialog
     *
     * @param time 延迟的时间ms
     */
    public void delayDismiss(int time) {
        // The Handler binds to the calling thread's Looper, so call this from such a thread. When
        // it runs, it dismisses the dialog only if it is still the one current at the call.
        final Dialog target = dialog;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (dialog == target) {
                    dismissDialog();
                }
            }
        }, time);
    }


    /**
     * 短时间提示，显示一段时间后自动关闭
     */
    public void toast(Context context, String msg) {
        dismissDialog();
        showDialog(context, msg);
        // Example: toast, then showDialog one second later. The second show replaces the dialog,
        // so when the 1500 ms delay ends the stored dialog differs and the new one stays open.
        delayDismiss(1500);     //显示1.5秒
    }

    public static Animation rotaAnimation() {
        // Spins the view around its centre from 0 to 355 degrees in 888 ms at constant speed,
        // repeating without end; the caller must cancel or clear it to stop it.
        Animation animation = new RotateAnimation(0f, 355f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        animation.setDuration(888);
        animation.setRepeatCount(-1);//重复
        animation.setStartOffset(0);
        animation.setRepeatMode(Animation.RESTART);
        return animation;
    }

    /**
     * 当前弹出框是否在显示
     *
     * @return 显示标识
     */
    public boolean isShowing() {
        boolean ischeck = false;
        if (dialog != null) {
            ischeck = dialog.isShowing();
        }
        return ischeck;
    }

    /**
     * 通过弱引用调取内部的文字
     *
     * @param msg 当前传入的弹框文字信息
     */
    private void setText(String msg) {
        // tv_msg is assigned only in init, so this must run after init; if the view has been
        // garbage-collected, the text is skipped without error.
        TextView textView = tv_msg.get();
        if (textView != null) {
            textView.setText(msg);
        }
    }
}
