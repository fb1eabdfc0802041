/*
 * Shows a list of strings, passing each one to a LabelViewHolder's setIcon. setList swaps in a
 * whole new list.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.ui.nim.chat.adapter.viewholder.LabelViewHolder
import com.game.sdk.util.MResource

class LabelAdapter(var data: ArrayList<String>) : RecyclerView.Adapter<LabelViewHolder>() {

    override fun onBindViewHolder(holder: LabelViewHolder, position: Int) {
        holder.setIcon(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LabelViewHolder {
        // Inflates from the parent's context, since the adapter holds none of its own.
        val itemView = LayoutInflater.from(parent.context).inflate(
            MResource.getLayoutID(
                parent.context,
                "a_sdk_nim_item_label"
            ), parent, false)
        return LabelViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setList(list: ArrayList<String>) {
        this.data = list
        // No per-item diff is done, so every visible row is rebound after the swap.
        notifyDataSetChanged()
    }

}
