/*
 * Groups five read-only boolean flags into one value-compared data class.
 */
package com.game.sdk.bean.chart

data class MoreOperationBean(
    val isManager: Boolean,
    val showCopy: Boolean,
    val showRevoke: Boolean,
    val isMyMessage: Boolean,
    val showReplay: Boolean
)
