/*
 * Binds one group member into a row of the group-details member list. Each setData call looks up
 * the avatar and name views by resource name, starts an asynchronous Glide load of the avatar with
 * a loading placeholder, and writes the member's name.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.game.sdk.ui.nim.chat.model.member.MemberInfo
import com.game.sdk.ui.weight.CircleImageView
import com.game.sdk.util.MResource

//群详情员工展示
class NimSettingMemberHolder(var view: View) : RecyclerView.ViewHolder(view) {

    fun setData(data: MemberInfo) {
        val ivHead = view.findViewById<CircleImageView>(
            MResource.getIdentifier(
                view.context,
                "id",
                "a_sdk_iv_member_setting"
            )
        )
        val tvUserName = view.findViewById<TextView>(
            MResource.getIdentifier(
                view.context,
                "id",
                "a_sdk_tv_member_name"
            )
        )
        Glide.with(view.context)
            .load(data.nimUser?.avatar)
            .placeholder(
                MResource.getIdentifier(
                    view.context,
                    "drawable",
                    "a_sdk_nim_ic_loading_placeholder"
                )
            ).into(ivHead)
        tvUserName.text = data.name
    }
}
