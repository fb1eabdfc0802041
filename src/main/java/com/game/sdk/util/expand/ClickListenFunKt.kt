/*
 * Debounces clicks by storing the time of the last accepted click as a tag on the view. Both
 * singleClick forms share that tag and run the action only when the configured interval has
 * passed.
 */
package com.game.sdk.util.expand

import android.view.View
import android.widget.Checkable

/**
 * Tag key under which lastClickTime is stored.
 */
const val CLICK_TIME_TAG_KEY = 1766613352
inline fun <reified T : View> T.singleClick(time: Long = 800, crossinline block: (T) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = this@singleClick.lastClickTime
            // Checkable views skip the interval. With the default 800 ms, clicks at 1000 and 1500
            // ms run only the first. A view's first click always passes because a missing tag
            // reads as 0.
            if ((currentTime - lastClickTime > time || this@singleClick is Checkable)) {
                this@singleClick.lastClickTime = currentTime
                block(this@singleClick)
            }
        }
    })
}

inline fun <reified T : View> T.singleClick(onClickListener: View.OnClickListener, time: Long = 800) {
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(view: View) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = this@singleClick.lastClickTime
            if ((currentTime - lastClickTime > time || this@singleClick is Checkable)) {
                this@singleClick.lastClickTime = currentTime
                onClickListener.onClick(this@singleClick)
            }
        }
    })
}

/**
 * A tag that is absent or not a Long reads as 0.
 */
inline var <reified T : View> T.lastClickTime: Long
    set(value) = setTag(CLICK_TIME_TAG_KEY, value)
    get() = getTag(CLICK_TIME_TAG_KEY) as? Long ?: 0
