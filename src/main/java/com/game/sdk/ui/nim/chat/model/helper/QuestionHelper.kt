/*
 * Keeps the state of writing a question or answer in chat, and reads and writes the question marks
 * stored in a message's remote extension. sendQuestionEvent puts a colored prefix into the input
 * and sets questionSpan, which makes isQuestion true. filterQuestionMessage then stamps the
 * outgoing message with currentType, plus either an answer_num of 0 or the uuid of
 * questionMessage. uploadSendAnswerNum raises that question's answer_num and hands it to the
 * listener set by setUpdateAnswerListener. deleteTag clears the writing state and release drops
 * the listener. One lazily created INSTANCE holds this state for all callers.
 */
package com.game.sdk.ui.nim.chat.model.helper

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.MotionEvent
import android.widget.EditText

import androidx.core.content.ContextCompat

import com.game.sdk.bean.chart.AnswerCountBean
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource
import com.netease.nimlib.sdk.msg.model.IMMessage

class QuestionHelper {

    /**
     * Non-null only between sendQuestionEvent and deleteTag; isQuestion depends on it.
     */
    private var questionSpan: ForegroundColorSpan? = null
    var questionMessage: IMMessage? = null
    var getServiceFinish: Boolean = false
    var canSeeQuestion: Boolean = false
    val isQuestion: Boolean
        get() = questionSpan != null

    /**
     * Read by filterQuestionMessage to choose between stamping answer_num and stamping the
     * question id.
     */
    var currentType: Int = TYPE_QUESTION

    private var sendUpdate: ((IMMessage) -> Unit)? = null


    private fun getCurrentTid(): String {
        return NimManager.INSTANCE.currentTid!!
    }

    /**
     * 在用户点击提问之后，默认添加提问/回答标签
     */
    fun sendQuestionEvent(etContent: EditText, type: Int) {
        this.currentType = type
        val uptime = System.currentTimeMillis()
        // Sends a synthetic ACTION_UP at (0,0) to the input before its text is replaced.
        val motionEvent = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_UP, 0f, 0f, 0)
        etContent.dispatchTouchEvent(motionEvent)
        etContent.isLongClickable = false
        etContent.setText("")
        questionSpan = ForegroundColorSpan(Color.parseColor("#50B9C0"))
        val editable = etContent.editableText

