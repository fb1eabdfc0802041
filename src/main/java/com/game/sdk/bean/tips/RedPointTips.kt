/*
 * Mutable data holder pairing an integer type with red point display state.
 */
package com.game.sdk.bean.tips

data class RedPointTips(
    var type: Int = 0,
    var redEnvelopeStates: Int = 0,
    var showRedPoint: Boolean = false
)
