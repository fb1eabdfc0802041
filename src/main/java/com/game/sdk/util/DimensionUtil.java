package com.game.sdk.util;

import android.content.Context;
import android.content.res.Configuration;

public class DimensionUtil {

    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float px2dip(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** Screen width in px as the screen is turned now. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The long side in landscape, the short side in portrait. */
    public static int getWidthByOrientation(Context context) {
        int w = getWidth(context), h = getHeight(context);
        boolean land = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return land ? Math.max(w, h) : Math.min(w, h);
    }
}
