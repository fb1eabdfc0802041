/*
 * Lists game account entries in a RecyclerView, one inflated role row per account. Each holder
 * receives the whole list, its position and the click listener, so the holder decides what to show
 * and what to report through ClickListener. notifyData replaces the list and redraws all rows.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.ui.nim.bean.GameAccountsBean
import com.game.sdk.ui.nim.chat.adapter.viewholder.NimNameHolder
import com.game.sdk.util.MResource

class NimNameSettingAdapter : RecyclerView.Adapter<NimNameHolder> {
    /**
     * Only set by the two-argument constructor; inflation uses the parent's context instead.
     */
    private lateinit var mContext: Context
    private var itemClickListener: ClickListener? = null

    var data: ArrayList<GameAccountsBean>

    constructor(context: Context, data: ArrayList<GameAccountsBean>) : this(data) {
        mContext = context
        this.data = data
    }

    constructor(data: ArrayList<GameAccountsBean>) {
        this.data = data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NimNameHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(MResource.getLayoutID(parent.context, "a_sdk_nim_name_setting_item_role"), parent, false)
        return NimNameHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: NimNameHolder, position: Int) {
        // The listener is still null if setItemListener was not called before binding.
        viewHolder.setData(data, position, itemClickListener)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun notifyData(newData: ArrayList<GameAccountsBean>) {
        this.data = newData
        notifyDataSetChanged()
    }

    fun setItemListener(listener: ClickListener) {
        this.itemClickListener = listener
    }

    interface ClickListener {
        fun onClick(data: ArrayList<GameAccountsBean>, position: Int, gameNickName: String)
    }
}
