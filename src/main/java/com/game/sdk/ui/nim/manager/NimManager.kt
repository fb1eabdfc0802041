package com.game.sdk.ui.nim.manager

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.bean.chart.CustomAttachParser
import com.game.sdk.bean.chart.CustomAttachment
import com.game.sdk.bean.chart.NimEnterChartBean
import com.game.sdk.bean.chart.NimGroupDetailBean
import com.game.sdk.bean.chart.NimGroupNoticeBean
import com.game.sdk.bean.chart.NimQuickBean
import com.game.sdk.bean.chart.RedEnvelopData
import com.game.sdk.bean.chart.RedEnvelopeBean
import com.game.sdk.bean.chart.RedEnvelopeMsgAttachment
import com.game.sdk.bean.chart.RedEnvelopeResultData
import com.game.sdk.bean.chart.RedPacketAttachment
import com.game.sdk.bean.chart.RedPacketBean
import com.game.sdk.bean.chart.ReportAitAllBean
import com.game.sdk.bean.chart.SysMsgBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.eventThread.ClassifyEvent
import com.game.sdk.task.CollectData
import com.game.sdk.task.GetRedPackDetailsTask
import com.game.sdk.task.RecRedPackTask
import com.game.sdk.ui.asyTask.NimEnterGroupTask
import com.game.sdk.ui.asyTask.NimGroupDetailTask
import com.game.sdk.ui.asyTask.NimGroupNoticeTask
import com.game.sdk.ui.asyTask.NimQuickBarTask
import com.game.sdk.ui.asyTask.ReportAitAllTask
import com.game.sdk.ui.helper.NimRedPackHelper
import com.game.sdk.ui.nim.ait.AitManager
import com.game.sdk.ui.nim.chat.adapter.callback.BTNimLoginCallback
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.ui.nim.chat.view.NimJoinGroupView
import com.game.sdk.util.ContextManager
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.LogUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.SpUtil
import com.game.sdk.util.StringUtil
import com.game.sdk.util.TaskUtils
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.expand.getStringRes
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.auth.OnlineClient
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.TeamServiceObserver
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.IMMessageFilter
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class NimManager {

    var currentAccount: String? = ""
    var currentToken: String? = ""
    private var currentTime: Int = 1

    //当前房间信息（平台房间tid）platform tid
    var currentPlatformTid: String? = null

    //云信房间tid
    var currentTid: String? = null
    var currentGroupName: String = ""

    var currentEnterGroupBean: NimEnterChartBean? = null
    val currentTeamInfo: Team?
        get() = currentTid?.let { NIMClient.getService(TeamService::class.java).queryTeamBlock(it) }
    var currentGroupDetailBean: NimGroupDetailBean? = null
    var currentLoginState: Boolean = false

    var nimDetailsResult: NimGroupDetailBean? = null
    var initState: Boolean = false
    private var nimLoginCallback: NimLoginCallback? = null
    private var nimKickOutCallback: NimKickOutCallback? = null
    private var nimBTLoginCallback: BTNimLoginCallback? = null
    private var nimGroupMemberChangeCallbacks = HashSet<NimGroupMemberChangeCallback>()
    private val unreadMap: HashMap<String, Int> by lazy {
        HashMap<String, Int>()
    }

    var isCanAutoEnter: Boolean = false
    private var isRegisterGlobal: Boolean = false
    var isDataSyncCompleted: Boolean = false
    var stayGroupTime: Long = 0
    var oldItem: Int = 0

    var clearMessages: (() -> Unit)? = null

    //累计在群停留时间
    var totalTime: Long = 0

    var unreadCount: Int = 0

    //所有群成员
    private var mGroupMemberInfo = HashMap<String, TeamMember>()

    private var nimMessageObserver: NimMessageObserver? = null

    var startCalcUnRead: Boolean = true
        set(newStartCalcUnRead) {
            field = newStartCalcUnRead
            if (!newStartCalcUnRead) {
                unreadCount = 0
            }
        }

    //是否允许加载群聊公告
    var canLoadWikiData: Boolean = false

    var delayEnterRoomLiveData: MutableLiveData<Unit>? = null

    fun onGroupShow() {
        startCalcUnRead = false
        stayGroupTime = System.currentTimeMillis()
    }

    /**
     关闭群聊之后的回调
     *@param needUpload  是否需要上传消息记录
     *@param needAccountTime  是否需要统计时间
     **/
    fun onGroupDismiss(needUpload: Boolean, needAccountTime: Boolean) {
        startCalcUnRead = true
        //前台统计在群时长
        if (needUpload && needAccountTime) {
            val stopTime = System.currentTimeMillis()
            totalTime += (stopTime - stayGroupTime)
            LogUtil.getInstance(TAG).e(
                getStringRes("a_sdk_tag_stay_time") + "：$totalTime"
            )
        }
    }

    /**
     关闭群聊之后上传数据
     *@param needUpload  是否需要上传消息记录
     **/
    fun onDialogDismiss(needUpload: Boolean) {
        startCalcUnRead = true
        if (needUpload && totalTime > 0) {
            LogUtil.getInstance(TAG).e(
                getStringRes("a_sdk_tag_post_stay_time") + "：$totalTime"
            )
            val params = arrayOf(
                currentTid,
                SDKAppService.gameid,
                totalTime.toString()
            )
            CollectData.getInstance().collectGroupTime(1010, 26, params)

            //上传完数据后，将时间清零
            totalTime = 0
        }
    }

    companion object {
        val INSTANCE: NimManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NimManager() }
        const val TAG = "NimManager"
        private const val RECONNECTION_TIMES = 5
        const val NIM_SOURCE = "msg_source"
        const val NIM_AIT = "mentions"
        const val NIM_QUESTION_TYPE = "question_message"
        const val NIM_QUESTION_ID = "question_message_ID"
        const val NIM_REPLAY_MESSAGE = "replay_message"
        const val NIM_ANSWER_NUM = "answer_num"
        const val SOURCE_APP = 1
        const val SOURCE_SDK = 2
        const val USER_ACCOUNT = "nim_user_account"
    }

    /**
     * 配置NimSdk
     *
     * @param context 上下文
     */
    fun configNIMSdk(context: Context) {
        val options = SDKOptions()
        options.appKey = ""
        options.asyncInitSDK = true //异步初始化
        options.preloadAttach = true
        options.disableAwake = true
        options.sdkStorageRootPath = getCachePath(context)
        NIMClient.config(context, null, options)
    }

    /**
     * 获取缓存路径
     *
     * @param context 上下文
     * @return String
     */
    private fun getCachePath(context: Context): String {
        return context.externalCacheDir?.absolutePath
            ?: context.getExternalFilesDir(null)?.absolutePath
            ?: context.cacheDir.absolutePath
    }

    /**
     * 访问相应的服务监听器
     */
    private fun observeService() {
        if (initState) return

        NIMClient.getService(SdkLifecycleObserver::class.java)
            .observeMainProcessInitCompleteResult(object : Observer<Boolean?> {
                override fun onEvent(success: Boolean?) {
                    if (null != success && success) {
                        Log.e(TAG, getStringRes("a_sdk_tag_init_complete"))
                        initState = true
                    }
                }
            }, true)

        NIMClient.getService(AuthServiceObserver::class.java)
            .observeOnlineStatus(object : Observer<StatusCode?> {
                override fun onEvent(code: StatusCode?) {
                    if (code == StatusCode.KICKOUT) {
                        nimKickOutCallback?.onKickOut()
                    }
                }
            }, true)
        // 监听数据同步完成通知
        NIMClient.getService(AuthServiceObserver::class.java)
            .observeLoginSyncDataStatus(object : Observer<LoginSyncStatus?> {
                override fun onEvent(status: LoginSyncStatus?) {
                    if (status == LoginSyncStatus.BEGIN_SYNC) {
                        LogUtil.getInstance(TAG).d("login sync data begin")
                    } else if (status == LoginSyncStatus.SYNC_COMPLETED) {
                        LogUtil.getInstance(TAG).d("login sync data completed")
                        observerMessage()
                        nimLoginCallback?.onSuccess()
                        isDataSyncCompleted = true
                    }
                }
            }, true)

        //云信多端登陆
        NIMClient.getService(AuthServiceObserver::class.java)
            .observeOtherClients(Observer<List<OnlineClient>?> { onlineClients ->
                if (null == onlineClients || onlineClients.isEmpty()) {
                    return@Observer
                }
                //多端在线的其它客户端
                LogUtil.getInstance(TAG)
                    .d(getStringRes("a_sdk_tag_other_client_login"))
                val onlineClient = onlineClients[0]
                onlineClient.clientType
            }, true)

        //自定义消息初始化
        SysMsgBean.init()


        //监听云信自定义系统通知
        NIMClient.getService(MsgServiceObserve::class.java)
            .observeCustomNotification(Observer<CustomNotification?> { customNotification ->
                Log.d(TAG, "observeIMMessage: " + customNotification!!.toJsonObj())

                val content = customNotification.content
                var sysMsgBean: SysMsgBean? = null
                if (content != null) {
                    sysMsgBean = SysMsgBean.parse(content)
                    if (sysMsgBean.sys_custom_type == 3) {
                        ClassifyEvent.instance.setChartRoomSystemMsgData(sysMsgBean)
                    }
                }
            }, true)

    }

    /**
     * 初始化云信SDK并注册监听
     */
    fun lazyInitNIMSdk() {
        NIMClient.initSDK()
        initCustom()
        observeService()
        initFilterImMessage()
    }

    /**
     * 自定义消息解析
     */
    private fun initCustom() {
        val msgService = NIMClient.getService(MsgService::class.java)
        msgService.registerCustomAttachmentParser(CustomAttachParser())
    }

    /**
     * 自动登录
     *
     * @param context 上下文
     * @param accId   账耗
     * @param token   凭证
     */
    fun nimAutoLogin(context: Context, accId: String?, token: String?) {
        currentAccount = accId
        currentToken = token
        LogUtil.getInstance(TAG)
            .d(getStringRes("a_sdk_tag_start_login") + "——>" + NIMClient.getStatus().value)
        //如果已经登录，则不需要自动登录
        if (NIMClient.getStatus().value == 6) {
            val account = SpUtil.getNimLoginAccount(context, USER_ACCOUNT)
            if (StringUtil.isNotEmpty(account)
                && account == currentAccount
            ) {
                currentLoginState = true
                isDataSyncCompleted = true
                LogUtil.getInstance(TAG).d(getStringRes("a_sdk_tag_online"))
                nimLoginCallback?.onSuccess()
                observerMessage()
                return
            }
        }

        val info = LoginInfo(accId, token, "", 0)
        try {
            NIMClient.getService(AuthService::class.java).login(info)
                .setCallback(object : RequestCallback<LoginInfo> {
                    override fun onSuccess(param: LoginInfo?) {
                        currentLoginState = true

                        LogUtil.getInstance(TAG)
                            .d(getStringRes("a_sdk_tag_login_success"))
                        currentAccount = param?.account
                        currentToken = param?.token
                        SpUtil.saveNimLoginAccount(context, USER_ACCOUNT, currentAccount)
                        nimBTLoginCallback?.nimLoginSuccess()
                    }

                    override fun onFailed(code: Int) {
                        currentLoginState = false
                        nimBTLoginCallback?.nimLoginFail()
                        LogUtil.getInstance(TAG).d(
                            getStringRes("a_sdk_tag_connect_fail_cause") + "：$code"
                        )

                        if (code == 408 || code == 415) {
                            //无网络、网络错误，延迟重连登录
                            GlobalScope.launch {
                                delay(5000)
                                reConnect(context)
                            }
                        }
                    }

                    override fun onException(exception: Throwable?) {
                        currentLoginState = false
                        LogUtil.getInstance(TAG).d(
                            getStringRes("a_sdk_tag_connect_fail") + "：${exception?.printStackTrace()}"
                        )

                        //网络异常，延迟重连
                        GlobalScope.launch {
                            delay(5000)
                            reConnect(context)
                        }
                    }
                })
        } catch (e: Exception) {
            currentLoginState = false
            e.printStackTrace()
            ToastUtils.showToast(context, getStringRes("a_sdk_nim_logout_try"))
        }
    }

    fun setLoginCallback(callback: NimLoginCallback) {
        this.nimLoginCallback = callback
    }

    fun setNimKickOutCallback(callback: NimKickOutCallback) {
        this.nimKickOutCallback = callback
    }

    fun addNimGroupMemberChangeCallback(callback: NimGroupMemberChangeCallback) {
        if (!nimGroupMemberChangeCallbacks.contains(callback)) {
            nimGroupMemberChangeCallbacks.add(callback)
        }
    }

    /**
     * 登出
     */
    fun nimLogout() {
        if (NIMClient.getStatus().value == 1) {
            return
        }

        LogUtil.getInstance(TAG).e(getStringRes("a_sdk_tag_logout"))
        val msgService = NIMClient.getService(MsgService::class.java)
        msgService.setChattingAccount(currentTid, SessionTypeEnum.None)
        val authService = NIMClient.getService(AuthService::class.java)
        authService.logout()
        isCanAutoEnter = false
        isDataSyncCompleted = false
        currentLoginState = false
        globalObserverMessage(false)
        currentAccount?.let {
            unreadMap[it] = unreadCount
        }
        unreadCount = 0
        mGroupMemberInfo.clear()
        nimGroupMemberChangeCallbacks.clear()
        //清除云信的登录账户信息
        val context = GameSDKApi.getAcontext()
        SpUtil.saveNimLoginAccount(context, USER_ACCOUNT, "")
    }

    /**
     * 发送文本消息
     *
     * @param message  消息体
     * @param callback 回调
     */
    fun sendTextMessage(message: IMMessage, callback: RequestCallback<Void>) {
        addCommendExtension(message)
        val msgService = NIMClient.getService(MsgService::class.java)
        msgService.sendMessage(message, true)
            .setCallback(callback)

    }

    fun sendTextMessage(message: IMMessage) {
        addCommendExtension(message)
    }

    /**
     * 网络聊天("@"文本信息，此方法不能用来发送礼物，兑换码等自定义信息)
     *
     * @param sessionId   账户
     * @param sessionType 类型
     * @param message     表情等本地文本
     * @return 信息
     */
    fun createImmMessage(
        sessionId: String?,
        sessionType: SessionTypeEnum,
        message: String
    ): IMMessage {
        val immMessage = MessageBuilder.createTextMessage(sessionId, sessionType, message)
        val remote = HashMap<String, Any?>()
        remote[NIM_AIT] = AitManager.createAitJson(message)
        immMessage.remoteExtension = remote
        return immMessage
    }

    /**
     * 云信账户掉线后尝试重连登录
     *
     * @param context 上下文
     */
    internal fun reConnect(context: Context) {
        currentTime++
        LogUtil.getInstance(TAG)
            .d("reConnect：$currentTime max count：$RECONNECTION_TIMES")
        if (currentTime < RECONNECTION_TIMES) {
            nimAutoLogin(context, currentAccount, currentToken)
        } else {
            LogUtil.getInstance(TAG).d("try connect:$currentTime failed")
        }
    }

    /**
     * 发送图片
     *
     * @param message 聊天信息
     */
    fun sendPhoto(message: IMMessage, callback: RequestCallback<Void>) {
        addCommendExtension(message)
        NIMClient.getService(MsgService::class.java).sendMessage(message, false)
            .setCallback(callback)

    }

    /**
     * 自定义消息，如：游戏礼包、兑换码、礼物、新建的与游戏相关的消息类型
     *
     * @param sessionId        session ID
     * @param sessionType      会话类型
     * @param customAttachment 自定义的消息类（自定义的消息类，集成`MsgAttachment`）
     */
    fun createCustomerMessage(
        sessionId: String,
        sessionType: SessionTypeEnum,
        customAttachment: CustomAttachment
    ): IMMessage {
        val iMMessage = MessageBuilder.createCustomMessage(
            sessionId, sessionType, "[链接]",
            customAttachment
        )
        addCommendExtension(iMMessage)
        return iMMessage
    }

    fun sentCustomerMessage(
        message: IMMessage,
        callback: RequestCallback<Void>
    ) {
        NIMClient.getService(MsgService::class.java).sendMessage(message, true)
            .setCallback(callback)
    }

    /**
     * 给自定义消息添加统计key
     *
     * @param message 消息体
     */
    private fun addCommendExtension(message: IMMessage) {
        var remoteExtension = message.remoteExtension

        if (remoteExtension == null) {
            remoteExtension = LinkedHashMap()
        }
        remoteExtension[NIM_SOURCE] = SOURCE_SDK
        message.remoteExtension = remoteExtension
    }

    /**
     * 获取群成员（即为第一次获取，后面则不再重新请求）
     *
     * @param callback 回调
     */
    fun getGroupMemberList(callback: RequestCallbackWrapper<List<TeamMember>>) {
        val tid = currentTid
        if (null != tid) {
            if (mGroupMemberInfo.size > 0) {
                callback.onResult(-1, mGroupMemberInfo.values.toList(), null)
            } else {
                //向群服务器请求群成员
                NIMClient.getService(TeamService::class.java).queryMemberList(tid)
                    .setCallback(callback)
            }
        }
    }

    /**
     * 本地群成员
     *
     * @param groupMemberInfo 群成员信息
     */
    fun setGroupMemberInfo(groupMemberInfo: List<TeamMember>) {
        if (groupMemberInfo.isNotEmpty()) {
            this.mGroupMemberInfo.clear()
        }
        for (teamMember in groupMemberInfo) {
            this.mGroupMemberInfo[teamMember.account] = teamMember
        }
    }

    /**
     * 更新用户昵称
     *
     * @param name 名称
     */
    fun updateUserNickname(name: String?) {
        if (null != name) {
            val fields = HashMap<UserInfoFieldEnum, Any>(1)
            fields[UserInfoFieldEnum.Name] = name
            NIMClient.getService(UserService::class.java).updateUserInfo(fields)
                .setCallback(object : RequestCallbackWrapper<Void>() {
                    override fun onResult(code: Int, result: Void?, exception: Throwable?) {
                        LogUtil.getInstance(TAG).d("CODE:$code")
                    }
                })
        }
    }

    /**
     * NIM消息类型查询msgType
     *
     * @param msgTypeEnum 消息类型
     * @param iMMessage   消息内容
     * @param limit       最大限制
     * @param callback    回调
     */
    fun queryMessageListByTypes(
        msgTypeEnum: MsgTypeEnum,
        iMMessage: IMMessage,
        limit: Int,
        callback: RequestCallback<List<IMMessage>>
    ) {
        val msgService = NIMClient.getService(MsgService::class.java)
        msgService.queryMessageListByType(msgTypeEnum, iMMessage, limit).setCallback(callback)
    }


    /**
     * 获取所有信息
     *
     * @return 信息集合
     */
    fun getAllUserInfo(): List<NimUserInfo> {
        val userService = NIMClient.getService(UserService::class.java)
        return userService.allUserInfo
    }

    /**
     * 根据tid获取信息
     *
     * @param context        上下文
     * @param detailCallback 回调
     */
    fun getGroupDetail(context: Context, detailCallback: GroupDetailCallback) {
        if (!initState) {
            configNIMSdk(context)
            lazyInitNIMSdk()
        }
        val callBack = object : IBaseCallBack<NimGroupDetailBean> {
            override fun onSuccess(params: NimGroupDetailBean?) {
                if (null != params) {
                    currentGroupDetailBean = params
                    detailCallback.onShowFloatView()
                    currentGroupName = params.data.name
                    if (params.data.isEnter == 1) {
                        delayEnterGroup(context, params.data)
                    }
                } else {

                    ToastUtils.showToast(context, getStringRes("a_sdk_nim_group_empty"))
                }
                nimDetailsResult = params
            }

            override fun onFail(msg: String?) {
                detailCallback.onShowFloatView()
            }
        }

        NimGroupDetailTask(callBack).postExecute()
    }

    /**
     * 获取群公告
     *
     * @param pageNo   页数
     * @param callBack 回调
     */
    fun getGroupNotice(pageNo: Int, callBack: IBaseCallBack<NimGroupNoticeBean>) {
        currentTid?.let {
            NimGroupNoticeTask(it, pageNo, callBack).postExecute()
        }
    }

    private fun loginNim(
        context: Context,
        platfromTid: String?,
        tid: String?,
        accid: String?,
        token: String?
    ) {
        currentPlatformTid = platfromTid
        currentTid = tid
        nimAutoLogin(context, accid, token)
        isCanAutoEnter = true
        ReceiverUtil.INSTANCE.isKickOut = false
        ReceiverUtil.INSTANCE.isQuitGroup = false

    }

    /**
     * 进入群聊
     *
     * @param activity          上下文
     * @param joinGroupListener 加群失败监听
     * @param isAuto            是否自动进入
     * @param tid               群id
     */
    fun enterGroup(
        activity: Context,
        joinGroupListener: NimJoinGroupView.JoinGroupListener? = null,
        isAuto: Boolean,
        tid: String? = null
    ) {
        val callback = object : IBaseCallBack<NimEnterChartBean> {
            override fun onSuccess(params: NimEnterChartBean?) {
                if (params?.dataList?.isNotEmpty() == true
                ) {
                    currentEnterGroupBean = params
                    loginNim(
                        activity,
                        params.dataList[0].roomId,
                        params.dataList[0].tid,
                        params.dataList[0].accid,
                        params.dataList[0].token
                    )
                    enterRoomCallBack?.invoke(params)
                }
            }

            override fun onFail(msg: String?) {
                isCanAutoEnter = false
                val nimEnterChartBean = GsonUtils.fromJson(msg, NimEnterChartBean::class.java)
                //如果消息提示不在聊天群内，则手动点击进入
                if (null != nimEnterChartBean && nimEnterChartBean.code == 109) {
                    joinGroupListener?.joinGroupFail(nimEnterChartBean)
                } else {
                    //自动进入失败则不提示界面
                    if (!isAuto) {
                        ToastUtils.showToast(activity, nimEnterChartBean?.message)
                    }
                }
            }
        }
        NimEnterGroupTask(callback, tid).postExecute()
    }

    /**
     * 监听信息，获取成员
     */
    private fun observerMessage() {
        NIMClient.getService(MsgService::class.java).queryRecentContacts()
            .setCallback(recentContactCallback)
        getGroupMemberList(getTeamMember())

        GlobalScope.launch {
            delay(5000)
            globalObserverMessage(true)
        }
    }


    /**
     * 获取成员集合
     */
    private fun getTeamMember(): RequestCallbackWrapper<List<TeamMember>> {
        return object : RequestCallbackWrapper<List<TeamMember>>() {
            override fun onResult(code: Int, result: List<TeamMember>?, exception: Throwable?) {
                if (result != null && result.isNotEmpty()) {
                    setGroupMemberInfo(result)
                }
            }
        }
    }

    private fun globalObserverMessage(reg: Boolean) {
        //添加信息变化观察者
        //防止重复注册
        if (isRegisterGlobal && reg) return
        isRegisterGlobal = reg

        NIMClient.getService(MsgServiceObserve::class.java)
            .observeReceiveMessage(
                messageObserver, reg
            )

        NIMClient.getService(TeamServiceObserver::class.java)
            .observeMemberUpdate(memberUpdateObserver, reg)
    }


    /**
     * 拉最近联系人列表
     */
    private val recentContactCallback = object : RequestCallback<List<RecentContact?>?> {
        override fun onSuccess(recentContacts: List<RecentContact?>?) {
            recentContacts?.forEach { contact ->
                if (contact != null) {
                    if (contact.sessionType == SessionTypeEnum.Team
                        && contact.contactId == currentTid
                    ) {
                        LogUtil.getInstance(TAG).d(
                            getStringRes("a_sdk_tag_logout_unread_count") + "：" + contact.unreadCount
                        )
                        unreadCount = contact.unreadCount
                        val cacheCount = unreadMap[currentAccount]
                        cacheCount?.toInt()?.let {
                            unreadCount += it
                        }
                        if (unreadCount > 0) nimMessageObserver?.onReceiver()
                        val msgService = NIMClient.getService(MsgService::class.java)
                        //设置聊天窗口会话为 该 群
                        msgService.setChattingAccount(currentTid, SessionTypeEnum.Team)
                        globalObserverMessage(true)
                    }
                }
            }
        }

        override fun onFailed(code: Int) {}
        override fun onException(exception: Throwable?) {}
    }


    /**
     * 成员监听接口
     */
    private val memberUpdateObserver = Observer<List<TeamMember>> { teamMembers ->
        var isExits = false
        for (teamMember in teamMembers) {
            if (currentTid == teamMember.tid && mGroupMemberInfo.containsKey(teamMember.account)) {
                isExits = true
                mGroupMemberInfo[teamMember.account] = teamMember
            }
        }

        if (isExits) {
            nimGroupMemberChangeCallbacks.forEach {
                it.onChange()
            }
        }
    }


    private val messageObserver = Observer<List<IMMessage>> {
        if (it == null || it.isEmpty()) {
            return@Observer
        }

        it.forEach { imMessage ->
            ReceiverUtil.INSTANCE.checkIsKickMe(imMessage)
            ReceiverUtil.INSTANCE.checkIsAppQuit(imMessage)
            if (startCalcUnRead
                && ReceiverUtil.INSTANCE.filterUnreadMessageType(imMessage)
                && imMessage.sessionId == currentTid
            ) {
                unreadCount += 1
            }
        }

        nimMessageObserver?.onReceiver(it)

        Log.e(TAG, getStringRes("a_sdk_tag_during_receive_msg") + ":" + unreadCount)
    }

    fun setNimMessageObserver(observe: NimMessageObserver?) {
        this.nimMessageObserver = observe
    }

    /**
     * 从群人员中获取群员
     *
     * @param account 账耗
     * @return 群成员
     */
    fun getTeamMemberByAccount(account: String): TeamMember? {
        return mGroupMemberInfo[account]
    }

    /**
     * 获取群成员HashMap
     */
    fun getTeamMemberMap(): HashMap<String, TeamMember> {
        return mGroupMemberInfo
    }

    suspend fun getQuickBar(context: Context): NimQuickBean? = suspendCoroutine { continuation ->
        currentTid?.let {
            val callback = object : IBaseCallBack<NimQuickBean> {
                override fun onSuccess(params: NimQuickBean?) {
                    params?.let {
                        continuation.resume(it)
                    }
                }

                override fun onFail(msg: String?) {
                    continuation.resume(null)
                    ToastUtils.showToast(context, msg)
                }
            }
            NimQuickBarTask(callback, it).postExecute()
        }
    }

    interface NimLoginCallback {
        fun onSuccess()
    }

    interface NimKickOutCallback {
        fun onKickOut()
    }

    interface NimGroupMemberChangeCallback {
        fun onChange()
    }

    interface NimMessageObserver {
        fun onReceiver(message: List<IMMessage>)

        //未读数变化时回调
        fun onReceiver()
    }

    interface GroupDetailCallback {
        fun onShowFloatView()
    }

    fun checkInTeam(tid: String?): Boolean {
        if (tid != null) {
            val team = NIMClient.getService(TeamService::class.java)
                .queryTeamBlock(tid)
            return team?.isMyTeam == true
        }
        return false
    }


    fun postKickOutEvent() {
        postClearUnreadEvent()
        nimKickOutCallback?.onKickOut()
    }

    //清理未读数 重置为0

    fun postClearUnreadEvent() {
        unreadCount = 0
        nimMessageObserver?.onReceiver()
    }

    fun deniedSend(): Boolean {
        if (TextUtils.isEmpty(currentAccount)) {
            return true
        }
        if (TextUtils.isEmpty(currentTid)) {
            return true
        }
        if (ReceiverUtil.INSTANCE.checkIsMute(currentTid!!, currentAccount!!)) {
            ToastUtils.showToast(
                ContextManager.getGlobalContext(),
                ContextManager.getGlobalContext()
                    .getString(MResource.getIdentifier(ContextManager.getGlobalContext(), "string", "a_sdk_string_away_mute"))
            )
            return true
        }
        if (!checkInTeam(currentTid)) {
            ToastUtils.showToast(
                ContextManager.getGlobalContext(),
                ContextManager.getGlobalContext()
                    .getString(MResource.getIdentifier(ContextManager.getGlobalContext(), "string", "a_sdk_string_not_in_group"))
            )
            return true
        }
        val member = ReceiverUtil.INSTANCE.getMemberIdaAsGroup(currentTid!!, currentAccount!!)
        if (member != null && ReceiverUtil.INSTANCE.checkIsTeamMute(currentTid!!)) {
            //是否完全禁言
            //有群成员禁言状态，选判断是否是管理员和群主
            if (member.type != TeamMemberType.Manager && member.type != TeamMemberType.Owner) {
                ToastUtils.showToast(
                    ContextManager.getGlobalContext(),
                    ContextManager.getGlobalContext()
                        .getString(MResource.getIdentifier(ContextManager.getGlobalContext(), "string", "a_sdk_string_group_away_mute"))
                )
                return true
            }
        }
        return false
    }

    fun checkInTeamToastMsg(toastMsg: String? = ""): Boolean {
        currentTid?.let {
            val checkInTeam = checkInTeam(it)
            if (!checkInTeam && StringUtil.isNotEmpty(toastMsg)) {
                TaskUtils.post(Runnable {
                    ToastUtils.showToast(GameSDKApi.getAcontext() as Context, toastMsg)
                })
            }
            return checkInTeam
        } ?: run {
            return false
        }
    }

    fun getMessageById(messageId: String): IMMessage? {
        val list = NIMClient.getService(MsgService::class.java)
            .queryMessageListByUuidBlock(
                arrayListOf(
                    messageId
                )
            )
        return if (list != null && list.isNotEmpty()) {
            list[0]
        } else {
            null
        }
    }

    fun sendRevokeTip(message: IMMessage, tid: String?) {
        val tipMessage = MessageBuilder.createTipMessage(
            tid,
            SessionTypeEnum.Team
        )
        tipMessage.content = message.fromNick + getStringRes("a_sdk_nim_revoke_msg")
        tipMessage.status = MsgStatusEnum.success
        NIMClient.getService(MsgService::class.java)
            .saveMessageToLocalEx(
                tipMessage,
                true,
                message.time
            )
    }

    /**
     * 清除会话历史消息
     */
    fun clearServerHistory(sessionId: String, sessionType: SessionTypeEnum) {
        NIMClient.getService(MsgService::class.java)
            .clearServerHistory(
                sessionId,
                sessionType,
                false,
                ""
            )
        NIMClient.getService(MsgService::class.java)
            .clearChattingHistory(
                sessionId,
                sessionType,
                false
            )
        clearMessages?.invoke()
    }

    fun reportClick(message: IMMessage, type: String, address: String) {
        currentTid?.let {
            val params = arrayOf(
                it,
                SDKAppService.gameid,
                message.uuid,
                type,
                address
            )
            CollectData.getInstance().multiCollect(1010, 19, params)
        }
    }

    fun reportLongClick(message: IMMessage, type: String, address: String) {
        currentTid?.let {
            GlobalScope.launch(Dispatchers.Main) {
                var name: String
                if (!TextUtils.isEmpty(message.fromNick)) {
                    name = message.fromNick
                } else {
                    val receiverInfo = ReceiverUtil.INSTANCE.getUserInfo(message.fromAccount)
                    name = receiverInfo?.name ?: ""
                }
                val params = arrayOf(
                    it,
                    SDKAppService.gameid,
                    message.uuid,
                    name,
                    type,
                    address
                )
                CollectData.getInstance().multiCollect(1010, 20, params)
            }}
    }

    fun exitGroup(sessionId: String, callback: RequestCallback<Void>) {
        NIMClient.getService(TeamService::class.java)
            .quitTeam(sessionId)
            .setCallback(callback)
    }

    fun setClearListener(clearMessages: () -> Unit) {
        this.clearMessages = clearMessages
    }

    fun setNimLoginListener(listener: BTNimLoginCallback) {
        this.nimBTLoginCallback = listener
    }

    /**
     * 修改群昵称
     */
    fun setOwnerNickName(
        tid: String,
        nickName: String,
        requestCallback: RequestCallback<Void>
    ) {
        NIMClient.getService(TeamService::class.java)
            .updateMyTeamNick(
                tid,
                nickName
            )
            .setCallback(requestCallback)
    }

    fun reportAitAll() {
        currentTid?.let {
            ReportAitAllTask(it, object : IBaseCallBack<ReportAitAllBean> {
                override fun onFail(msg: String?) {
                }

                override fun onSuccess(params: ReportAitAllBean?) {
                }
            }).execute()
        }
    }

    /**
     * 更新云信的Message信息（数据库中更新）
     */
    fun updateIMMessageStatus(msg: IMMessage) {
        NIMClient.getService(MsgService::class.java).updateIMMessageStatus(msg)
    }


    fun refreshRedPackImMessage(message: IMMessage?, redEnvelopeBean: RedEnvelopeBean? = null) {
        val msgAt = message?.attachment
        if (msgAt is RedPacketAttachment) {
            msgAt.data?.let { redPack ->
                if (redEnvelopeBean == null) {
                    getRedPacketInfo(redPack, object : IBaseCallBack<RedEnvelopData> {
                        override fun onSuccess(redPacketInfo: RedEnvelopData?) {
                            if (redPacketInfo?.code == 0) {
                                redPack.redEnvelopeBean = redPacketInfo.data
                            }
                            notifyRedPackIMMessage(message)
                        }

                        override fun onFail(msg: String?) {
                            notifyRedPackIMMessage(message)
                        }
                    })
                } else {
                    redPack.redEnvelopeBean = redEnvelopeBean
                    notifyRedPackIMMessage(message)
                }
            }
        }
    }

    private fun notifyRedPackIMMessage(message: IMMessage?) {
        message?.let {
            updateIMMessageStatus(message)
            NimRedPackHelper.INSTANCE.notifyItemLiveDataVM.postValue(message)
        }
    }

    fun getRedPacketInfo(
        data: RedPacketBean,
        callBack: IBaseCallBack<RedEnvelopData>
    ) {
        currentTid?.let {
            GetRedPackDetailsTask(
                data,
                it,
                callBack
            ).execute()
        }

    }

    fun recRedPacketInfo(
        data: RedEnvelopeBean,
        callBack: IBaseCallBack<RedEnvelopeResultData?>?
    ) {
        currentTid?.let {
            RecRedPackTask(
                data.id.toString(),
                data.pollingId,
                it,
                callBack as IBaseCallBack<RedEnvelopeResultData>?
            ).execute()
        }
    }


    private fun initFilterImMessage() {
        val msgService = NIMClient.getService(MsgService::class.java)
        msgService.registerIMMessageFilter(object : IMMessageFilter {
            /**
             * 接收消息过滤
             */
            override fun shouldIgnore(message: IMMessage?): Boolean {
                var shouldIgnore = false
                val msgAt = message?.attachment
                if (msgAt != null && msgAt is CustomAttachment) {

                    val customAttr = msgAt
                    //非普通类型的红包消息忽略
                    when (customAttr.type) {
                        50001 -> {
                            val envelopeMsgAttachment = msgAt as RedEnvelopeMsgAttachment
                            if (envelopeMsgAttachment.redPackType != 0) {
                                shouldIgnore = true
                            }
                        }
                        10011 -> {
                            val atta = msgAt as RedPacketAttachment
                            val redPack = atta.data
                            if (redPack != null && redPack.redPackType != 0) {
                                shouldIgnore = true
                            }
                        }
                    }
                }
                return shouldIgnore
            }

        })
    }

    private var enterRoomCallBack: ((NimEnterChartBean) -> Unit)? = null

    fun delayEnterGroup(context: Context, groupBean: NimGroupDetailBean.NimGroupBean) {
        delayEnterRoomLiveData = MutableLiveData()
        delayEnterRoomLiveData?.observeForever(object : androidx.lifecycle.Observer<Unit> {
            override fun onChanged(selectFirst: Unit) {
                delayEnterRoomLiveData?.removeObserver(this)
                delayEnterRoomLiveData = null
                enterGroup(context, null, true, groupBean.tid)
            }
        })
        val accid = groupBean.accid
        val token = groupBean.token
        if (accid != null && token != null) {
            loginNim(context, groupBean.id, groupBean.tid, accid, token)
        }
    }

    fun postDelayEnterGroup() {
        delayEnterRoomLiveData?.postValue(Unit)
    }

    fun setEnterRoomCallBack(callBack: ((NimEnterChartBean) -> Unit)?) {
        enterRoomCallBack = callBack
    }


}
