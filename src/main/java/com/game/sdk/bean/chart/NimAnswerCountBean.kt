/*
 * Holds a list of AnswerCountBean items, starting empty rather than null.
 */
package com.game.sdk.bean.chart

import com.game.sdk.bean.BaseBean

class NimAnswerCountBean : BaseBean() {
    var dataList: List<AnswerCountBean> = emptyList()
}
