package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

/*
 *类描述：链接解析
 */
data class UriIdentifyBean(
    var data: UriIdentify
) : BaseBean()
