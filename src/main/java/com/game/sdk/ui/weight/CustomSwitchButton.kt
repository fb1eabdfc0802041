/*
 * Toggle drawn entirely in onDraw: a pill-shaped track in one of two colours and a white knob at
 * the left or right end. A click flips status, which redraws, and then calls the listener with the
 * new value. Setting status from code redraws but does not call the listener.
 */
package com.game.sdk.ui.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Two-state toggle: a rounded track (theme colour when on, grey when off) with a white knob.
 * A tap flips [status] and tells the listener.
 */
class CustomSwitchButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    fun interface OnSwitchListener {
        fun onSwitch(isOpen: Boolean)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var listener: OnSwitchListener? = null

    var status: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    init {
        setOnClickListener {
            status = !status
            listener?.onSwitch(status)
        }
    }

    fun setOnSwitchListener(listener: OnSwitchListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        val w = width.toFloat()
        rect.set(0f, 0f, w, h)
        paint.color = if (status) Color.parseColor("#50B9C0") else Color.parseColor("#D8D8D8")
        // A corner radius of half the height makes both ends fully round.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint)
        paint.color = Color.WHITE
        // The knob radius is 0.4 of the height. With h 50 the radius is 20, centred at x 25 when
        // off or at w - 25 when on.
        val r = h / 2 - h / 10
        canvas.drawCircle(if (status) w - h / 2 else h / 2, h / 2, r, paint)
    }
}
