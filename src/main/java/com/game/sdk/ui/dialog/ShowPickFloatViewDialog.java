/*
 * Builds a transparent dialog from the voice-verification layout that lets the user hide or
 * restore the floating view. onCreate picks a text size from the screen's pixel count and rewrites
 * the layout's message text. It then fills the window to the activity's size and wires the two
 * buttons. The hide button records the status as false, removes the float view and may finish the
 * hosting activity. The show button records true and shows the float view again.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.JSUtils;
import com.game.sdk.util.MResource;

/**
 * 摇一摇隐藏浮标弹窗
 */

public class ShowPickFloatViewDialog extends Dialog {

    private Activity activity;
    public ShowPickFloatViewDialog(int theme, Activity activity) {
        super(activity, theme);
        this.activity = activity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Total pixel count decides the text size: 1080x1920 gives 2,073,600, which equals
        // 1920*1080, so 44 is used; 720x1280 gives 921,600, so 30 stays.
        int s = dm.widthPixels * dm.heightPixels;
        int msgTextSize = 30;
        if (s >= 1920 * 1080) {
            msgTextSize = 44;
        }


        int res = MResource.getLayoutID(activity, "a_sdk_dialog_vertify_voice");
        View view = LayoutInflater.from(activity).inflate(res,null);
        view.setBackgroundColor(MResource.getColorInt(activity,"yxf_sdk_bg_tran"));
        try {
            // Walks a fixed view shape: a root LinearLayout, whose first child is a
            // RelativeLayout, whose first child is a LinearLayout with at least three children.
            // Only when every check passes is the first child hidden and the second treated as the
            // message TextView. Any other shape leaves the layout's own text, and a failed cast is
            // caught below.
            if (view instanceof LinearLayout && ((LinearLayout) view).getChildCount() > 0) {

                View v1 = ((LinearLayout) view).getChildAt(0);
                if (v1 instanceof RelativeLayout && ((RelativeLayout) v1).getChildCount() > 0) {

                    View v2 = ((RelativeLayout) v1).getChildAt(0);
                    if (v2 instanceof LinearLayout && ((LinearLayout) v2).getChildCount() > 2) {
                        ((LinearLayout) v2).getChildAt(0).setVisibility(View.GONE);
                        TextView textView = ((TextView) ((LinearLayout) v2).getChildAt(1));
                        textView.setText(MResource.getString("a_sdk_shake_close_float_view"));
                        textView.setTextColor(MResource.getColorInt(activity, "yxf_sdk_gray_title"));
                        // msgTextSize is converted from px to dip before setTextSize, so 44
                        // becomes a smaller number on dense screens.
                        textView.setTextSize(DimensionUtil.px2dip(activity,msgTextSize));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The content view is set only after its text is changed, and before any findViewById
        // below, which would otherwise find nothing.
        setContentView(view);


        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // The window takes the width and height DimensionUtil reports for the activity, so the
        // transparent layer covers that area.
        lp.width = DimensionUtil.getWidth(activity);//宽高可设置具体大小
        lp.height = DimensionUtil.getHeight(activity);
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);

        Button btn_hide = findViewById(MResource.getIdentifier(activity,"id","btn_no"));
        // Both buttons share the message's converted size so they scale together.
        float btnTextSize = DimensionUtil.px2dip(activity,msgTextSize);
        btn_hide.setTextSize(btnTextSize);
        btn_hide.setText(MResource.getString("a_sdk_hide_three_day"));
        btn_hide.setTextColor(MResource.getColorInt(activity,"yxf_sdk_gray_result"));
        btn_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then stores the hidden state and removes the float view from
                // GameSDKApi.
                dismiss();
                JSUtils.setFloatStatus(activity,false);
                GameSDKApi.getInstance(activity).removeFloatView();
                // Finishes the hosting activity only when it is a different object from the one
                // GameSDKApi.getAcontext() returns.
                if (activity!=null && activity != GameSDKApi.getAcontext()) // not the game itself
                    activity.finish();

            }
        });
        Button btn_show = findViewById(MResource.getIdentifier(activity,"id","btn_yes"));
        btn_show.setTextSize(btnTextSize);
        btn_show.setText(MResource.getString("a_sdk_unHide_float_view"));
        btn_show.setTextColor(MResource.getColorInt(activity,"yxf_sdk_gray_title"));
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Mirrors the hide path: stores the shown state and asks GameSDKApi to show the
                // float view.
                JSUtils.setFloatStatus(activity,true);
                GameSDKApi.getInstance(activity).showFloatView();
            }
        });
        // Back press and outside touch may close the dialog without changing the float status.
        setCancelable(true);
    }

}
