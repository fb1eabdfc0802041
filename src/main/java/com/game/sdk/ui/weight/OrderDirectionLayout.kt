/*
 * Wraps child views into rows, laid left-to-right or mirrored right-to-left, and stops after
 * maxLine rows. onMeasure runs the row-wrapping arithmetic to find the total height and, in wrap
 * mode, the widest row. onLayout repeats the same arithmetic to place each child, so the fit tests
 * in the two methods must stay in step. Both passes reset and advance the shared line counter.
 * Attributes are read once at construction.
 */
package com.game.sdk.ui.weight

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.game.sdk.R

class OrderDirectionLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {
    /**
     * Row counter shared by onMeasure and onLayout. Each pass resets it to 1 at the first child
     * and increments it on every wrap, so after a pass it holds the number of rows that pass
     * placed.
     */
    private var line = 1

    /**
     * 区域内的横向间隔
     */
    private var horizontalSpace = 12.0f

    /**
     * 区域内的纵向间隔
     */
    private var verticalSpace = 12.0f

    /**
     * 最大行数
     */
    private var maxLine = 10

    /**
     * 方向 : 默认从左至右 DIRECTION_RIGHT 为从右至左
     */
    private var direction = 0

    /**
     * 为 true 时 addView 不再添加子 View
     */
    private var isOver = false

    /**
     * 宽度显示类型 ：默认MATH_PARENT 为充满父布局 WRATH_CONTENT 时宽度由子 View 排列决定
     */
    private var widthSizeMode = 0

