/*
 * Response model for one chat group's details, where BaseBean wraps data. data holds the group's
 * settings and member counts, its current notice, and the user's third-party account fields. It
 * only carries fields and has no logic.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

class NimGroupDetailBean(var data: NimGroupBean) : BaseBean() {
    class NimGroupBean(
        var isShowNotice: Boolean,
        var createTime: String,
        var currentMember: Int,
        var icon: String,
        var id: String,
        var name: String,
        var roomDescription: String,
        var owner: String,
        var roomNoticeVo: NimNoticeBean,
        var roomRule: String,
        var teamMemberLimit:Int,   //群成员限制
        var tid:String,            //第三方群id
        var accid:String?,   //第三方帐号
        var token:String?,//第三方帐号token
        var isEnter:Int//该用户是否加入云信群
    ){
        /**
         * Every field is mutable and defaults to null or 0, so a notice with missing values can
         * still be built.
         */
        class NimNoticeBean {
            var content: String? = null //群公告内容
            var createTime: Long = 0 //群公告创建时间
            var id: String? = null //群公告主键ID
            var roomId: String? = null //房间ID
            var title: String? = null //群公告标题
        }
    }
}
