/*
 * Draws a bitmap image clipped to a rounded rectangle with 10dp corners, and shows a loading
 * placeholder while no drawable is set. onSizeChanged sizes the rounded rect, and onDraw chooses
 * between stock ImageView drawing and the rounded path. For the rounded path, setUpShader turns
 * the current drawable into a BitmapShader scaled to cover the view, and the shared paint draws
 * with it. Drawables that are not BitmapDrawables are drawn by ImageView unchanged.
 */
package com.game.sdk.ui.weight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.util.AttributeSet
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource

class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defaultAttr: Int = 0
) : ImageView(context, attrs, defaultAttr) {
    private var loadingDrawable: Drawable? = null
    private var isLoading: Boolean
    /**
     * The rounded rect always spans the full view bounds and ignores padding.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mRoundRect = RectF(0f, 0f, w.toFloat(), h.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        if (drawable == null) {
            // With no drawable, the loading placeholder is installed stretched to fill the view,
            // and drawing continues with it.
            scaleType = ScaleType.FIT_XY
            setImageDrawable(loadingDrawable)
        }
        if (drawable !is BitmapDrawable) {
            super.onDraw(canvas)
            return
        }
        if (drawable == null || drawable == loadingDrawable as NinePatchDrawable) {
            super.onDraw(canvas)
            return
        }
        scaleType = ScaleType.FIT_CENTER
        // The shader is rebuilt on every draw, so a newly set bitmap is picked up without extra
        // calls.
        setUpShader()
        if (mRoundRect != null && canvas != null) {
            // Drawn in place of super.onDraw, so only the rounded bitmap is shown.
            canvas.drawRoundRect(
                mRoundRect!!, DimensionUtil.dip2px(context, 10).toFloat(),
                DimensionUtil.dip2px(context, 10).toFloat(), mBitmapPaint
            )
        }
    }

    /**
     * 初始化BitmapShader
     */
    private fun setUpShader() {
        // When the drawable is null, the paint keeps whatever shader it already had.
        if (drawable != null) {
            isLoading = false
            scaleType = ScaleType.FIT_CENTER
            val bitmap: Bitmap? =
                getBitmapFromDrawable(drawable)
            // If the drawable cannot be rasterised, a redraw is requested and the previous shader
            // stays on the paint.
            if (bitmap == null) {
                invalidate()
                return
            }
            // 将bitmap作为着色器，就是在指定区域内绘制bitmap
            mBitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            // Example: a 100x50 bitmap in a 200x200 view gives max(2.0, 4.0) = 4. The bitmap then
            // covers 400x200, so the CLAMP edges never show along the short side.
            val scale: Float
            // 取宽、高缩放比例中较大的一个
            scale = if (bitmap.width != width || bitmap.height != height) {
                (width * 1.0f / bitmap.width).coerceAtLeast(
                    height * 1.0f / bitmap.height
                )
            } else {
                1f
            }
            // Scaling is about the origin, so the bitmap is anchored top-left and any overflow is
            // cut at the right or bottom.
            mMatrix?.setScale(scale, scale)
            mBitmapShader?.setLocalMatrix(mMatrix)
        }
        mBitmapPaint.shader = mBitmapShader
    }

    private var mMatrix: Matrix? =
        null
    private var mBitmapShader: BitmapShader? = null
    private var mRoundRect: RectF? = null
    private val mBitmapPaint: Paint = Paint()

    /**
     * A BitmapDrawable hands back its own bitmap. Other drawables are rendered into a new
     * ARGB_8888 bitmap, and any exception during creation or drawing yields null.
     */
    private fun getBitmapFromDrawable(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }
        if (drawable is BitmapDrawable) {
            return (drawable as BitmapDrawable).bitmap
        }
        var bitmap: Bitmap? = null

        try {
            val newBitmap: Bitmap = if (drawable is ColorDrawable) {
                //PS：这里非常坑，构造Bitmap时，如果传入的宽高为0，create方法则会抛出异常，
                //所以不能通过原生方法去获取drawable的intrinsicWidth,会有抛出异常的风险
                Bitmap.createBitmap(
                    2,
                    2,
                    Bitmap.Config.ARGB_8888
                )
            } else {
                // A drawable with zero or negative intrinsic size makes createBitmap throw, and
                // the catch turns that into a null result.
                Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
            }
            val canvas = Canvas(newBitmap)
            // Bounds are set to the bitmap size so the drawable fills it; this changes the
            // drawable's own bounds.
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            bitmap = newBitmap
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return bitmap
    }

    init {
        isLoading = true
        // The placeholder is looked up by name through MResource at runtime rather than through a
        // generated R field.
        loadingDrawable = ContextCompat.getDrawable(context,
            MResource.getIdentifier(context,"drawable", "a_sdk_nim_ic_loading_placeholder")
        )
        mBitmapPaint.isAntiAlias = true
        // The matrix is created here, so mMatrix is non-null whenever setUpShader runs.
        mMatrix = Matrix()
    }
}
