/*
 * Draws a first-use overlay on the chat root: a translucent dark layer with a rounded cut-out
 * around the anchor view, and a tip string below or above that cut-out. nimShow adds the overlay
 * at full size to root and makes any tap on it call nimDismiss. nimDismiss removes the overlay and
 * then calls NimFloatViewHelper's removeAndShowLast. The padding setters only store values, and
 * onDraw reads them, so a change shows at the next draw. Subclasses swap the tip string resource
 * and the float number.
 */
package com.game.sdk.ui.weight.guide

import android.app.Activity
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup

import com.game.sdk.ui.helper.NimFloatViewHelper
import com.game.sdk.ui.helper.callback.NimFloatCallback
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource

/**
 * First-use guide: dims the chat, leaves a rounded hole around the anchor with a tip under or
 * over it; a tap closes it and lets the next float show.
 */
open class ChatGuideHelper(val activity: Activity, val root: View, val anchor: View) : NimFloatCallback {
    private var paddingStart = 0
    private var paddingEnd = 0
    protected open val tipName = "a_sdk_nim_guide_wiki"

    private val guideView = object : View(activity) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val path = Path()
        private val rectF = RectF()

        override fun onDraw(canvas: Canvas) {
            val a = IntArray(2)
            val r = IntArray(2)
            anchor.getLocationInWindow(a)
            getLocationInWindow(r)
            // Both positions are window coordinates, and subtracting them places the hole on the
            // anchor even when the overlay and the anchor have different parents. paddingStart
            // moves the left edge outward: anchor at window x 300, overlay at x 0 and padding 12
            // give left 288.
            val left = (a[0] - r[0] - paddingStart).toFloat()
            val top = (a[1] - r[1]).toFloat()
            rectF.set(left, top, left + anchor.width + paddingStart + paddingEnd, top + anchor.height)
            // A corner radius of half the height rounds both short ends fully into a pill shape.
            val radius = rectF.height() / 2
            path.reset()
            // EVEN_ODD leaves the region inside both the full rect and the rounded rect unpainted,
            // and that unpainted region is the hole.
            path.fillType = Path.FillType.EVEN_ODD
            path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            path.addRoundRect(rectF, radius, radius, Path.Direction.CW)
            paint.color = Color.parseColor("#99000000")
            canvas.drawPath(path, paint)
            paint.color = Color.WHITE
            paint.textSize = DimensionUtil.dip2px(context, 14).toFloat()
            val gap = DimensionUtil.dip2px(context, 24)
            // When the hole's center lies in the lower half of the overlay, the tip baseline goes
            // 24dp above the hole. Otherwise it goes 24dp below the hole's bottom.
            val y = if (rectF.centerY() > height / 2) rectF.top - gap else rectF.bottom + gap
            // The left edge is clamped at 0, so a hole that reaches past the left side still
            // starts the text on screen.
            canvas.drawText(MResource.getString(tipName), rectF.left.coerceAtLeast(0f), y, paint)
        }
    }

    fun setRectFPaddingStart(px: Int) {
        paddingStart = px
    }

    fun setRectFPaddingEnd(px: Int) {
        paddingEnd = px
    }

    /**
     * root must be a ViewGroup or the cast throws. The -1 layout params are MATCH_PARENT, so the
     * overlay covers root and catches every tap.
     */
    override fun nimShow() {
        (root as ViewGroup).addView(guideView, ViewGroup.LayoutParams(-1, -1))
        guideView.setOnClickListener { nimDismiss() }
    }

    override fun nimDismiss() {
        (root as ViewGroup).removeView(guideView)
        // NimFloatViewHelper is only told once this overlay has been removed from root.
        NimFloatViewHelper.getInstance().removeAndShowLast()
    }

    override fun nimGetNo(): Int = NimFloatViewHelper.NIM_FLOAT_GUIDE
}
