/*
 * Serves a team chat screen built on the NIM SDK. It caches user profiles, picks the view holder
 * for each message row, sorts messages, decides which rows show a timestamp, folds runs of join
 * notifications and turns team notifications into display text. The one shared instance holds list
 * state for one message list at a time: the last timestamp anchor, the scan position and the
 * folded and hidden message sets. reset() must run before a different list is scanned. Names come
 * from the memory cache, then a server fetch, then the current team's nicknames, before they are
 * put into the final strings.
 */
package com.game.sdk.ui.nim.chat.model.receive

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import com.game.sdk.bean.chart.CustomAttachment
import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.ui.nim.chat.adapter.MessageAdapter
import com.game.sdk.ui.nim.chat.adapter.viewholder.BaseViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.FetchMoreViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.GoneViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.ImageViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.LinkViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.NotificationViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.RedEnvelopeMsgHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.RedPacketViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.TextViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.TitleLevelEntranceHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.UndefViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.WikiLinkViewHolder
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.ContextManager
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.expand.ResFunKt
import com.game.sdk.util.expand.getStringRes
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.NotificationType
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.netease.nimlib.sdk.uinfo.model.UserInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Suppress("DEPRECATION", "PrivatePropertyName")
class ReceiverUtil {
    companion object {
        /**
         * Gap in milliseconds after which a new timestamp row is shown: 900 * 1000 = 900000 ms,
         * which is 15 minutes. The multiplication is done in Int and then widened, which is fine
         * at this size.
         */
        const val showTimeInterval = (900 * 1000).toLong()
        /**
         * Sentinel returned by getCustomerType for any message that is not a custom message
         * carrying a CustomAttachment. Callers test for it with != CUSTOM_NONE.
         */
        const val CUSTOM_NONE = -1

        /**
         * Shared singleton created on first access. Kotlin's default lazy is synchronized, so the
         * constructor, and with it the first cache load in init, runs once.
         */
        val INSTANCE: ReceiverUtil by lazy {
            ReceiverUtil()
        }
    }

    /**
     * 上一条要显示接收时间的消息
     */
    var lastShowTimeMessage: IMMessage? = null

    /**
     * Position in the message list where the next setMoreNotificationMessage scan starts, so that
     * only messages added since the last scan are examined.
     */
    private var currentSearchIndex = 0
    /**
     * Run counter for consecutive join-type notifications. It starts at 1 and is kept across
     * calls, so a run can continue into a newly appended batch.
     */
    private var currentMoreMessageIndex = 1

    /**
     * 观察者 用于刷新数据监听
     */
    private val sendObserverArray: ArrayList<SendMessageObserve> by lazy { arrayListOf() }

    /**
     * 消息uuid与其之前最近一条显示时间的消息
     */
    private val showTimeItems: HashMap<String, IMMessage?> by lazy { hashMapOf() }

    /**
     * Callback type expected by the two history-loading methods; subclasses receive the loaded
     * message list.
     */
    abstract class MessageCallback : RequestCallbackWrapper<List<IMMessage>>()

    /**
     * Ordering used by sortMessages. Messages with timeTag 0 go before any with a nonzero timeTag.
     * Two zero-timeTag messages are ordered by time. Otherwise timeTag decides, and an exact
     * timeTag tie is broken by the shorter uuid. Example: timeTags 0, 5 and 3 sort as 0, 3, 5.
     */
    private val comp = Comparator<IMMessage> { o1, o2 ->
        if (o1.timeTag == 0L && o2.timeTag != 0L) {
            -1
        } else if (o1.timeTag != 0L && o2.timeTag == 0L) {
            1
        } else if (o1.timeTag == 0L && o2.timeTag == 0L) {
            // Only the sign of the difference is used, so the result is kept to -1, 0 or 1 and is
            // never truncated from Long to Int.
            val m = o1.time - o2.time
            if (m > 0) {
                1
            } else if (m < 0) {
                -1
            } else {
                0
            }
        } else if (o1.timeTag < o2.timeTag) {
            -1
        } else if (o1.timeTag > o2.timeTag) {
            1
        } else if (o1.timeTag == o2.timeTag) {
            // The tie on equal timeTag compares uuid lengths only, so two uuids of equal length
            // count as equal and keep their relative order, since Collections.sort is stable.
            if (o1.uuid.length > o2.uuid.length) {
                1
            } else if (o1.uuid.length < o2.uuid.length) {
                -1
            } else {
                0
            }
        } else {
            0
        }
    }


    /**
     * 操作合集
     */
    private val notificationTypeArray = arrayOf(
        NotificationType.AcceptInvite,  // 通过二维码加群
        NotificationType.InviteMember,// 有人加入群
        NotificationType.AddTeamManager, // 设置群成员为管理员
        NotificationType.KickMember, //踢人
        NotificationType.TransferOwner, //移交群主
        NotificationType.PassTeamApply, //通过群
        NotificationType.RemoveTeamManager, // 移除管理员
        NotificationType.DismissTeam, // 群解散
        NotificationType.LeaveTeam, //退群
        NotificationType.MuteTeamMember, //改变群禁言设置状态
        NotificationType.UpdateTeam, //更新群
    )

    /**
     * Notification types after which every row must refresh its user info, because a role label
     * such as owner or manager may have changed. checkNeedNotifyAllItems reads this set.
     */
    private val notifyListChangeType = arrayOf(
        NotificationType.AddTeamManager,// 设置管理员
        NotificationType.TransferOwner,
        NotificationType.RemoveTeamManager,
    )

    /**
     * Notification types that count toward a run of similar join messages in
     * setMoreNotificationMessage. Any other message breaks the run.
     */
    private val moreJoinType = arrayOf(
        NotificationType.AcceptInvite, // 通过二维码加群
        NotificationType.InviteMember,// 有人加群
        NotificationType.PassTeamApply, //通过群
    )

    /**
     * 一连串相同操作的前面的消息
     */
    private val moreJoinGroupArray: ArrayList<IMMessage> by lazy { arrayListOf() }

    /**
     * 一连串相同操作的隐藏消息
     */
    private val goneJoinNotificationArray: ArrayList<IMMessage> by lazy { arrayListOf() }

    /**
     * userAccount：Account
     * nimUserInfo：NimUserInfo
     *
     */
    private val chartRoomMemberCache = ConcurrentHashMap<String, NimUserInfo>()


    //获取用户信息
    private fun loadUserAccount() {
        // Fills the profile cache from every user info the SDK already holds locally, keyed by
        // account.
        try {
            // This read can throw when the SDK is not ready. The catch shows a toast and asks
            // NimManager to initialise the SDK, and the cache simply stays empty.
            val infos = NIMClient.getService(UserService::class.java).allUserInfo
            if (infos != null) {
                for (nimUserInfo in infos) {
                    chartRoomMemberCache[nimUserInfo.account] = nimUserInfo
                }
            }
        } catch (e: Exception) {
            ToastUtils.showToast(
                ContextManager.getGlobalContext(),
                MResource.getString("a_sdk_nim_get_user_error_tip")
            )
            NimManager.INSTANCE.lazyInitNIMSdk()
        }
    }

