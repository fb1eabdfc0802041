package com.game.sdk.channel_cover

/**
 * 全局变量，记录SDK
 */
object GlobalVariates {

    /**
     * 用来判断用户是否已登录游戏了。
     */
    @JvmStatic
    var isUserLogin = false

    /**
     * 记录用户进入游戏的渠道（推广渠道）
     */
    @JvmStatic
    var userSpreadChannel = ""
}
