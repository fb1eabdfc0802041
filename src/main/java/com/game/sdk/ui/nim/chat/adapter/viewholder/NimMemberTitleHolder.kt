/*
 * Shows the section title in the member list. A null title leaves the current text, so a reused
 * holder keeps its old title.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.util.MResource

class NimMemberTitleHolder(var view: View) : RecyclerView.ViewHolder(view) {
    private val tvTitle: TextView = view.findViewById(
        MResource.getIdentifier(
            view.context,
            "id",
            "tv_title"
        )
    )

    fun setData(titleName: String?) {
        titleName?.let { tvTitle.text = it }
    }
}