    /**
     * The cache is filled once, when INSTANCE is first touched. Later profiles enter only through
     * updateUserInfo and the getUserInfo fetches.
     */
    init {
        loadUserAccount()
    }

    /**
     * 根据account 获取 NimUserInfo
     * @param account String
     * @return NimUserInfo?
     */
    fun getNimUserInfoByAccount(account: String): NimUserInfo? {
        // Reads the memory cache only and never hits the network, so it returns null for accounts
        // not yet loaded. The two lookups give the same result as one get.
        return if (chartRoomMemberCache[account] != null) {
            chartRoomMemberCache[account]
        } else null
    }

    /**
     * 实时获取这些账号的信息
     * @param account List<String>
     */
    fun asyncGetNimUserInfo(
        account: List<String>,
        callback: RequestCallback<List<NimUserInfo>>
    ) {
        // Server fetch. The result goes only to the callback, and caching it is left to the
        // caller, as both getUserInfo variants do through updateUserInfo.
        NIMClient.getService(UserService::class.java).fetchUserInfo(account).setCallback(callback)
    }

    /**
     * 更新User信息
     * @param user List<NimUserInfo>
     */
    fun updateUserInfo(user: List<NimUserInfo>) {
        // Adds or overwrites profiles by account. A later entry for the same account replaces an
        // earlier one.
        for (nimUserInfo in user) {
            chartRoomMemberCache[nimUserInfo.account] = nimUserInfo
        }
    }

    /**
     * 用户信息回调
     */
    interface OnUserInfoCallback {
        fun getUserInfo(userInfo: NimUserInfo)
        fun onFailed()
    }

    /**
     * Suspending lookup. It resumes at once from the cache when possible, otherwise after one
     * server fetch. Every failure path, including an empty result, resumes with null rather than
     * throwing, so callers must handle null.
     */
    suspend fun getUserInfo(account: String): NimUserInfo? =
        suspendCoroutine { continuation ->
            val info = getNimUserInfoByAccount(account)
            if (info != null) {
                continuation.resume(info)
            } else {
                asyncGetNimUserInfo(arrayListOf(account),
                    object : RequestCallback<List<NimUserInfo>> {
                        override fun onSuccess(userInfoList: List<NimUserInfo>?) {
                            if (userInfoList.isNullOrEmpty()) {
                                continuation.resume(null)
                            } else {
                                // With one requested account the list holds at most that account.
                                // The last element is taken, and the whole list is still written
                                // to the cache.
                                val userInfo = userInfoList[userInfoList.size - 1]
                                updateUserInfo(userInfoList)
                                continuation.resume(userInfo)
                            }
                        }

                        override fun onFailed(code: Int) {
                            continuation.resume(null)
                        }

                        override fun onException(exception: Throwable?) {
                            continuation.resume(null)
                        }

                    })
            }
        }

    /**
     * Callback version of the same lookup. onFailed stands in for null, covering an empty result,
     * an error code and an exception alike.
     */
    fun getUserInfo(account: String, callback: OnUserInfoCallback) {
        val info = getNimUserInfoByAccount(account)
        if (info != null) {
            callback.getUserInfo(info)
        } else {
            asyncGetNimUserInfo(arrayListOf(account), object : RequestCallback<List<NimUserInfo>> {
                override fun onSuccess(userInfoList: List<NimUserInfo>?) {
                    if (userInfoList.isNullOrEmpty()) {
                        callback.onFailed()
                    } else {
                        val userInfo = userInfoList[userInfoList.size - 1]
                        ReceiverUtil.INSTANCE.updateUserInfo(userInfoList)
                        callback.getUserInfo(userInfo)
                    }
                }

                override fun onFailed(code: Int) {
                    callback.onFailed()
                }

                override fun onException(exception: Throwable?) {
                    callback.onFailed()
                }

            })
        }
    }

