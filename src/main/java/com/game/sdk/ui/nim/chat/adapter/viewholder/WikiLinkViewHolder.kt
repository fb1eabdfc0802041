/*
 * Renders a chat message with a WikiAttachment into the base holder's content frame. It gives the
 * frame a rounded white background and inflates the wiki item layout once, reusing it on later
 * binds. It then fills in the title and site name, loads the image with rounded corners through
 * Glide when there is one, and sets a click listener built from the attachment and message. Every
 * layout, id and drawable is looked up by name through MResource.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.game.sdk.bean.chart.WikiAttachment
import com.game.sdk.util.MResource
import com.game.sdk.util.StringUtil
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

class WikiLinkViewHolder<V : View> (mView: V, context: Context):
        MessageBaseViewHolder<V>(mView, context) {
    private lateinit var linkItem: View

    @SuppressLint("ResourceType")
    override fun initContent(
        message: IMMessage,
        context: Context
    ) {
        val flContent: FrameLayout = flContent
        flContent.setBackgroundResource(
                MResource.getIdentifier(context, "drawable", "a_sdk_nim_shape_white_r10"))
        // Inflation happens only when the frame is empty, so rebinding a recycled holder does not
        // stack views. With attachToRoot true, inflate returns flContent itself, so linkItem is
        // the frame on first bind and its first child afterwards; findViewById searches
        // descendants in both cases.
        linkItem = if (flContent.childCount <= 0) {
            LayoutInflater.from(context)
                    .inflate(MResource.getLayoutID(context,
                    "a_sdk_nim_wiki_item"),
                            flContent, true)
        } else {
            flContent.getChildAt(0)
        }
        val attachment: MsgAttachment? = message.attachment
        // Only WikiAttachment content is bound; for any other or null attachment the views and
        // click listener keep their previous state.
        if (attachment is WikiAttachment) {
            val tvTitle: TextView = linkItem.findViewById(
                    MResource.getIdentifier(context, "id", "a_sdk_tv_title"))
            val ivImg: ImageView = linkItem.findViewById(
                    MResource.getIdentifier(context, "id", "a_sdk_iv_img"))
            val ivVideo: ImageView = linkItem.findViewById(
                    MResource.getIdentifier(context, "id", "a_sdk_iv_video"))
            val wikiSite: TextView = linkItem.findViewById(
                    MResource.getIdentifier(context, "id", "a_sdk_nim_wiki_site"))
            tvTitle.text = attachment.title
            wikiSite.text = attachment.siteName
            if (StringUtil.isNotEmpty(attachment.img)) {
                // The video marker appears only with an image: contentType "1" shows it over the
                // picture, and any other value hides it.
                ivVideo.visibility =
                        if (attachment.contentType == "1") View.VISIBLE else View.GONE
                ivImg.visibility = View.VISIBLE
                // RoundedCorners takes its radius in pixels, so the corners stay 10 px whatever
                // the screen density.
                val options = RequestOptions.bitmapTransform(RoundedCorners(10))
                Glide.with(ivImg).load(attachment.img).apply(options)
                        .placeholder(
                                MResource.getIdentifier(context, "drawable", "a_sdk_nim_ic_loading_placeholder"))
                        .into(ivImg)
            } else {
                // Both image views are hidden when the image URL is empty, so a reused row does
                // not keep a previous message's picture.
                ivVideo.visibility = View.GONE
                ivImg.visibility = View.GONE
            }
            flContent.setOnClickListener(WikiLinkItemClickListener(attachment, message))
        }
    }
}
