/*
 * Shows group members through the LoadAdapter hooks, one inflated row per MemberInfo. refreshData
 * swaps the list and redraws every row. initSpace adds even gaps for five items per row, and it
 * only works when the adapter was built with a context.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.ui.nim.chat.adapter.viewholder.NimSettingMemberHolder
import com.game.sdk.ui.nim.chat.model.member.MemberInfo
import com.game.sdk.ui.nim.decora.TopicDecoration
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource

class NimSettingMembersAdapter : LoadAdapter<RecyclerView.ViewHolder> {
    /**
     * Set only by the two-argument constructor; initSpace checks it before use.
     */
    private lateinit var mContext: Context

    var data: List<MemberInfo?>

    constructor(data: List<MemberInfo?>, context: Activity) : this(data) {
        mContext = context
        this.data = data
    }

    constructor(data: List<MemberInfo?>) {
        this.data = data
    }

    override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(MResource.getLayoutID(parent.context, "a_sdk_nim_setting_orientation"), parent, false)
        return NimSettingMemberHolder(itemView)
    }

    /**
     * Elements are expected non-null here.
     */
    override fun bindHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as NimSettingMemberHolder).setData(this.data[position]!!)
    }

    override fun getSize(): Int {
        return this.data.size
    }

    fun refreshData(memberInfoList: List<MemberInfo?>) {
        this.data = memberInfoList
        notifyDataSetChanged()
    }

    fun initSpace(recyclerView: RecyclerView) {
        if (!this::mContext.isInitialized) return
        val screenWidth = DimensionUtil.getWidth(mContext)
        val itemWidth: Int = DimensionUtil.dip2px(mContext, 50)
        // 每行 5 个 item，均分剩余宽度为 6 段间距
        val space = (screenWidth - itemWidth * 5) / 6
        if (space > 0) recyclerView.addItemDecoration(TopicDecoration(space))
    }
}
