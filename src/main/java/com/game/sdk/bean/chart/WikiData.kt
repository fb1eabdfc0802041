package com.game.sdk.bean.chart

/**
 * id defaults to 0 and dataList to an empty list.
 */
data class WikiData(
    var dataList: ArrayList<WikiItemBean> = ArrayList(),
    var id: Int = 0,    // 标题id
    var title: String = ""
)
