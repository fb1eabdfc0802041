/*
 * Wraps a RecEnvelopeResultBean as the data field of a BaseBean response.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

data class RedEnvelopeResultData(
    var data: RecEnvelopeResultBean
) : BaseBean()
