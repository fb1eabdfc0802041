/*
 * Binds a text chat message into the shared message row. It inflates the text layout into the
 * content container once, then fills it with the message text after mention, emoji and
 * question-span processing. It tags the row and applies a chat bubble. The bubble is chosen
 * asynchronously from the sender's user info, so bubbleUuid records which message the holder
 * currently shows and stale callbacks are dropped. initReplayContent and initAnswerNum read the
 * message's remote extension to show or hide a quoted-reply row and an answer counter, and each
 * ends with an explicit hide call when the data is absent.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.game.sdk.bean.chart.ReplayBean
import com.game.sdk.ui.nim.ait.AitManager
import com.game.sdk.ui.nim.chat.model.emoji.EmojiReplaceUtil
import com.game.sdk.ui.nim.chat.model.helper.QuestionHelper
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.util.BubbleHelper
import com.game.sdk.util.Constants
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.MResource
import com.game.sdk.util.NumberUtils
import com.game.sdk.util.StringUtil
import com.game.sdk.util.expand.getStringRes
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

/**
 * Holder for text messages; V is the row's root view type, and both constructor arguments are
 * passed straight to MessageBaseViewHolder.
 */
class TextViewHolder<V : View>(mView: V, context: Context) :
    MessageBaseViewHolder<V>(mView, context) {

    /**
     * UUID of the message most recently passed to initBubble; the user-info callbacks compare
     * against it so a recycled holder ignores results meant for an earlier message.
     */
    private var bubbleUuid: String? = null

    override fun initContent(message: IMMessage, context: Context) {
        val mFlContent = getFlContent()
        // The container keeps its children across binds, so the text item is inflated and attached
        // only on this holder's first bind, and later binds reuse it.
        if (mFlContent.childCount == 0) {
            LayoutInflater.from(context)
                .inflate(MResource.getLayoutID(context, "a_sdk_nim_text_item"), mFlContent, true)
        }

        val viewById =
            mFlContent.findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_message_tv_content"))
        message.content?.let {
            // Each transform takes the previous result: mention text is replaced first, then
            // emoticons, and the question helper adds its spans last to the final text.
            val replaceAitText = AitManager.replaceAitText(it, message)
            val replaceEmoticons = EmojiReplaceUtil.replaceEmoticons(context, replaceAitText)
            viewById.text = QuestionHelper.INSTANCE.replaceProblemSpan(context, message, replaceEmoticons)
        }
        
        addQuestionTag(message)

        // 泡泡兼容
        val mContentRoot = contentRoot
        // The bubble step runs only when the base class supplies a non-null content root.
        mContentRoot?.let {
            val backgroundDrawable = generateBackground(context)
            initBubble(message, context, it, viewById, backgroundDrawable)
        }

    }

    /**
     * 配置泡泡样式
     */
    private fun generateBackground(context: Context) =
        if (isLeft) ContextCompat.getDrawable(
            context,
            MResource.getIdentifier(context, "drawable", "a_sdk_nim_shape_white_r10")
        )!! else ContextCompat.getDrawable(
            context,
            MResource.getIdentifier(context, "drawable", "a_sdk_nim_shape_c3e3e5_r10")
        )!!

    /**
     * 应用泡泡样式
     */
    private fun initBubble(
        message: IMMessage,
        context: Context,
        contentRoot: View,
        messageTextSpan: TextView,
        drawable: Drawable
    ) {
        val fromAccount = message.fromAccount
        // Written before the request starts, so any callback from an earlier bind sees a different
        // UUID and returns early.
        bubbleUuid = message.uuid
        // The bubble is applied in the callback, after user info arrives, not during this bind.
        // onFailed shows the default bubble.
        ReceiverUtil.INSTANCE.getUserInfo(fromAccount, object : ReceiverUtil.OnUserInfoCallback {
            override fun getUserInfo(nimUserInfo: NimUserInfo) {
                if (bubbleUuid != message.uuid) return
                val extensionMap = nimUserInfo.extensionMap
                // A sender with no extension map gets the default bubble.
                if (extensionMap == null) {
                    showDefaultBubble(context, contentRoot, messageTextSpan, drawable)
                    return
                }
                val bubbleFrameImg = extensionMap["bubbleFrameImg"]
                val bubbleTimeType = extensionMap["bubbleTimeType"]
                val bubbleValEndTime = extensionMap["bubbleValEndTime"]
                val bubbleFontColor = extensionMap["bubbleFontColor"]
                // The default bubble is used when any field is missing, when the frame path is
                // empty, or when the bubble is not type 2 and its end time has passed; && binds
                // tighter than ||, so the expiry test applies only to bubbles that are not type 2.
                // The end time is in seconds: an end time of 100 becomes 100000 ms, which is long
                // past, so a type 1 bubble with it falls back to default, while a type 2 bubble
                // with the same value keeps its frame.
                if (bubbleFrameImg == null || bubbleTimeType == null
                    || bubbleValEndTime == null || StringUtil.isEmpty(bubbleFrameImg.toString()) || NumberUtils.toInt(
                        bubbleTimeType
                    ) != 2
                    && NumberUtils.toLong(bubbleValEndTime) * 1000 < System.currentTimeMillis()
                ) {
                    // 不是永久显示,且已经过期了
                    showDefaultBubble(context, contentRoot, messageTextSpan, drawable)
                } else {
                    // 显示配置文件中带的泡泡
                    try {
                        // A missing color key gives the string "null", which parseColor rejects
                        // like any malformed value, so the catch sets the default content color.
                        val parseColor = Color.parseColor(bubbleFontColor.toString())
                        messageTextSpan.setTextColor(parseColor)
                    } catch (e: Exception) {
                        // 默认颜色
                        messageTextSpan.setTextColor(
                            ContextCompat.getColor(
                                context,
                                MResource.getColorID(context, "yiyuan_sdk_font_content")
                            )
                        )
                    }

                    // The frame path from the extension is appended to Constants.IMG_HOST to form
                    // the image address, and the side-dependent drawable is passed to BubbleHelper
                    // along with it.
                    BubbleHelper.setupBubble(
                        contentRoot,
                        Constants.IMG_HOST + bubbleFrameImg,
                        drawable
                    )
                }
            }

            // A failed lookup falls back to the default bubble, but only if the holder still shows
            // the same message.
            override fun onFailed() {
                if (bubbleUuid != message.uuid) return
                showDefaultBubble(context, contentRoot, messageTextSpan, drawable)
            }

        })
    }

    /**
     * Resets the row to the plain look: the side-dependent shape from generateBackground, 13dp
     * padding on every side, and the standard content text color, which also undoes a color that a
     * custom bubble set earlier.
     */
    private fun showDefaultBubble(
        context: Context,
        contentRoot: View,
        messageTextSpan: TextView,
        drawable: Drawable
    ) {
        // 显示默认的东西
        contentRoot.background = drawable
        val padding13dp = DimensionUtil.dip2px(context, 13)
        contentRoot.setPadding(padding13dp, padding13dp, padding13dp, padding13dp)
        messageTextSpan.setTextColor(
            ContextCompat.getColor(
                context,
                MResource.getColorID(context, "yiyuan_sdk_font_content")
            )
        )
    }


    /**
     * Question messages are tagged with their UUID and every other message with the Int 1, so code
     * that reads itemView.tag can tell the two apart by type and value.
     */
    private fun addQuestionTag(message: IMMessage){
        if(QuestionHelper.INSTANCE.checkIsQuestionMessage(message)) {
            itemView.tag = message.uuid
        }else{
            itemView.tag = 1
        }
    }

    /**
     * The reply row is hidden when there is no extension or no "replay_message" key. The return
     * after a parsed reply keeps that value from being reset.
     */
    override fun initReplayContent(message: IMMessage, context: Context) {
        val remoteExtension = message.remoteExtension
        if (remoteExtension != null) {
            val replay_message = remoteExtension["replay_message"]
            if (replay_message != null) {
                // A reply payload that cannot be parsed hides the reply row and returns at once.
                val replayBean = GsonUtils.fromJson(replay_message as String, ReplayBean::class.java) ?: run {
                    setReplay(false)
                    return
                }
                // Visibility follows haveReplay, so a parsed bean without a reply also hides the
                // row and skips the filling below.
                setReplay(replayBean.haveReplay())
                if (replayBean.haveReplay()) {
                    // 初始化
                    val replayContainerLayout = getReplayRoot()
                    // The first child of the reply container is reused when present; otherwise the
                    // layout is inflated into it. inflate with a non-null root attaches the layout
                    // and returns the root itself, so findViewById below searches the container in
                    // both cases.
                    val contentItem = if (replayContainerLayout.childCount > 0) {
                        replayContainerLayout.getChildAt(0)
                    } else {
                        LayoutInflater.from(context)
                            .inflate(
                                MResource.getIdentifier(context, "layout", "a_sdk_nim_replay_text_item"),
                                replayContainerLayout
                            )
                    }
                    val textContent =
                        contentItem.findViewById<TextView>(MResource.getIdentifier(context, "id", "a_sdk_tv_content"))
                    // 回复内容
                   val replyContentText= getReplayContent(replayBean)
                    // Only text replies go through emoticon replacement; other replies show the
                    // name followed by the photo label string.
                    if (replayBean.isText()) {
                        val spannableString = SpannableString(replyContentText)
                        // 回复文本消息
                        val replaceEmoticons = EmojiReplaceUtil.replaceEmoticons(context, spannableString)
                        textContent.text = replaceEmoticons
                    } else {
                        textContent.text = replyContentText
                    }
                }
                return
            }
        }
        setReplay(false)
    }

    /**
     * The nickname is joined directly to the reply text or to the photo label, with no separator
     * added here.
     */
    private fun getReplayContent(replayBean: ReplayBean): String {
        return if (replayBean.isText()) {
            replayBean.nickName + replayBean.txtContent
        } else {
            // 拼接名字
            replayBean.nickName + getStringRes("a_sdk_nim_photo1")
        }
    }

    override fun initAnswerNum(message: IMMessage, context: Context) {
        val remoteExtension = message.remoteExtension
        if (remoteExtension != null) {
            val replay_message = remoteExtension["answer_num"]
            if (replay_message != null) {
                // 不为空且不为0，显示回复
                if (replay_message is Int && replay_message > 0) {
                    setAnswerVisible(true)
                    getAnswerRoot().text = context.getString(MResource.getIdentifier(context, "string", "a_sdk_string_answer_num"), replay_message)
                } else {
                    // 否则隐藏
                    setAnswerVisible(false)
                }
                // Returning here keeps the fallback hide below from overriding the choice just
                // made.
                return
            }
        }

        setAnswerVisible(false)
    }
}
