package com.game.sdk.bean.chart

/*
 *类描述：链接解析数据
 */
data class UriIdentify(
    var desc: String = "",     //描述
    var img: String = "",       //图片
    var site: String = "",       //链接类型
    var title: String = "",       //标题
    var url: String = "",     //链接
    var haveVideo: String = "0",   //是否是视频 1视频别的图片
    var gameName: String = "",
    var username: String = ""
)
