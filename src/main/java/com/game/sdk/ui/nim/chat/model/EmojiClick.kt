/*
 * Callback contract for reacting when an emoji, given as an EmojiBean, is clicked.
 */
package com.game.sdk.ui.nim.chat.model

import com.game.sdk.bean.EmojiBean

interface EmojiClick {
    fun onEmojiClick(bean: EmojiBean)
}
