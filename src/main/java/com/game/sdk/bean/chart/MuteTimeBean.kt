/*
 * Wraps a MuteTime holding an Int and a Long, both defaulting to zero.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

data class MuteTimeBean(
    var data: MuteTime
) : BaseBean() {
    class MuteTime(
        var mute: Int = 0,
        var muteTime: Long = 0L
    )
}
