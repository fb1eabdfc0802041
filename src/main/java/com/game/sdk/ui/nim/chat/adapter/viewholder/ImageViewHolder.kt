/*
 * Fills a chat message's content frame, inherited from MessageBaseViewHolder, with the thumbnail
 * of an ImageAttachment. If the frame already has children, the image view is found among them.
 * Otherwise the image item is inflated into the frame first. Messages with other attachment types
 * only have the frame's padding cleared.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage

class ImageViewHolder<V : View>(mView: V ,context: Context): MessageBaseViewHolder<V>(mView,context) {


    override fun initContent(message: IMMessage, context: Context) {
        //消息内容
        val fl_content = getFlContent()
        fl_content.setPadding(0, 0, 0, 0)
        val attachment = message.attachment
        if (attachment is ImageAttachment) {
            // A recycled holder still contains the inflated image item, and inflating again would
            // stack a second copy inside the frame.
            if (fl_content.childCount > 0) {
                var img = fl_content.findViewById<ImageView>(
                    MResource.getIdentifier(
                        context, "id", "a_sdk_nim_message_image"
                    )
                )
                Glide.with(context).load((message.getAttachment() as ImageAttachment).thumbUrl)
                    .into(img)
            } else {
                // With attachToRoot set to true, the item is added to fl_content and fl_content
                // itself is returned, so the lookup below searches the whole frame.
                var img_item =
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(
                            context,
                            "a_sdk_nim_img_item"
                        ),
                        fl_content,
                        true
                    )
                var img = img_item.findViewById<ImageView>(
                    MResource.getIdentifier(
                        context, "id", "a_sdk_nim_message_image"
                    )
                )
                Glide.with(context).load((message.getAttachment() as ImageAttachment).thumbUrl)
                    .into(img)
            }

        }

    }




}
