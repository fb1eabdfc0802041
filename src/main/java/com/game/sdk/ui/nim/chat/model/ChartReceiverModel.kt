/*
 * Keeps the group chat's message list in step with NIM. It fills a RecyclerView from history,
 * local first and then server, and appends each received or sent message of the current group. It
 * also routes taps on rows to the image dialog, the long-press menu or the input model.
 * Construction wires the adapter and starts one mute-time query. observeIMMessage(true) starts
 * live messages and observeIMMessage(false) stops them. Until bindCharInputModel is called, the
 * mute, reply, @ and answer actions that go through the input model are skipped.
 */
package com.game.sdk.ui.nim.chat.model

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.chart.MuteTimeBean
import com.game.sdk.bean.chart.NimEnterChartBean
import com.game.sdk.bean.chart.ReplayBean
import com.game.sdk.bean.chart.attach.LocalTitleLevelAttachment
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.interfaces.ShowTitleBoxCallback
import com.game.sdk.ui.asyTask.NimMuteTimeTask
import com.game.sdk.ui.nim.ait.AitManager
import com.game.sdk.ui.nim.chat.adapter.MessageAdapter
import com.game.sdk.ui.nim.chat.adapter.viewholder.MessageBaseViewHolder
import com.game.sdk.ui.nim.chat.dialog.NimViewBigImageDialog
import com.game.sdk.ui.nim.chat.model.helper.MoreOperationHelper
import com.game.sdk.ui.nim.chat.model.helper.OnMoreBarClick
import com.game.sdk.ui.nim.chat.model.helper.QuestionHelper
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.ui.nim.chat.model.receive.checkNotifyAnswer
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.expand.getStringRes
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.NotificationType
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The message list of the group chat: history (local first, then server), received and sent
 * messages, folding, question answer counts, taps on rows and the mute state of the input bar.
 */
