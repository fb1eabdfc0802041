/*
 * Supplies a new, empty mutable list of quick-bar beans on every call.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.bean.QuickBarBean

/**
 * 创建快捷按钮实体列表的工厂
 * */
internal object QuickBarListFactory : () -> ArrayList<QuickBarBean> by {
    arrayListOf()
}
