/*
 * Fetches answer counts for the question messages among the chat's loaded items and refreshes
 * those rows. QuestionHelper picks out the questions, their uuids go to NimQueryAnswerTask, and a
 * good reply stores the counts and updates the adapter.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.bean.chart.NimAnswerCountBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.ui.asyTask.NimQueryAnswerTask
import com.game.sdk.ui.nim.chat.model.helper.QuestionHelper

internal fun filterQuestions(chartModel: ChartReceiverModel) {
    val questJsons = QuestionHelper.INSTANCE.filterQuestionList(chartModel.items)
    if (questJsons.isEmpty()) return
    val list: ArrayList<String> = ArrayList()
    for (msg in questJsons) {
        list.add(msg.uuid)
    }
    NimQueryAnswerTask(list, object : IBaseCallBack<NimAnswerCountBean> {
        override fun onSuccess(param: NimAnswerCountBean?) {
            // Only a code of 0 with a non-empty list changes anything, and failures are ignored.
            if (param != null && param.code == 0 && param.dataList.isNotEmpty()) {
                QuestionHelper.INSTANCE.setQuestionAnswerCount(questJsons, param.dataList)
                chartModel.msgAdapter.setUpdateQuestions(questJsons)
            }
        }

        override fun onFail(msg: String?) {
        }
    }).postExecute()
}
