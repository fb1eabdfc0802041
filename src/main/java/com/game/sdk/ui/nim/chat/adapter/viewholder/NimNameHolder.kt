/*
 * Binds one selectable game role entry in the name settings list. The label joins roleName and
 * serverName with a hyphen. A bottom view shows only on the last entry, and a check image follows
 * isSelect. A click passes the whole list, the position and the built label to the optional
 * listener.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.ui.nim.bean.GameAccountsBean
import com.game.sdk.ui.nim.chat.adapter.NimNameSettingAdapter
import com.game.sdk.util.MResource

class NimNameHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    fun setData(
        data: ArrayList<GameAccountsBean>,
        position: Int,
        listener: NimNameSettingAdapter.ClickListener?
    ) {
        val tvName = itemView.findViewById<TextView>(getViewId("tv_setting_nim_game_name"))
        val name = data[position].roleName + "-" + data[position].serverName
        tvName.text = name
        val bottom = itemView.findViewById<View>(getViewId("a_sdk_nim_setting_bottom"))
        // Only the last position shows the bottom view. For example, with four entries only
        // position 3 shows it.
        bottom.visibility = if (position == data.size - 1) View.VISIBLE else View.GONE

        val ivSelect = itemView.findViewById<ImageView>(getViewId("nim_setting_name_iv"))
        //信息选中
        ivSelect.visibility = if (data[position].isSelect) View.VISIBLE else View.GONE

        val rootNickName = itemView.findViewById<LinearLayout>(getViewId("a_sdk_nick_name_root_item"))
        // The listener receives the whole list and index, so it can change isSelect on any entry
        // before the adapter refreshes.
        rootNickName.setOnClickListener {
            listener?.onClick(data, position, name)
        }

    }

    private fun getViewId(name: String): Int {
        return MResource.getIdentifier(itemView.context, "id", name)
    }
}
