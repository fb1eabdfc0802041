/*
 * Shows WikiItemBean rows with a single item layout. Each row's bean is passed to
 * WikiViewHolder.initData together with the popId and click listener, so the holder can report
 * clicks tied to that popup.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.bean.chart.WikiItemBean
import com.game.sdk.ui.helper.WikiPopItemClickListener
import com.game.sdk.ui.nim.chat.adapter.viewholder.WikiViewHolder
import com.game.sdk.util.MResource

import java.util.ArrayList

class WikiViewAdapter(
    var context: Context,
    var data: ArrayList<WikiItemBean>,
    var popId: Int,
    var clickListener: WikiPopItemClickListener
) :
    RecyclerView.Adapter<WikiViewHolder>() {

    companion object {
        const val MAX_SIZE:Int=3;
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WikiViewHolder {
        // Inflated with the adapter's own context and not attached to the parent, because
        // RecyclerView adds the view itself.
        val view = LayoutInflater.from(context).inflate(
            MResource.getLayoutID(
                context,
                "a_sdk_item_bk"
            ), parent, false
        )
        return WikiViewHolder(view)
    }

    override fun onBindViewHolder(holder: WikiViewHolder, position: Int) {
        val item = data[position]
        // popId and clickListener are the same for every row; only the item differs.
        holder.initData(item,popId,clickListener)
    }

    override fun getItemCount(): Int {
        return data.size
    }


}