class ChartReceiverModel(
    val mView: View,
    val activity: Activity,
    callback: ShowTitleBoxCallback
) : MessageAdapter.OnMessageClickListener, MessageAdapter.OnFetchMoreListener {

    val recyclerView: RecyclerView = mView.findViewById(
        MResource.getIdentifier(activity, "id", "a_sdk_nim_message_listView")
    )
    /**
     * Passed to MessageAdapter. appendMessages inserts here and then reports the inserted range to
     * the adapter.
     */
    val items: ArrayList<IMMessage> = ItemsFactory()
    val msgAdapter = MessageAdapter(activity, items)

    /**
     * While true, history pages come from the local store. fetchMore chooses between the local
     * query and loadRemoteMessage by this flag.
     */
    var isLocalLoad = true
    var isFirstLoad = true
    var loadHistoryComplete = false
    /**
     * Page size for fetchMore and for server pulls. The first local load in initLoadMoreModel asks
     * for localMessageLimit (50) instead.
     */
    val loadMsgCount = 20
    val localMessageLimit = 50
    /**
     * Anchor of the next history page. When it is null, loadRemoteMessage anchors on an empty
     * message stamped with the current time.
     */
    var fetchMessage: IMMessage? = null

    private var chartInputModel: ChartInputModel? = null
    private var scrollJob: Job? = null
    private var hintJob: Job? = null
    /**
     * Guards checkCustomMessage, so the title-level entrance row is appended at most once per
     * model.
     */
    private var titleEntranceAdded = false

    /**
     * Gets each batch NIM delivers. Only messages whose sessionId equals the current group id are
     * kept, so other sessions never reach this list.
     */
    private val receiveObserver = Observer<List<IMMessage>> { list ->
        val messages = ArrayList(list.filter { it.sessionId == NimManager.INSTANCE.currentTid })
        // A batch with nothing for this group stops here, before the mute check and the answer
        // scan.
        if (messages.isEmpty()) return@Observer
        appendMessages(messages)
        checkMuteNotification(messages)
        // checkNotifyAnswer runs in a coroutine launched through ActivityLifeOwner on the main
        // dispatcher.
        ActivityLifeOwner.launch(activity, Dispatchers.Main) {
            checkNotifyAnswer(messages, msgAdapter)
        }
    }

    /**
     * The user's own sends arrive through ReceiverUtil, not the receive observer. They are
     * appended the same way, and the uuid check in appendMessages drops one that is already
     * listed.
     */
    private val sendObserver = object : ReceiverUtil.SendMessageObserve() {
        override fun sendMessage(message: IMMessage) {
            appendMessages(arrayListOf(message))
        }
    }

    /**
     * Wires the list, adapter and click and fetch callbacks, resets ReceiverUtil and asks for the
     * mute time. If that answer comes back before bindCharInputModel, chartInputModel is still
     * null and nothing is shown.
     */
    init {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = msgAdapter
        msgAdapter.setOnMessageClickListener(this)
        msgAdapter.setOnFetchMoreListener(recyclerView, this)
        msgAdapter.setUserTitleClickCallback(callback)
        ReceiverUtil.INSTANCE.reset()
        checkMuteTime()
    }

    fun bindCharInputModel(chartInputModel: ChartInputModel) {
        this.chartInputModel = chartInputModel
    }

    /**
     * Registers (or removes) the receive and send observers and the callbacks of the room.
     */
    fun observeIMMessage(register: Boolean) {
        // register decides add or remove for both observers, so a true call should be paired with
        // a false one.
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(receiveObserver, register)
        ReceiverUtil.INSTANCE.addObserverSendMessage(sendObserver, register)
        // On removal the question helper is released and the method returns without touching the
        // quit and kick-out callbacks.
        if (!register) {
            QuestionHelper.INSTANCE.release()
            return
        }
        // Each answer update hands the affected message to the adapter's notifyIMMessage.
        QuestionHelper.INSTANCE.setUpdateAnswerListener { msgAdapter.notifyIMMessage(it) }
        // Leaving or being removed ends the room: the join view shows on the next open.
        ReceiverUtil.INSTANCE.setAppQuitCallback(object : ReceiverUtil.AppQuitCallback {
            override fun onAppQuit() {
                NimManager.INSTANCE.isCanAutoEnter = false
            }
        })
        NimManager.INSTANCE.setNimKickOutCallback(object : NimManager.NimKickOutCallback {
            override fun onKickOut() {
                NimManager.INSTANCE.isCanAutoEnter = false
            }
        })
    }

    /**
     * Loads the first page from the local store while nothing is shown yet; called again after a
     * delay in case the first query ran before the data sync.
     */
    fun initLoadMoreModel() {
        // Returns at once when rows are already shown, so the delayed second call does not reload.
        // Otherwise both flags go back to true and 50 local messages are requested with no anchor.
        if (items.isNotEmpty()) return
        isFirstLoad = true
        isLocalLoad = true
        ReceiverUtil.INSTANCE.loadMessageFromLocal(localMessageLimit, null, HistoryMessageCallback(this))
    }

    /**
     * Called through the OnFetchMoreListener set in init. Pages of 20 come from the local store
     * while isLocalLoad is true, and from the server after that.
     */
    override fun fetchMore() {
        if (isLocalLoad) {
            ReceiverUtil.INSTANCE.loadMessageFromLocal(loadMsgCount, fetchMessage, HistoryMessageCallback(this))
        } else {
            loadRemoteMessage()
        }
    }

    fun loadRemoteMessage() {
        val anchor = fetchMessage ?: MessageBuilder.createEmptyMessage(
            NimManager.INSTANCE.currentTid, SessionTypeEnum.Team, System.currentTimeMillis()
        )
        ReceiverUtil.INSTANCE.pullMessageHistoryExType(anchor, 0, loadMsgCount, HistoryMessageCallback(this))
    }

    /**
     * Removes from list, in place, each message whose uuid is already shown; the HashSet makes
     * each lookup constant time. With items holding A and B and list holding B and C, only C
     * remains.
     */
    fun removeHistorySameMessage(list: ArrayList<IMMessage>) {
        val uuids = items.map { it.uuid }.toHashSet()
        list.removeAll { it.uuid in uuids }
    }

    /**
     * Drops team notifications the list does not show (e.g. team updates other than all-mute).
     */
    fun filterHistoryMessageType(list: ArrayList<IMMessage>) {
        // Non-notification messages always stay. A notification stays only when
        // ReceiverUtil.filterMessageType returns true for it.
        list.removeAll { it.msgType == MsgTypeEnum.notification && !ReceiverUtil.INSTANCE.filterMessageType(it) }
    }

    /**
     * Recomputes the folding of repeated joins over the older messages plus the shown ones.
     */
    fun foldNotificationMessage(list: ArrayList<IMMessage>) {
        // Copies the page and puts the shown rows after it, so the caller's list is left
        // unchanged. reset clears ReceiverUtil's earlier fold state, so this pass covers the whole
        // combined list.
        val all = ArrayList(list)
        all.addAll(items)
        ReceiverUtil.INSTANCE.reset()
        ReceiverUtil.INSTANCE.setMoreNotificationMessage(all)
    }

    /**
     * Inserts without notifying the adapter, so the caller must send the matching notify, as
     * appendMessages does.
     */
    fun addMessage(list: List<IMMessage>, index: Int) {
        items.addAll(index, list)
    }

    /**
     * Common path for received, sent and locally built messages.
     */
    private fun appendMessages(list: ArrayList<IMMessage>) {
        removeHistorySameMessage(list)
        // When every message was a duplicate, there is nothing to insert, notify or scroll.
        if (list.isEmpty()) return
        val start = items.size
        addMessage(list, start)
        ReceiverUtil.INSTANCE.setMoreNotificationMessage(items)
        ReceiverUtil.INSTANCE.checkNeedNotifyAllItems(list, msgAdapter)
        // Adapter positions are shifted by the header rows. With 1 header and 30 shown messages, 2
        // new messages are reported at positions 31 and 32.
        msgAdapter.notifyItemRangeInserted(start + msgAdapter.getHeadItemSize(), list.size)
        scrollToBottom()
    }

    fun startFilterQuestion() {
        filterQuestions(this)
    }

    fun scrollToBottom(isJumpMessage: Boolean = false) {
        val layoutManager = recyclerView.layoutManager ?: return
        // A newer request cancels the pending scroll, so only the latest one runs.
        scrollJob?.cancel()
        scrollJob = ActivityLifeOwner.launch(activity, Dispatchers.Main) {
            scrollToBottomWithRetry(layoutManager, this@ChartReceiverModel, isJumpMessage)
        }
    }

    /**
     * Suspends until the RecyclerView's next global layout pass, and the requestLayout at the end
     * makes such a pass come. The listener removes itself on its first call, and if the wait is
     * cancelled first, WaitLayoutCancelHandler receives the listener and the view.
     */
    suspend fun RecyclerView.waitViewLayoutInflate() = suspendCancellableCoroutine<Unit> { continuation ->
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Resumes only while the continuation is still active.
                if (continuation.isActive) continuation.resume(Unit)
            }
        }
        viewTreeObserver.addOnGlobalLayoutListener(listener)
        continuation.invokeOnCancellation(WaitLayoutCancelHandler(listener, this))
        requestLayout()
    }

    /**
     * Shows the title-level entrance row once, on the first entry of the day.
     */
    fun checkCustomMessage(bean: NimEnterChartBean?) {
        // Needs the first data entry to have todayFirstEnterRoom equal to 1. A null bean, an empty
        // list or any other value returns without adding anything.
        if (titleEntranceAdded || bean?.dataList?.firstOrNull()?.todayFirstEnterRoom != 1) return
        titleEntranceAdded = true
        // The row is built locally with empty text and a LocalTitleLevelAttachment. It only goes
        // through appendMessages and is not sent.
        val message = MessageBuilder.createCustomMessage(
            NimManager.INSTANCE.currentTid, SessionTypeEnum.Team, "", LocalTitleLevelAttachment()
        )
        appendMessages(arrayListOf(message))
    }

    /**
     * The chat tab is selected: go to the newest message and highlight the last one that @s me.
     */
    fun selectGroupChat() {
        // Scrolls first, then stops quietly when there is no account or the activity is not an
        // AppCompatActivity.
        scrollToBottom()
        val account = NimManager.INSTANCE.currentAccount ?: return
        val appActivity = activity as? AppCompatActivity ?: return
        // getAitMessage receives the list newest first. shineItem gets the match's index in the
        // original order, with 2 as its last argument.
        val ait = AitManager.getAitMessage(items.reversed(), account) ?: return
        // An earlier highlight is cancelled; stopTopMessageHint cancels this same job.
        hintJob?.cancel()
        hintJob = ActivityLifeOwner.launch(activity, Dispatchers.Main) {
            msgAdapter.shineItem(recyclerView, items.indexOf(ait), appActivity, 2)
        }
    }

    fun stopTopMessageHint() {
        hintJob?.cancel()
    }

    /**
     * Asks the server for my remaining mute time and shows it in the input bar.
     */
    private fun checkMuteTime() {
        // Without a current group id no query is made.
        val tid = NimManager.INSTANCE.currentTid ?: return
        NimMuteTimeTask(tid, object : IBaseCallBack<MuteTimeBean> {
            override fun onSuccess(params: MuteTimeBean?) {
                val mute = params?.data ?: return
                // The time is shown only when mute is 1 and muteTime is positive. Otherwise an
                // input bar that still shows a mute is cleared. Failures are ignored and leave the
                // bar as it is.
                if (mute.mute == 1 && mute.muteTime > 0) {
                    chartInputModel?.showMuteTime(mute.muteTime)
                } else if (chartInputModel?.getMuteStatus() == true) {
                    chartInputModel?.cancelMute()
                }
            }

            override fun onFail(msg: String?) {}
        }).postExecute()
    }

    private fun checkMuteNotification(list: List<IMMessage>) {
        val account = NimManager.INSTANCE.currentAccount
        list.forEach {
            val attachment = it.attachment
            // Only a MuteTeamMember notification whose targets include the current account leads
            // to a new server query; the time itself is not read from the notification. Each
            // matching notification in a batch starts its own query.
            if (it.msgType == MsgTypeEnum.notification && attachment is NotificationAttachment
                && attachment.type == NotificationType.MuteTeamMember
                && (attachment as MuteMemberAttachment).targets.contains(account)
            ) {
                checkMuteTime()
            }
        }
    }

    override fun onImgClick(message: IMMessage) {
        NimViewBigImageDialog(activity, message).show()
    }

    override fun onReplayImgClick(message: IMMessage) {
        // The reply data is JSON stored under NIM_REPLAY_MESSAGE in the remote extension. A
        // missing value, a non-string value or a null parse result ends the tap.
        val json = message.remoteExtension?.get(NimManager.NIM_REPLAY_MESSAGE) as? String ?: return
        val replay = GsonUtils.fromJson(json, ReplayBean::class.java) ?: return
        // Text replies open nothing. An image reply opens the dialog with imgDetailUrl, or with an
        // empty string when there is none.
        if (!replay.isText()) {
            NimViewBigImageDialog(activity, message, replay.imgDetailUrl ?: "").show()
        }
    }

    override fun onLongClick(message: IMMessage, holder: MessageBaseViewHolder<*>) {
        // Without a current group id or account the menu is not shown.
        val tid = NimManager.INSTANCE.currentTid ?: return
        val account = NimManager.INSTANCE.currentAccount ?: return
        MoreOperationHelper.showPopMoreBar(activity, message, holder, tid, account, object : OnMoreBarClick {
            override fun onCopy() {
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the message content as plain text with no label.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, message.content))
                ToastUtils.showToast(activity, getStringRes("a_sdk_copy_success"))
            }

            override fun onReplay() {
                chartInputModel?.clickReplay(message)
            }
        })
    }

    override fun onLookMoreClick(message: IMMessage) {
        ReceiverUtil.INSTANCE.clickLookMore(message, items, msgAdapter)
    }

    override fun onHeadLongClick(message: IMMessage) {
        // No @ of oneself, and none when checkCanAit says no. Otherwise the sender's user info is
        // fetched and passed to the input model with true, and a failed lookup does nothing.
        if (message.fromAccount == NimManager.INSTANCE.currentAccount || !AitManager.checkCanAit()) return
        ReceiverUtil.INSTANCE.getUserInfo(message.fromAccount, object : ReceiverUtil.OnUserInfoCallback {
            override fun getUserInfo(userInfo: NimUserInfo) {
                chartInputModel?.onAtMemberListener(userInfo, true)
            }

            override fun onFailed() {}
        })
    }

    /**
     * A tap on the list background closes both the bottom bar and the keyboard.
     */
    override fun onClickRoot() {
        chartInputModel?.hideBottomBar()
        chartInputModel?.hideKeyboard()
    }

    /**
     * The input switches to answer mode first, then the message goes to answerQuestionAfterDelay
     * in a main-dispatcher coroutine.
     */
    override fun onAnswerQuestionClick(message: IMMessage) {
        chartInputModel?.clickQuestion(QuestionHelper.TYPE_ANSWER)
        ActivityLifeOwner.launch(activity, Dispatchers.Main) {
            answerQuestionAfterDelay(message)
        }
    }
}
