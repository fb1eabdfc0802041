/*
 * Supplies a new, empty mutable list of emoji beans on every call.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.bean.EmojiBean

/**
 * 创建表情实体列表的工厂
 * */
internal object EmojiBeanListFactory : () -> ArrayList<EmojiBean> by {
    arrayListOf()
}
