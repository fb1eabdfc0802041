/*
 * Fills the LoadAdapter hooks to show group notices, inflating one notice row per element and
 * handing each element to its holder.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.chart.NimGroupNoticeBean
import com.game.sdk.ui.nim.chat.adapter.viewholder.NimNoticeHolder
import com.game.sdk.util.MResource

class NimNoticeAdapter : LoadAdapter<RecyclerView.ViewHolder> {
    var data: List<Any?>
    /**
     * Used for inflation in createHolder, so rows need the constructor that takes an Activity.
     */
    var context: Activity? = null

    constructor(data: List<Any?>) {
        this.data = data
    }

    constructor(data: List<Any>, context: Activity) : this(data) {
        this.context = context
    }

    override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(context)
                .inflate(MResource.getLayoutID(context, "a_sdk_nim_item_group_notice"), parent, false)
        return NimNoticeHolder(itemView)
    }

    override fun getSize(): Int {
        return data.size
    }

    /**
     * Every element must be a NimNoticeBean; any other element makes the cast throw when its row
     * binds.
     */
    override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NimNoticeHolder).setData(data[position] as NimGroupNoticeBean.NimNotice.NimNoticeBean)
    }
}
