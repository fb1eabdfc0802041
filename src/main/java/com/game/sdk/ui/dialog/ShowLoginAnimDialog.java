/*
 * Puts the current account's username on a panel that slides from 200 px above its place into
 * position over 1.5 s. The slide starts in onCreate, so the whole sequence begins when the dialog
 * is first shown. When the slide ends, the dialog closes itself and GameSDKApi is told the login
 * succeeded with type 2.
 */
package com.game.sdk.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * The "logging in" banner shown after an account login; when its animation ends the login
 * goes on (LoginSuccess type 2).
 */
public class ShowLoginAnimDialog extends Dialog {
    private static final String TAG = "ShowLoginAnimDialog";
    private final Activity mActivity;

    public interface OnGetBitmapCallBack {
        void getBitmap(Bitmap bitmap);
    }

    public ShowLoginAnimDialog(Context context, int themeResId, Activity activity) {
        super(context, themeResId);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getLayoutID(getContext(), "a_sdk_dialog_login_anim"));
        setCanceledOnTouchOutside(false);
        LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().loginAnimLog());
        TextView name = findViewById(MResource.getIdentifier(getContext(), "id", "a_sdk_login_anim_name"));
        // With no current user, the name view keeps whatever text the layout gives it.
        if (SDKAppService.yxfUserInfo != null) {
            name.setText(SDKAppService.yxfUserInfo.username);
        }
        View panel = findViewById(MResource.getIdentifier(getContext(), "id", "a_sdk_login_anim_layout"));
        ObjectAnimator anim = ObjectAnimator.ofFloat(panel, "translationY", -200f, 0f);
        anim.setDuration(1500);
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The dialog may already have been dismissed elsewhere, so dismiss is guarded.
                // LoginSuccess runs either way.
                if (isShowing()) {
                    dismiss();
                }
                // Uses the Activity passed to the constructor, not the dialog's own context, for
                // both the GameSDKApi lookup and the call.
                GameSDKApi.getInstance(mActivity).LoginSuccess(mActivity, 2);
            }
        });
        anim.start();
    }
}
