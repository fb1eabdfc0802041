/*
 * Response model whose data holds a single RedEnvelopeBean.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

data class RedEnvelopData(var data: RedEnvelopeBean ,
) :BaseBean()
