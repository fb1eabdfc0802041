/*
 * Shows one reusable popup with copy and reply actions above a chat message bubble. showPopMoreBar
 * builds a MoreOperationBean from the message and the sender's team role. It inflates the popup on
 * the first call and reuses its content view afterwards. It then toggles the action views, aligns
 * the action row by message direction and wires each click to close the popup before calling the
 * OnMoreBarClick callback. Finally it shows the popup at a spot computed from the bubble. The
 * popup lives in one shared field: dismiss hides it, and destroy also drops it so the next call
 * inflates it again.
 */
package com.game.sdk.ui.nim.chat.model.helper

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.game.sdk.bean.chart.MoreOperationBean
import com.game.sdk.ui.nim.chat.adapter.viewholder.MessageBaseViewHolder
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.constant.TeamMemberType

object MoreOperationHelper {

    /**
     * Shared by every call. Null until the first show and again after destroy.
     */
    private var popMoreBar: PopupWindow? = null

    fun showPopMoreBar(activity: Activity,
                       message: IMMessage,
                       holder: MessageBaseViewHolder<*>, tid: String
                       , accId: String, click: OnMoreBarClick) {
        val position = IntArray(2)
        val bean = initMoreOperationBean(message, tid, accId)
        // The inflated view is reused across calls, so every view state and listener set below has
        // to be set on each call; otherwise values from the previous message would remain.
        val contentView = if (popMoreBar == null) {
            val itemView = LayoutInflater.from(activity).inflate(MResource.getIdentifier(activity,"layout","a_sdk_nim_pop_more_operator"), null)
            // Full width and wrap-content height. The last argument makes the popup focusable.
            popMoreBar = PopupWindow(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            itemView
        } else {
            popMoreBar!!.contentView
        }
        val llRoot = contentView.findViewById<LinearLayout>(MResource.getIdentifier(activity,"id","a_sdk_ll_root"))
        val copyView = contentView.findViewById<TextView>(MResource.getIdentifier(activity,"id","a_sdk_copy"))
        val replayView = contentView.findViewById<TextView>(MResource.getIdentifier(activity,"id","a_sdk_replay"))
        val rootLayout = contentView.findViewById<RelativeLayout>(MResource.getIdentifier(activity,"id","a_sdk_root"))
        replayView.visibility = if (bean.showReplay) View.VISIBLE else View.GONE
        copyView.visibility = if (bean.showCopy) View.VISIBLE else View.GONE
        // The rule is removed for incoming messages as well as added for outgoing ones, because
        // the reused layout would otherwise keep the rule left by an earlier outgoing message.
        if (message.direct == MsgDirectionEnum.Out) {
            val params = llRoot.layoutParams as RelativeLayout.LayoutParams
            params.addRule(21)
            llRoot.layoutParams = params
        } else {
            val params = llRoot.layoutParams as RelativeLayout.LayoutParams
            params.removeRule(21)
            llRoot.layoutParams = params
        }
        // The listeners are replaced on every call, so they call the click callback passed for the
        // current message. Each one closes the popup before forwarding.
        copyView.setOnClickListener {
            dismiss()
            click.onCopy()
        }
        replayView.setOnClickListener {
            dismiss()
            click.onReplay()
        }
        rootLayout.setOnClickListener {
            dismiss()
        }
        popMoreBar?.isTouchable = true
        // Writes the x and y into position, which showAtLocation then reads.
        getShowLocation(activity, position, holder, message, bean.isManager)
        popMoreBar?.showAtLocation(holder.flContent, Gravity.NO_GRAVITY, position[0], position[1])
    }

    /**
     * 初始化更多操作数据
     * @accId 消息发送者的信息
     */
    private fun initMoreOperationBean(message: IMMessage, tid: String, accId: String): MoreOperationBean {
        // A null member, meaning the sender was not found in team tid, makes isManager false.
        val memberIdaAsGroup = ReceiverUtil.INSTANCE.getMemberIdaAsGroup(tid, accId)
        val isManager = (memberIdaAsGroup?.type == TeamMemberType.Owner
                || memberIdaAsGroup?.type == TeamMemberType.Manager)
        var showRevoke = checkShowRevoke(isManager, message)
        var showReplay = checkShowReplay(message)
        val isText = message.msgType == MsgTypeEnum.text
        val directOut = message.direct == MsgDirectionEnum.Out
        return MoreOperationBean(isManager, isText, showRevoke, directOut, showReplay)
    }

    /**
     * 获取popupwindow展示的位置
     * @param targetPosition 返回的位置
     */
    private fun getShowLocation(
        activity: Activity,
        targetPosition: IntArray,
        holder: MessageBaseViewHolder<*>,
        message: IMMessage,
        isManager: Boolean
    ) {
        holder.flContent.run {
            val location = IntArray(2)
            holder.flContent.getLocationInWindow(location)
            // If the sender is a manager and the message is incoming, the popup is lifted 80dp,
            // otherwise 50dp. For example, if dip2px(activity, 50) returns 150 and the bubble's
            // top is at 600 in the window, y becomes 450.
            val offest = if (isManager && message.direct == MsgDirectionEnum.In) {
                DimensionUtil.dip2px(activity, 80)
            } else {
                DimensionUtil.dip2px(activity, 50)
            }
            // x stays 0 because the popup spans the full width; the horizontal placement comes
            // from the alignment of llRoot.
            val x = 0
            val y = location[1] - offest
            targetPosition[0] = x
            targetPosition[1] = y
        }
    }

    /**
     * 是否展示撤单
     */
    private fun checkShowRevoke(isManager: Boolean, message: IMMessage): Boolean {
        // For a manager this always returns true. Otherwise it needs both conditions: a message
        // sent 90000 ms ago by this user is true, while one sent 130000 ms ago is false.
        return if (!isManager) {
            val newInstance = System.currentTimeMillis()
            //在两分钟内并且是发送方
            if (newInstance - message.time > 120000) {
                false
            } else message.direct == MsgDirectionEnum.Out
        } else true
    }

    /**
     * 是否展示回复
     */
    private fun checkShowReplay(message: IMMessage): Boolean {
        //问答消息不显示回复功能
        if (QuestionHelper.INSTANCE.checkIsQuestionMessage(message))
            return false
        // Reply is offered only for incoming messages that are text, image or link type; question
        // messages were already excluded above.
        var showReplay = message.direct == MsgDirectionEnum.In
        return (message.msgType == MsgTypeEnum.text || message.msgType == MsgTypeEnum.image || ReceiverUtil.INSTANCE.checkIsLinkType(
            message
        )) &&
                showReplay
    }

    /**
     * 我要回答是否展示
     * 只能是接收方，并且为提问消息
     */
    fun checkShowAnswer(message: IMMessage): Boolean {
        // True only for incoming messages marked as questions; outgoing questions and incoming
        // answers give false.
        return message.direct == MsgDirectionEnum.In
                && QuestionHelper.INSTANCE.checkIsQuestionMessage(message)
    }

    fun dismiss() {
        popMoreBar?.dismiss()
    }

    /**
     * Unlike dismiss, this clears the field, so the next showPopMoreBar inflates a new layout.
     */
    fun destroy() {
        popMoreBar?.dismiss()
        popMoreBar = null
    }
}
