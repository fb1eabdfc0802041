/*
 * Fills one group notice row with its content, title and creation time. The three views are
 * resolved by resource name once, when the holder is built.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.bean.chart.NimGroupNoticeBean
import com.game.sdk.util.MResource
import com.game.sdk.util.TimeUtils

class NimNoticeHolder(var view: View) : RecyclerView.ViewHolder(view) {
    private val tvContent =
        view.findViewById<TextView>(MResource.getIdentifier(view.context, "id", "tv_notice_content"))

    private val tvTitle =
        view.findViewById<TextView>(MResource.getIdentifier(view.context, "id", "tv_notice_title"))

    private val tvTime =
        view.findViewById<TextView>(MResource.getIdentifier(view.context, "id", "tv_notice_time"))


    fun setData(bean: NimGroupNoticeBean.NimNotice.NimNoticeBean) {
        tvContent.text = bean.content
        tvTitle.text = bean.title
        // createTime is turned into text by TimeUtils.second2String using the DEFAULT_FORMAT1
        // pattern.
        tvTime.text =
            TimeUtils.second2String(bean.createTime, TimeUtils.DEFAULT_FORMAT1)
    }
}
