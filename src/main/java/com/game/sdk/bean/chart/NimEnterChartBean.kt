/*
 * Carries a chat room entry response as a plain data holder: one error block with title, content
 * and url, plus a list of room entries.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

data class NimEnterChartBean(
    var data : ErrorBean,
    var dataList : ArrayList<DataList>
):BaseBean(){

    data class ErrorBean(
        var title: String,
        var content: String,
        var url: String
    )

    /**
     * Defaults apply only when a constructor call omits them: roomId is empty, alreadyShow and
     * firstEnterGameRoom are false, and todayFirstEnterRoom is zero.
     */
    data class DataList(
        var accid: String,
        var giftCode: String,
        var notice: Notice?,
        var roomName: String,
        var realRoomName: String,
        var method: String,
        var tid: String,
        var roomId: String = "",
        var token: String,
        var giftId: String,
        var alreadyShow: Boolean = false,
        var userLevel : Int,
        var times : Int,
        var firstEnterGameRoom : Boolean = false, //是否是第一次进入游戏房间 true:是
        var todayFirstEnterRoom : Int = 0
    ){
        /**
         * Within a notice, roomId is the only nullable field.
         */
        data class Notice(
            var content : String,
            var title : String,
            var id : String,
            var createTime : String,
            var roomId : String?,
            var isShow : Boolean
        )
    }
}
