/*
 * Binds one online user cell. Each setData call looks up the cell's views by resource name and
 * loads the head image through Glide. It maps the status code to a colored status dot and shows
 * the server name, or a localized fallback when it is empty. A tap on the root is passed to the
 * optional callback.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.game.sdk.bean.NimOnlineUserBean
import com.game.sdk.ui.nim.chat.adapter.NimOnlineAdapter
import com.game.sdk.util.MResource
import com.game.sdk.util.expand.getStringRes

class NimMemberViewHolder(var view: View) : RecyclerView.ViewHolder(view) {

    fun setData(bean: NimOnlineUserBean, callback: NimOnlineAdapter.NimMemberClickCallback?) {
        // Views are resolved on every bind instead of being cached in fields, so each call repeats
        // these identifier lookups.
        val memberRlRoot = view.findViewById<RelativeLayout>(
            MResource.getIdentifier(view.context, "id", "a_sdk_member_rt_root")
        )
        val memberImageView = view.findViewById<ImageView>(
            MResource.getIdentifier(view.context, "id", "a_sdk_iv_member_online")
        )
        val memberOnlineStatus = view.findViewById<View>(
            MResource.getIdentifier(view.context, "id", "a_sdk_online_status")
        )
        val memberServerName = view.findViewById<TextView>(
            MResource.getIdentifier(view.context, "id", "nim_member_servername")
        )
        Glide.with(view.context).load(bean.headImg)
            .placeholder(
                MResource.getIdentifier(
                    view.context,
                    "drawable",
                    "a_sdk_nim_ic_loading_placeholder"
                )
            )
            .into(memberImageView)
        // Status 0 hides the dot. Status 1 uses the orange bordered circle, and any other value,
        // including negatives, uses the green one.
        when (bean.status) {
            0 -> {
                memberOnlineStatus.visibility = View.GONE
            }
            1 -> {
                memberOnlineStatus.visibility = View.VISIBLE
                memberOnlineStatus.setBackgroundResource(
                    MResource.getIdentifier(
                        view.context,
                        "drawable",
                        "a_sdk_circle_orange_white_border"
                    )
                )
            }

            else -> {
                memberOnlineStatus.visibility = View.VISIBLE
                memberOnlineStatus.setBackgroundResource(
                    MResource.getIdentifier(
                        view.context,
                        "drawable",
                        "a_sdk_circle_green_white_border"
                    )
                )
            }
        }

        // An empty server name is replaced with the a_sdk_nim_cant_identify string resource, so
        // the field never shows blank.
        if (bean.serverName.isEmpty()) {
            memberServerName.text = getStringRes("a_sdk_nim_cant_identify")
        } else {
            memberServerName.text = bean.serverName
        }
        // A plain click on the root invokes onLongItemClickListener; when callback is null the
        // click does nothing.
        memberRlRoot.setOnClickListener { callback?.onLongItemClickListener(bean) }

    }
}
