/*
 * Tracks @-mentions typed into a chat input and reads the mentions carried on received NIM
 * messages. While composing, aitMap maps each AitBean (mention text plus its end position in the
 * input) to the member mentioned. updateAitIndex keeps those positions in step with edits,
 * checkCanAit caps the number of entries, and createAitJson turns the surviving entries into the
 * JSON array that is sent. On receipt, the "mentions" entry of a text message's remote extension
 * is accepted either as a JSON string or as an object re-serialized with Gson. getAitInfo and
 * getAitMessage use it to find mentions of an account or of "all", and replaceAitText uses it to
 * highlight mention text. aitMap is global state on this singleton, shared by every caller.
 */
package com.game.sdk.ui.nim.ait

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import com.game.sdk.ui.nim.chat.model.member.MemberInfo
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.MResource
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.json.JSONArray
import java.util.concurrent.ConcurrentHashMap

/**
 * 聊天消息@人管理类
 */
object AitManager {
    const val RESULT_AIT = 10001
    private const val MAX_AIT_NUM = 8

    // @人的最大个数

    val aitMap: ConcurrentHashMap<AitBean, MemberInfo> by lazy {  ConcurrentHashMap<AitBean, MemberInfo>() }

    // 根据@的人和当前消息体生成发送消息的的json数组
    fun createAitJson(message: String): JSONArray {
        val list = arrayListOf<AitMessageBean>()
        // A member with a nickname is added only if "@nickname" occurs in the message and its
        // account is non-empty; each member without one adds its own "all" entry when the all-text
        // occurs.
        for ((_, value) in aitMap) {
            value?.nickOrName?.let { nickOrName ->
                if (message.indexOf("@" + nickOrName) >= 0 && !TextUtils.isEmpty(value.account)) {
                    list.add(AitMessageBean(value.account!!, nickOrName))
                }
            } ?: run {
                // 没有昵称的成员按@所有人处理
                if (message.indexOf(MResource.getString("a_sdk_nim_ait_all")) >= 0) {
                    // The "all" entry uses the same localized text as both nickname and fromName.
                    list.add(AitMessageBean("all", MResource.getString("a_sdk_nim_all"), MResource.getString("a_sdk_nim_all")))
                }
            }
        }
        // Serialized with GsonUtils and re-parsed, so an empty map gives an empty JSON array.
        return JSONArray(GsonUtils.toJson(list))
    }

    //当输入框有变化的时候更新一下@人的索引，如果字符被删除，则删除对应的@人
    fun updateAitIndex(s: CharSequence?) {
        // Each key is searched from where the previous key ended, so repeated names bind to
        // successive occurrences. For example, two "@A" keys in "@A hi @A" get curPos 2 and 8. A
        // key not found is dropped; keys are a snapshot ordered by curPos, so the map may be
        // changed while iterating.
        var startPos = 0
        s?.apply {
            val keys = aitMap.keys.sortedBy { it.curPos }
            for (key in keys) {
                val index = s.indexOf(key.content, startPos)
                if (index < 0) {
                    aitMap.remove(key)
                } else {
                    // Positions are stored as the index just past the mention; "@A" found at 6
                    // gives 8.
                    val pos = index + key.content.length
                    if (pos != -1 && pos != key.curPos) {
                        // curPos is part of the data class's hash, so the key must be removed
                        // before changing it and then re-inserted; changing it in place would
                        // leave the entry unreachable.
                        val member = aitMap.remove(key)
                        key.curPos = pos
                        if (member != null) aitMap[key] = member
                    }
                    // The next key is searched only after this mention's end.
                    startPos = key.curPos
                }
            }
        }
    }

