/*
 * Inflates the hide-target layout into itself and exposes that target's size and a selected state.
 * Callers switch the selected state through updateLauncherStatus.
 */
package com.game.sdk.ui.floatView;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.util.MResource;

/**
 * 拖动悬浮球时底部居中的"拖到此处隐藏"区域；球进入区域时变为选中态
 */
public class RocketLauncher extends LinearLayout {
    /** 区域宽高（px），取自布局 */
    public static int width;
    public static int height;
    private TextView mLauncher;

    public RocketLauncher(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_float_tip_hide_layout"), this);
        mLauncher = findViewById(MResource.getIdentifier(context, "id", "a_sdk_launcher"));
        // width and height are static and are read from the target's LayoutParams. Each new
        // instance overwrites the values shared by all instances.
        width = mLauncher.getLayoutParams().width;
        height = mLauncher.getLayoutParams().height;
    }

    public void updateLauncherStatus(boolean isReadyToLaunch) {
        mLauncher.setSelected(isReadyToLaunch);
    }
}
