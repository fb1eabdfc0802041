/*
 * Handles edits in the chat input: afterText runs emoji replacement and mention handling on the
 * main thread, and the question helpers keep the cursor and deletions clear of the question marker
 * at the start. The member dialog is stored in groupMember and reused across '@' inputs until
 * reLoadGroupMemberDialog clears it or release dismisses and clears it.
 */
package com.game.sdk.ui.nim.chat.model.helper

import android.app.Activity
import android.text.Editable
import android.widget.EditText
import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.ui.nim.ait.AitManager
import com.game.sdk.ui.nim.chat.dialog.NimGroupMemberDialog
import com.game.sdk.ui.nim.chat.model.ChartInputModel
import com.game.sdk.ui.nim.chat.model.emoji.EmojiReplaceUtil
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

/**
 * 消息输入的帮助类
 */
object InputHelper {

    private var groupMember: NimGroupMemberDialog? = null


    fun afterText(
        isDelete: Boolean,
        activity: Activity,
        s: Editable,
        start: Int,
        count: Int,
        inputModel: ChartInputModel,
    ) {
        ActivityLifeOwner.launch(activity, Dispatchers.Main) {
            EmojiReplaceUtil.replaceEmoticons(activity, s, start, count)

            if (isDelete) {
                deleteAit(s, start, count)
            } else {
                // The picker opens only when the inserted text is exactly one '@'.
                val inputAt =
                    s.subSequence(start, start + count).toString() == "@"
                if (inputAt) {

                    inputModel.hideKeyboard()

                    // Built once and reused; on reuse getAitAllCount is called before showing.
                    if (groupMember == null) {
                        groupMember = NimGroupMemberDialog(activity,
                            2,
                            object : NimGroupMemberDialog.AitListener {
                                override fun onAitNimUser(nimUserInfo: NimUserInfo?) {
                                    inputModel.onAtMemberListener(nimUserInfo, false)
                                }
                            })
                    } else {
                        groupMember?.getAitAllCount()
                    }
                    groupMember?.show()
                }
            }

        }


    }

    private fun deleteAit(s: Editable?, start: Int, count: Int) {
        if (s == null) return
        // With start 9 and count 0, endPos is 10; a mention "@Tom " stored at curPos 10 gives
        // curStart 5, and delete(5, 9) removes its four characters still in the text.
        val endPos = start + count + 1
        AitManager.aitMap.keys.forEach() {
            if (it.curPos == endPos) {
                val curStart = (it.curPos - it.content.length).coerceAtLeast(0)
                s.delete(curStart, (curStart + it.content.length - 1).coerceAtMost(s.length))
                AitManager.aitMap.remove(it)
                // Returns from deleteAit itself, so at most one mention is removed per edit.
                return
            }
        }

    }

    /**
     * 点击问题标记时，将光标移到标记之后
     */
    fun checkClickQuestion(activity: Activity, editText: EditText) {
        if (QuestionHelper.INSTANCE.isQuestion) {
            ActivityLifeOwner.launch(activity, Dispatchers.Main) {
                delay(200)
                // After 200 ms, a cursor at 1 in a ten-character text moves to 3; in a
                // two-character text it moves to 2.
                if (editText.getSelectionEnd().coerceAtMost(editText.getSelectionStart()) < 3) {
                    //保证第一个指针在前面
                    editText.setSelection(if (editText.text.length >= 3) 3 else editText.text.length)
                }
            }
        }
    }


    /**
     * 删除问题标记
     */
    fun deleteQuestion(
        s: Editable?,
        start: Int,
        isDelete: Boolean,
        editText: EditText,
    ) {
        // Only a deletion within the first three positions in question mode removes the first two
        // characters and ends question mode.
        if (start <= 2 && isDelete && QuestionHelper.INSTANCE.isQuestion && s != null) {
            s.delete(0, 2.coerceAtMost(s.length))
            editText.isLongClickable = true
            QuestionHelper.INSTANCE.deleteTag()
        }
    }

    /**
     * 删除输入标记
     */
    fun deleteInputTag(editText: EditText) {
        val s = editText.editableText
        if (QuestionHelper.INSTANCE.isQuestion) {
            s.delete(0, 1.coerceAtMost(s.length))
            editText.isLongClickable = true
            QuestionHelper.INSTANCE.deleteTag()
        }
    }


    /**
     * 重置用户群列表的dialog
     */
    fun reLoadGroupMemberDialog() {
        groupMember = null
    }

    fun release(){
        groupMember?.dismiss()
        groupMember=null
    }

}
