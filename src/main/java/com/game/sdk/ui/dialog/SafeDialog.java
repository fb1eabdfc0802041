/*
 * Shows a warning dialog with the given text and one button that closes it. All the work is posted
 * through runOnUiThread, so show may be called from any thread, such as a WebView's JavaScript
 * bridge thread.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.util.MResource;

/**
 * 网页调起的安全警告弹窗（ix.showSafetyDialog），点"知道了"关闭
 */
public class SafeDialog {

    public static void show(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(activity, MResource.getIdentifier(activity, "style", "YXFcustomDialog"));
                dialog.setContentView(MResource.getLayoutID(activity, "a_sdk_dialog_safe_exit"));
                // This only blocks outside touches; the back key can still cancel the dialog.
                dialog.setCanceledOnTouchOutside(false);
                ((TextView) dialog.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_tv_safe_content"))).setText(msg);
                dialog.findViewById(MResource.getIdentifier(activity, "id", "a_sdk_btn_safe_ok")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }
}
