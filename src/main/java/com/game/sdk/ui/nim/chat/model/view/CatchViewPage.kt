/*
 * ViewPager that reports a touch event as unhandled when its touch handling throws
 * IllegalArgumentException. Once a root is given through setRoot, it asks that root, on every
 * dispatched touch, not to intercept events.
 */
package com.game.sdk.ui.nim.chat.model.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager

// Swallows the IllegalArgumentException ViewPager can throw on multi-touch.
class CatchViewPage @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null) :
    ViewPager(context, attributes) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        // Reached only after the exception is caught; returning false tells the parent the event
        // was not consumed.
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        try {
            return super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        return false
    }

    private var root: ViewGroup? = null

    fun setRoot(root: ViewGroup) {
        this.root = root
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // This is sent before every dispatch, so the root and its ancestors leave the gesture to
        // this pager. It is skipped until setRoot is called.
        root?.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(ev)
    }
}