    /**
     * Spacings fall back to the field defaults of 12, used as pixels because getDimension returns
     * px. maxLine falls back to 10, direction to DIRECTION_LEFT and width mode to MATH_PARENT.
     */
    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val ta: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.a_sdk_OrderDirectionLayout)
        try {
            horizontalSpace = ta.getDimension(
                R.styleable.a_sdk_OrderDirectionLayout_a_sdk_horizontal_space,
                horizontalSpace
            )
            verticalSpace = ta.getDimension(
                R.styleable.a_sdk_OrderDirectionLayout_a_sdk_verticalSpace,
                verticalSpace
            )
            maxLine =
                ta.getInt(R.styleable.a_sdk_OrderDirectionLayout_a_sdk_maxLine, maxLine)
            direction =
                ta.getInt(R.styleable.a_sdk_OrderDirectionLayout_a_sdk_direction, DIRECTION_LEFT)
            widthSizeMode =
                ta.getInt(R.styleable.a_sdk_OrderDirectionLayout_a_sdk_wrapWidth, MATH_PARENT)
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws.
            ta.recycle()
        }
    }

    /**
     * Any direction value other than DIRECTION_LEFT is treated as right-to-left.
     */
    private val leftDirection: Boolean
        get() = direction == DIRECTION_LEFT

    private val isWrapSize: Boolean
        get() = widthSizeMode == WRATH_CONTENT

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured first with the parent's own specs, so their measured sizes are
        // ready for the row arithmetic below.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        val paddingLeft = paddingLeft
        val paddingTop = paddingTop
        val paddingRight = paddingRight
        val paddingBottom = paddingBottom
        val measureWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Starts from the vertical padding. Each wrap adds the finished row's tallest child plus
        // verticalSpace, and the last row's height is added after the loop.
        var maxBottom = paddingTop + paddingBottom
        val childCount = childCount
        var childHeight = 0
        var currentRight = 0
        var lineWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childWidth = child.measuredWidth
            if (i == 0) {
                // The start padding depends on direction: paddingLeft when left-to-right,
                // paddingRight when mirrored. The opposite padding is reserved at the row's end in
                // the fit test.
                currentRight = if (leftDirection) childWidth + paddingLeft else childWidth + paddingRight
                lineWidth = currentRight
                line = 1
                childHeight = child.measuredHeight
            } else {
                val paddingDirection = if(leftDirection) paddingRight else paddingLeft
                // Example: measureWidth 300, lineWidth 100, horizontalSpace 12, childWidth 150 and
                // end padding 10 give 272 ≤ 300, so the child stays on the row and lineWidth
                // becomes 262. A 200-wide child would give 322 and wrap.
                if ((lineWidth + horizontalSpace + childWidth + paddingDirection) <= measureWidth) {
                    lineWidth += (horizontalSpace + childWidth).toInt()
                    currentRight = currentRight.coerceAtLeast(lineWidth)
                    childHeight = childHeight.coerceAtLeast(child.measuredHeight)
                } else {
                    // Once the row limit is reached, a child that does not fit adds neither width
                    // nor height, and onLayout never positions it. A later, narrower child can
                    // still fit on the last row.
                    if (line < maxLine) {
                        ++line
                        // The float sum of row height and verticalSpace is truncated toward zero
                        // by toInt.
                        maxBottom += (childHeight + verticalSpace).toInt()
                        childHeight = child.measuredHeight
                        lineWidth = if (leftDirection) childWidth + paddingLeft else childWidth + paddingRight
                        currentRight = currentRight.coerceAtLeast(lineWidth)
                        continue
                    }
                }
            }
        }
        // Adds the last row's height. With no children, childHeight stays 0 and only the vertical
        // padding is reported.
        maxBottom += childHeight
        // In wrap mode the width is the widest row, measured from the start padding; otherwise the
        // full spec size is used whatever its mode. Height always comes from the rows, and
        // heightMeasureSpec is ignored.
        if (isWrapSize) {
            setMeasuredDimension(currentRight, maxBottom)
        } else {
            setMeasuredDimension(
                measureWidth, maxBottom
            )
        }
    }

    /**
     * Only this one-argument overload checks isOver; the other addView overloads go straight to
     * ViewGroup.
     */
    override fun addView(child: View) {
        if (!isOver)
            super.addView(child)
    }

    /**
     * Repeats onMeasure's wrapping so children land in the rows that were measured. Any change to
     * the fit test or the spacing must be made in both methods.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val paddingLeft = paddingLeft
        var paddingTop = paddingTop
        val paddingRight = paddingRight
        val maxWidth = measuredWidth
        var currentLeft = 0
        // currentLeft is a distance from the start edge. For right-to-left, each x is mirrored as
        // maxWidth minus that distance.
        currentLeft = if (leftDirection) paddingLeft else paddingRight
        val childCount = childCount
        var childHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childWidth = child.measuredWidth
            val thisChildHeight = child.measuredHeight

            if (i == 0) {
                if (leftDirection) {
                    child.layout(
                        currentLeft,
                        paddingTop,
                        currentLeft + childWidth,
                        paddingTop + thisChildHeight
                    )
                } else {
                    // Example: maxWidth 300, paddingRight 10 and childWidth 80 place the first
                    // child from 210 to 290.
                    child.layout(
                        maxWidth - currentLeft - childWidth,
                        paddingTop,
                        maxWidth - currentLeft,
                        paddingTop + thisChildHeight
                    )
                }
                currentLeft += childWidth
                line = 1
                childHeight = thisChildHeight
            } else {
                val paddingDirection = if(leftDirection) paddingRight else paddingLeft
                // Same fit test as onMeasure, here checked against the measured width.
                if ((currentLeft + horizontalSpace + childWidth + paddingDirection) <= maxWidth) {
                    if (leftDirection) {
                        child.layout(
                            currentLeft + horizontalSpace.toInt(),
                            paddingTop,
                            currentLeft + horizontalSpace.toInt() + childWidth,
                            paddingTop + thisChildHeight
                        )
                    } else {
                        child.layout(
                            maxWidth - currentLeft - horizontalSpace.toInt() - childWidth,
                            paddingTop,
                            maxWidth - currentLeft - horizontalSpace.toInt(),
                            paddingTop + thisChildHeight
                        )
                    }
                    // The sum is truncated with toInt exactly as in onMeasure, so both passes
                    // accumulate the same integer widths.
                    currentLeft += (horizontalSpace + childWidth).toInt()
                    childHeight = childHeight.coerceAtLeast(thisChildHeight)
                } else {
                    if (line < maxLine) {
                        currentLeft = if (leftDirection) paddingLeft else paddingRight
                        // paddingTop serves as the running top of the current row. It advances by
                        // the previous row's tallest child plus verticalSpace.
                        paddingTop += (childHeight + verticalSpace).toInt()

                        if (leftDirection) {
                            child.layout(
                                currentLeft,
                                paddingTop,
                                currentLeft + childWidth,
                                paddingTop + thisChildHeight
                            )
                        } else {
                            child.layout(
                                maxWidth - currentLeft - childWidth,
                                paddingTop,
                                maxWidth - currentLeft,
                                paddingTop + thisChildHeight
                            )
                        }
                        currentLeft += childWidth
                        ++line
                        childHeight = thisChildHeight
                    }
                }
            }
        }
    }

    /**
     * The new limit takes effect on the next measure and layout; no requestLayout is issued here.
     */
    fun setMaxLine(maxLine: Int) {
        this.maxLine = maxLine
    }

    companion object {
        /**
         * These values match the integers read from the wrapWidth and direction attributes.
         */
        const val MATH_PARENT = 0
        const val WRATH_CONTENT = 1
        const val DIRECTION_LEFT = 0
        const val DIRECTION_RIGHT = 1
    }

    /**
     * Runs after the property initializers above, so attribute values override the field defaults.
     */
    init {
        initAttrs(context, attrs)
    }
}
