/*
 * Draws 27 index labels, A to Z then "#", in equal slices of its height and maps the y position of
 * a touch to one of them. Moving onto a new slice colours it, writes it into the tip TextView and
 * calls the listener once. Release or cancel clears the choice and hides the tip, and every touch
 * event is consumed.
 */
package com.game.sdk.ui.nim.chat.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.game.sdk.util.DimensionUtil

/**
 * Vertical A-Z and "#" index bar. Touching a letter shows it in the tip TextView and tells the
 * listener; the tip hides on release.
 */
class NimLetterSideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
    }

    private val letters = Array(26) { ('A' + it).toString() } + "#"
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * -1 means no letter is chosen; onDraw colours only the chosen index.
     */
    private var choose = -1
    private var textDialog: TextView? = null
    private var listener: OnTouchingLetterChangedListener? = null

    init {
        paint.textSize = DimensionUtil.dip2px(context, 11).toFloat()
        paint.textAlign = Paint.Align.CENTER
    }

    fun setTextView(tv: TextView?) {
        textDialog = tv
    }

    fun setOnTouchingLetterChangedListener(l: OnTouchingLetterChangedListener) {
        listener = l
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemHeight = height.toFloat() / letters.size
        for (i in letters.indices) {
            paint.color = if (i == choose) Color.parseColor("#50B9C0") else Color.parseColor("#8A8A8F")
            // Each label sits at three quarters of its slice, centred horizontally. With a height
            // of 540 each slice is 20 px, so "B" is drawn at y 35.
            canvas.drawText(letters[i], width / 2f, itemHeight * i + itemHeight * 0.75f, paint)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // y over height is scaled to 27 slices and truncated. On a 540 px bar, y 105 gives 5.25,
        // so index 5, "F". Results outside 0..26, such as y 540 or beyond, are ignored below.
        val index = (event.y / height * letters.size).toInt()
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            choose = -1
            textDialog?.visibility = INVISIBLE
        } else if (index != choose && index >= 0 && index < letters.size) {
            choose = index
            listener?.onTouchingLetterChanged(letters[index])
            textDialog?.text = letters[index]
            textDialog?.visibility = VISIBLE
        }
        invalidate()
        // Returning true keeps the whole gesture in this view.
        return true
    }
}
