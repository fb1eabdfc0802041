/*
 * Renders any bound message as the same fixed string resource in the shared text item layout and
 * ignores the message content. The layout is inflated into the content container only while that
 * container is still empty.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.msg.model.IMMessage

class UndefViewHolder<V : View>(mView: V, context: Context) : MessageBaseViewHolder<V>(mView, context) {
    override fun initContent(message: IMMessage, context: Context) {
        val mFlContent = getFlContent()
        if (mFlContent.childCount == 0) {
            LayoutInflater.from(context)
                .inflate(MResource.getLayoutID(context, "a_sdk_nim_text_item"), mFlContent, true)
        }


        val viewById = mFlContent.findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_message_tv_content"))
        viewById.text = context.getString(MResource.getIdentifier(context, "string", "a_sdk_string_undef_type"))
    }
}
