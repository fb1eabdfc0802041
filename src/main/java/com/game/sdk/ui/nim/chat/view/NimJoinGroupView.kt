/*
 * Join screen for a user who is not in the group. setGroupDetail fills the icon, name, member
 * count and description from NimManager's current group detail. The join button asks NimManager to
 * enter that group. When NimManager fires the enter-room callback, the view clears it, hides
 * itself and tells the listener, which is read at that moment and may be null if it was never set.
 */
package com.game.sdk.ui.nim.chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.game.sdk.bean.chart.NimEnterChartBean
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.MResource
import com.game.sdk.util.expand.getStringRes

/**
 * 入群视图：未在群内的用户看到群资料，点击加入后进入群聊
 */
class NimJoinGroupView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyle: Int = 0
) : FrameLayout(context, attributeSet, defaultStyle) {

    private var joinGroupListener: JoinGroupListener? = null

    init {
        LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_nim_join_group"), this, true)
        findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_tv_join")).setOnClickListener {
            // The callback is set before enterGroup, so the entry is not missed. It clears itself
            // on its first run, so a later room entry no longer reaches this view.
            NimManager.INSTANCE.setEnterRoomCallBack {
                NimManager.INSTANCE.setEnterRoomCallBack(null)
                visibility = GONE
                joinGroupListener?.joinGroupSuccess()
            }
            // enterGroup also gets the join listener. The group id is null when no group detail is
            // loaded.
            NimManager.INSTANCE.enterGroup(
                context, joinGroupListener, false, NimManager.INSTANCE.currentGroupDetailBean?.data?.tid
            )
        }
    }

    fun setGroupDetail() {
        // Does nothing until group detail is loaded.
        val data = NimManager.INSTANCE.currentGroupDetailBean?.data ?: return
        Glide.with(this).load(data.icon)
            .into(findViewById<ImageView>(MResource.getIdentifier(context, "id", "a_sdk_iv_group_icon")))
        findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_tv_group_name")).text = data.name
        findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_tv_group_count")).text =
            String.format(getStringRes("a_sdk_nim_join_count"), data.currentMember, data.teamMemberLimit)
        findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_tv_group_desc")).text = data.roomDescription
    }

    fun setJoinGroupListener(listener: JoinGroupListener) {
        joinGroupListener = listener
    }

    interface JoinGroupListener {
        fun joinGroupSuccess()
        fun joinGroupFail(bean: NimEnterChartBean)
    }
}