    /**
     * 获取消息体的AIT信息
     * 输入当前消息体和accountId,判断当前消息体中有没有ait当前accountId
     * 如果存在ait当前accountId则返回此消息ait的信息
     */
    fun getAitInfo(message: IMMessage, accountId: String): AitMessageBean? {
        val extension: Map<String, Any?>? = message.remoteExtension
        if (message.msgType == MsgTypeEnum.text) {
            if (extension != null && extension["mentions"] != null) {
                var list: List<AitMessageBean>? = null
                try {
                    // The mentions entry may arrive as a JSON string or as a parsed structure,
                    // which is turned back into JSON.
                    val jsonArray: String = if (message.remoteExtension["mentions"] is String) {
                        message.remoteExtension["mentions"] as String
                    } else {
                        Gson().toJson(message.remoteExtension["mentions"])
                    }
                    if (TextUtils.isEmpty(jsonArray)) {
                        return null
                    } else {
                        // A parse failure is caught below and leaves list null, so the method
                        // returns null.
                        list = Gson().fromJson(jsonArray, object : TypeToken<List<AitMessageBean?>?>() {}.type)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (list != null) {
                    for (bean in list) {
                        // The first entry that names this account or "all" decides the result.
                        if (bean.account == accountId || bean.account == "all") {
                            // A match still yields null when the sender has no nickname.
                            if (TextUtils.isEmpty(message.fromNick)) return null
                            // For an "all" mention the shown sender becomes the all-text;
                            // otherwise it is the sender's nickname.
                            bean.fromName = if (bean.account == "all") MResource.getString("a_sdk_nim_all") else message.fromNick
                            return bean
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * 获取"@我"的消息内容
     */
    fun getAitMessage(messageList: List<IMMessage>, accountId: String): IMMessage? {
        // Messages are checked in list order, and the first that mentions the account or "all" is
        // returned.
        for (item in messageList) {
            if (item.msgType == MsgTypeEnum.text) {
                val extension: Map<String, Any?>? = item.remoteExtension
                if (extension != null && extension["mentions"] != null) {
                    var list: List<AitMessageBean>? = null
                    try {
                        val jsonArray: String = if (item.remoteExtension["mentions"] is String) {
                            item.remoteExtension["mentions"] as String
                        } else {
                            Gson().toJson(item.remoteExtension["mentions"])
                        }
                        if (TextUtils.isEmpty(jsonArray)) {
                            // An empty mentions string skips to the next message instead of ending
                            // the search.
                            continue
                        } else {
                            list = Gson().fromJson(jsonArray, object : TypeToken<List<AitMessageBean?>?>() {}.type)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (list != null) {
                        for (aitMessageBean in list) {
                            if (aitMessageBean.account == accountId || aitMessageBean.account == "all") return item
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * 将文字中的@人替换成高亮文字
     */
    fun replaceAitText(text: String, message: IMMessage): SpannableString {
        val aitList = getAitList(message)
        val spannableString = SpannableString(text)
        // Messages without readable mentions come back as unstyled text.
        if (aitList == null) return spannableString
        for (aitMessageBean in aitList) {
            val keyword = "@" + aitMessageBean.nickname
            // Every occurrence is styled: in "@Bob hi @Bob", "@Bob" is found at 0 and 8, giving
            // spans over 0–4 and 8–12.
            val listIndex = findSubStrIndex(text, keyword)
            for (int in listIndex) {
                // New span objects are made for each occurrence, because setting the same span
                // object again moves it rather than adding another.
                val colorSpan = ForegroundColorSpan(Color.parseColor("#50B9C0"))
                val boldSpan = StyleSpan(Typeface.BOLD)
                spannableString.setSpan(colorSpan, int, int + keyword.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                spannableString.setSpan(boldSpan, int, int + keyword.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }
        return spannableString
    }

    /**
     * Returns null for a non-text message, a missing extension or mentions entry, an empty string,
     * or a parse failure.
     */
    private fun getAitList(item: IMMessage): ArrayList<AitMessageBean>? {
        if (item.msgType != MsgTypeEnum.text) return null
        if (item.remoteExtension == null) return null
        if (item.remoteExtension["mentions"] == null) return null
        val aitBeanArrayList = ArrayList<AitMessageBean>()
        try {
            val jsonArray: String
            jsonArray = if (item.remoteExtension["mentions"] is String) {
                item.remoteExtension["mentions"] as String
            } else {
                Gson().toJson(item.remoteExtension["mentions"])
            }
            if (TextUtils.isEmpty(jsonArray)) {
                return null
            } else {
                return Gson().fromJson(jsonArray, object : TypeToken<ArrayList<AitMessageBean?>?>() {}.type)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Gson reads and writes these property names; fromName defaults to empty and is filled by
     * getAitInfo.
     */
    data class AitMessageBean(var account: String, var nickname: String, var fromName: String = "")

    /**
     * Equality and hashing use both curPos and content, so two mentions of the same text at
     * different positions are separate keys.
     */
    data class AitBean(var curPos: Int, var content: String)

    private fun findSubStrIndex(str: String, subStr: String): List<Int> {
        var index = 0
        val ret = arrayListOf<Int>()
        while (index <= str.length) {
            val i = str.indexOf(subStr, startIndex = index)
            if (i == -1) break
            ret.add(i)
            // Advancing by one counts overlapping matches: "aa" in "aaa" gives 0 and 1.
            index = i + 1
        }
        return ret
    }

    /**
     * True while fewer than MAX_AIT_NUM (8) mentions are held; at 8 no more may be added.
     */
    fun checkCanAit(): Boolean {
        return aitMap.size < MAX_AIT_NUM
    }

    /**
     * True when any held mention's text contains the localized all-text.
     */
    fun isAitAllMessage(): Boolean {
        if (aitMap.size > 0) {
            for (key in aitMap.keys) {
                if (key.content.indexOf(MResource.getString("a_sdk_nim_ait_all")) >= 0) {
                    return true
                }
            }
        }
        return false
    }
}
