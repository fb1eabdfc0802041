/*
 * ListView whose measured height can be capped with setListViewHeight; the default of -1 leaves
 * measuring unchanged.
 */
package com.game.sdk.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView no taller than the height set by setListViewHeight; longer lists scroll.
 */
public class MyMaxHeightListView extends ListView {
    /**
     * -1 means no cap; 0 or more is a limit in pixels.
     */
    private int listViewHeight = -1;

    public MyMaxHeightListView(Context context) {
        super(context);
    }

    public MyMaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMaxHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (listViewHeight > -1) {
            // AT_MOST replaces the parent's height spec, so the list takes up to listViewHeight
            // pixels, or less when its rows need less. Any limit from the parent's own spec is not
            // applied.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
