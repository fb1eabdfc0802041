/*
 * Renders one notification row of the chat list from a NIM message. setData treats tip messages as
 * plain grey text. For other notifications it lets ReceiverUtil checks decide the colour, the row
 * visibility and the text. Views are resolved once in init, so each bind only updates them. Text
 * for ordinary notifications is produced in a coroutine tied to the activity. The holder remembers
 * its current message, so a late result cannot overwrite a row that has since been rebound.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.expand.getStringRes
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

import kotlinx.coroutines.Dispatchers

/**
 * 通知holder
 */
class NotificationViewHolder(mView: View, private val context: Context) : BaseViewHolder(mView) {

    val tvNotification:TextView
    private val llRoot:LinearLayout
    private val tvTime:TextView
    /**
     * Message from the latest setData call; it is compared by identity when the asynchronous
     * content arrives.
     */
    private var boundMessage: IMMessage? = null

    init {
        llRoot = mView.findViewById(
            MResource.getIdentifier(
                context,
                "id",
                "a_sdk_ll_root"
            )
        )
        tvNotification = mView.findViewById(
            MResource.getIdentifier(
                this.context,
                "id",
                "a_sdk_tv_notification"
            )
        )
        tvTime = mView.findViewById(
            MResource.getIdentifier(
                this.context,
                "id",
                "a_sdk_notification_tv_time"
            )
        )
    }

    fun setData(message: IMMessage,activity: Activity){
        boundMessage = message
        // Both the visibility and the text of the time label come from ReceiverUtil, and the text
        // is set even when the label is hidden.
        tvTime.visibility= if(ReceiverUtil.INSTANCE.checkShowTime(message)) View.VISIBLE else View.GONE
        tvTime.text= ReceiverUtil.INSTANCE.getTimeShowString(message.time)

        if(message.msgType== MsgTypeEnum.tip){
            // Reset to visible because a recycled holder may have had its row hidden by
            // initGoneMessage.
            llRoot.visibility= View.VISIBLE
            tvNotification.text =message.content
            val textColor: Int = ContextCompat.getColor(context, MResource.getColorID(context, "yiyuan_sdk_color_8A8A8F"))
            tvNotification.setTextColor(textColor)
        }else {
            // These run before the branches below and set the colour and the row visibility on
            // every bind, so state from an earlier message does not carry over.
            initMoreMessage(message)
            initGoneMessage(message)
            if(ReceiverUtil.INSTANCE.checkIsMoreMessage(message)){
                // A collapsed placeholder row hides the time and shows a fixed expand prompt in
                // the app colour chosen by initMoreMessage.
                tvTime.visibility= View.GONE
                tvNotification.text= getStringRes("a_sdk_nim_click_expand")
            }else if(!ReceiverUtil.INSTANCE.checkIsGoneMessage(message)) {
                ActivityLifeOwner.launch(activity,Dispatchers.Main){
                    val content = ReceiverUtil.INSTANCE.getNotificationContent(message,activity)
                    // If the holder was rebound while the content was loading, boundMessage now
                    // differs and the stale text is dropped.
                    if (boundMessage === message) tvNotification.text = content
                }

            }
        }


    }

    private fun initMoreMessage(message: IMMessage) {
        val color =
            if (ReceiverUtil.INSTANCE.checkIsMoreMessage(message)) {
                ContextCompat.getColor(context, MResource.getColorID(context, "yiyuan_sdk_appColor"))
            } else {
                ContextCompat.getColor(context, MResource.getColorID(context, "yiyuan_sdk_color_8A8A8F"))
            }
        tvNotification.setTextColor(color)
    }

    /**
     * 被标记为隐藏的消息不显示整行
     * @param message
     */
    private fun initGoneMessage(message: IMMessage) {
        llRoot.visibility=if (ReceiverUtil.INSTANCE.checkIsGoneMessage(message)) View.GONE else View.VISIBLE
    }

}
