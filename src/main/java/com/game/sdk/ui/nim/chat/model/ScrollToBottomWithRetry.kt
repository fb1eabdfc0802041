/*
 * Scrolls the message list to its last item, then checks every 300 ms and keeps scrolling until
 * the RecyclerView can no longer move down.
 */
package com.game.sdk.ui.nim.chat.model

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.delay

internal suspend fun scrollToBottomWithRetry(layoutManager: RecyclerView.LayoutManager, chartModel: ChartReceiverModel,isJumpMessage:Boolean) {
    (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(chartModel.msgAdapter.itemCount - 1, Int.MIN_VALUE)
    delay(300)
    // keep scrolling until the list really reaches the bottom
    while (chartModel.recyclerView.canScrollVertically(1)) {
        // If the last item is already laid out, scroll by one full view height; otherwise jump to
        // that item again.
        if (layoutManager.findViewByPosition(chartModel.msgAdapter.itemCount - 1) != null) {
            chartModel.recyclerView.scrollBy(0, chartModel.recyclerView.height)
        } else {
            layoutManager.scrollToPositionWithOffset(chartModel.msgAdapter.itemCount - 1, Int.MIN_VALUE)
        }
        delay(300)
    }
}
