/*
 * Wraps an optional UserTitleInfoBean in a BaseBean subtype; data stays null when absent.
 */
package com.game.sdk.bean

data class UserTitleDataBean(
    var data: UserTitleInfoBean? = null,
) : BaseBean()
