/*
 * Shows online group users in a RecyclerView, one inflated row per NimOnlineUserBean. Each holder
 * gets its user and the current callback at bind time, so a callback set after rows are bound
 * reaches them only when they rebind, for example after notifyData.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.NimOnlineUserBean
import com.game.sdk.ui.nim.chat.adapter.viewholder.NimMemberViewHolder
import com.game.sdk.util.MResource

class NimOnlineAdapter : RecyclerView.Adapter<NimMemberViewHolder> {
    /**
     * Null when the one-argument constructor is used; inflation reads it, so the Activity
     * constructor is needed before rows are created.
     */
    private var context: Activity? = null

    var data: List<NimOnlineUserBean>

    private var mCallback: NimMemberClickCallback? = null

    constructor(data: List<NimOnlineUserBean>) {
        this.data = data
    }

    constructor(data: List<NimOnlineUserBean>, context: Activity) : this(data) {
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NimMemberViewHolder {
        val itemView =
            LayoutInflater.from(context)
                .inflate(MResource.getLayoutID(context, "a_sdk_nim_member_online"), parent, false)
        return NimMemberViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: NimMemberViewHolder, position: Int) {
        holder.setData(this.data[position], this.mCallback)
    }

    override fun getItemCount(): Int {
        return this.data.size
    }

    fun notifyData(notifyData: List<NimOnlineUserBean>) {
        this.data = notifyData
        notifyDataSetChanged()
    }

    fun setItemClickListener(callback: NimMemberClickCallback) {
        this.mCallback = callback
    }

    interface NimMemberClickCallback {
        fun onLongItemClickListener(data: NimOnlineUserBean)
    }
}
