package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View

import com.game.sdk.bean.chart.WikiItemBean
import com.game.sdk.task.WikiClickTask
import com.game.sdk.ui.helper.WikiPopItemClickListener
import com.game.sdk.ui.nim.manager.NimManager

/**
 * Reports the tap on a wiki popup entry, then hands the entry to the popup.
 */
class WikiItemClickListener(
    private val popId: Int,
    private val content: WikiItemBean,
    private val listener: WikiPopItemClickListener
) : View.OnClickListener {
    override fun onClick(v: View?) {
        WikiClickTask(popId, content.id, NimManager.INSTANCE.currentPlatformTid ?: "", WikiViewHolderEmptyCallback()).execute()
        listener.onWikiItemClick(content)
    }
}
