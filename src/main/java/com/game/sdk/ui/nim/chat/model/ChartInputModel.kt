/*
 * Builds and drives the bottom input area of the group chat: text field, reply preview, emoji
 * pager, "more" kit grid, quick bar, mute banner and floating guide views, all found by resource
 * name inside mView. Construction runs init, which reads orientation, sets the window soft-input
 * mode and then calls onInitView to set up each part in a fixed order. The emoji panel, kit panel
 * and keyboard share the scroll container nimScrollRoot and the flags isKeyboard,
 * currentShowKeyboard and isScrollBottomBar, so opening one closes the others. The owner must
 * report keyboard changes through onKeyboardShow and onKeyboardHide and call
 * bindCharReceiverModel, or list scrolling is skipped. Internal helpers attach reply data to an
 * outgoing message and clear the bar after sending.
 */
package com.game.sdk.ui.nim.chat.model

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.bean.EmojiBean
import com.game.sdk.bean.QuickBarBean
import com.game.sdk.bean.chart.LinkAttachment
import com.game.sdk.bean.chart.NimGroupDetailBean
import com.game.sdk.bean.chart.ReplayBean
import com.game.sdk.bean.chart.WikiAttachment
import com.game.sdk.bean.chart.WikiData
import com.game.sdk.bean.chart.WikiPopBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.task.CollectData
import com.game.sdk.task.WikiPopDataTask
import com.game.sdk.ui.helper.NimFloatViewHelper
import com.game.sdk.ui.helper.NimRedPackHelper
import com.game.sdk.ui.helper.Settings
import com.game.sdk.ui.mainUI.GameWikipediaWebActivity
import com.game.sdk.ui.nim.ait.AitManager
import com.game.sdk.ui.nim.chat.adapter.FragmentAdapter
import com.game.sdk.ui.nim.chat.adapter.KitAdapter
import com.game.sdk.ui.nim.chat.adapter.MessageAdapter
import com.game.sdk.ui.nim.chat.adapter.OperatorClick
import com.game.sdk.ui.nim.chat.adapter.QuickAdapter
import com.game.sdk.ui.nim.chat.dialog.NimNoticeDialog
import com.game.sdk.ui.nim.chat.model.emoji.EmojiReplaceUtil
import com.game.sdk.ui.nim.chat.model.emoji.EmojiXmlLoader
import com.game.sdk.ui.nim.chat.model.helper.InputHelper
import com.game.sdk.ui.nim.chat.model.helper.MoreOperationHelper
import com.game.sdk.ui.nim.chat.model.helper.QuestionHelper
import com.game.sdk.ui.nim.chat.model.member.MemberInfo
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.ui.nim.chat.model.view.NimScrollRoot
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.ui.weight.guide.ChatGuideHelper
import com.game.sdk.ui.weight.guide.ChatQuestionGuideHelper
import com.game.sdk.util.Constants
import com.game.sdk.util.ContextManager
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.GIOReportEvent
import com.game.sdk.util.GlideEngine
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.JumpKit
import com.game.sdk.util.LogUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.PermissionHelper
import com.game.sdk.util.SpUtil
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.Util
import com.game.sdk.util.expand.getStringRes
import com.game.sdk.util.expand.isActive
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import org.json.JSONException
import org.json.JSONObject

/**
 * Controller for one chat input bar bound to the views under mView; a type of 1 skips all floating
 * guide and wiki views in initFloatView. It receives emoji taps through EmojiClick and group
 * member changes through NimGroupMemberChangeCallback.
 */
