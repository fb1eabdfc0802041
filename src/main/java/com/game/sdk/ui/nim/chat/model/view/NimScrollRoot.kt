/*
 * LinearLayout that animates its own vertical scroll between two offsets. scrollToTarget starts a
 * Scroller and invalidates the view. Each redraw's computeScroll then applies the Scroller's
 * current position and requests another frame until the Scroller finishes.
 */
package com.game.sdk.ui.nim.chat.model.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.Scroller

class NimScrollRoot @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defaultStyle: Int = 0
) : LinearLayout(context, attributeSet, defaultStyle) {

    private val mScroller = Scroller(context)
    fun scrollToTarget(startY: Int, endY: Int, duration: Int) {
        // The distance is endY - startY: for example, 100 to 400 scrolls by 300 pixels over
        // duration milliseconds, and x stays 0.
        mScroller.startScroll(0, startY, 0, endY - startY, duration)
        invalidate()
    }

    override fun computeScroll() {
        super.computeScroll()
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.currX, mScroller.currY)
            // Requesting another frame keeps computeScroll running until computeScrollOffset
            // returns false.
            invalidate();
        }
    }

}
