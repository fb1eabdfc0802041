/*
 * Handles a tap on a wiki card inside a chat message. It reports the click for that message with
 * type "2" and the card's link, then opens the link in the wiki web page as a detail page.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.View

import com.game.sdk.GameSDKApi
import com.game.sdk.bean.chart.WikiAttachment
import com.game.sdk.ui.helper.Settings
import com.game.sdk.ui.mainUI.GameWikipediaWebActivity
import com.game.sdk.ui.nim.manager.NimManager
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Tap on a wiki card in the chat: reports it and opens the wiki page.
 */
class WikiLinkItemClickListener(
    private val attachment: WikiAttachment,
    private val message: IMMessage
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A card with no link neither reports nor opens anything.
        val link = attachment.link ?: return
        NimManager.INSTANCE.reportClick(message, "2", link)
        GameWikipediaWebActivity.jump(
            GameSDKApi.getAcontext(), link, Settings.create().orientation("s").isCenter("false"),
            false, GameWikipediaWebActivity.detailPage, ""
        )
    }
}
