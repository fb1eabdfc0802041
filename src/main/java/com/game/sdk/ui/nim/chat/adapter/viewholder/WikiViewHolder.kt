/*
 * Holds one row of a wiki pop list. The content TextView is resolved by name once in init, and
 * initData sets the row text and a click listener carrying the pop id, the item and the caller's
 * listener.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.bean.chart.WikiItemBean
import com.game.sdk.ui.helper.WikiPopItemClickListener
import com.game.sdk.util.MResource

class WikiViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
    private val tvContent: TextView

    fun initData(content: WikiItemBean, popId: Int, listener: WikiPopItemClickListener) {
        tvContent.text = content.content
        view.setOnClickListener(WikiItemClickListener(popId, content, listener))
    }

    init {
        tvContent = view.findViewById(
            MResource.getIdentifier(
                view.context,
                "id",
                "a_sdk_tv_content"
            )
        )
    }
}
