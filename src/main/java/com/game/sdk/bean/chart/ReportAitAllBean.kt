/*
 * Wraps an AitTimesBean, defaulting to a fresh instance, in a BaseBean.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

data class ReportAitAllBean(
    var data: AitTimesBean = AitTimesBean(),
) : BaseBean()
