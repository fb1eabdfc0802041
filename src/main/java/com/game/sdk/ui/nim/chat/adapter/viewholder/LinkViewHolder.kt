/*
 * Shows a chat message whose attachment is a LinkAttachment as a card inside the base holder's
 * flContent frame. Each bind reuses the card already in the frame, or inflates one on the first
 * bind, then shows title and description, or a fallback line naming the sender when both are
 * empty. The card image loads through Glide. A click reports the link, records the jump when a
 * certain package is installed, and opens the link's detail page through JumpKit.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.game.sdk.SDKAppService
import com.game.sdk.bean.chart.LinkAttachment
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.Constants
import com.game.sdk.util.GIOReportEvent
import com.game.sdk.util.JumpKit
import com.game.sdk.util.MResource
import com.game.sdk.util.StringUtil
import com.game.sdk.util.Util
import com.game.sdk.util.expand.getStringRes
import com.netease.nimlib.sdk.msg.model.IMMessage

class LinkViewHolder<V : View>(mView: V, context: Context) : MessageBaseViewHolder<V>(mView, context) {

    /**
     * Set at the start of each initContent, before any view lookups read it.
     */
    private lateinit var linkItem: View

    override fun initContent(message: IMMessage, context: Context) {
        with(flContent) {
        setBackgroundResource(MResource.getIdentifier(context, "drawable", "a_sdk_nim_shape_white_r10"))
        // Reuses the frame's first child when an earlier bind already filled it, so a recycled
        // holder never stacks a second card.
        linkItem = if (flContent.childCount <= 0) {
                LayoutInflater.from(context).inflate(MResource.getLayoutID(context,"a_sdk_nim_link_item"), this, true)
        } else {
            getChildAt(0)
        }
        (message.attachment as? LinkAttachment)?.let { attachment ->
            val tvTitle = linkItem.findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_tv_title"))
            // vDesc is shown and hidden together with the title, not with the description.
            val vDesc = linkItem.findViewById<View>(MResource.getIdentifier(context, "id", "a_sdk_v_desc_dimen"))
            val tvDesc = linkItem.findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_tv_desc"))
            val ivImg = linkItem.findViewById<ImageView>(MResource.getIdentifier(context, "id", "a_sdk_iv_img"))
            val tvEmpty = linkItem.findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_tv_empty"))
            val hasTitle = StringUtil.isNotEmpty(attachment.title)
            val hasDesc = StringUtil.isNotEmpty(attachment.desc)
            // Example: title "A" with an empty desc leaves tvTitle and vDesc visible and hides
            // tvDesc and tvEmpty.
            if (hasTitle || hasDesc) {
                if (hasTitle) {
                    tvTitle.visibility = View.VISIBLE
                    vDesc.visibility = View.VISIBLE
                } else {
                    tvTitle.visibility = View.GONE
                    vDesc.visibility = View.GONE
                }
                if (hasDesc) {
                    tvDesc.visibility = View.VISIBLE
                } else {
                    tvDesc.visibility = View.GONE
                }
                tvEmpty.visibility = View.GONE
                // Both texts are set even when their view is hidden.
                tvTitle.text = attachment.title
                tvDesc.text = attachment.desc
            } else {
                // Neither title nor description: show "<name>'s article" instead
                tvTitle.visibility = View.GONE
                vDesc.visibility = View.GONE
                tvDesc.visibility = View.GONE
                tvEmpty.visibility = View.VISIBLE
                // The format string takes one argument, the attachment's nimName.
                tvEmpty.text = String.format(getStringRes("a_sdk_nim_form_who_article"), attachment.nimName)
            }
            // Runs in every branch, shown or fallback, with a placeholder while the image loads.
            Glide.with(ivImg).load(attachment.img).placeholder(MResource.getIdentifier(context, "drawable", "a_sdk_nim_ic_loading_placeholder")).into(ivImg)
            // Each bind replaces the listener, so a click always uses this bind's message and
            // attachment.
            setOnClickListener {
                // The click report is skipped when the link is null, but the jump below still
                // runs.
                attachment.link?.let {
                    NimManager.INSTANCE.reportClick(
                        message,
                        "2",
                        it
                    )
                }
                SDKAppService.appDownLoadLinkType = 3
                // Only the report depends on the package check; the jump happens either way.
                if (Util.checkAppExist(context, Constants.YI_YUAN_PACKAGE_NAME)) {
                    GIOReportEvent.sdkJumpToApp(3, 1, attachment.title, attachment.link, "0")
                }
                // The context must be an Activity here, since it is cast directly.
                JumpKit.jumpAppWithScheme(context as Activity, Util.detailH5Url(attachment.link), 1)
            }
        }
    }
}
}