        if (editable != null) {
            if (type == TYPE_QUESTION) {
                editable.append(MResource.getString("a_sdk_nim_ask") + " ")
            } else {
                editable.append(MResource.getString("a_sdk_nim_answer") + " ")
            }
            // The span's end here and setSelection(3) below both use offset 3, so a change to the
            // prefix length must update both.
            editable.setSpan(questionSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        etContent.setSelection(3)
    }

    /**
     * 将提问/回答消息的前缀替换为对应图标
     */
    fun replaceProblemSpan(context: Context, message: IMMessage, spannableString: SpannableString?): SpannableString? {
        val remoteExtension = message.remoteExtension
        remoteExtension?.let {
            val localObj = it["question_message"]
            localObj?.let {
                // The stored value is compared with the Int 1. Any other value that is present,
                // such as 2, picks the answer icon.
                val icon = if (localObj == TYPE_QUESTION) {
                    ContextCompat.getDrawable(context,MResource.getIdentifier(context,"drawable","a_sdk_ic_question"))
                } else {
                    ContextCompat.getDrawable(context,MResource.getIdentifier(context,"drawable","a_sdk_ic_answer"))
                }
                icon?.let { it1 ->
                    it1.setBounds(0, 0, DimensionUtil.dip2px(context, 23), DimensionUtil.dip2px(context, 16))

                    val imageSpan = ImageSpan(icon, DynamicDrawableSpan.ALIGN_BOTTOM)

                    // The icon covers the first three characters only when the content has at
                    // least three; otherwise the spannable is returned unchanged.
                    if (message.content.length >= 3 && spannableString != null) {
                        spannableString.setSpan(imageSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }
        return spannableString
    }

    /**
     * 检测该消息是否是提问消息
     */
    fun checkIsQuestionMessage(message: IMMessage): Boolean {
        val remoteExtension = message.remoteExtension
        remoteExtension?.let {
            val localExtension = it["question_message"]
            localExtension?.let {
                // Kotlin == here calls equals on the stored object, so a value stored as a Long 1
                // would not match the Int constant.
                return localExtension == TYPE_QUESTION
            }
        }
        return false
    }

    /**
     * 检测该消息是否是回答消息
     */
    fun checkIsAnswerMessage(message: IMMessage): Boolean {
        val remoteExtension = message.remoteExtension
        remoteExtension?.let {
            val localExtension = it["question_message"]
            localExtension?.let {
                return localExtension == TYPE_ANSWER
            }
        }
        return false
    }

    /**
     * 根据回答的提问id查找对应的message
     */
    fun getQuestionMessageByAnswer(message: IMMessage): IMMessage? {
        val remoteExtension = message.remoteExtension
        remoteExtension?.let {
            val messageId = it["question_message_ID"]
            messageId?.let {

                // Only String ids are looked up; an id of any other type gives null.
                if (messageId is String)
                    return NimManager.INSTANCE.getMessageById(messageId)
            }
        }
        return null
    }

    /**
     * 删除提问/回答的消息
     */
    fun deleteTag() {
        questionSpan = null
        questionMessage = null
    }

    /**
     * 记录被回答的提问消息
     */
    fun setAnswerMessage(message: IMMessage) {
        questionMessage = message
    }

    /**
     * 对发送的消息进行标签处理后对消息进行过滤设置(打上自己的id标记)
     */
    fun filterQuestionMessage(message: IMMessage): IMMessage {
        //如果是在提问
        if (isQuestion) {
            // With a null remote extension nothing is stamped and the message is returned as it
            // is.
            val remoteExtension = message.remoteExtension
            remoteExtension?.let {
                //放入question_message标志
                it["question_message"] = currentType
                //类型为提问数量为0,回答则放入messageId
                if (currentType == TYPE_QUESTION) {
                    //初始化为0
                    it["answer_num"] = 0
                } else {
                    // An answer sent with no recorded question gets no question_message_ID.
                    questionMessage?.uuid?.run {
                        it["question_message_ID"] = this
                    }
                }
                message.remoteExtension = it
            }
        }
        return message
    }

    /**
     * 发送数据之前对提问对应的答的数量进行更新
     */
    fun uploadSendAnswerNum() {
        // Does nothing unless setAnswerMessage recorded a question.
        val questionMessage = questionMessage ?: return
        //如果当前消息是回答的message,找出提问的message并设置+1
        addAnswerNum(questionMessage)
        sendUpdate?.invoke(this.questionMessage!!)
    }


    fun addAnswerNum(message: IMMessage?) {
        if (message == null) return
        val remoteExtension = message.remoteExtension
        remoteExtension?.let {
            (it["answer_num"] as? Int)?.run {
                it["answer_num"] = this + 1
            }
            message.remoteExtension = it
        }
    }
    /**
     * Like addAnswerNum, it overwrites answer_num only when an Int value already exists there.
     */
    private fun setAnswerNum(message: IMMessage?,answerCount:Int) {
        if (message == null) return
        val remoteExtension = message.remoteExtension
        remoteExtension?.let {
            (it["answer_num"] as? Int)?.run {
                it["answer_num"] =answerCount
            }
            message.remoteExtension = it
        }
    }

    /**
     * 设置提问消息的回答数量
     */
    fun setQuestionAnswerCount(questions: ArrayList<IMMessage>, answerCount: List<AnswerCountBean>) {
        questions.forEach {
            val findAnswerCountByUUid = findAnswerCountByUUid(it.uuid, answerCount)
            // A count of 0, which is also the result when the uuid is not in the list, leaves the
            // message untouched. So a question listed with 3 answers gets answer_num 3, and an
            // unlisted one keeps its value.
            if (findAnswerCountByUUid != 0) {
                setAnswerNum(it,findAnswerCountByUUid)
            }
        }
    }

    /**
     * The first entry whose messageId matches wins.
     */
    private fun findAnswerCountByUUid(uuid: String, answerList: List<AnswerCountBean>): Int {
        answerList.forEach {
            if (it.messageId == uuid) {
                return it.answerCount
            }
        }
        return 0
    }

    /**
     * 更新新的回答数量
     */
    fun setUpdateAnswerListener(listen: (IMMessage) -> Unit) {
        this.sendUpdate = listen
    }

    fun release() {
        sendUpdate = null
    }

    /**
     * 筛选出所有提问消息，按逆序排列
     */
    fun filterQuestionList(items: ArrayList<IMMessage>): ArrayList<IMMessage> {
        val questionList = ArrayList<IMMessage>()
        items.forEach {
            if (checkIsQuestionMessage(it)) {
                // Inserting at index 0 reverses the order. For items [A, B, C] where A and C are
                // questions, the result is [C, A].
                questionList.add(0, it)
            }
        }
        return questionList
    }

    companion object {
        /**
         * Created on first access; every caller shares the writing state and the listener above.
         */
        val INSTANCE by lazy { QuestionHelper() }

        const val TYPE_QUESTION = 1
        const val TYPE_ANSWER = 2
    }

}
