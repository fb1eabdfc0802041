package com.game.sdk.ui.helper

import com.game.sdk.bean.chart.WikiItemBean

/**
 * Tap on an entry of the chat's wiki popup.
 */
interface WikiPopItemClickListener {
    fun onWikiItemClick(content: WikiItemBean)
}
