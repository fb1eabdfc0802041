/*
 * Response model for a paged list of group notices, where BaseBean wraps data. NimNotice carries
 * the paging counters and result, which is null by default.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

class NimGroupNoticeBean(var data: NimNotice) : BaseBean() {
    class NimNotice(
        var firstResult: String,
        var pageNo: Int,
        var pageSize: Int,
        var result: List<NimNoticeBean>? = null,
        var totalCount: Int,
        var totalPages: Int
    ){
        /**
         * Every parameter has a default, so any subset of the fields can be given.
         */
        class NimNoticeBean(
            var id: String? = null, //群公告主键ID
            var roomId: String? = null, //房间ID
            var title: String? = null, //群公告标题
            var createTime: Long = 0, //群公告创建时间
            var  content: String? = null
        )
    }
}