class ChartInputModel(
    val mView: View,
    val activity: Activity,
    val type: Int
) : EmojiClick,
    NimManager.NimGroupMemberChangeCallback {

    /**
     * Every view is looked up at runtime by name through MResource instead of generated R ids, so
     * each name used below must exist in the layout inflated into mView.
     */
    internal val nimQuickBar = mView.findViewById<RecyclerView>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_recyclerView_operator_bar"
        )
    )

    /**
     * Shown together with nimIvMoreKit and hidden when the send button shows; see
     * setSendBtnVisible.
     */
    private val nimSpaceMore = mView.findViewById<Space>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_space_more"
        )
    )

    private val nimIvMoreKit = mView.findViewById<ImageView>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_iv_more_kit"
        )
    )

    private val nimIvEmoji = mView.findViewById<ImageView>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_nim_iv_emoji"
        )
    )

    /**
     * Visible only while the text field is non-empty; its click listener comes from
     * initEditTextSendListener.
     */
    private val nimBtnSend = mView.findViewById<TextView>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_nim_btn_send"
        )
    )

    /**
     * Shared with InputHelper, QuestionHelper and AitManager, which insert and remove tags and @
     * mentions directly in its text.
     */
    internal val nimEditText = mView.findViewById<EditText>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_et_content"
        )
    )

    /**
     * Replaces the input bar, split line and bottom space while the user is muted; see
     * showMuteTime(Boolean).
     */
    internal val nimTvMuteTime = mView.findViewById<TextView>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_tv_mute_time"
        )
    )

    private val nimLlInputBar = mView.findViewById<LinearLayout>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_ll_et_input"
        )
    )

    private val nimViewSplit = mView.findViewById<View>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_view_split"
        )
    )

    private val nimBottomSpace = mView.findViewById<Space>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_space"
        )
    )

    private val nimIvQuestion = mView.findViewById<ImageView>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_iv_question"
        )
    )

    private val nimReplayClose = mView.findViewById<ImageView>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_iv_close"
        )
    )

    /**
     * Reply preview container; its visibility and the text or image row inside it are set only by
     * setReplayBar.
     */
    private val nimReplayRoot = mView.findViewById<RelativeLayout>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_rl_reply"
        )
    )

    private val nimReplayTxt = mView.findViewById<TextView>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_tv_content"
        )
    )

    private val nimReplayImgRoot = mView.findViewById<LinearLayout>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_replay_image"
        )
    )

    private val nimReplayName = mView.findViewById<TextView>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_tv_replay_name"
        )
    )

    private val nimReplayImg = mView.findViewById<ImageView>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_replay_img"
        )
    )

    private val recyclerView = mView.findViewById<RecyclerView>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_nim_message_listView"
        )
    )

    /**
     * Scrolled up by the emoji or kit panel height to reveal those panels below the input bar.
     */
    private val nimScrollRoot = mView.findViewById<NimScrollRoot>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_nim_ll_scroll"
        )
    )

    private val nimEmojiRoot = mView.findViewById<RelativeLayout>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_nim_chart_emoji_root"
        )
    )

    private val nimMoreKitRoot = mView.findViewById<FrameLayout>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_nim_chart_kit_root"
        )
    )

    private val nimNumIndex = mView.findViewById<LinearLayout>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_nim_ll_num_index"
        )
    )

    private val nimEmojiViewPager = mView.findViewById<ViewPager>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_nim_vp_emoji"
        )
    )

    private val nimMoreKitRecyclerview = mView.findViewById<RecyclerView>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_nim_recyclerView_kit"
        )
    )


    /**
     * Its layout height is set to the target panel height in scrollToTarget before the scroll
     * animation runs.
     */
    private val nimScrollLayoutRoot = mView.findViewById<LinearLayout>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_nim_message_bottom_layout"
        )
    )

    /**
     * Landscape tip shown at most once until closed; see showChartTips.
     */
    private val rootTips = mView.findViewById<LinearLayout>(
        MResource.getIdentifier(
            activity,
            "id",
            "ll_change_chat_screen"
        )
    )

    private val rotatingAnimate = mView.findViewById<ImageView>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_iv_change_screen"
        )
    )

    private val llClose = mView.findViewById<LinearLayout>(
        MResource.getIdentifier(
            activity,
            "id",
            "a_sdk_screen_close"
        )
    )

    /**
     * One inflated page view per emoji page, each carrying its EmojiBean list in its tag for
     * FragmentAdapter.
     */
    private val emojiFragment by lazy {
        ArrayList<View>()
    }

    private val emojiList by lazy {
        ArrayList<EmojiBean>()
    }

    /**
     * Emoji per page; the padding in initEmojiViewPage uses PAGE_NUM, which holds the same value.
     */
    private val emojiPageSize = 27

    /**
     * Emoji panel height in pixels (204 dp); also the scroll offset used in landscape when the
     * text field is touched.
     */
    private val emojiHeight = DimensionUtil.dip2px(activity, 204)

    private val quickList by lazy {
        ArrayList<QuickBarBean>()
    }


    private lateinit var quickAdapter: QuickAdapter
    /**
     * When false, the emoji and kit buttons only show a toast and the quick bar refuses horizontal
     * scrolling; it is internal so other chat code can lock the bar.
     */
    internal var canScroll: Boolean = true

    /**
     * Kit panel height in pixels (166 dp), used as a start or end height in the panel scroll
     * animations.
     */
    private val moreKitHeight = DimensionUtil.dip2px(activity, 166)

    /**
     * Last measured height of the text field; a change means the field gained or lost lines and
     * the list is scrolled to the bottom.
     */
    private var lastEditTextHeight = 0
    private var currentKeyboardHeight = 0
    /**
     * Cleared in resetInputBar after a message is sent.
     */
    internal var isSendMessage: Boolean = false
    private var chartReceiverModel: ChartReceiverModel? = null
    private var isLandscape = false
    private var emojiPageNum = 0
    private var scrollJob: Job? = null

    /**
     * Throws a NullPointerException through !! when NimManager has no current account.
     */
    internal val accId: String
        get() = NimManager.INSTANCE.currentAccount!!

    /**
     * Team id for image messages and analytics; throws through !! when no team is current.
     */
    internal val tid: String
        get() = NimManager.INSTANCE.currentTid!!

    /**
     * Set once the quick bar request finishes, whether it succeeded or not; showNimFloatView and
     * initFloatView wait for it.
     */
    private var hasLoadQuickBarData = false

    /**
     * Renders replayBean into the preview: the root follows haveReplay, a text reply shows
     * "nickName:txtContent", and any other reply shows the nick name plus the thumbnail loaded
     * with Glide. A null bean hides the whole preview.
     */
    fun setReplayBar() {
        if (replayBean != null) {
            nimReplayRoot.visibility = if (replayBean!!.haveReplay()) View.VISIBLE else View.GONE
            nimReplayTxt.visibility = if (replayBean!!.isText()) View.VISIBLE else View.GONE
            nimReplayImgRoot.visibility = if (replayBean!!.isText()) View.GONE else View.VISIBLE
            if (replayBean!!.isText()) {
                nimReplayTxt.text = replayBean!!.nickName + ":" + replayBean!!.txtContent
            } else {
                nimReplayName.text = replayBean!!.nickName
                Glide.with(nimReplayImg)
                    .load(replayBean!!.imgContent)
                    .into(nimReplayImg)
            }
        } else {
            nimReplayRoot.visibility = View.GONE
        }
    }

    /**
     * Mirrors the soft keyboard as reported by onKeyboardShow and onKeyboardHide; panel animations
     * start at the full target height when it is true.
     */
    private var currentShowKeyboard = false

    /**
     * Reply target for the next outgoing message; null means no reply. filterReplayMessage reads
     * it and resetInputBar clears it.
     */
    var replayBean: ReplayBean? = null

    /**
     * Builds a ReplayBean from the tapped message and shows the preview, opening the keyboard
     * first. Text, image and link messages are supported; for any other type the method returns
     * early and the current reply stays as it was.
     */
    fun clickReplay(message: IMMessage) {
        nimEditText.showSoftInput()
        var replayBean = ReplayBean()
        // With no nick on the message, the team nick is fetched in a coroutine and the preview is
        // rendered again when it arrives; until then nickName is unset, so the text built below
        // does not include the name.
        if (message.fromNick == null) {
            ActivityLifeOwner.launch(activity, Dispatchers.Main) {
                val teamNick = NimManager.INSTANCE.getTeamMemberByAccount(message.fromAccount)?.teamNick
                // An empty or missing team nick falls back to a fixed anonymous label; both forms
                // end with a full-width colon.
                replayBean.nickName = if (teamNick != null && teamNick.isNotEmpty()) {
                    "$teamNick："
                } else {
                    "匿名玩家："
                }
                setReplayBar()
            }
        } else {
            replayBean.nickName = message.fromNick + "："
        }

        // The sender account is stored as the reply id, not the message id.
        replayBean.id = message.fromAccount
        // Text replies keep at most 60 characters: a 75-character message stores its first 60,
        // while a 40-character one is kept whole.
        if (message.msgType == MsgTypeEnum.text) {
            val builder = SpannableStringBuilder()
            builder.append(replayBean.nickName).append(
                EmojiReplaceUtil.replaceEmoticonsForSession(
                    activity,
                    SpannableString(message.content)
                )
            )
            nimReplayTxt.text = builder
            replayBean.txtContent =
                if (message.content.length > 60) (message.content).subSequence(
                    0,
                    60
                ).toString() else message.content
        } else if (message.msgType == MsgTypeEnum.image) {
            // The thumbnail is shown in the preview; the full image url is stored for detail view
            // and falls back to the thumbnail when empty.
            replayBean.imgContent = (message.attachment as ImageAttachment).thumbUrl
            val url = (message.attachment as ImageAttachment).url
            replayBean.imgDetailUrl =
                if (TextUtils.isEmpty(url)) replayBean.imgContent else url
        } else if (ReceiverUtil.INSTANCE.checkIsLinkType(message)) {
            // Link and wiki attachments both give a link url and a title; any other attachment
            // that passes checkIsLinkType gives an empty title and no url.
            val title = when (message.attachment) {
                is LinkAttachment -> {
                    replayBean.linkUrl = (message.attachment as LinkAttachment).link
                    (message.attachment as LinkAttachment).title.toString()
                }
                is WikiAttachment -> {
                    replayBean.linkUrl = (message.attachment as WikiAttachment).link
                    (message.attachment as WikiAttachment).title.toString()
                }
                else -> ""
            }
            // The preview text is a localized link prefix plus the title, cut to 60 characters by
            // the same rule as text replies.
            val linkStr = activity.getString(
                com.game.sdk.util.MResource.getIdentifier(
                    activity, "string", "a_sdk_string_link"
                )
            ) + title
            nimReplayTxt.text = replayBean.nickName + linkStr
            replayBean.txtContent =
                if (linkStr.length > 60) linkStr.subSequence(0, 60).toString() else linkStr
        } else {
            return
        }
        // The field is assigned only after all branches succeed, so an unsupported type leaves the
        // previous reply untouched.
        this.replayBean = replayBean
        setReplayBar()
    }

    /**
     * Wires the reply close button, the text field touch handler, and the emoji, kit and question
     * buttons.
     */
    private fun initTouch() {
        // Closing the reply clears the bean and, when QuestionHelper is in its type 2 mode, also
        // removes the question tag from the text.
        nimReplayClose.setOnClickListener {
            replayBean = null
            setReplayBar()
            if (QuestionHelper.INSTANCE.currentType == 2) {
                InputHelper.deleteInputTag(nimEditText)
            }
        }
        // On finger up the text field takes over: the root scroll is reset (to emojiHeight in
        // landscape, 0 otherwise), the keyboard opens, the emoji icon resets and any open panel is
        // hidden without animation. Returning false lets the EditText still handle the touch
        // itself, for example to place the cursor.
        nimEditText.setOnTouchListener { v, event ->

            if (event.action == MotionEvent.ACTION_UP) {
                if (isLandscape) {
                    nimScrollRoot.scrollTo(0, emojiHeight)
                } else {
                    nimScrollRoot.scrollTo(0, 0)
                }
                nimEditText.showSoftInput()
                changeEmojiStatus(false)
                hideBottomBar(true)
                setQuickBarVisible(false)
                InputHelper.checkClickQuestion(activity, nimEditText)
            }
            false
        }
        // Opens the kit panel unless the bar is locked or the panel is already visible; the emoji
        // panel and quick bar are closed before the scroll and the keyboard is hidden after it.
        nimIvMoreKit.setOnClickListener {
            if (!canScroll) {
                Toast.makeText(
                    activity,
                    MResource.getString("a_sdk_please_close_float"),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            if (nimMoreKitRoot.visibility == View.VISIBLE) {
                return@setOnClickListener
            }
            changeEmojiStatus(false)
            setQuickBarVisible(false)
            scrollShowMoreKit()
            nimEditText.hideSoftInput()
        }
        // Toggles between the emoji panel and the keyboard: isKeyboard true means the panel is up
        // and the icon shows a keyboard, so a tap returns to typing; otherwise the panel is opened
        // and the keyboard hidden.
        nimIvEmoji.setOnClickListener {
            if (!canScroll) {
                Toast.makeText(
                    activity,
                    MResource.getString("a_sdk_please_close_float"),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            if (isKeyboard) {
                // In landscape the root keeps its current offset when switching back to the
                // keyboard.
                if (!isLandscape) {
                    nimScrollRoot.scrollTo(0, 0)
                }
                nimEditText.showSoftInput()
                changeEmojiStatus(false)
            } else {
                NimManager.INSTANCE.currentPlatformTid?.let {
                    CollectData.getInstance().multiCollect(1010, 12, arrayOf(it))
                }
                setQuickBarVisible(false)
                scrollShowEmoji()
                changeEmojiStatus(true)
                nimEditText.hideSoftInput()
            }
        }
        // Reports the click with the team id and game id, then inserts a question in mode 1.
        nimIvQuestion.setOnClickListener {
            val ss = arrayOf(tid, SDKAppService.gameid)
            CollectData.getInstance().multiCollect(1010, 24, ss)
            clickQuestion(1)
        }
    }

    /**
     * Sends the question event at once and opens the keyboard 100 ms later on the main thread, so
     * the tag is already in the field when the keyboard appears.
     */
    fun clickQuestion(type: Int) {
        ActivityLifeOwner.launch(activity, Dispatchers.Main) {
            delay(100)
            nimEditText.showSoftInput()
        }
        QuestionHelper.INSTANCE.sendQuestionEvent(nimEditText, type)
    }

    private fun initEditTextSend() {
        nimBtnSend.setOnClickListener(
            initEditTextSendListener(this)
        )
    }

    /**
     * Reports an @-all only when AitManager finds one in the current message.
     */
    internal fun reportAitAllData() {
        if (AitManager.isAitAllMessage()) {
            NimManager.INSTANCE.reportAitAll()
        }
    }

    /**
     * Clears all input state after a send. aitMap is emptied before setText(""), so the delete
     * path in beforeTextChanged that this triggers runs against an empty map.
     */
    internal fun resetInputBar() {
        AitManager.aitMap.clear()
        isSendMessage = false
        replayBean = null
        setReplayBar()
        nimEditText.setText("")
        nimEditText.isLongClickable = true
        QuestionHelper.INSTANCE.deleteTag()
    }

    /**
     * Adds the reply as Gson JSON under "replay_message" in the message's remote extension.
     * Nothing is added when there is no reply, the reply reports no content, or the message has no
     * remote extension map. The same message object is returned.
     */
    internal fun filterReplayMessage(message: IMMessage): IMMessage {
        replayBean?.apply {
            if (haveReplay()) {
                message.remoteExtension?.let {
                    it["replay_message"] = GsonUtils.toJson(this)
                    message.remoteExtension = it
                }
            }
        }
        return message
    }

    /**
     * start, count and isDelete carry state between TextWatcher callbacks of one edit so
     * InputHelper can see where text changed and whether it shrank.
     */
    private var start = 0
    private var count = 0
    private var isDelete = false


    private fun initTextListener() {
        /*
        * EditText 高度变化时,将列表滚动到底部
        * */
        nimEditText.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Global layout fires on many layout passes; comparing heights limits scrolling to
                // real changes, such as the field growing from one line to two.
                if (nimEditText.measuredHeight != lastEditTextHeight) {
                    lastEditTextHeight = nimEditText.measuredHeight
                    scrollToBottom()
                }
            }
        })
        // Android calls beforeTextChanged, then onTextChanged, then afterTextChanged for each
        // edit; the first two store isDelete, start and count, and the last hands them to
        // InputHelper.
        nimEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Any text swaps the kit button for the send button; clearing the field swaps
                    // them back.
                    setSendBtnVisible(s.toString().isNotEmpty())
                    InputHelper.afterText(isDelete, activity, it, start, count, this@ChartInputModel)
                    InputHelper.deleteQuestion(it, start, isDelete, nimEditText)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // An edit that removes more than it adds counts as a delete: removing one
                // character gives count 1 and after 0, so isDelete is true, while replacing one
                // character with two gives false.
                isDelete = count > after
                if (isDelete) {
                    // On deletion AitManager gets the text before the change so it can update
                    // stored @ mention positions.
                    AitManager.updateAitIndex(s)
                }
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                this@ChartInputModel.start = start
                this@ChartInputModel.count = count
            }
        })
    }

    private fun setSendBtnVisible(show: Boolean) {
        nimSpaceMore.visibility = if (show) View.GONE else View.VISIBLE
        nimIvMoreKit.visibility = if (show) View.GONE else View.VISIBLE
        nimBtnSend.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun bindCharReceiverModel(chartReceiverModel: ChartReceiverModel) {
        this.chartReceiverModel = chartReceiverModel
    }

    /**
     * Does nothing until bindCharReceiverModel has been called.
     */
    private fun scrollToBottom() {
        chartReceiverModel?.scrollToBottom()
    }

    /**
     * Reads emoji file names under assets "emoji/default", skips any name containing "delete", and
     * takes the number between the first "_" and the first "." as the index: "emoji_12.png" gives
     * 12. A name without a number there throws NumberFormatException. The beans are sorted by
     * index and appended to emojiList.
     */
    private fun loadEmojiByAssets() {
        val tmpList = ArrayList<EmojiBean>()
        activity.assets.list("emoji/default")?.forEach {
            if (!it.contains("delete")) {
                val index = it
                    .subSequence(it.indexOf("_") + 1, it.indexOf("."))
                    .toString()
                    .toInt()
                tmpList.add(EmojiBean(it, index))
            }
        }
        val sortList = tmpList.sortedBy { it.index }
        emojiList.addAll(sortList)
    }

    private fun initNumIndex() {
        // Each page shows 27 emoji plus the delete key. For example, 60 emoji give
        // ceil(60 / 27.0) = 3 pages.
        emojiPageNum = Math.ceil(emojiList.size / emojiPageSize.toDouble()).toInt()
        // True only when emojiPageNum is at least 1, so no dots are added when no emoji were
        // found.
        if (1 in 1..emojiPageNum) {
            for (index in 1..emojiPageNum) {
                val tvEmojiIndex = TextView(activity)
                val layout = LinearLayout.LayoutParams(
                    DimensionUtil.dip2px(activity, 4),
                    DimensionUtil.dip2px(activity, 4)
                )
                // Dots are tagged with 1-based page numbers, which selectIndex compares against.
                tvEmojiIndex.tag = index
                layout.setMargins(DimensionUtil.dip2px(activity, 6), 0, 0, 0)
                tvEmojiIndex.layoutParams = layout
                tvEmojiIndex.background = ContextCompat.getDrawable(
                    activity,
                    com.game.sdk.util.MResource.getIdentifier(
                        activity,
                        "drawable",
                        "a_sdk_nim_shape_emoji_index"
                    )
                )
                nimNumIndex.addView(tvEmojiIndex, layout)
            }
        }
        // The first page is selected at start to match the pager's initial position.
        selectIndex(1)
    }

    /**
     * Enables only the dot whose tag equals index and disables every other one.
     */
    private fun selectIndex(index: Int) {
        val count = nimNumIndex.childCount
        for (i in 0 until count) {
            val tvIndex = nimNumIndex.getChildAt(i)
            tvIndex?.let {
                it.isEnabled = (it.tag as Int) == index
            }
        }
    }

    /**
     * Slices emojiList by the file index range of each page: page 0 takes indices 0 to 26, page 1
     * takes 27 to 53. Each page is padded to PAGE_NUM with blank beans (index -2) and ends with
     * the delete key (index -1); a last page with 6 emoji gets 21 blanks and the delete key.
     */
    private fun initEmojiViewPage() {
        for (count in 0 until emojiPageNum) {
            val tmpList = ArrayList<EmojiBean>()
            emojiList.forEach { bean ->
                if (bean.index in (count * emojiPageSize) until (emojiPageSize * (count + 1))) {
                    tmpList.add(bean)
                }
            }
            for (empty in tmpList.size until PAGE_NUM) {
                tmpList.add(EmojiBean("", -2))
            }
            tmpList.add(EmojiBean("emoji_delete.png", -1))
            val emojiView = LayoutInflater.from(activity).inflate(
                MResource.getLayoutID(
                    activity,
                    "a_sdk_nim_emoji_sub_fragment"
                ),
                null,
                false
            )
            emojiView.tag = tmpList
            emojiFragment.add(emojiView)
        }
        val mAdapter = FragmentAdapter(emojiFragment, activity)
        mAdapter.setEmojiClickListener(this)
        // Keeping every page off-screen-alive means the pager never tears down and rebuilds emoji
        // pages while swiping.
        nimEmojiViewPager.offscreenPageLimit = emojiPageNum
        nimEmojiViewPager.adapter = mAdapter
        nimEmojiViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Pager positions are 0-based and dot tags 1-based, so position 0 selects dot 1.
            override fun onPageSelected(position: Int) {
                selectIndex(position + 1)
            }
        })
    }

    /**
     * True while the emoji panel is up and the emoji button shows the keyboard icon; written only
     * by changeEmojiStatus.
     */
    private var isKeyboard: Boolean = false

    /**
     * Loads the emoji tag map that onEmojiClick uses to turn a bean title into the text inserted.
     */
    private fun initEmojiTagByXml() {
        EmojiXmlLoader.INSTANCE.parse(activity, "emoji/emoji.xml")
    }

    /**
     * Sets the icon to the keyboard glyph when the emoji panel is open, and to the emoji glyph
     * otherwise, then stores the same flag.
     */
    private fun changeEmojiStatus(isKeyboard: Boolean) {
        if (isKeyboard) {
            nimIvEmoji.setImageResource(
                com.game.sdk.util.MResource.getIdentifier(
                    activity,
                    "drawable",
                    "a_sdk_nim_ic_keyboard"
                )
            )
        } else {
            nimIvEmoji.setImageResource(
                com.game.sdk.util.MResource.getIdentifier(
                    activity,
                    "drawable",
                    "a_sdk_nim_ic_emoji"
                )
            )
        }
        this.isKeyboard = isKeyboard
    }

    /**
     * True for 300 ms after a panel opens, the same length as the scroll animation, so the
     * onKeyboardHide caused by hiding the keyboard does not scroll the root back to 0 or re-show
     * the quick bar.
     */
    private var isScrollBottomBar: Boolean = false

    /**
     * Hides the kit panel if it was open and animates to the emoji height. Start height: with the
     * keyboard up it equals the end height (204 dp to 204 dp); with the kit panel open it is 166
     * dp to 204 dp; from a closed bar it is 0 to 204 dp.
     */
    private fun scrollShowEmoji() {
        isScrollBottomBar = true
        var startHeight = 0
        if (nimMoreKitRoot.visibility == View.VISIBLE) {
            nimMoreKitRoot.visibility = View.GONE
            startHeight = moreKitHeight
        }
        val endHeight = emojiHeight
        scrollToTarget(if (currentShowKeyboard) endHeight else startHeight, endHeight)
        setViewVisible(nimEmojiRoot, true)
        ActivityLifeOwner.launch(activity, Dispatchers.Main) {
            delay(300L)
            isScrollBottomBar = false
        }
    }

    /**
     * Maps the tapped bean title to its tag text; the "\\delete" entry sends a DEL key down event
     * so it deletes like the keyboard backspace. Any other text replaces the current selection,
     * with a negative selection start treated as 0.
     */
    override fun onEmojiClick(bean: EmojiBean) {
        EmojiXmlLoader.INSTANCE.getTagArray() ?: return
        val text = EmojiXmlLoader.INSTANCE.getTagArray()!![bean.title] ?: return
        if (text == "\\delete") {
            nimEditText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        } else {
            var start = nimEditText.selectionStart
            val end = nimEditText.selectionEnd
            if (start < 0) {
                start = 0
            }
            nimEditText.text?.replace(start, end, text)
        }
    }

    /**
     * Inserts an @ mention at the cursor and records it in AitManager.aitMap with its end
     * position, computed as start plus the content length plus 1, where start is the last edit
     * position from onTextChanged. For example, start 5 and member name "abc" give content "abc "
     * and position 10.
     */
    fun onAtMemberListener(nimUserInfo: NimUserInfo?, isLongClick: Boolean) {
        var content = " "
        var aitBean: AitManager.AitBean? = null
        /*
        * 选择@全体
        * */
        content = "${getStringRes("a_sdk_nim_all")}$content"
        // The @-all label is built first and kept only when no team member is found.
        aitBean = AitManager.AitBean(start + content.length + 1, "@$content")
        val memberInfo = nimUserInfo?.let {
            getGroupMemberInfo(
                nimUserInfo
            )
        }
        // A null user, or an account not found in the current team, is stored as an @-all entry
        // with a nameless member.
        if (memberInfo == null) {
            /* 选择@全体或不在群内的人 */
            AitManager.aitMap[aitBean] = MemberInfo(tid, null, null, "", null, TeamMemberType.Normal, null, "")
        } else {
            content = "${memberInfo.nickOrName} "
            aitBean = AitManager.AitBean(start + content.length + 1, "@$content")
            // A long-press pick is reported, positioned after the whole current text, and inserted
            // with its own "@"; a normal pick inserts the name without "@".
            if (isLongClick) {
                val ss = arrayOf(tid, SDKAppService.gameid, memberInfo.name)
                CollectData.getInstance().multiCollect(1010, 25, ss)
                aitBean.curPos = nimEditText.text.toString().length + content.length + 1
                content = "@$content"
            }
            AitManager.aitMap[aitBean] = memberInfo
        }
        val editable = nimEditText.editableText
        // Inserts at the current cursor, not at the end of the text.
        editable.insert(nimEditText.selectionStart, content)
    }

    /*
    * 根据NimUserInfo的account匹配群成员
    * */
    private fun getGroupMemberInfo(userInfo: NimUserInfo): MemberInfo? {
        val teamMember = NimManager.INSTANCE.getTeamMemberByAccount(
            userInfo.account
        )
        return teamMember?.run {
            MemberInfo(
                tid,
                userInfo.account,
                userInfo.name,
                "",
                userInfo,
                teamMember.type,
                teamMember.teamNick,
                ""
            )
        }
    }

    /**
     * The kit grid holds a single photo entry at index 0. Without the needed permission it only
     * requests it and returns, so the user must tap again after granting.
     */
    private fun initKitList() {
        val arrays = arrayListOf(getStringRes("a_sdk_nim_photo"))
        var kitAdapter = KitAdapter(arrays, activity)
        kitAdapter.setClickKitListener(object : KitAdapter.ClickKitListener {
            override fun clickKit(index: Int) {
                when (index) {
                    0 -> {
                        val permissionHelper = PermissionHelper()
                        if (
                            !permissionHelper.checkPermission(activity)
                        ) {
                            permissionHelper.requestPermission(activity, null)
                            return
                        }
                       NimManager.INSTANCE.currentPlatformTid?.let {
                            CollectData.getInstance().multiCollect(1010, 13, arrayOf(it))
                        }
                        hideBottomBar()
                        selectPhoto()
                    }
                }
            }
        })
        // Four kit entries per row.
        nimMoreKitRecyclerview.layoutManager = GridLayoutManager(activity, 4)
        nimMoreKitRecyclerview.adapter = kitAdapter
    }

    /**
     * Mirror of scrollShowEmoji: an open emoji panel is hidden and the animation runs from 204 dp,
     * from 166 dp with the keyboard up, or from 0.
     */
    private fun scrollShowMoreKit() {
        isScrollBottomBar = true
        var startHeight = 0
        if (nimEmojiRoot.visibility == View.VISIBLE) {
            nimEmojiRoot.visibility = View.GONE
            startHeight = emojiHeight
        }
        val endHeight = moreKitHeight
        scrollToTarget(if (currentShowKeyboard) endHeight else startHeight, endHeight)
        setViewVisible(nimMoreKitRoot, true)
        ActivityLifeOwner.launch(activity, Dispatchers.Main) {
            delay(300L)
            isScrollBottomBar = false
        }
    }

    /**
     * Sets visibility first; unless isSmooth is true, a 150 ms fade in or out is then started on
     * the view.
     */
    private fun setViewVisible(v: View, isShow: Boolean, isSmooth: Boolean = false) {
        if (isShow) {
            v.visibility = View.VISIBLE
        } else {
            v.visibility = View.GONE
        }
        if (!isSmooth) {
            val smoothOrHide = if (isShow) {
                AlphaAnimation(0.0f, 1.0f)
            } else {
                AlphaAnimation(1.0f, 0.0f)
            }
            smoothOrHide.duration = 150
            v.animation = smoothOrHide
            v.startAnimation(smoothOrHide)
        }
    }

    /**
     * True when the emoji panel or the kit panel is not GONE.
     */
    fun isBottomBarShow(): Boolean {
        return !(nimEmojiRoot.visibility == View.GONE && nimMoreKitRoot.visibility == View.GONE)
    }

    /**
     * Does nothing when both panels are already GONE. With isSmooth true both panels are hidden
     * instantly without scrolling and the quick bar is left as it is, which is used when the
     * keyboard takes over. Otherwise the quick bar returns and the root animates from the open
     * panel height down to 0.
     */
    fun hideBottomBar(isSmooth: Boolean = false) {
        if (
            nimEmojiRoot.visibility == View.GONE &&
            nimMoreKitRoot.visibility == View.GONE
        ) {
            return
        }
        val currentHeight =
            if (nimMoreKitRoot.visibility == View.VISIBLE) moreKitHeight else emojiHeight
        if (isSmooth) {
            nimEmojiRoot.visibility = View.GONE
            nimMoreKitRoot.visibility = View.GONE
        } else {
            setQuickBarVisible(true)
            scrollToTarget(currentHeight, 0)
            nimEmojiRoot.visibility = View.GONE
            nimMoreKitRoot.visibility = View.GONE
        }
        changeEmojiStatus(false)
    }

    /**
     * The bottom layout is sized to the end height before the 300 ms scroll from start to end, so
     * the target panel has room during the animation.
     */
    private fun scrollToTarget(startHeight: Int, endHeight: Int) {
        nimScrollLayoutRoot.layoutParams.height = endHeight
        nimScrollRoot.scrollToTarget(
            startHeight,
            endHeight, 300
        )
    }

    /**
     * The adapter is attached while the list is still empty, and the data is fetched in a
     * main-thread coroutine. A null result shows a system error toast, and an empty list leaves
     * the bar hidden. In every case hasLoadQuickBarData is set and initFloatView runs afterwards.
     */
    private fun initQuickBar() {
        quickAdapter = QuickAdapter(quickList, activity)
        nimQuickBar.layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return  canScroll
            }
        }
        nimQuickBar.adapter = quickAdapter
        ActivityLifeOwner.launch(activity, Dispatchers.Main) {
            val result = NimManager.INSTANCE.getQuickBar(activity)
            result?.let {
                if (it.data.isNotEmpty()) {
                    quickList.addAll(it.data)
                    setQuickBarVisible(true)
                    quickAdapter.notifyDataSetChanged()
                }
            } ?: ToastUtils.showToast(activity, getStringRes("a_sdk_system_error"))
            hasLoadQuickBarData = true
            initFloatView()
        }
        quickAdapter.setOperatorClick(object : OperatorClick {
            override fun quickBarClick(bean: QuickBarBean?) {
                quickJump(bean ?: return)
            }
        })
    }

    private fun addQuestionShowGuide() {
        // One-time guide keyed by the "config_chat_question" flag; the flag is saved at once,
        // before the posted runnable adds the guide.
        if (!SpUtil.getBoolean(activity, "config_chat_question")) {
            mView.post(object : Runnable {
                override fun run() {
                    val helper = ChatQuestionGuideHelper(activity, mView, nimIvQuestion)
                    NimFloatViewHelper.getInstance().addNimFloatView(helper)
                }
            })
            SpUtil.putBoolean(activity, "config_chat_question", true)
        }
    }

    /**
     * Anchors the wiki guide on the first quick bar item once it is laid out. The
     * "config_chat_wiki" flag is saved only when that item exists, so a later initFloatView tries
     * again if it did not.
     */
    private fun addWikiShowGuide() {
        nimQuickBar.post(object : Runnable {
            override fun run() {
                val layoutManager = nimQuickBar.layoutManager as LinearLayoutManager
                val childAt = layoutManager.findViewByPosition(0)
                if (childAt != null) {
                    val helper = ChatGuideHelper(activity, mView, childAt)
                    helper.setRectFPaddingStart(DimensionUtil.dip2px(activity, 17))
                    helper.setRectFPaddingEnd(DimensionUtil.dip2px(activity, 10))
                    NimFloatViewHelper.getInstance().addNimFloatView(helper)
                    SpUtil.putBoolean(activity, "config_chat_wiki", true)
                }
            }
        })
    }

    /**
     * linkType 0 opens the group notice dialog. Every other type reports the click, marks
     * appDownLoadLinkType 2, reports an app jump when the app named by YI_YUAN_PACKAGE_NAME is
     * installed, and then dispatches on linkType. Both click reports run only when a platform team
     * id is current.
     */
    private fun quickJump(bean: QuickBarBean) {
        if (bean.linkType == 0) {
            NimManager.INSTANCE.currentPlatformTid?.let {
                CollectData.getInstance().multiCollect(
                    1010,
                    1,
                    arrayOf(
                        it,
                        bean.title,
                        Util.getAppName(ContextManager.getGlobalContext())
                    )
                )
                val `object` = JSONObject()
                try {
                    `object`.put("im_ID", it)
                    `object`.put("im_name", NimManager.INSTANCE.currentGroupName)
                    `object`.put("shortcutbar_name", bean.title)
                    `object`.put("game_ID", SDKAppService.gameid)
                    `object`.put("game_name", Util.getAppName(ContextManager.getGlobalContext()))
                    CollectData.getInstance().GrowIoCollect("im_shortcutbar_click_count", `object`)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            NimNoticeDialog(activity).show()
        } else {
            NimManager.INSTANCE.currentPlatformTid?.let {
                CollectData.getInstance().multiCollect(
                    1010,
                    1,
                    arrayOf(
                        it,
                        bean.title,
                        Util.getAppName(ContextManager.getGlobalContext())
                    )
                )
                val `object` = JSONObject()
                try {
                    `object`.put("im_ID", it)
                    `object`.put("im_name", NimManager.INSTANCE.currentGroupName)
                    `object`.put("shortcutbar_name", bean.title)
                    `object`.put("game_ID", SDKAppService.gameid)
                    `object`.put("game_name", Util.getAppName(ContextManager.getGlobalContext()))
                    CollectData.getInstance().GrowIoCollect("im_shortcutbar_click_count", `object`)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            SDKAppService.appDownLoadLinkType = 2
            if (Util.checkAppExist(activity, Constants.YI_YUAN_PACKAGE_NAME)) {
                // The jump report carries the item id for linkType 1, the jump url for linkType 3,
                // and an empty id for any other type.
                var resourceId = ""
                if (bean.linkType == 1) {
                    resourceId = bean.id
                }
                if (bean.linkType == 3) {
                    resourceId = bean.jumpurl
                }
                GIOReportEvent.sdkJumpToApp(
                    2,
                    1,
                    GIOReportEvent.clickShortcutBar(bean.linkType),
                    resourceId,
                    "0"
                )
            }
            // Type 16 opens the wiki page; 9 and 8 open schemes built only from the game id; 3, 2
            // and 1 need a non-empty jumpurl and do nothing without one. Any other type only
            // produces the reports above.
            when (bean.linkType) {
                /*wiki*/16 -> {
                    SDKAppService.wikiBaiduJumpUrl =
                        bean.jumpurl
                    // A blank jump url falls back to the wiki home url followed by the game id.
                    if (SDKAppService.wikiBaiduJumpUrl.trim().isEmpty()) {
                        SDKAppService.wikiBaiduJumpUrl = Constants.WEBVIEW_WIKI_HOME_URL() + SDKAppService.gameid
                    }
                    GameWikipediaWebActivity.jump(
                        GameSDKApi.getAcontext(),
                        SDKAppService.wikiBaiduJumpUrl,
                        Settings.create().orientation("s").isCenter("false"),
                        false,
                        GameWikipediaWebActivity.homePage,
                        ""
                    )
                    NimManager.INSTANCE.currentPlatformTid?.run {
                        val bean: NimGroupDetailBean? = NimManager.INSTANCE.currentGroupDetailBean
                        // With group detail data the wiki click report carries the group id and
                        // name; otherwise both are sent as empty strings.
                        if (bean?.data != null) {
                            bean.run {
                                CollectData.getInstance().multiCollect(
                                    1017,
                                    4,
                                    arrayOf(
                                        data.id,
                                        data.name,
                                        SDKAppService.gameid,
                                        Util.getAppName(ContextManager.getGlobalContext())
                                    )
                                )
                                try {
                                    val `object` = JSONObject()
                                    `object`.put("im_ID", data.id)
                                    `object`.put("im_name", data.name)
                                    `object`.put("game_ID", SDKAppService.gameid)
                                    `object`.put(
                                        "game_name",
                                        Util.getAppName(ContextManager.getGlobalContext())
                                    )
                                    CollectData.getInstance()
                                        .GrowIoCollect("group_baike_click_count", `object`)
                                } catch (e: Exception) {
                                    LogUtil.getInstance("JSON").e(e.toString())
                                }
                            }
                        } else {
                            CollectData.getInstance().multiCollect(
                                1017,
                                4,
                                arrayOf(
                                    "",
                                    "",
                                    SDKAppService.gameid,
                                    Util.getAppName(ContextManager.getGlobalContext())
                                )
                            )
                            try {
                                val `object` = JSONObject()
                                `object`.put("im_ID", "")
                                `object`.put("im_name", "")
                                `object`.put("game_ID", SDKAppService.gameid)
                                `object`.put(
                                    "game_name",
                                    Util.getAppName(ContextManager.getGlobalContext())
                                )
                                CollectData.getInstance()
                                    .GrowIoCollect("group_baike_click_count", `object`)
                            } catch (e: Exception) {
                                LogUtil.getInstance("JSON").e(e.toString())
                            }
                        }
                    }
                }
                9 -> JumpKit.jumpAppWithScheme(
                    activity,
                    String.format(
                        Constants.NIM_JUMP_SMALL_ACCOUNT,
                        SDKAppService.gameid
                    ),
                    1
                )
                3 -> if (!TextUtils.isEmpty(bean.jumpurl)) {
                    JumpKit.jumpAppWithScheme(
                        activity,
                        Util.detailH5Url(bean.jumpurl),
                        1
                    )
                }
                8 -> JumpKit.jumpAppWithScheme(
                    activity,
                    String.format(Constants.NIM_JUMP_SAVE_MONEY, SDKAppService.gameid),
                    1
                )
                2 -> if (!TextUtils.isEmpty(bean.jumpurl)) {
                    JumpKit.jumpAppWithScheme(
                        activity,
                        String.format(
                            Constants.NIM_JUMP_GAME_DETAIL,
                            bean.jumpurl,
                            SDKAppService.gameid
                        ),
                        1
                    )
                }
                1 -> if (!TextUtils.isEmpty(bean.jumpurl)) {
                    JumpKit.jumpAppWithScheme(
                        activity,
                        String.format(
                            Constants.NIM_JUMP_GAME_TOP,
                            bean.jumpurl,
                            SDKAppService.gameid
                        ),
                        1
                    )
                }
            }
        }
    }

    /**
     * With no quick bar items the bar is always hidden, whatever isShow says, and the list is not
     * scrolled. Otherwise the bar is toggled and the message list is scrolled to the bottom
     * because the space above the input changed.
     */
    private fun setQuickBarVisible(isShow: Boolean) {
        if (quickList.size < 1) {
            nimQuickBar.visibility = View.GONE
            return
        }
        if (isShow) {
            nimQuickBar.visibility = View.VISIBLE
        } else {
            nimQuickBar.visibility = View.GONE
        }
        scrollToBottom()
    }

    /**
     * Only acts when onKeyboardShow said the keyboard is up, so calls with the keyboard hidden
     * skip the input manager.
     */
    fun hideKeyboard() {
        if (!currentShowKeyboard) {
            return
        }
        nimEditText.hideSoftInput()
    }

    /**
     * Returns at once when NimManager denies sending. Otherwise it opens a single-image gallery
     * without a camera, with compression on and cropping off. The first result's real path becomes
     * a team image message for tid, sent through NimManager with the failure text passed to
     * selectPhotoCallback. An empty result or a cancel sends nothing.
     */
    private fun selectPhoto() {
        if (NimManager.INSTANCE.deniedSend()) {
            return
        }
        hideKeyboard()
        val maxSelectNum = 1
        PictureSelector.create(activity)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .maxSelectNum(maxSelectNum)
            .isCamera(false)
            .isEnableCrop(false)
            .isCompress(true)
            .scaleEnabled(true)
            .circleDimmedLayer(true)
            .isPreviewImage(false)
            .showCropFrame(false)
            .showCropGrid(false)
            .freeStyleCropEnabled(false)
            .withAspectRatio(1, 1)
            .forResult(object : OnResultCallbackListener<LocalMedia> {

                override fun onResult(result: MutableList<LocalMedia>) {
                    if (result.isNotEmpty()) {
                        val file = File(result[0].realPath)
                        val photoMessage = MessageBuilder.createImageMessage(tid, SessionTypeEnum.Team, file, file.name)
                        val failedTip = getStringRes("a_sdk_nim_send_photo_failed")
                        NimManager.INSTANCE.sendPhoto(photoMessage, selectPhotoCallback(photoMessage, failedTip))
                    }
                }

                override fun onCancel() {
                }
            })
    }

    fun showEditTextKeyBoard() {
        nimEditText?.showSoftInput()
    }

    /**
     * While a panel is animating in, the quick bar and root scroll are left alone; otherwise the
     * quick bar returns and the root scrolls back to 0.
     */
    fun onKeyboardHide() {
        if (!isScrollBottomBar) {
            setQuickBarVisible(true)
            nimScrollRoot.scrollTo(0, 0)
        }
        currentShowKeyboard = false
    }

    /**
     * Scrolls the list so the newest message stays visible above the keyboard.
     */
    fun onKeyboardShow() {
        currentShowKeyboard = true
        scrollToBottom()
    }

    /**
     * Makes the view focusable in touch mode, requests focus and asks the input manager for the
     * keyboard. The first call ever, while "inputKeyBoardStates" is unset, sets both keyboard
     * flags and may show the landscape tip; every later call clears "chartKeyBoardStates", so the
     * tip is only considered on that first keyboard show.
     */
    private fun View.showSoftInput() {
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
        val inputManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(this, 2)
        if (!SpUtil.getBoolean(activity, "inputKeyBoardStates")) {
            SpUtil.putBoolean(activity, "chartKeyBoardStates", true)
            SpUtil.putBoolean(activity, "inputKeyBoardStates", true)
            showChartTips(true)
        } else {
            SpUtil.putBoolean(activity, "chartKeyBoardStates", false)
        }
        SDKAppService.softKeyBoardState = true
    }

    /**
     * Hides the keyboard through the window token of the receiver view.
     */
    private fun View.hideSoftInput() {
        // 虚拟键盘（软键盘）管理类
        val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // 隐藏软键盘
        inputManager.hideSoftInputFromWindow(windowToken, InputMethodManager.RESULT_UNCHANGED_SHOWN)
    }

    /* ------------------
     * 用户被禁言显示禁言时间UI
     * ------------------
     */
    private var mMuteStatus = false
    private var mMuteCountTimer: CountDownTimer? = null

    /**
     * Enters mute mode: closes the more-operation popup, panels and keyboard, swaps the input bar
     * for the mute text and starts a countdown. muteTime is in seconds, so 90 becomes 90000 ms.
     */
    fun showMuteTime(muteTime: Long) {
        mMuteStatus = true
        MoreOperationHelper.dismiss()
        hideBottomBar()
        hideKeyboard()
        showMuteTime(true)
        startMuteTimeCountDown(muteTime * 1000)
    }

    /**
     * Any running countdown is cancelled first, so a repeated mute notice restarts the timer
     * instead of running two; ticks come every 1000 ms.
     */
    private fun startMuteTimeCountDown(time: Long) {
        mMuteCountTimer?.cancel()
        mMuteCountTimer = muteCountDownTimer(time, time, 1000)
        mMuteCountTimer?.start()
    }

    /**
     * Leaves mute mode: restores the input bar and stops the countdown.
     */
    fun cancelMute() {
        mMuteStatus = false
        showMuteTime(false)
        mMuteCountTimer?.cancel()
    }

    fun getMuteStatus(): Boolean {
        return mMuteStatus
    }

    /**
     * Swaps between the mute text and the input bar with its split line and bottom space.
     */
    fun showMuteTime(showMute: Boolean) {
        if (showMute) {
            nimTvMuteTime.visibility = View.VISIBLE
            nimLlInputBar.visibility = View.GONE
            nimViewSplit.visibility = View.GONE
            nimBottomSpace.visibility = View.GONE
        } else {
            nimTvMuteTime.visibility = View.GONE
            nimLlInputBar.visibility = View.VISIBLE
            nimViewSplit.visibility = View.VISIBLE
            nimBottomSpace.visibility = View.VISIBLE
        }
    }

    /**
     * The tip shows only when show is true, the shared auto state is on, the tip was never closed,
     * this is the first keyboard show, and the screen is landscape; otherwise it is hidden.
     * Closing it saves "sdkScreenState" so it never shows again.
     */
    fun showChartTips(show: Boolean) {
        var autoState = SpUtil.getBooleanStatus(GameSDKApi.getAcontext())
        var tipsState = SpUtil.getBoolean(activity, "sdkScreenState")
        var chartKeyBoardState = SpUtil.getBoolean(activity, "chartKeyBoardStates")
        if (show && autoState && !tipsState && chartKeyBoardState && isLandscape) {
            rootTips.visibility = View.VISIBLE
            Glide.with(activity).load(
                com.game.sdk.util.MResource.getIdentifier(activity, "drawable", "a_sdk_yiyuan_change_screen")
            ).into(rotatingAnimate)
            GIOReportEvent.tipsShow()
            llClose.setOnClickListener {
                SpUtil.putBoolean(activity, "sdkScreenState", true)
                rootTips.visibility = View.GONE
                GIOReportEvent.closeTipsShow()
            }
        } else {
            rootTips.visibility = View.GONE
        }
    }

    /**
     * Posts to the view queue so the float logic runs after the current layout pass.
     */
    fun showFloatView() {
        mView.post(object : Runnable {
            override fun run() {
                initFloatView()
            }
        })
    }

    /**
     * Skipped for type 1. The && binds tighter than ||, so the delayed guide and wiki path runs
     * when the first quick bar item is a wiki link (type 16) or the quick bar has not loaded yet;
     * a loaded list whose first item is of another type, or an empty loaded list, shows the float
     * helper at once.
     */
    private fun initFloatView() {
        if (this.type == 1) {
            return
        }
        if (quickList.size != 0 && quickList[0].linkType == 16 || !hasLoadQuickBarData) {
            nimQuickBar.postDelayed(object : Runnable {
                override fun run() {
                    checkShowGuideStatus()
                    checkShowWikiPop()
                }
            }, 100)
        } else {
            NimFloatViewHelper.getInstance().show()
        }
    }

    private fun checkShowGuideStatus() {
        if (!SpUtil.getBoolean(activity, "config_chat_wiki")) {
            addWikiShowGuide()
        }
    }

    /**
     * When fresh wiki data may be loaded, the float is added after the request succeeds; otherwise
     * it is added from the cached wikiData.
     */
    private fun checkShowWikiPop() {
        if (NimManager.INSTANCE.canLoadWikiData) {
            requestWikiData {
                addWikiFloat()
            }
        } else {
            addWikiFloat()
        }
    }

    /**
     * With no wiki data nothing is added and the float helper is not shown from here.
     */
    private fun addWikiFloat() {
        if (wikiData != null) {
            nimQuickBar.post(object : Runnable {
                override fun run() {
                    val wikiChartView = WikiChartView(
                        activity,
                        mView,
                        nimIvQuestion,
                        this@ChartInputModel,
                        wikiData
                    )
                    NimFloatViewHelper.getInstance().addNimFloatView(wikiChartView)
                    showNimFloatView()
                }
            })
        }
    }

    /**
     * Wiki pop content cached from the last successful requestWikiData call.
     */
    var wikiData: WikiData? = null

    /**
     * Group member changes reload the @ member picker so it lists current members.
     */
    override fun onChange() {
        InputHelper.reLoadGroupMemberDialog()
    }


    interface InputBarClick {
        fun showEmoji()
        fun showMoreKit()
        fun sendMessage()
    }

    /**
     * Uses only the first entry of the entered-group list and sends 1 or 0 for whether this is the
     * first entry into the game room. Success with code 0 and data caches the data, runs the
     * callback and turns canLoadWikiData off so later calls use the cache. Other results or a
     * failure just show the float helper. With no group entry, nothing runs at all.
     */
    fun requestWikiData(callback: (() -> Unit)?) {
        if (!NimManager.INSTANCE.canLoadWikiData) {
            return
        }
        val data = NimManager.INSTANCE.currentEnterGroupBean
        if (data != null && data.dataList.size > 0) {
            val bean = data.dataList[0]
            WikiPopDataTask(
                bean.roomId,
                if (bean.firstEnterGameRoom) 1 else 0,
                object : IBaseCallBack<WikiPopBean> {
                    override fun onSuccess(params: WikiPopBean?) {
                        if (params?.code == 0 && params?.data != null) {
                            wikiData = params.data
                            callback?.invoke()
                            NimManager.INSTANCE.canLoadWikiData = false
                        } else {
                            showNimFloatView()
                        }
                    }

                    override fun onFail(msg: String?) {
                        showNimFloatView()
                    }
                })
                .execute()
        }
    }

    /**
     * The float helper is shown only after the quick bar has finished loading, so it does not
     * appear before the quick bar is ready.
     */
    internal fun showNimFloatView() {
        if (hasLoadQuickBarData)
            NimFloatViewHelper.getInstance().show()
    }

    /**
     * Forwards red-pack LiveData updates to the message adapter while the activity is active. A
     * null request value becomes an empty list through listOfNotNull, and a list without a
     * MessageAdapter is skipped.
     */
    private fun initNotify() {
        val notifyObserver = object : Observer<IMMessage?> {
            override fun onChanged(data: IMMessage?) {
                if (activity.isActive()) {
                    (recyclerView.adapter as? MessageAdapter)?.notifyIMMessage(data)
                }
            }
        }
        val requestObserver = object : Observer<Int?> {
            override fun onChanged(data: Int?) {
                if (activity.isActive()) {
                    (recyclerView.adapter as? MessageAdapter)?.refreshRequestDetail(
                        recyclerView,
                        listOfNotNull(data)
                    )
                }
            }
        }
        // Registration happens here as well because the attach callback only fires on later
        // attaches; adding the same observer again on attach is ignored by LiveData while it is
        // already registered.
        NimRedPackHelper.INSTANCE.notifyItemLiveDataVM.observeForever(notifyObserver)
        NimRedPackHelper.INSTANCE.requestNotifyItemLiveDataVM.observeForever(requestObserver)
        // The observers live while the view is attached, so a closed chat screen or dialog lets its model go.
        mView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                NimRedPackHelper.INSTANCE.notifyItemLiveDataVM.observeForever(notifyObserver)
                NimRedPackHelper.INSTANCE.requestNotifyItemLiveDataVM.observeForever(requestObserver)
            }

            override fun onViewDetachedFromWindow(v: View) {
                NimRedPackHelper.INSTANCE.notifyItemLiveDataVM.removeObserver(notifyObserver)
                NimRedPackHelper.INSTANCE.requestNotifyItemLiveDataVM.removeObserver(requestObserver)
            }
        })
    }

    /**
     * PAGE_NUM sets the emoji padding and matches emojiPageSize.
     */
    companion object {
        private const val TAG = "ChartInputModel"
        private const val PAGE_NUM = 27
    }

    /**
     * This init block comes after every property initializer above, so all views and sizes exist
     * when it runs. isLandscape is read first because the touch handlers and tips depend on it.
     */
    init {
        isLandscape = GameSDKApi.getInstance(activity).isLandscape
        initKeyBordMode()
        onInitView()
    }

    /**
     * Order matters inside initEmoji and initQuickBar; the quick bar request started here later
     * drives initFloatView.
     */
    private fun onInitView() {
        initInputBar()
        initEmoji()
        initMoreKit()
        initQuickBar()
        initGroupChangeListen()
        initNotify()
    }

    private fun initGroupChangeListen() {
        NimManager.INSTANCE.addNimGroupMemberChangeCallback(this)
    }


    private fun initMoreKit() {
        initKitList()
    }

    /**
     * Assets must load before the page count is computed, and the count before the pager pages are
     * built.
     */
    private fun initEmoji() {
        loadEmojiByAssets()
        initNumIndex()
        initEmojiViewPage()
        initEmojiTagByXml()
    }

    /**
     * The keyboard starts hidden, and the window pans instead of resizing when the keyboard opens.
     */
    private fun initKeyBordMode() {
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    /**
     * Plain multi-line text, so Enter adds lines and the field grows, which the global layout
     * listener turns into list scrolls.
     */
    private fun initInputBar() {
        nimEditText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        initTextListener()
        initTouch()
        initEditTextSend()
    }

}
