/*
 * Shows a one-line notice that someone received a red envelope, built from the message's
 * RedEnvelopeMsgAttachment. setData hides the row and returns early unless the attachment and its
 * ids are present. It then places and fills the time label and picks one of four sentences,
 * depending on whether the current account is the receiver, the sender, both or neither. The last
 * two characters of that sentence become clickable, and a click opens the app group screen and
 * records an analytics event with the envelope and polling ids.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.game.sdk.bean.chart.RedEnvelopeMsgAttachment
import com.game.sdk.task.CollectData
import com.game.sdk.ui.helper.NimRedPackHelper
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.collect.addEnvelopeId
import com.game.sdk.util.collect.addEnvelopePollingId
import com.game.sdk.util.collect.addImBaseParams
import com.game.sdk.util.expand.getColorIdByName
import com.game.sdk.util.expand.getStringRes
import com.game.sdk.util.expand.ViewFun
import com.netease.nimlib.sdk.msg.model.IMMessage

import org.json.JSONObject

class RedEnvelopeMsgHolder(var view: View) : BaseViewHolder(view){

    fun setData(message: IMMessage){
        // Hidden first, so every early return below leaves a recycled row invisible instead of
        // showing stale content.
        view.visibility=View.GONE

        val attachment = message.attachment as? RedEnvelopeMsgAttachment?:return

        // A row is shown only with a session id and both envelope ids; the click event reports the
        // two ids.
        if (message.sessionId.isEmpty()||attachment.hbId.isNullOrEmpty()||attachment.pollingId.isNullOrEmpty())return

       val tvTime  = with(ViewFun) { view.findViewByIdName_2<TextView>("a_sdk_tv_time") }
       val tvRedEnvelopeMsg  = with(ViewFun) { view.findViewByIdName_2<TextView>("a_sdk_tv_red_envelope_msg") }
       val llRedEnvelopeMsg  = with(ViewFun) { view.findViewByIdName("a_sdk_ll_red_envelope_msg") }

       val checkShowTime = ReceiverUtil.INSTANCE.checkShowTime(message)
       (llRedEnvelopeMsg.layoutParams as? LinearLayout.LayoutParams?)?.let {
            // When the time label is shown, the message block gets a 15 dp top margin converted to
            // pixels; otherwise it gets none.
            it.topMargin=if(checkShowTime) DimensionUtil.dip2px(view.context,15) else 0
        }

        with(ViewFun) { tvTime._visibility = checkShowTime }
        tvTime.text =  ReceiverUtil.INSTANCE.getTimeShowString(message.time)
        view.visibility=View.VISIBLE

        var content: SpannableStringBuilder

        // If the receiver is the current account, the self-received text is used when the sender
        // is also the current account, and the sender's name is formatted in otherwise. If not,
        // the receiver's name is used, together with the sender's name when neither party is the
        // current account.
        if(attachment.receiverAccount==ReceiverUtil.INSTANCE.getNimCurrentAccount()){
            //我收的
            if(attachment.receiverAccount==attachment.senderAccount){
                //自己发的，自己收了
                content = SpannableStringBuilder(getStringRes("a_sdk_nim_you_rec_mine_rp"))
            }else{
                //别人发的，我收了
                content = SpannableStringBuilder(String.format(getStringRes("a_sdk_nim_you_rec_who_rp"),attachment.senderName))
            }
        }else{
            //别人收的
            if(attachment.senderAccount==ReceiverUtil.INSTANCE.getNimCurrentAccount()){
                //自己发的给别人
                val clickText:CharSequence ="${attachment.receiverName}${getStringRes("a_sdk_nim_rec_you_rp")}"
                content = SpannableStringBuilder(clickText)
            }else{
                //别人发的给别人
                content = SpannableStringBuilder(String.format(getStringRes("a_sdk_nim_who_rec_who_rp"),attachment.receiverName,attachment.senderName))
            }

        }

        //设置部分文字点击事件
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                NimRedPackHelper.jumpAppGroup(view.context, 5)
                CollectData.getInstance().GrowIoCollect(
                    "sdk_im_RedEnvelope_receive_message_click_count",
                    JSONObject().addImBaseParams()
                        .addEnvelopeId(attachment.hbId)
                        .addEnvelopePollingId(attachment.pollingId)
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Styles the clickable part as coloured text with no link underline.
                ds.isUnderlineText = false
                ds.color = ContextCompat.getColor(view.context, getColorIdByName("yiyuan_sdk_FF6b6b"))
            }
        }
        // The span always covers the last two characters: for a 12-character sentence it runs from
        // index 10 to 12, end exclusive, with flags 0.
        content.setSpan(
            clickableSpan,
            content.length - 2,
            content.length,
            0
        )
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        tvRedEnvelopeMsg.movementMethod = LinkMovementMethod.getInstance()
        tvRedEnvelopeMsg.setText(content, TextView.BufferType.SPANNABLE)
    }
}
