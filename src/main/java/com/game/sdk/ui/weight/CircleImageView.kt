/*
 * Clips this ImageView's drawing to a circle centred in the view, with the shorter side as its
 * diameter; a 200x100 view shows a 100 px circle.
 */
package com.game.sdk.ui.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView whose picture is clipped to the largest centred circle.
 */
class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defaultAttr: Int = 0
) : ImageView(context, attrs, defaultAttr) {
    private val clipPath = Path()

    override fun onDraw(canvas: Canvas) {
        clipPath.reset()
        clipPath.addCircle(width / 2f, height / 2f, minOf(width, height) / 2f, Path.Direction.CW)
        // save and restore stop the clip from reaching later drawing on the canvas.
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
