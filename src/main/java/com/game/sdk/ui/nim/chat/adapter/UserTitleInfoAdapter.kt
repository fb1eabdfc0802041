/*
 * Lists MemberIdentity entries in a RecyclerView, inflating the same title label layout for every
 * row. Binding gives each UserTitleHolder its bean, its position, the total count and the
 * activity, so the holder can choose what to display from where the row sits in the list.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.bean.MemberIdentity
import com.game.sdk.ui.nim.chat.adapter.viewholder.UserTitleHolder
import com.game.sdk.util.MResource

import java.util.ArrayList

class UserTitleInfoAdapter(
    var data: ArrayList<MemberIdentity>,
    var sActivity: Activity?
) :
    RecyclerView.Adapter<UserTitleHolder>() {
    /**
     * The second parameter is actually the view type, not a position; it is ignored because all
     * rows share one layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): UserTitleHolder {
        var itemView: View = LayoutInflater.from(viewGroup.context).inflate(
            MResource.getLayoutID(
                viewGroup.context,
                "a_sdk_item_title_label_merge"
            ), viewGroup, false
        )
        return UserTitleHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: UserTitleHolder, position: Int) {
        val bean: MemberIdentity = data!![position]
        viewHolder.setData(bean, position, data!!.size, sActivity)
    }

    override fun getItemCount(): Int {
        return data!!.size
    }
}