    /**
     * 获取消息实体类
     * @param viewType Int
     * @param parent ViewGroup
     * @param context Context
     * @return BaseViewHolder
     */
    fun getViewHolderByMsgType(viewType: Int, parent: ViewGroup, context: Context): BaseViewHolder {
        // Maps an adapter view type to a view holder and inflates its layout, which is looked up
        // by name through MResource. The first matching branch wins, and unknown values fall to
        // the final UndefViewHolder on the right-side layout. For text and image, the offsets 1003
        // and 10004 select the left or right user-info layout. Example: MsgTypeEnum.text.value +
        // 1003 gives a TextViewHolder on a_sdk_nim_item_userinfo_left.
        return when {
            viewType == MsgTypeEnum.notification.value || viewType == MsgTypeEnum.tip.value -> {
                NotificationViewHolder(
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(context, "a_sdk_nim_notification_item"), parent, false
                    ), context
                )
            }
            // Fixed view types 1001 and 1002 inflate their own layouts, independent of any message
            // type value.
            viewType == 1001 -> {
                FetchMoreViewHolder(
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(
                            context, "a_sdk_nim_fetch_more_item"
                        ), parent, false
                    ), context
                )
            }
            viewType == 1002 -> {
                GoneViewHolder(
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(context, "a_sdk_nim_gone_item"), parent, false
                    )
                )
            }
            // The text and image branches compare against sums, so the numbers produced by the
            // adapter must use the same offsets for a row to get the intended holder.
            viewType == MsgTypeEnum.text.value + 1003 -> {
                TextViewHolder(
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(context, "a_sdk_nim_item_userinfo_left"), parent, false
                    ), context
                )
            }
            viewType == MsgTypeEnum.text.value + 10004 -> {
                TextViewHolder(
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(context, "a_sdk_nim_item_userinfo_right"), parent, false
                    ), context
                )
            }
            viewType == MsgTypeEnum.image.value + 1003 -> {
                ImageViewHolder(
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(context, "a_sdk_nim_item_userinfo_left"), parent, false
                    ), context
                )
            }
            viewType == MsgTypeEnum.image.value + 10004 -> {
                ImageViewHolder(
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(
                            context, "a_sdk_nim_item_userinfo_right"
                        ), parent, false
                    ), context
                )
            }
            viewType == 1013 -> {
                LinkViewHolder(
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(context, "a_sdk_nim_item_userinfo_left"), parent, false
                    ), context
                )
            }
            viewType == 1019 -> {
                WikiLinkViewHolder(
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(context, "a_sdk_nim_item_userinfo_left"), parent, false
                    ), context
                )
            }
            viewType == 10014 -> {
                LinkViewHolder(
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(context, "a_sdk_nim_item_userinfo_right"), parent, false
                    ), context
                )
            }
            viewType == 10020 -> {
                WikiLinkViewHolder(
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(context, "a_sdk_nim_item_userinfo_right"), parent, false
                    ), context
                )
            }
            viewType == 11014 -> {
                RedPacketViewHolder(
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(context, "a_sdk_nim_item_userinfo_left"), parent, false
                    ), context
                )
            }
            viewType == 20015 -> {
                RedPacketViewHolder(
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(context, "a_sdk_nim_item_userinfo_right"), parent, false
                    ), context
                )
            }

            // This holder and TitleLevelEntranceHolder take only the view and get dedicated
            // layouts rather than the shared user-info ones.
            viewType == 50001 -> {
                //红包消息
                RedEnvelopeMsgHolder(
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(
                            context, "a_sdk_red_envelope_msg_item"
                        ), parent, false
                    )
                )
            }

            viewType == 51 -> {
                //未定义的类型
                UndefViewHolder(
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(context, "a_sdk_nim_item_userinfo_right"), parent, false
                    ), context
                )
            }
            viewType == 50 -> {
                //未定义的类型
                UndefViewHolder(
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(context, "a_sdk_nim_item_userinfo_left"), parent, false
                    ), context
                )
            }
            viewType == 60001 -> {
                //团等级消息入口
                TitleLevelEntranceHolder(
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(
                            context, "a_sdk_item_title_level_entrance"
                        ), parent, false
                    )
                )
            }
            else -> {
                // Fallback for any view type not matched above. It shares the holder and layout of
                // type 51.
                UndefViewHolder(
                    LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(context, "a_sdk_nim_item_userinfo_right"), parent, false
                    ), context
                )
            }
        }
    }

    /**
     * 排序消息
     */
    fun sortMessages(items: ArrayList<IMMessage>) {
        // Sorts in place with comp. Collections.sort is stable, so elements that compare as equal
        // keep their input order.
        Collections.sort(items, comp)
    }

    /**
     * 格式化时间
     */
    fun getTimeShowString(milliseconds: Long): String {
        // Builds "<day label> HH:mm". The day label is today, yesterday, the day before yesterday,
        // a weekday name if the date falls in the current week, or else yyyy-MM-dd. Day starts are
        // worked out from local midnight today. Example: yesterday at 15:30 gives the yesterday
        // string followed by " 15:30".
        val messageDate = Date(milliseconds)
        val nowDate = Date()
        val cal = Calendar.getInstance() // 获得当前日期对象
        cal[Calendar.HOUR_OF_DAY] = 0 // 重置时
        cal[Calendar.MINUTE] = 0 // 重置分
        cal[Calendar.SECOND] = 0 // 重置秒
        cal[Calendar.MILLISECOND] = 0 // 重置毫秒
        val todayStartTime: Date = cal.time

        // Each earlier day start is midnight minus a fixed 24 hours in milliseconds, which assumes
        // no daylight-saving shift in between.
        val yesterdayStartTime =
            Date(todayStartTime.time - (1000 * 60 * 60 * 24).toLong()) // 昨日的开始时间
        val theDayBeforeYesterdayTime = yesterdayStartTime.time - (1000 * 60 * 60 * 24).toLong()
        val theDayTime = Date(theDayBeforeYesterdayTime) // 前日的开始时间
        val monthFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
        val monthString: String
        val time: String
        // Checks run from the newest boundary back, and !before means on or after. A message
        // exactly at today's midnight counts as today.
        monthString = when {
            !messageDate.before(todayStartTime) -> {
                ResFunKt.getStringRes("a_sdk_today")
            }
            !messageDate.before(yesterdayStartTime) -> {
                ResFunKt.getStringRes("a_sdk_yesterday")
            }
            !messageDate.before(theDayTime) -> {
                ResFunKt.getStringRes("a_sdk_the_day_before_yesterday")
            }
            // Reached only for dates older than the day before yesterday. Example: on a Saturday,
            // a message from Tuesday of the same week shows the Tuesday string.
            isSameWeekDates(messageDate, nowDate) -> {
                getWeekOfDate(messageDate)
            }
            else -> {
                monthFormat.format(messageDate)
            }
        }
        time = timeFormat.format(messageDate)
        return "$monthString $time"
    }

    /**
     * 判断两个日期是否在同一周
     *
     * @param date1
     * @param date2
     * @return
     */
    private fun isSameWeekDates(date1: Date, date2: Date): Boolean {
        // Both calendars use the default locale, so the first day of the week, and with it
        // WEEK_OF_YEAR, follows that locale.
        val cal1 = Calendar.getInstance()
        val cal2 = Calendar.getInstance()
        cal1.time = date1
        cal2.time = date2
        // Within a year, WEEK_OF_YEAR decides, provided the dates are less than seven days apart.
        // Across a year boundary the week numbers are
        // compared only when the earlier date is in December (MONTH 11), because the last days of
        // December can fall into week 1 of the next year.
        val subYear = cal1[Calendar.YEAR] - cal2[Calendar.YEAR]
        // Within one year, equal week numbers alone could match dates a year apart only across
        // different years, so the added seven-day limit keeps the match to a true single week.
        if (subYear == 0) {
            return cal1[Calendar.WEEK_OF_YEAR] == cal2[Calendar.WEEK_OF_YEAR] &&
                    Math.abs(date1.time - date2.time) < 7L * 24 * 60 * 60 * 1000
        } else if (1 == subYear && 11 == cal2[Calendar.MONTH]) {
            if (cal1[Calendar.WEEK_OF_YEAR] == cal2[Calendar.WEEK_OF_YEAR]) return true
        } else if (-1 == subYear && 11 == cal1[Calendar.MONTH]) {
            if (cal1[Calendar.WEEK_OF_YEAR] == cal2[Calendar.WEEK_OF_YEAR]) return true
        }
        return false
    }

    /**
     * 获取星期
     * @param date Date
     * @return String
     */
    private fun getWeekOfDate(date: Date): String {
        // Ordered Sunday first to match Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7
        // (Saturday).
        val weekDaysArray = arrayOf(
            ResFunKt.getStringRes("a_sdk_sunday"),
            ResFunKt.getStringRes("a_sdk_monday"),
            ResFunKt.getStringRes("a_sdk_tuesday"),
            ResFunKt.getStringRes("a_sdk_wednesday"),
            ResFunKt.getStringRes("a_sdk_thursday"),
            ResFunKt.getStringRes("a_sdk_friday"),
            ResFunKt.getStringRes("a_sdk_saturday")
        )
        val cal: Calendar = Calendar.getInstance()
        cal.time = date
        // Converts DAY_OF_WEEK to an array index. Example: Wednesday is 4, giving index 3 and the
        // a_sdk_wednesday string.
        val winter = cal[Calendar.DAY_OF_WEEK] - 1
        return weekDaysArray[winter]
    }

    /**
     * 判断是否需要显示时间
     * @param message IMMessage
     * @return Boolean
     */
    fun checkShowTime(message: IMMessage): Boolean {
        // Each message's anchor, the last timestamped message before it, is fixed on its first
        // call and cached by uuid. Rebinding the same row therefore compares against the same
        // anchor. Calls must come in list order for anchors to be meaningful.
        if (!showTimeItems.containsKey(message.uuid)) {
            showTimeItems[message.uuid] = lastShowTimeMessage
        }
        return when {
            // No anchor means this is the first message seen since reset, so it always shows a
            // time and becomes the new anchor.
            showTimeItems[message.uuid] == null -> {
                lastShowTimeMessage = message
                true
            }
            // Example: anchor at 10:00; a message at 10:10 is 10 min away and shows nothing; one
            // at 10:20 is 20 min away, more than 15, so it shows and becomes the anchor. The
            // absolute value lets this work in either direction.
            Math.abs(message.time - showTimeItems[message.uuid]!!.time) > showTimeInterval -> {
                lastShowTimeMessage = message
                true
            }
            else -> {
                false
            }
        }
    }

    /**
     * 更新消息列表
     * @param list List<IMMessage>
     * @param msgAdapter MessageAdapter
     * @return Boolean
     */
    fun checkNeedNotifyAllItems(list: List<IMMessage>, msgAdapter: MessageAdapter): Boolean {
        // Asks the adapter to refresh all user info once for each notification in the list whose
        // type is in notifyListChangeType. Every notification message is cast to
        // NotificationAttachment. The return value is false on every path.
        for (item in list) {
            if (item.msgType == MsgTypeEnum.notification) {
                val attachment: NotificationAttachment = item.attachment as NotificationAttachment
                if (attachment.type in notifyListChangeType) {
                    msgAdapter.notifyAllUserInfoChange()
                }
            }
        }
        return false
    }

    /**
     * 获取消息的文字内容
     * @param message IMMessage
     * @param activity Activity
     * @return String
     */
    suspend fun getNotificationContent(
        message: IMMessage,
        activity: Activity
    ): String = suspendCoroutine { continuation ->
        GlobalScope.launch(Dispatchers.Main) {
            // Runs on the main dispatcher and resumes the caller with the text once the branch
            // finishes. The text stays empty for a null attachment, for types with no branch here,
            // and for DismissTeam when no current team id is set. Each branch casts the attachment
            // to the subclass that its type carries.
            val attachment: NotificationAttachment? =
                message.attachment as NotificationAttachment?
            var content = ""
            if (attachment == null) {
                content = ""
            } else {
                when (attachment.type) {
                    NotificationType.InviteMember -> {
                        //添加群成员
                        val a =
                            attachment as MemberChangeAttachment
                        val teamId = a.targets
                        val invite =
                            getToNamesByUserInfo(teamId)
                        when {
                            // Three wordings: the current user invited others, the current user is
                            // among those invited, or a third party invited others. The first test
                            // wins when both hold.
                            a.fromAccount == getNimCurrentAccount() -> {
                                content =
                                    "${
                                        ResFunKt.getStringRes(
                                            "a_sdk_nim_you"
                                        )
                                    }${ResFunKt.getStringRes("a_sdk_nim_invite_members")}${invite}${ResFunKt.getStringRes(
                                        "a_sdk_nim_your_group"
                                    )}"
                            }
                            teamId.contains(getNimCurrentAccount()) -> {
                                // The current user was invited, so only the inviter's name is
                                // needed, fetched through the suspending getUserInfo.
                                content =
                                    "${
                                        getUserInfo(message.fromAccount).let {
                                            getFormNameByUserInfo(
                                                it
                                            )
                                        }
                                    }${ResFunKt.getStringRes("a_sdk_nim_invite_you_to_faction")}"
                            }
                            else -> {
                                content =
                                    "${getUserInfo(message.fromAccount).let {
                                        getFormNameByUserInfo(
                                            it
                                        )
                                    }}${ResFunKt.getStringRes("a_sdk_nim_invite_members")}$invite${ResFunKt.getStringRes(
                                        "a_sdk_nim_your_group"
                                    )}"
                            }
                        }
                    }
                    NotificationType.KickMember -> {
                        //踢人
                        val a =
                            attachment as MemberChangeAttachment
                        // The kicker appears as the "you" string when the current account did the
                        // kick; otherwise the kicker's display name is used. The kicked members
                        // are listed after it in both cases.
                        content = if (a.fromAccount == getNimCurrentAccount()) {
                            "${ResFunKt.getStringRes("a_sdk_nim_you")}${ResFunKt.getStringRes("a_sdk_nim_move_out")}${
                                ReceiverUtil.INSTANCE.getToNamesByUserInfo(a.targets)
                            }${ResFunKt.getStringRes("a_sdk_nim_your_library")}"
                        } else {
                            "${
                                getUserInfo(message.fromAccount).let {
                                    getFormNameByUserInfo(
                                        it
                                    )
                                }
                            }" + "${ResFunKt.getStringRes("a_sdk_nim_move_out")}${
                                ReceiverUtil.INSTANCE.getToNamesByUserInfo(a.targets)
                            }${ResFunKt.getStringRes("a_sdk_nim_your_library")}"
                        }
                    }
                    NotificationType.LeaveTeam -> {
                        //退群
                        val a =
                            attachment as MemberChangeAttachment
                        // When the current account left, fromAccount equals it and
                        // getFormNameByUserInfo resolves it to the "you" string. Other members'
                        // departures get a generic sentence with no name.
                        content = if (a.fromAccount == getNimCurrentAccount()) {
                            "${
                                getUserInfo(message.fromAccount).let {
                                    getFormNameByUserInfo(
                                        it
                                    )
                                }
                            }${ResFunKt.getStringRes("a_sdk_nim_withdraw_from_group_chat")}"
                        } else {
                            ResFunKt.getStringRes("a_sdk_nim_have_withdraw_from_group_chat")
                        }
                    }
                    NotificationType.UpdateTeam -> {
                        //更新群组消息
                        val a =
                            attachment as UpdateTeamAttachment
                        // fromAccount is asserted non-null here, and the text depends only on the
                        // all-mute field of the update.
                        content = ReceiverUtil.INSTANCE.buildUpdateTeamNotification(
                            message.fromAccount!!, a
                        )
                    }
                    NotificationType.AcceptInvite -> {
                        //通过二维码加群
                        val a =
                            attachment as MemberChangeAttachment
                        // For a QR-code join, fromAccount is the member who joined, so the same
                        // account is used both as the name and for the "is it me" test.
                        val teamId = a.fromAccount
                        val name =
                            ReceiverUtil.INSTANCE.getToNamesByUserInfo(arrayListOf(teamId))
                        //加入群后才能获取到群名称
                        val groupName = if (a.fromAccount == getNimCurrentAccount()) {
                            // The team's real name is used only when the current user is the one
                            // who joined. Otherwise a generic "this group" string is used, falling
                            // back to it also when no team info is loaded.
                            NimManager.INSTANCE.currentTeamInfo?.name ?: ResFunKt.getStringRes("a_sdk_nim_this_group")
                        } else {
                            ResFunKt.getStringRes("a_sdk_nim_this_group")
                        }
                        content = if (a.fromAccount == getNimCurrentAccount()) {
                            "${ResFunKt.getStringRes("a_sdk_nim_you")}${ResFunKt.getStringRes("a_sdk_nim_invite_members")}${
                                groupName
                            }" + "${ResFunKt.getStringRes("a_sdk_nim_your_group")}"
                        } else {
                            "${getUserInfo(teamId).let { ReceiverUtil.INSTANCE.getFormNameByUserInfo(it) }}${ResFunKt.getStringRes("a_sdk_nim_with_qr")}${groupName}" + "${ResFunKt.getStringRes("a_sdk_nim_join_group")} "
                        }
                    }
                    NotificationType.AddTeamManager -> {
                        //设置管理员
                        val a =
                            attachment as MemberChangeAttachment
                        val targetNames =
                            ReceiverUtil.INSTANCE.getToNamesByUserInfo(a.targets)
                        content = "${targetNames}${ResFunKt.getStringRes("a_sdk_nim_have_attach_manager")}"
                    }
                    NotificationType.PassTeamApply -> {
                        //通过群
                        val a =
                            attachment as MemberChangeAttachment
                        val name =
                            ReceiverUtil.INSTANCE.getToNamesByUserInfo(a.targets)
                        // An approval by the current user is worded with "you" and lists the
                        // approved members. Otherwise only the approver's name appears.
                        content = if (a.fromAccount == getNimCurrentAccount()) {
                            "${ResFunKt.getStringRes("a_sdk_nim_you")}${ResFunKt.getStringRes("a_sdk_nim_invite_members")}${name}${ResFunKt.getStringRes("a_sdk_nim_join_group1")}"
                        } else {
                            "${
                                ReceiverUtil.INSTANCE.getFormNameByUserInfo(
                                    getUserInfo(message.fromAccount)
                                )
                            }" + "${ResFunKt.getStringRes("a_sdk_nim_have_pass_group")}"
                        }
                    }
                    NotificationType.TransferOwner -> {
                        //移交群主
                        val a =
                            attachment as MemberChangeAttachment
                        val name =
                            ReceiverUtil.INSTANCE.getToNamesByUserInfo(a.targets)
                        // The sender is the former owner and the targets are the new owner or
                        // owners, listed after the transfer string.
                        content = "${
                            ReceiverUtil.INSTANCE.getFormNameByUserInfo(
                                getUserInfo(message.fromAccount)
                            )
                        }" + "${ResFunKt.getStringRes("a_sdk_nim_transfer_the_ownership")}${name}"
                    }
                    NotificationType.RemoveTeamManager -> {
                        //移除管理员
                        val a =
                            attachment as MemberChangeAttachment
                        val name =
                            ReceiverUtil.INSTANCE.getToNamesByUserInfo(a.targets)
                        content = "${
                            ReceiverUtil.INSTANCE.getFormNameByUserInfo(
                                ReceiverUtil.INSTANCE.getUserInfo(message.fromAccount)
                            )
                        }" + "${ResFunKt.getStringRes("a_sdk_nim_remove_manager")}${name}"
                    }
                    NotificationType.DismissTeam -> {
                        //移除群组
                        NimManager.INSTANCE.currentTid?.let{
                            // Chain of lets: look up the sender's team role, turn it into a role
                            // label, then prefix the sender's name. Any null step, in practice
                            // only a missing current team id, leaves content empty.
                            getMemberIdaAsGroup(
                                it,
                                message.fromAccount
                            )
                        }?.let {
                            getIdaString(
                                it
                            )
                        }?.let { getFormNameByUserInfo(getUserInfo(message.fromAccount),message).plus(it) }
                            ?.let {
                                content = it + ResFunKt.getStringRes("a_sdk_nim_have_remove_group")
                            }
                    }
                    NotificationType.MuteTeamMember -> {
                        val a =
                            attachment as MuteMemberAttachment
                        // The targets' names come first, then a mute or unmute suffix chosen by
                        // isMute.
                        val names = getToNamesByUserInfo(a.targets)
                        content = if (a.isMute) {
                            names + ResFunKt.getStringRes("a_sdk_nim_do_shut_up")
                        } else {
                            names + ResFunKt.getStringRes("a_sdk_nim_do_remove_shut_up")
                        }
                    }
                }
            }
            continuation.resume(content)
        }
    }


    /**
     * 更新Team
     * @param account String
     * @param a UpdateTeamAttachment
     * @return String
     */
    private fun buildUpdateTeamNotification(account: String, a: UpdateTeamAttachment): String {
        // Only an AllMute change adds text: the cancel value gives the lift-all-mute string and
        // any other mode the all-mute string. Updates with other fields return an empty string, as
        // does an empty map.
        val strBuffer = StringBuilder()
        val updatedFields: Map<TeamFieldEnum, Any> = a.updatedFields
        for (item in updatedFields) {
            if (item.key == TeamFieldEnum.AllMute) {
                if (item.value as TeamAllMuteModeEnum == TeamAllMuteModeEnum.Cancel) {
                    strBuffer.append(ResFunKt.getStringRes("a_sdk_nim_remove_all_shut_up"))
                } else {
                    strBuffer.append(ResFunKt.getStringRes("a_sdk_nim_all_shut_up"))
                }
            }
        }
        return strBuffer.toString()
    }

    /**
     * 设置相似的消息提示
     * @param items ArrayList<IMMessage>
     */
    fun setMoreNotificationMessage(items: ArrayList<IMMessage>) {
        // Scans only messages added since the last call. A run of consecutive join-type
        // notifications is counted from 2. The third join notification in a row (counter 4) is
        // marked as the run's summary row, and every later one in the run (counter above 4) is
        // hidden. Example: joins at positions 0 to 4 leave 0 and 1 shown, 2 as summary, and 3 and
        // 4 hidden. Items are expected only to be appended, since earlier positions are never
        // rescanned.
        val startSearchIndex = currentSearchIndex
        val endSearchIndex = items.size
        for (i in startSearchIndex until endSearchIndex) {
            // Any non-notification message ends the current run, as does a notification of a type
            // outside moreJoinType.
            if (items[i].msgType != MsgTypeEnum.notification) {
                currentMoreMessageIndex = 1
            } else {
                val attachment: NotificationAttachment =
                    items[i].attachment as NotificationAttachment
                if (attachment.type in moreJoinType) {
                    currentMoreMessageIndex += 1
                } else {
                    currentMoreMessageIndex = 1
                }
                if (currentMoreMessageIndex == 4) {
                    moreJoinGroupArray.add(items[i])
                }
                if (currentMoreMessageIndex > 4) {
                    goneJoinNotificationArray.add(items[i])
                }
            }
        }
        // Records the scanned length so the next call starts after these items. A list that is
        // replaced or shortened needs reset() first.
        currentSearchIndex = items.size
    }

    /**
     * 判断这个操作是否是要显示拼接消息
     * @param message IMMessage
     * @return Boolean
     */
    fun checkIsMoreMessage(message: IMMessage): Boolean {
        // Matches by IMMessage equality with a linear scan of the summary set.
        if (moreJoinGroupArray.contains(message)) {
            return true
        }
        return false
    }

    /**
     * 判断这个操作是否是隐藏的消息
     * @param message IMMessage
     * @return Boolean
     */
    fun checkIsGoneMessage(message: IMMessage): Boolean {
        // Same linear equality check against the set of hidden join notifications.
        if (goneJoinNotificationArray.contains(message)) {
            return true
        }
        return false
    }

    /**
     * 处理显示隐藏拼接消息合并
     * @param message IMMessage
     * @param items ArrayList<IMMessage>
     * @param msgAdapter MessageAdapter
     */
    fun clickLookMore(
        message: IMMessage,
        items: ArrayList<IMMessage>,
        msgAdapter: MessageAdapter
    ) {
        // Expands a folded run. It collects the hidden messages that sit directly after the
        // clicked summary row, at index+1, index+2 and so on, stopping the count at the first gap.
        // It removes them from the hidden set, drops the summary mark and hands both to the
        // adapter. Example: summary at 5, hidden at 6, 7 and 8 are all collected. This relies on
        // goneJoinNotificationArray holding them in list order.
        currentMoreMessageIndex = 1
        val index = items.indexOf(message)
        val changeItems by lazy { arrayListOf<IMMessage>() }
        var currentItemIndex = 0
        for (i in goneJoinNotificationArray.indices) {
            if (items.indexOf(goneJoinNotificationArray[i]) == index + 1 + currentItemIndex) {
                changeItems.add(goneJoinNotificationArray[i])
                currentItemIndex += 1
            } else {
                currentItemIndex = 0
            }
        }
        moreJoinGroupArray.remove(message)
        goneJoinNotificationArray.removeAll(changeItems)
        msgAdapter.notifyClickLookMore(message, changeItems)
    }

    /**
     * 消息过滤
     * @param message IMMessage
     * @return Boolean
     */
    fun filterMessageType(message: IMMessage): Boolean {
        // Decides whether a message is kept for display. Image, text and tip messages always are.
        // Notifications are kept only for listed types, with special cases below. Any other
        // message is kept only if it is a custom message with a CustomAttachment.
        if (message.msgType ==
            MsgTypeEnum.image ||
            message.msgType == MsgTypeEnum.text ||
            message.msgType== MsgTypeEnum.tip
        ) {
            return true
        } else if (message.msgType == MsgTypeEnum.notification) {
            val attachment: NotificationAttachment =
                message.attachment as NotificationAttachment
            when {
                // Indexes refer to notificationTypeArray positions: 10 is UpdateTeam, 3 is
                // KickMember and 8 is LeaveTeam, so reordering that array changes this filter.
                notificationTypeArray[10] == attachment.type -> {
                    //需要过滤
                    // 是否属于全员禁言
                    val a = message.attachment as UpdateTeamAttachment
                    val updatedFields = a.updatedFields
                    // The result is decided by the first entry of the update map alone: it is kept
                    // only when that entry is AllMute.
                    for (item in updatedFields) {
                        return item.key == TeamFieldEnum.AllMute
                    }
                    // Reached only for an empty update map. A notification is never custom, so
                    // this evaluates to false.
                    return getCustomerType(message) != CUSTOM_NONE
                }
                notificationTypeArray[3] == attachment.type -> {
                    //不需要过滤
                    //被踢操作
                    return false
                }
                notificationTypeArray[8] == attachment.type -> {
                    //不需要过滤
                    //自己退群
                    return false
                }
            }
            // All other notification types are kept exactly when they appear in
            // notificationTypeArray.
            return attachment.type in notificationTypeArray
        } else {
            val customType = getCustomerType(message)
            return customType != CUSTOM_NONE
        }
    }

    /**
     * 消息过滤
     * @param message IMMessage
     * @return Boolean
     */
    fun filterUnreadMessageType(message: IMMessage): Boolean {

        // Only text and image messages pass this filter. Tips, notifications and custom messages
        // are all excluded.
        when {
            message.msgType == MsgTypeEnum.text -> {
                return true
            }
            message.msgType ==
                    MsgTypeEnum.image -> {
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Reads the account currently held by NimManager; it may be null before login.
     */
    fun getNimCurrentAccount(): String? {
        return NimManager.INSTANCE.currentAccount
    }

    /**
     * 根据 UserInfo 获取显示名称
     * @param fromUser UserInfo
     * @return String
     */
    private fun getFormNameByUserInfo(fromUser: UserInfo?, message: IMMessage): String {
        // Display name for a sender. The raw fromAccount is used when no profile is available.
        // Otherwise it is "you" for the current account, then the team nickname, then the profile
        // name.
        return if (fromUser == null) {
            message.fromAccount
        } else {
            if (fromUser.account == getCurrentAccount()) {
                ResFunKt.getStringRes("a_sdk_nim_you")
            } else {
                getTeamNickName(fromUser.account) ?: fromUser.name
            }
        }
    }

    /**
     * 根据 UserInfo 获取显示名称
     * @param fromUser UserInfo
     * @return String
     */
    fun getFormNameByUserInfo(fromUser: UserInfo?): String {
        // Same resolution as the private overload, but a missing profile yields an empty string
        // instead of the account.
        return if (fromUser == null) {
            ""
        } else {
            if (fromUser.account == getCurrentAccount()) {
                ResFunKt.getStringRes("a_sdk_nim_you")
            } else {
                getTeamNickName(fromUser.account) ?: fromUser.name
            }
        }
    }

    // 获取群昵称
    fun getTeamNickName(account: String): String? {
        // Nicknames are looked up only while a current team id is set. A null or empty nickname
        // returns null so that callers fall back to the profile name.
        return if (NimManager.INSTANCE.currentTid != null) {
            val nick = NimManager.INSTANCE.getTeamMemberByAccount(account)?.teamNick
            if (TextUtils.isEmpty(nick)) {
                null
            } else {
                nick
            }
        } else {
            null
        }
    }

    /**
     * 通过账号获取人名称
     * @param account List<String>
     * @return String
     */
    suspend fun getToNamesByUserInfo(account: List<String>): String {
        // Resolves each account in order, one suspending lookup at a time, and joins the names
        // with commas and no spaces. Example: ["a","b"] where only a has a profile named Ann gives
        // "Ann,b". The current account becomes the "you" string only when its profile was found.
        val buffer = StringBuffer()
        for (i in account.indices) {
            val toUserInfo = getUserInfo(account[i])
            val name = if (toUserInfo == null) {
                account[i]
            } else {
               if (getCurrentAccount() == account[i]) {
                   ResFunKt.getStringRes("a_sdk_nim_you")
                } else {
                    getTeamNickName(toUserInfo.account) ?: toUserInfo.name
                }
            }
            // The comma is added after every name except the last, so an empty list gives "" and
            // one account gives a bare name.
            if (i < account.size - 1) {
                buffer.append(name + ",")
            } else {
                buffer.append(name)
            }
        }
        return buffer.toString()
    }

    /**
     * 通过群获取群成员身份
     * @param teamId String
     * @param account String
     * @return TeamMember?
     */
    fun getMemberIdaAsGroup(teamId: String, account: String): TeamMember? {
        // Blocking query for one member's record in the given team; the caller receives null when
        // the SDK has no such member.
        return NIMClient.getService(TeamService::class.java)
            .queryTeamMemberBlock(teamId, account)
    }

    /**
     * 根据身份返回文字
     * @param member TeamMember?
     * @return String
     */
    fun getIdaString(member: TeamMember?): String {
        // Returns the owner or manager label for those roles, and an empty string for a null
        // member or any other role.
        var type: String? = ""

        if (member != null) {
            when(member.type) {
            TeamMemberType.Owner -> {
                type = ResFunKt.getStringRes("a_sdk_nim_owner")
            }
            TeamMemberType.Manager -> {
                type = ResFunKt.getStringRes("a_sdk_nim_manager")
            }
            else -> {}
            }
        }
        return type!!
    }

    /**
     * 自定义消息返回其类型，否则返回-1
     */
    fun getCustomerType(message: IMMessage): Int {
        // Yields the attachment's type only for custom messages whose attachment is a
        // CustomAttachment, and CUSTOM_NONE in every other case.
        return if (message.msgType != MsgTypeEnum.custom) {
            CUSTOM_NONE
        } else if (message.attachment is CustomAttachment) {
            val attachMent = message.attachment as CustomAttachment
            attachMent.type
        } else {
            CUSTOM_NONE
        }
    }

    /**
     * 发送消息观察者
     */
    abstract class SendMessageObserve {
        /**
         * Observer for messages passed to updateMessage. The default does nothing, so subclasses
         * override only what they need.
         */
        open fun sendMessage(message: IMMessage) {}
    }
    /**
     * 注册或移除发送消息监听
     * @param observe SendMessageObserve
     * @param register Boolean
     */
    fun addObserverSendMessage(observe: SendMessageObserve, register: Boolean) {
        // Registering the same observer twice adds it twice, and it is then notified twice; remove
        // drops one copy per call.
        if (register) {
            sendObserverArray.add(observe)
        } else {
            sendObserverArray.remove(observe)
        }
    }

    /**
     * 开始刷新逻辑
     * @param message IMMessage
     */
    fun updateMessage(message: IMMessage) {
        // Notifies observers synchronously, in registration order, on the calling thread.
        for (item in sendObserverArray) {
            item.sendMessage(message)
        }
    }

    /**
     * 查询本地历史消息
     * @param count Int
     * @param fetchMessage IMMessage?
     * @param callback MessageCallback
     */
    fun loadMessageFromLocal(count: Int, fetchMessage: IMMessage?, callback: MessageCallback) {
        // Reads local history older than the anchor message, up to count messages, delivering the
        // result through the callback.
        NIMClient.getService(MsgService::class.java)
            .queryMessageListEx(
                fetchMessage,
                QueryDirectionEnum.QUERY_OLD,
                count,
                true
            ).setCallback(callback)
    }

    /**
     * 查询更多云端历史消息
     * @param fetchMessage IMMessage?
     * @param toTime Long
     * @param count Int
     * @param callback MessageCallback
     */
    fun pullMessageHistoryExType(
        fetchMessage: IMMessage?,
        toTime: Long,
        count: Int,
        callback: MessageCallback,
    ) {
        // Pulls older history from the server, from the anchor back toward toTime, capped at
        // count, and hands it to the callback.
        NIMClient.getService(MsgService::class.java)
            .pullMessageHistoryEx(
                fetchMessage,
                toTime,
                count,
                QueryDirectionEnum.QUERY_OLD,
                true
            ).setCallback(callback)
    }
    /**
     * 是否禁言
     * @param accId Account
     * @return Boolean
     */
    fun checkIsMute(tid: String, accId: String): Boolean {
        // Looks up the team's muted member list and searches it for accId. A missing service or an
        // empty list counts as not muted.
        val service = NIMClient.getService(TeamService::class.java)
        return if (service != null) {
            val teamMember = service.queryMutedTeamMembers(tid)
            if (teamMember == null || teamMember.isEmpty()) {
                false
            } else {
                for (item in teamMember) {
                    if (item.account == accId) {
                        return true
                    }
                }
                false
            }
        } else {
            false
        }
    }
    /**
     * 群是否禁言
     * @return Boolean
     */
    fun checkIsTeamMute(tid: String): Boolean {
        // Blocking team lookup. An unknown team counts as not muted.
        val team: Team? = NIMClient.getService(TeamService::class.java).queryTeamBlock(tid)
        return team != null && team.isAllMute
    }
    /**
     * Set to true by checkIsKickMe when the current account is among the kicked members.
     */
    var isKickOut = false
    /**
     * Handles only KickMember notifications (notificationTypeArray[3]) that target the current
     * account: it shows a toast, posts the kick-out event and sets isKickOut.
     */
    fun checkIsKickMe(message: IMMessage) {
        if (message.msgType == MsgTypeEnum.notification) {
            val attachment: NotificationAttachment = message.attachment as NotificationAttachment
            if (attachment.type == notificationTypeArray[3]) {
                val a: MemberChangeAttachment = message.attachment as MemberChangeAttachment
                if (a.targets.contains(getCurrentAccount())) {
                    ToastUtils.showToast(ContextManager.getGlobalContext(),ResFunKt.getStringRes("a_sdk_nim_you_been_removed"))
                    NimManager.INSTANCE.postKickOutEvent()
                    isKickOut = true
                }
            }
        }
    }

    /**
     * Listener told when the current user leaves the team; see checkIsAppQuit.
     */
    interface AppQuitCallback {
        fun onAppQuit()
    }

    /**
     * Set to true by checkIsAppQuit once the current account's own leave notification is seen.
     */
    var isQuitGroup = false
    /**
     * Holds at most one listener; each call to setAppQuitCallback replaces the previous one.
     */
    private var appQuitCallback: AppQuitCallback? = null
    fun setAppQuitCallback(appQuitCallback: AppQuitCallback) {
        this.appQuitCallback = appQuitCallback
    }
    /**
     * 检查是否是自己退群
     */
    fun checkIsAppQuit(message: IMMessage) {
        // Reacts only to a LeaveTeam notification (notificationTypeArray[8]) sent by the current
        // account. It posts the clear-unread event, shows a toast, calls the quit listener if one
        // is set and sets isQuitGroup.
        if (message.msgType == MsgTypeEnum.notification) {
            val attachment: NotificationAttachment = message.attachment as NotificationAttachment
            if (attachment.type == notificationTypeArray[8] && message.fromAccount == getCurrentAccount()) {
                NimManager.INSTANCE.postClearUnreadEvent()
                ToastUtils.showToast(ContextManager.getGlobalContext(),ResFunKt.getStringRes("a_sdk_nim_you_been_exit"))
                appQuitCallback?.onAppQuit()
                isQuitGroup = true
            }
        }
    }

    /**
     * Same value as getNimCurrentAccount; both read NimManager's current account.
     */
    fun getCurrentAccount() = NimManager.INSTANCE.currentAccount


    /**
     * 检查是不是含有外链类型
     * @param message IMMessage
     * @return Boolean
     */
    fun checkIsLinkType(message: IMMessage): Boolean {
        // True only for custom messages whose custom type is 10 or 16. Type is computed twice,
        // once per comparison.
        return message.msgType == MsgTypeEnum.custom &&
                (getCustomerType(message) == 10 ||
                        getCustomerType(message) == 16)
    }

    /**
     * 检查群公告内容分享的
     * @param activity Activity
     * @param items ArrayList<IMMessage>
     * @param adapter MessageAdapter
     */
    fun checkNotifyAnswer(
        activity: Activity,
        items: ArrayList<IMMessage>,
        adapter: MessageAdapter
    ) {
        // Runs on the main dispatcher, tied to the activity through ActivityLifeOwner. For every
        // message whose remote extension carries a team-notice share map, it loads that notice by
        // the stored message id. On success it copies the share map's entries into the loaded
        // notice and refreshes that one row.
        ActivityLifeOwner.launch(activity, Dispatchers.Main) {
            for (message in items) {
                // Messages without the share key, or with an empty map, are skipped.
                val teamNoticeMsg =
                    message.remoteExtension?.get(NimTeamStorageOption.EXT_KEY_TEAM_NOTICE_SHARE) as Map<String?, String?>?
                if (teamNoticeMsg == null || teamNoticeMsg.isEmpty()) {
                    continue
                }
                val mNoticeID = teamNoticeMsg[NimTeamStorageOption.EXT_KEY_MSG_ID]
                EntryBannerManager.team_loadNoticeInfo(
                    NimManager.INSTANCE.currentTid.toString(),
                    NimManager.INSTANCE.currentTeamInfo?.name,
                    mNoticeID!!
                ) { state, notice ->
                    if (!state) {
                        return@team_loadNoticeInfo
                    }
                    // Share-map values overwrite matching keys in the loaded notice. Nothing is
                    // copied when the notice is null.
                    teamNoticeMsg.forEach { (k, v) ->
                        notice?.set(k, v)
                    }
                    adapter.notifyItemChanged(message)
                }
            }
        }
    }

    /**
     * 重置条件
     */
    fun reset() {
        // Clears all per-list state so the next list starts with no timestamp anchor, no run and
        // no folded or hidden messages. The profile cache, observers and the isKickOut and
        // isQuitGroup flags are kept.
        lastShowTimeMessage = null
        currentMoreMessageIndex = 1
        currentSearchIndex = 0
        moreJoinGroupArray.clear()
        goneJoinNotificationArray.clear()
    }

    suspend fun getNotificationContent(activity: Activity, message: IMMessage): String? {
        // Tip-style text for a team notification, or null when the activity is destroyed, the
        // message is not a notification, or its type is not in notificationTypeArray. Each index 0
        // to 10 has its own branch.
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
        // The array position selects the branch, so these branches depend on the declared order of
        // notificationTypeArray.
        val i: Int = notificationTypeArray.indexOf(attachment.type)
        if (i < 0) {
            return null
        }
        val type = notificationTypeArray.get(i)
        // Indexes 0 and 1, QR join and invite, use the same welcome template with only the target
        // names. Index 5, approved application, uses it too.
        if (type === notificationTypeArray.get(0) ||
            type === notificationTypeArray.get(1)
        ) {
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
            // Team dismissal also acts on state: it shows a toast, and when a current team id is
            // set it clears that team's server history, posts the kick-out event and disables
            // auto-enter before returning the text.
            val end = getStringRes("a_sdk_nim_tip_dissolve_group")
            ToastUtils.showToast(activity, fromContent + end)
            val currentTid = NimManager.INSTANCE.currentTid
            if (currentTid != null) {
                NimManager.INSTANCE.clearServerHistory(
                    currentTid, SessionTypeEnum.Team
                )
                NimManager.INSTANCE.postKickOutEvent()
                NimManager.INSTANCE.isCanAutoEnter = false
            }
            return fromContent + end
        } else if (type === notificationTypeArray.get(8)) {
            val fromNim = getUserInfo(message.fromAccount)
            val fromContent = getFormNameByUserInfo(fromNim, message)
            val end = getStringRes("a_sdk_nim_tip_exit_group")
            return fromContent + end
        } else if (type === notificationTypeArray.get(9)) {
            val memberAttachment = message.attachment as MuteMemberAttachment
            // The actor is shown as the manager label unless the sender is the current account, in
            // which case it is "you". The mute or unmute template is appended after the target
            // names.
            var from = getStringRes("a_sdk_nim_manager")
            val fromNim = getUserInfo(message.fromAccount)
            if (fromNim != null && fromNim.account == getCurrentAccount()) {
                from = getStringRes("a_sdk_nim_you")
            }
            var toNames: String = getToNamesByUserInfo(memberAttachment.targets)
            if (memberAttachment.isMute()) {
                toNames += String.format(getStringRes("a_sdk_nim_shut_up"), from)
            } else {
                toNames += String.format(getStringRes("a_sdk_nim_remove_shut_up"), from)
            }
            return toNames
        } else if (type === notificationTypeArray.get(10)) {
            val updateTeamAttachment = message.attachment as UpdateTeamAttachment
            // Delegates to the same AllMute-only text builder as the other getNotificationContent,
            // so any other team update yields an empty string.
            return buildUpdateTeamNotification(message.fromAccount, updateTeamAttachment)
        }
        return ""
    }
}
