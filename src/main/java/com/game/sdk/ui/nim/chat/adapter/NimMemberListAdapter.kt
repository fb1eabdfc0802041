/*
 * Shows a group member list in a RecyclerView that mixes member rows and section title rows in one
 * flat list, choosing the view type from each element's class. Titles get their text at bind time
 * from counts the caller stores on the adapter: mManagerSize, the online and offline numbers from
 * setLineNumber, and letterCount for each letter. Callers replace the list through refreshData,
 * then can find a title's position with getLetterTittle and scroll there with moveToPosition. The
 * click listener only reaches rows bound after addItemClickListener is called.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.ui.nim.chat.adapter.viewholder.NimMemberHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.NimMemberTitleHolder
import com.game.sdk.ui.nim.chat.model.member.MemberInfo
import com.game.sdk.ui.nim.chat.model.member.MemberTitle
import com.game.sdk.util.MResource
import com.game.sdk.util.expand.getStringRes

class NimMemberListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Views are inflated from this context, so it must be set before the list first lays out rows,
     * as the three-argument constructor does.
     */
    var context: Activity? = null
    var mManagerSize = 0
    private var mOnItemClickListener: OnItemClick? = null

    private var offLineNumber = 0
    private var onLineNumber = 0

    var mQunzhu = HashMap<MemberInfo?, Int>()
    var mMember = LinkedHashMap<MemberInfo?, Int>()
    var letterIndex = HashMap<String?, Int>()
    /**
     * Maps a title letter to the member count shown in its heading; only read when a title's
     * letter matches none of the fixed section names.
     */
    var letterCount = HashMap<String?, Int>()
    var data: List<Any?>

    /**
     * Passed, together with the listener, to each member holder's click setup.
     */
    private var enterType = 1

    constructor(data: List<Any?>) {
        this.data = data
    }

    constructor(data: List<Any>, enterType: Int, context: Activity) : this(data) {
        this.context = context
        this.enterType = enterType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Any type besides content gets a title holder, including the 0 that getItemViewType
        // returns for unknown elements.
        if (viewType == VIEW_TYPE_CONTENT) {
            val itemView =
                LayoutInflater.from(context)
                    .inflate(MResource.getLayoutID(context, "a_sdk_nim_item_group_member"), parent, false)
            viewHolder = NimMemberHolder(itemView)
        } else {
            val itemView =
                LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_nim_item_group_title"), parent, false)
            viewHolder = NimMemberTitleHolder(itemView)
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // 绑定时会区分内容和标题
        if (data[position] is MemberInfo) {
            // True when the next element is also a member, so the last member before a title or
            // the list end gets false; e.g. with [title, member, member, title], position 1 gets
            // true and position 2 gets false.
            var isNextContent = false
            // 如果是内容
            if ((position + 1) < data.size && data[position + 1] is MemberInfo) {
                isNextContent = true
            }
            val nimMemberHolder = holder as NimMemberHolder
            nimMemberHolder.setData(data[position] as MemberInfo, isNextContent)

            // 点击事件
            mOnItemClickListener?.let {
                nimMemberHolder.clickItem(data[position] as MemberInfo, enterType, it)
            }
        } else if (data[position] is MemberTitle) {
            val memberTitle = data[position] as MemberTitle
            val person = getStringRes("a_sdk_person")
            // Compares the letter against localized strings, so section titles must be built with
            // the same string resources. The chosen name is written back into the MemberTitle
            // object held in data.
            if (memberTitle.letter == getStringRes("a_sdk_nim_owner")) {
                memberTitle.name =
                    (getStringRes("a_sdk_nim_owner_manager") + " (" + mManagerSize + ")" + person)
            } else if (memberTitle.letter == getStringRes("a_sdk_nim_all_member")) {
                memberTitle.name = getStringRes("a_sdk_nim_all_member")
            } else if (memberTitle.letter == getStringRes("a_sdk_nim_online_member")) {
                memberTitle.name =
                    (getStringRes("a_sdk_nim_online_member") + " (" + onLineNumber + ")" + person)
            } else if (memberTitle.letter == getStringRes("a_sdk_nim_other_member")) {
                memberTitle.name =
                    (getStringRes("a_sdk_nim_other_member") + " (" + offLineNumber + ")" + person)
            } else {
                // Letter sections read their count from letterCount; e.g. letter "B" with a count
                // of 4 becomes "B (4)" followed by the person suffix.
                memberTitle.name =
                    memberTitle.letter + " (" + letterCount[memberTitle.letter] + ")" + person
            }
            (holder as NimMemberTitleHolder).setData(memberTitle.name)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * 按类型区分item
     */
    override fun getItemViewType(position: Int): Int {
        if (data[position] is MemberInfo) {
            return VIEW_TYPE_CONTENT
        }
        if (data[position] is MemberTitle) {
            return VIEW_TYPE_TITLE
        }
        // Elements that are neither member nor title get the default type and are not filled in
        // onBindViewHolder.
        return super.getItemViewType(position)
    }

    /**
     * Swaps the whole list and redraws every row, so counts set beforehand appear in the redrawn
     * titles.
     */
    fun refreshData(data: List<Any?>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun getLetterTittle(letter: String): Int {
        // Linear scan that returns the first title with this letter, or -1 when none matches.
        for (x in 0..<itemCount) {
            if (data[x] is MemberTitle) {
                if ((data[x] as MemberTitle).letter == letter) {
                    return x
                }
            }
        }
        return -1
    }

    fun moveToPosition(mRecyclerView: RecyclerView, position: Int) {
        val mIndex = position

        // The cast needs a LinearLayoutManager, and offset 0 places the target row at the top
        // edge.
        val mLayoutManager = mRecyclerView.layoutManager as LinearLayoutManager
        mLayoutManager.scrollToPositionWithOffset(mIndex, 0)
    }

    /**
     * 设置群聊在线人数
     */
    fun setLineNumber(onLineNumber: Int, offLineNumber: Int) {
        // Only stores the numbers; titles show them after the next bind, such as after a
        // refreshData call.
        this@NimMemberListAdapter.onLineNumber = onLineNumber
        this@NimMemberListAdapter.offLineNumber = offLineNumber
    }

    /**
     * item点击事件
     */
    interface OnItemClick {
        fun onClickItem(data: MemberInfo)
    }

    fun addItemClickListener(listener: OnItemClick) {
        mOnItemClickListener = listener
    }

    companion object {
        const val VIEW_TYPE_CONTENT = 1 // 列表item
        const val VIEW_TYPE_TITLE = 2 // 悬挂标题
    }
}
