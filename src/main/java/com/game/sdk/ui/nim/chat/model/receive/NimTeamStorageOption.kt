package com.game.sdk.ui.nim.chat.model.receive

/**
 * Remote-extension keys of a message that shares a group notice.
 */
object NimTeamStorageOption {
    const val EXT_KEY_TEAM_NOTICE_SHARE = "team_notice_share"
    const val EXT_KEY_MSG_ID = "msg_id"
}
