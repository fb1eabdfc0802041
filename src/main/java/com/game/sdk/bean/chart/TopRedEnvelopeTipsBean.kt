/*
 * BaseBean response carrying a list of RedEnvelopeBean items, empty by default.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

data class TopRedEnvelopeTipsBean(
    var dataList: ArrayList<RedEnvelopeBean> = ArrayList()
):BaseBean()
