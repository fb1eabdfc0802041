/*
 * Carries a single integer in data inside a BaseBean subtype, defaulting to 0.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

data class AitAllCount(
    var data: Int = 0,
) : BaseBean()
