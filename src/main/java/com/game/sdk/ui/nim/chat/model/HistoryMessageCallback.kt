/*
 * Handles each page of chat history from ReceiverUtil. It dedupes, filters, sorts and prepends the
 * messages to the ChartReceiverModel list, then picks the load state and whether later pages stay
 * local. The first page may trigger a remote fetch, starts question filtering and scrolls to the
 * bottom after layout; other pages mark history loading complete.
 */
package com.game.sdk.ui.nim.chat.model

import android.view.ViewTreeObserver
import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.LogUtil
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.coroutines.Dispatchers

internal class HistoryMessageCallback(private val chartModel: ChartReceiverModel) : ReceiverUtil.MessageCallback() {

    override fun onResult(code: Int, result: List<IMMessage>?, exception: Throwable?) {
        result ?: return
        LogUtil.getInstance("NimManager").e("nim history message size:--->${result.size}\t isLocal:${chartModel.isLocalLoad}")
        // A page shorter than loadMsgCount means the source has nothing older.
        val isShortPage = result.size < chartModel.loadMsgCount
        val localList = ArrayList<IMMessage>()
        localList.addAll(result)
        chartModel.removeHistorySameMessage(localList)
        chartModel.filterHistoryMessageType(localList)
        ReceiverUtil.INSTANCE.sortMessages(localList)
        if (chartModel.items.size <= 100) {
            chartModel.foldNotificationMessage(localList)
        }
        chartModel.addMessage(localList, 0)
        // The oldest message now held becomes the anchor for the next fetch, or null when the list
        // is empty.
        chartModel.fetchMessage = if (chartModel.items.size == 0) null else chartModel.items[0]
        chartModel.msgAdapter.notifyItemRangeInserted(1, localList.size)
        var isFinish = false
        // 2: all history loaded, 0: more can be loaded
        var loadState = if (isShortPage && !chartModel.isLocalLoad) 2 else 0
        if (chartModel.items.size >= chartModel.localMessageLimit) {
            chartModel.isLocalLoad = false
        } else {
            // A local page smaller than expected (localMessageLimit on the first load,
            // loadMsgCount afterwards) means local history ran out, so local loading stops and the
            // state stays 0 rather than 2.
            if (chartModel.isLocalLoad && result.size < if (chartModel.isFirstLoad) chartModel.localMessageLimit else chartModel.loadMsgCount) {
                chartModel.isLocalLoad = false
                loadState = 0
            }
        }
        chartModel.msgAdapter.setLoadState(loadState, localList.size, chartModel.recyclerView)
        if (chartModel.isFirstLoad) {
            chartModel.isFirstLoad = false
            // Fewer than 20 items after the first page triggers a remote fetch and leaves
            // completion pending; otherwise loading finishes now.
            if (chartModel.items.size < 20) {
                chartModel.loadRemoteMessage()
            } else {
                isFinish = true
            }
            chartModel.startFilterQuestion()
            ActivityLifeOwner.launch(chartModel.activity, Dispatchers.Main) {
                with(chartModel) {
                    recyclerView.waitViewLayoutInflate()
                }
                chartModel.scrollToBottom(true)
            }
        } else {
            isFinish = true
        }
        if (isFinish) {
            chartModel.loadHistoryComplete = true
            chartModel.checkCustomMessage(NimManager.INSTANCE.currentEnterGroupBean)
        }
        // Reports link views once, after the next layout, by removing the listener on its first
        // call.
        chartModel.recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout(){
                chartModel.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                chartModel.msgAdapter.reportImMessageLinkShow()
            }
        })

    }
}
