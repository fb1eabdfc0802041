/*
 * Supplies a new, empty mutable list of views on every call.
 */
package com.game.sdk.ui.nim.chat.model

import android.view.View

/**
 * 创建表情View列表的工厂
 * */
internal object EmojiViewsFactory : () -> ArrayList<View> by {
    arrayListOf()
}
