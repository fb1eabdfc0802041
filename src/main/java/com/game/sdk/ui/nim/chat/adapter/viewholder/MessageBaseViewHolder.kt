/*
 * Fills the shared parts of one chat row for an IMMessage (time header, sender avatar, nickname,
 * identity tag, official badge, avatar frame, label icons, reply area and answer count) and leaves
 * the message body to subclasses through initContent. The init block looks up each view by
 * resource name through MResource. setData then runs its steps in a fixed order. Sender details
 * come back through a ReceiverUtil callback, which builds a MessageUserBean and passes it to
 * initByMessageUserBean, the only method that writes the header views. Label taps are passed on
 * through titleBoxCallBack.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.game.sdk.interfaces.ShowTitleBoxCallback
import com.game.sdk.ui.helper.NimLabelHelper
import com.game.sdk.ui.nim.bean.MessageUserBean
import com.game.sdk.ui.nim.chat.model.helper.MoreOperationHelper
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.ui.weight.OrderDirectionLayout
import com.game.sdk.util.Constants
import com.game.sdk.util.MResource
import com.game.sdk.util.expand.getStringRes
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

/**
 * Function : 消息布局基类
 */
abstract class MessageBaseViewHolder<V : View>(mView: V, context: Context) :
    BaseViewHolder(mView) {
    /**
     * Receives label-icon taps from the header; while it is null, taps do nothing.
     */
    var titleBoxCallBack: ShowTitleBoxCallback? = null
    private val tvTime: TextView
    private val root: RelativeLayout
    private val tvIde: TextView
    private val ivHeadImg: ImageView
    private val tvNickName: TextView
    private val ivOfficial: ImageView
    private val ivFrame: ImageView
    private val orderLabel: OrderDirectionLayout
    private val clRoot: FrameLayout
    /**
     * Container for the message body that subclasses fill; getFlContent and contentRoot return
     * this same view.
     */
    internal val flContent: FrameLayout
    /**
     * Inflated row view; ivAnswer searches it again on every read.
     */
    var mView: V
    private val context: Context

    //是否是对方发送
    var isLeft = false

    /**
     * isLeft is set before initUserData and initContent, so subclasses can read the direction
     * while building the body. The time text is set even when checkShowTime hides the label.
     */
    fun setData(message: IMMessage, context: Context) {
        clRoot.visibility = View.VISIBLE
        tvTime.visibility = if (ReceiverUtil.INSTANCE.checkShowTime(message)) View.VISIBLE else View.GONE
        tvTime.text = ReceiverUtil.INSTANCE.getTimeShowString(message.time)
        // True only for incoming messages; every other direction counts as right-hand.
        isLeft = message.direct == MsgDirectionEnum.In
        initUserData(message)
        initContent(message, context)
        initReplayContent(message, context)
        initAnswerNum(message, context)
        initAnswerStatus(message)
    }

    /**
     * Hooks that do nothing by default; subclasses override them to fill the reply and
     * answer-count areas.
     */
    open fun initReplayContent(message: IMMessage, context: Context) {}
    open fun initAnswerNum(message: IMMessage, context: Context) {}
    /**
     * ivAnswer is null when the layout has no such id, and then this step does nothing.
     */
    private fun initAnswerStatus(message: IMMessage) {
        val answerImg = ivAnswer
        answerImg?.let {
            it.visibility =
                if (MoreOperationHelper.checkShowAnswer(message)) View.VISIBLE else View.GONE
        }
    }

    private val flReplayRoot: FrameLayout
    /**
     * GONE also removes the reply area's space from the row layout.
     */
    fun setReplay(haveReplay: Boolean) {
        flReplayRoot.visibility = if (haveReplay) View.VISIBLE else View.GONE
    }

    fun getReplayRoot(): ViewGroup {
        return flReplayRoot
    }

    private val tvAnswerCount: TextView
    fun setAnswerVisible(enable: Boolean) {
        tvAnswerCount.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun getAnswerRoot(): TextView {
        return tvAnswerCount
    }

    abstract fun initContent(message: IMMessage, context: Context)
    /**
     * Not cached: each read runs findViewById again. It is nullable because a layout may lack this
     * id.
     */
    val ivAnswer: ImageView?
        get() = mView.findViewById(
            MResource.getIdentifier(
                context,
                "id",
                "a_sdk_iv_answer"
            )
        )

    /**
     * 初始化用户信息
     */
    private fun initUserData(message: IMMessage) {
        // With no team member, the identity type falls back to 0 and the nickname to the account
        // name.
        val teamMember = getGroupExtension(message)
        val idaString = ReceiverUtil.INSTANCE.getIdaString(teamMember)
        val idaType = teamMember?.type?.value ?: 0
        // Header views are written only inside these callbacks, so a failed lookup still
        // overwrites whatever a recycled row showed before.
        ReceiverUtil.INSTANCE.getUserInfo(message.fromAccount,
            object : ReceiverUtil.OnUserInfoCallback{
                override fun getUserInfo(userInfo: NimUserInfo) {
                    val nickName = userInfo.name
                    // A non-empty team nickname takes precedence over the account name.
                    val nick =
                        if (teamMember != null && !TextUtils.isEmpty(teamMember.teamNick)) teamMember.teamNick else nickName
                    val avatar = userInfo.avatar
                    val url =
                        if (avatar == null || avatar.isEmpty()) "" else userInfo.avatar
                    val bean =
                        MessageUserBean(nick, url, idaString, idaType, null, null, "", userInfo.account)
                    val map = userInfo.extensionMap
                    if (map != null) {
                        // The badge is cleared when the extension type equals 0; otherwise the
                        // image value is used, or an empty string if it is absent.
                        bean.officialImg = if (map["type"] == 0) "" else map["image"]?.toString() ?: ""
                        val frame = map["frameImg"]
                        val timeEnd = map["valEndTime"]
                        // The frame needs both a frame name and an end time. The end time is read
                        // as seconds and multiplied by 1000, so "1000" becomes 1000000 ms and
                        // shows the frame only while currentTimeMillis is below that.
                        if (frame != null && frame.toString().length != 0) {
                            if (timeEnd != null && !timeEnd.toString().isBlank()) {
                                var endTime = timeEnd.toString().toLong()
                                endTime = endTime * 1000
                                if (endTime > System.currentTimeMillis()) {
                                    // The frame path from the map is relative and is prefixed with
                                    // Constants.IMG_HOST.
                                    bean.frameImg = Constants.IMG_HOST + frame
                                }
                            }
                        }
                        val labels = NimLabelHelper.getLabelFormExtensionMap(map)
                        if (labels != null) {
                            // Null entries from the helper are dropped before the list is stored.
                            bean.labelList = labels.filterNotNull()
                        }
                    }
                    initByMessageUserBean(bean)
                }

                override fun onFailed() {
                    // On failure the row shows a resource string as nickname and no avatar URL,
                    // but keeps the identity taken from the team member.
                    setByExtension()
                }

                private fun setByExtension() {
                    val bean =
                        MessageUserBean(getStringRes("a_sdk_nim_can_get"), "", idaString, idaType, null, null)
                    initByMessageUserBean(bean)
                }


            })
    }


    /**
     * 从群扩展字段中获取身份和类型
     */
    private fun getGroupExtension(message: IMMessage): TeamMember? {
        return ReceiverUtil.INSTANCE.getMemberIdaAsGroup(message.sessionId, message.fromAccount)
    }

    /**
     * 显示信息到界面
     *
     */
    private fun initByMessageUserBean(bean: MessageUserBean) {
        tvIde.visibility = if (bean.showIda()) View.VISIBLE else View.GONE
        tvIde.text = bean.ida
        if (TextUtils.isEmpty(bean.officialImg)) {
            // INVISIBLE keeps the badge's space, so the nickname does not shift; the frame below
            // uses GONE instead.
            ivOfficial.visibility = View.INVISIBLE
        } else {
            Glide.with(context).load(bean.officialImg).into(ivOfficial)
            ivOfficial.visibility = View.VISIBLE
        }
        if (TextUtils.isEmpty(bean.frameImg)) {
            ivFrame.visibility = View.GONE
        } else {
            Glide.with(context).load(bean.frameImg).into(ivFrame)
            ivFrame.visibility = View.VISIBLE
        }
        // The avatar is always loaded, even with an empty URL, and the placeholder drawable is
        // shown meanwhile.
        Glide.with(context)
            .load(bean.url)
            .placeholder(MResource.getIdentifier(context, "drawable", "a_sdk_nim_ic_loading_placeholder"))
            .into(ivHeadImg)
        tvNickName.text = bean.nickName
        // A tap is forwarded only while NimManager has a current team id; otherwise the lambda
        // returns early and nothing is shown.
        NimLabelHelper.setLabelIcon(orderLabel, bean.labelList, 1) {
            titleBoxCallBack?.show(bean.accId, NimManager.INSTANCE.currentTid ?: return@setLabelIcon, it)
        }
    }

    fun getFlContent(): FrameLayout {
        return flContent
    }

    /**
     * Gives outside callers the avatar view, for example for click handling.
     */
    val userAvatar: ImageView
        get() = ivHeadImg

    val contentRoot: ViewGroup
        get() = getFlContent()

    /**
     * Assigns every view field once. Each id must exist in the inflated layout, because the fields
     * other than ivAnswer are declared non-null.
     */
    init {
        this.mView = mView
        this.context = context
        clRoot = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_cl_root"))
        tvTime = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_tv_time"))
        root = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_root"))
        tvIde = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_tv_ide"))
        ivHeadImg = mView.findViewById(MResource.getIdentifier(context,"id", "a_sdk_iv_head_img"))
        tvNickName = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_nickname"))
        ivOfficial =
            mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_iv_official"))
        ivFrame =
            mView.findViewById<ImageView>(MResource.getIdentifier(context, "id", "a_sdk_iv_frame"))
        orderLabel = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_ol_label_tag"))
        flContent = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_fl_content"))
        tvAnswerCount = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_tv_answer"))
        flReplayRoot = mView.findViewById(MResource.getIdentifier(context, "id", "a_sdk_fl_replay_message"))
    }
}
