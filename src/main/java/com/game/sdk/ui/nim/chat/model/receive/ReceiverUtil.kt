package com.game.sdk.ui.nim.chat.model.receive

import android.app.Activity
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.expand.getStringRes
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment

/**
 * Builds the tip text for a team notification message, or null when the activity is destroyed, the
 * message is not a notification, or its type is not listed in notificationTypeArray.
 */
suspend fun ReceiverUtil.getNotificationContent(activity: Activity, message: IMMessage): String? {
    // A destroyed activity gets no text, and the dissolve branch below never shows a toast on it.
    if (activity.isDestroyed) {
        return null
    }
    if (message.attachment !is NotificationAttachment) {
        return null
    }
    if (message.getMsgType() != MsgTypeEnum.notification) {
        return null
    }
    val attachment: NotificationAttachment = message.attachment as NotificationAttachment
    // Types missing from notificationTypeArray return null. Listed types with no branch below
    // return an empty string instead.
    val i: Int = notificationTypeArray.indexOf(attachment.type)
    if (i < 0) {
        return null
    }
    // type is the array element itself, so the identity checks against notificationTypeArray
    // entries below match it.
    val type = notificationTypeArray.get(i)
    if (type === notificationTypeArray.get(0) ||
        type === notificationTypeArray.get(1)
    ) {
        // Assumes the entry types checked here always carry a MemberChangeAttachment; any other
        // attachment throws ClassCastException.
        val memberAttachment = message.attachment as MemberChangeAttachment
        val toNames = getToNamesByUserInfo(memberAttachment.targets)
        return String.format(getStringRes("a_sdk_nim_tip_welcome_to_group"), toNames)
    } else if (type === notificationTypeArray.get(2)) {
        val memberAttachment = message.attachment as MemberChangeAttachment
        val fromNim = getUserInfo(message.fromAccount)
        val fromContent = getFormNameByUserInfo(fromNim, message)
        val toNames = getToNamesByUserInfo(memberAttachment.targets)
        return String.format(getStringRes("a_sdk_nim_tip_add_manager"), fromContent, toNames)
    } else if (type === notificationTypeArray.get(3)) {
        val memberAttachment = message.attachment as MemberChangeAttachment
        val fromNim = getUserInfo(message.fromAccount)
        val fromContent = getFormNameByUserInfo(fromNim, message)
        val toNames = getToNamesByUserInfo(memberAttachment.targets)
        return String.format(getStringRes("a_sdk_nim_tip_kick_group"), fromContent, toNames)
    } else if (type === notificationTypeArray.get(4)) {
        val memberAttachment = message.attachment as MemberChangeAttachment
        val fromNim = getUserInfo(message.fromAccount)
        val fromContent = getFormNameByUserInfo(fromNim, message)
        val toNames = getToNamesByUserInfo(memberAttachment.targets)
        return String.format(getStringRes("a_sdk_nim_tip_set_owner"), fromContent, toNames)
    } else if (type === notificationTypeArray.get(5)) {
        val memberAttachment = message.attachment as MemberChangeAttachment
        val toNames = getToNamesByUserInfo(memberAttachment.targets)
        return String.format(getStringRes("a_sdk_nim_tip_welcome_to_group"), toNames)
    } else if (type === notificationTypeArray.get(6)) {
        val memberAttachment = message.attachment as MemberChangeAttachment
        val fromNim = getUserInfo(message.fromAccount)
        val fromContent = getFormNameByUserInfo(fromNim, message)
        val toNames = getToNamesByUserInfo(memberAttachment.targets)
        return String.format(getStringRes("a_sdk_nim_tip_remove_manager_role"), fromContent, toNames)
    } else if (type === notificationTypeArray.get(7)) {
        val fromNim = getUserInfo(message.fromAccount)
        val fromContent = getFormNameByUserInfo(fromNim, message)
        val end = getStringRes("a_sdk_nim_tip_dissolve_group")
        ToastUtils.showToast(activity, fromContent + end)
        // Clearing server history, posting the kick-out event and turning off auto-enter happen
        // only while a current team id is set. The text is returned either way.
        val currentTid = NimManager.INSTANCE.currentTid
        if (currentTid != null) {
            NimManager.INSTANCE.clearServerHistory(
                currentTid, SessionTypeEnum.Team
            )
            NimManager.INSTANCE.postKickOutEvent()
            NimManager.INSTANCE.canAutoEnter = false
        }
        return fromContent + end
    } else if (type === notificationTypeArray.get(8)) {
        val fromNim = getUserInfo(message.fromAccount)
        val fromContent = getFormNameByUserInfo(fromNim, message)
        val end = getStringRes("a_sdk_nim_tip_exit_group")
        return fromContent + end
    } else if (type === notificationTypeArray.get(9)) {
        val memberAttachment = message.attachment as MuteMemberAttachment
        var from = getStringRes("a_sdk_nim_manager")
        val fromNim = getUserInfo(message.fromAccount)
        // The sender is named "you" only when it is the current account. An unknown sender keeps
        // the manager label.
        if (fromNim != null && fromNim.account == getCurrentAccount()) {
            from = getStringRes("a_sdk_nim_you")
        }
        var toNames: String = getToNamesByUserInfo(memberAttachment.targets)
        // The mute or unmute phrase is appended after the target names.
        if (memberAttachment.isMute()) {
            toNames += String.format(getStringRes("a_sdk_nim_shut_up"), from)
        } else {
            toNames += String.format("a_sdk_nim_remove_shut_up", from)
        }
        return toNames
    } else if (type === notificationTypeArray.get(10)) {
        val updateTeamAttachment = message.attachment as UpdateTeamAttachment
        return buildUpdateTeamNotification(message.fromAccount, updateTeamAttachment)
    }
    return ""
}
