/*
 * Hosts a group chat screen inside a FrameLayout. After bindActivity supplies the Activity and
 * orientation type, it either builds the chat input and receiver models at once or shows a join
 * view and builds them once joining succeeds. It also drives the floating red envelope icons from
 * TopRedEnvelopeTipsBean data, starting a shared CountDownTimeUtil countdown and reading it back
 * through one LiveData observer. Opening an envelope is a LiveData round trip through
 * NimRedPackHelper: a Triple with no result opens the open view, its outcome comes back as a
 * Triple with a result that shows the result view, and a close LiveData removes either overlay.
 * Observers are registered on attach and removed on detach, and a user card panel is filled by
 * UserDataInfoTask and toggled through ClassifyEvent events.
 */
package com.game.sdk.ui.nim.chat.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.game.sdk.bean.DataOfTime
import com.game.sdk.bean.UserTitleBean
import com.game.sdk.bean.UserTitleDataBean
import com.game.sdk.bean.UserTitleInfoBean
import com.game.sdk.bean.chart.NimEnterChartBean
import com.game.sdk.bean.chart.RecEnvelopeResultBean
import com.game.sdk.bean.chart.RedEnvelopeBean
import com.game.sdk.bean.chart.RedEnvelopeResultData
import com.game.sdk.bean.chart.RedEnvelopeStatusNotificationBean
import com.game.sdk.bean.chart.RedPacketAttachment
import com.game.sdk.bean.chart.SysMsgBean
import com.game.sdk.bean.chart.TopRedEnvelopeTipsBean
import com.game.sdk.bean.userTitle.SynchronousTitleBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.domain.NimScreenIconListener
import com.game.sdk.eventThread.ClassifyEvent
import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.interfaces.ShowTitleBoxCallback
import com.game.sdk.task.CollectData
import com.game.sdk.task.RedEnveloperListTask
import com.game.sdk.task.UserDataInfoTask
import com.game.sdk.ui.helper.NimFloatViewHelper
import com.game.sdk.ui.helper.NimRedPackHelper
import com.game.sdk.ui.nim.chat.adapter.UserTitleInfoAdapter
import com.game.sdk.ui.nim.chat.model.ChartInputModel
import com.game.sdk.ui.nim.chat.model.ChartReceiverModel
import com.game.sdk.ui.nim.chat.model.GiftCodeViewHelper
import com.game.sdk.ui.nim.chat.model.GroupFloatNoticeViewHelper
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.ui.weight.CircleImageView
import com.game.sdk.util.CountDownTimeUtil
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.GIOReportEvent
import com.game.sdk.util.GlideEngine
import com.game.sdk.util.LogUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.TimeUtils
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.collect.addKeyValue
import com.game.sdk.util.collect.addNimLabelParams
import com.game.sdk.util.collect.addNimLabelSourceParams
import com.game.sdk.util.collect.addRedEnvelopeBaseBean
import com.game.sdk.util.expand.ViewFun
import com.game.sdk.util.expand.getStringRes
import com.game.sdk.util.expand.isActive
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

import org.json.JSONObject

/**
 * The orientation type passed through this class is an Int. The code here treats 1 as landscape
 * for icon sizes and the group notice, and 0 as the case that shows the rotate tips.
 */
class NimGroupChatView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defaultStyle: Int = 0
) : FrameLayout(context, attributeSet, defaultStyle) {

    /**
     * Looked up in the layout only when a group detail bean exists, and stays null otherwise,
     * hence the safe calls.
     */
    private var joinGroupView: NimJoinGroupView? = null
    /**
     * inflate is called with attachToRoot true, so the returned root is this view itself; every
     * findViewById below searches under it, and mView as ViewGroup is this FrameLayout.
     */
    private var mView: View
    /**
     * Set only by bindActivity. Model setup, overlays and the delayed load all skip their work
     * while it is null.
     */
    private var activity: Activity? = null
    /**
     * Outer listener for join results; on success it is told before this view builds its models.
     */
    private var joinGroupErrorListener: NimJoinGroupView.JoinGroupListener? = null
    /**
     * Assigned together with charReceiverModel in initChartModel, so checking this one for
     * initialization covers both.
     */
    private lateinit var charInputModel: ChartInputModel
    private lateinit var charReceiverModel: ChartReceiverModel
    /**
     * Last tips passed to initRedEnvelope, kept even when the icons end up hidden so a successful
     * join can redraw them.
     */
    private var topRedEnvelopeTipsBean: TopRedEnvelopeTipsBean? = null
    /**
     * Envelope last examined by initRedEnvelope's loop, which is the envelope whose icon stays
     * shown when the loop returns; clicking an icon opens this one.
     */
    private var floatShowRedEnvelope: RedEnvelopeBean? = null
    /**
     * Id of the envelope whose countdown was last reset; 0 until the first envelope is seen, and
     * any different id resets the countdown.
     */
    private var lastRedEnvelopeId = 0
    /**
     * Overlay children added by showOpenRedPack and showOpenRedPackResult; closeObserver removes
     * the open view on value 1 and the result view on any other value.
     */
    private var redOpenPackView: NimOpenRedPackView? = null
    private var redOpenPackResultView: NimOpenRedPackResultView? = null
    /**
     * Both observers stay null while unregistered, which is how initListenRedPacket tells whether
     * registration is already in place.
     */
    private var openRedPackObserver: Observer<Triple<RedEnvelopeBean, RedEnvelopeResultData?, IMMessage?>>? =
        null
    private var closeObserver: Observer<Int>? = null
    /**
     * Handed to ChartReceiverModel. It opens the user card with type 0, so a successful load also
     * posts a show event, and it records a card-view analytics event.
     */
    private val callback: ShowTitleBoxCallback = object : ShowTitleBoxCallback {
        override fun show(memberId: String, tid: String, userTitleBean: UserTitleBean) {
            showUserTitleLayout(
                memberId, tid, 0
            )
            // The analytics payload carries the label source and the tapped user's title data.
            CollectData.getInstance().GrowIoCollect("sdk_personal_information_card_view",
                JSONObject().addNimLabelSourceParams()
                    .addNimLabelParams(userTitleBean))
        }
    }

    /**
     * The layout is added as a child of this view, so overlays added later with addView draw above
     * it.
     */
    init {
        mView = LayoutInflater.from(context).inflate(
            MResource.getLayoutID(context, "a_sdk_act_nim_chart_room"), this, true
        )
        // Setting a click listener makes this view clickable, so touches no child takes are
        // consumed here instead of reaching views behind the chat; the handler only logs.
        setOnClickListener {
            Log.e(
                "NimManager", MResource.getString("a_sdk_nim_log_nim_intercept_event")
            )
        }
    }

    /**
     * 设置群加入界面
     *
     * @param isLandscape 是否是横屏模式
     */
    private fun initJoinGroupView(isLandscape: Int) {
        // Without group detail nothing is set up, including the chat models.
        if (NimManager.INSTANCE.currentGroupDetailBean != null) {
            joinGroupView =
                mView.findViewById(
                    MResource.getIdentifier(context, "id", "nim_join_group")
                )
            joinGroupView?.setGroupDetail()
            // Auto entry is skipped after a kick-out or a quit, so those users get the join view
            // instead.
            if (NimManager.INSTANCE.isCanAutoEnter && !ReceiverUtil.INSTANCE.isKickOut && !ReceiverUtil.INSTANCE.isQuitGroup) {
                Log.e("NimManager", "sync data status：" + NimManager.INSTANCE.isDataSyncCompleted)
                // When the data sync is not finished, model setup is deferred to NimManager's
                // login success callback.
                if (NimManager.INSTANCE.isDataSyncCompleted) {
                    initChartModel(isLandscape)
                } else {
                    NimManager.INSTANCE.setLoginCallback(object : NimManager.NimLoginCallback {
                        override fun onSuccess() {
                            initChartModel(isLandscape)
                        }
                    })
                }
            } else {
                //显示入群视图
                joinGroupView?.visibility = VISIBLE
                // On a successful join the outer listener runs first, then the models are built,
                // then any stored envelope tips are redrawn with both icons requested visible.
                joinGroupView?.setJoinGroupListener(object : NimJoinGroupView.JoinGroupListener {
                    override fun joinGroupSuccess() {
                        //入群成功
                        if (joinGroupErrorListener != null) {
                            joinGroupErrorListener!!.joinGroupSuccess()
                        }
                        initChartModel(isLandscape) //初始化model
                        if (topRedEnvelopeTipsBean != null) {
                            initRedEnvelope(
                                View.VISIBLE, View.VISIBLE, topRedEnvelopeTipsBean
                            )
                        }
                    }

                    // Join failures are only forwarded; no models are built and the join view
                    // stays.
                    override fun joinGroupFail(bean: NimEnterChartBean) {
                        if (joinGroupErrorListener != null) {
                            joinGroupErrorListener!!.joinGroupFail(bean)
                        }
                    }
                })
            }
        }
    }

    /**
     * 用户头衔展示
     *
     * @param memberId        用户ID
     * @param tid
     * @param landscapeScreen 进入类型
     */
    private fun showUserTitleLayout(
        memberId: String, tid: String, landscapeScreen: Int
    ) {
        // The card's child views are looked up on every call. They are filled only when the
        // request succeeds with non-null data, otherwise the previous contents stay.
        val rlPersonalLayout = mView.findViewById<View>(getViewId("a_sdk_include_dialog_personal"))
        val ivUserHead: CircleImageView =
            rlPersonalLayout.findViewById(getViewId("a_sdk_iv_head_img"))
        val ivVipBox = rlPersonalLayout.findViewById<ImageView>(getViewId("a_sdk_iv_vip_box"))
        val ivMoneyBox = rlPersonalLayout.findViewById<ImageView>(getViewId("a_sdk_money_box"))
        val tvUserName = rlPersonalLayout.findViewById<TextView>(getViewId("a_sdk_user_name"))
        val tvUserSignature =
            rlPersonalLayout.findViewById<TextView>(getViewId("a_sdk_user_signature"))
        val rvUserTitle = rlPersonalLayout.findViewById<RecyclerView>(getViewId("a_sdk_rv_user_title"))
        // The callback fills the card and posts SynchronousTitleBean events: true on success
        // unless landscapeScreen is 2, false on failure.
        UserDataInfoTask(memberId, tid, object : IBaseCallBack<UserTitleDataBean> {
            override fun onSuccess(bean: UserTitleDataBean?) {
                if (bean != null) {
                    val dataBean: UserTitleInfoBean? = bean.data
                    if (dataBean != null) {
                        GlideEngine.createGlideEngine().loadImage(
                            mView.context, dataBean.headImg, ivUserHead
                        )
                        GlideEngine.createGlideEngine().loadImage(
                            mView.context, dataBean.frameImg, ivVipBox
                        )
                        GlideEngine.createGlideEngine().loadImage(
                            mView.context, dataBean.vIcon, ivMoneyBox
                        )
                        tvUserName.text = dataBean.username
                        // A null or empty description falls back to the default signature string.
                        if (TextUtils.isEmpty(dataBean.userDesc)) {
                            tvUserSignature.text = mView.context.getString(
                                MResource.getIdentifier(
                                    mView.context, "string", "a_sdk_use_sign_default_signature"
                                )
                            )
                        } else {
                            tvUserSignature.text = dataBean.userDesc
                        }
                        // A new horizontal layout manager and adapter are set on every load,
                        // replacing the previous title list.
                        rvUserTitle.layoutManager = LinearLayoutManager(
                            mView.context, LinearLayoutManager.HORIZONTAL, false
                        )
                        rvUserTitle.adapter =
                            UserTitleInfoAdapter(dataBean.memberIdentityList, activity)
                        // Type 2 comes from showOrCloseUserTitleView, which makes the card visible
                        // itself, so no show event is posted for it.
                        if (landscapeScreen != 2) {
                            ClassifyEvent.instance.userTitleViewEvent.postValue(
                                SynchronousTitleBean(
                                    true, memberId, tid
                                )
                            )
                        }
                    }
                }
            }

            override fun onFail(msg: String) {
                ClassifyEvent.instance.userTitleViewEvent.postValue(
                    SynchronousTitleBean(
                        false, memberId, tid
                    )
                )
                LogUtil.getInstance("showUserTitleLayout").e(msg)
            }
        }).execute()
        // Tapping the card does not change its visibility here; it only posts a hide event
        // (showView false) for this member and group.
        rlPersonalLayout.setOnClickListener {
            //点击收缩
            ClassifyEvent.instance.userTitleViewEvent.postValue(
                SynchronousTitleBean(
                    false, memberId, tid
                )
            )
        }
    }

    /**
     * Models are built only when an Activity is bound and both the current group id and account
     * are non-empty; otherwise nothing changes.
     */
    private fun initChartModel(landscape: Int) {
        if (activity != null && !TextUtils.isEmpty(NimManager.INSTANCE.currentTid) && !TextUtils.isEmpty(
                NimManager.INSTANCE.currentAccount
            )
        ) {
            // Detaching the old receiver has to come before the new receiver starts observing, or
            // both would handle the same messages.
            resetObserve()
            // The two models hold references to each other through the bind calls below, and
            // load-more is set up only after both are bound.
            charInputModel = ChartInputModel(mView, activity!!, landscape)
            charReceiverModel = ChartReceiverModel(mView, activity!!, callback)
            charReceiverModel.observeIMMessage(true)
            charReceiverModel.bindCharInputModel(charInputModel)
            charInputModel.bindCharReceiverModel(charReceiverModel)
            charReceiverModel.initLoadMoreModel()
            // Clearing the history (group settings) empties the open list.
            NimManager.INSTANCE.setClearListener {
                charReceiverModel.items.clear()
                charReceiverModel.msgAdapter.notifyDataSetChanged()
            }
            // Schedules a second load-more setup 5 seconds later, then sets up the float windows.
            initProtectedLoad()
            initFloatView(landscape)
            // Type 0 shows the rotate tips; any other type hides them.
            if (landscape == 0) {
                showRotateScreenTips(true)
            } else {
                showRotateScreenTips(false)
            }
        }
    }

    /**
     * 依次加载各个浮窗
     *
     * @param landscapeScreen 同步横竖屏
     */
    private fun initFloatView(landscapeScreen: Int) {
        //允许加载侧边栏
        NimManager.INSTANCE.canLoadWikiData = true
        //加载公告等浮窗信息前先清除原始的浮窗视图
        NimFloatViewHelper.getInstance().removeAllFloat()
        //初始化礼包码浮窗
        initGiftCodePopupWindow()
        //初始化群公告悬浮窗口
        initGroupFloatNotice(landscapeScreen)
        //初始化聊天室侧边栏
        initWikiPop()
    }

    /**
     * The icon drawable is resolved by name at runtime. A click calls the listener, or only logs
     * when none was given.
     */
    fun initNimChangeScreenIcon(
        drawableName: String, viewVisibility: Int, listener: NimScreenIconListener?
    ) {
        val chartScreenIcon =
            mView.findViewById<ImageView>(MResource.getIdentifier(context, "id", "a_sdk_nim_change_screen"))
        chartScreenIcon.setImageResource(
            MResource.getIdentifier(
                context, "drawable", drawableName
            )
        )
        chartScreenIcon.visibility = viewVisibility
        chartScreenIcon.setOnClickListener {
            if (listener != null) {
                listener.screenIconClick()
            } else {
                Log.e("NimManager", MResource.getString("a_sdk_nim_log_no_implement_screen_interface"))
            }
        }
    }

    /**
     * Delegates to the input model, so this must not run before the chat models are built.
     */
    fun showRotateScreenTips(show: Boolean) {
        charInputModel.showChartTips(show)
    }

    /**
     * Passes null to the input model's wiki request; it runs only after initFloatView has set
     * canLoadWikiData.
     */
    private fun initWikiPop() {
        charInputModel.requestWikiData(null)
    }

    private fun initGroupFloatNotice(landscapeScreen: Int) {
        // Landscape type 1 never shows the group notice.
        if (landscapeScreen == 1) {
            return
        }
        val groupBean = NimManager.INSTANCE.currentEnterGroupBean
        // Only the first dataList entry is read, cast to NimEnterChartBean.DataList. The helper is
        // attached and registered for later removal only when it reports that the notice should
        // show.
        if (groupBean != null && groupBean.dataList.size > 0) {
            val notice =
                (groupBean.dataList[0] as NimEnterChartBean.DataList).notice
            val floatNoticeHelper = GroupFloatNoticeViewHelper(
                notice, mView as ViewGroup, activity
            )
            if (floatNoticeHelper.isShowNotice()) {
                floatNoticeHelper.attachView()
                NimFloatViewHelper.getInstance().addNimFloatView(floatNoticeHelper)
            }
        }
    }

    /**
     * 初始化礼包码浮窗
     */
    private fun initGiftCodePopupWindow() {
        val groupBean = NimManager.INSTANCE.currentEnterGroupBean
        // The gift code float is offered only on the first entry into the game room, with a
        // non-empty code not yet marked as shown. Every value comes from dataList[0].
        if (groupBean != null && groupBean.dataList.size > 0 && (groupBean.dataList[0] as NimEnterChartBean.DataList).firstEnterGameRoom) {
            val giftCode =
                (groupBean.dataList[0] as NimEnterChartBean.DataList).giftCode
            val isAlreadyShow =
                (groupBean.dataList[0] as NimEnterChartBean.DataList).alreadyShow
            if (!TextUtils.isEmpty(giftCode) && !isAlreadyShow) {
                val gcViewHelper = GiftCodeViewHelper(
                    groupBean.dataList[0] as NimEnterChartBean.DataList, mView as ViewGroup, activity
                )
                gcViewHelper.initGcView()
                // Registering with NimFloatViewHelper lets the next initFloatView remove it
                // through removeAllFloat.
                NimFloatViewHelper.getInstance().addNimFloatView(gcViewHelper)
            }
        }
    }

    /**
     * 取消绑定,避免消息重复处理
     */
    private fun resetObserve() {
        // Before the first initChartModel there is no receiver to detach.
        if (::charReceiverModel.isInitialized) {
            charReceiverModel.observeIMMessage(false)
        }
    }

    /**
     * 绑定Activity并初始化界面
     *
     * @param activity Activity
     * @param type 横竖屏类型
     */
    fun bindActivity(activity: Activity, type: Int) {
        // The Activity must be stored before initJoinGroupView, because initChartModel returns
        // early while it is null.
        this.activity = activity
        initJoinGroupView(type)
        initRedIconSize(activity, type)
    }

    /**
     * 初始化红包icon的位置和大小
     *
     * @param activity Activity
     * @param isLandscape 是否为横屏模式
     */
    private fun initRedIconSize(activity: Activity, isLandscape: Int) {
        // Sizes are converted from dp, and type 1 uses the larger landscape set. For example, the
        // small receive icon is 40 wide by 46 high, or 58 by 64 in landscape.
        val RvForeTellRedEnvelope = mView.findViewById<View>(
            getViewId("a_sdk_foretell_red_envelope_view")
        )
        val RvReceiveRedEnvelope = mView.findViewById<View>(
            getViewId("a_sdk_receive_red_envelope_view")
        )
        val rlRedEnvelopeShrinkage = RvReceiveRedEnvelope.findViewById<RelativeLayout>(
            getViewId("a_sdk_rl_common_red_envelope_shrinkage")
        )
        // Both the shrunk receive icon and the foretell icon root open the envelope through
        // openRedEnvelopeDialog.
        rlRedEnvelopeShrinkage.setOnClickListener { openRedEnvelopeDialog() }
        val iv_RedEnvelopeMin = RvReceiveRedEnvelope.findViewById<ImageView>(
            getViewId("a_sdk_iv_receive_red_envelope_min")
        )
        val llCountRoot = RvReceiveRedEnvelope.findViewById<LinearLayout>(getViewId("a_sdk_ll_count_root"))
        val drawableId =
            MResource.getDrawableId(activity, "a_sdk_gif_receive_red_envelope_min")
        // The drawable is resolved by name and loaded through Glide tied to this view.
        Glide.with(this).load(drawableId).into(iv_RedEnvelopeMin)

        //设置ivRedEnvelopeMin的宽高
        var lp = iv_RedEnvelopeMin.layoutParams as RelativeLayout.LayoutParams
        var maxHeight = DimensionUtil.dip2px(activity, 46)
        var maxWidth = DimensionUtil.dip2px(activity, 40)
        if (isLandscape == 1) {
            maxHeight = DimensionUtil.dip2px(activity, 64)
            maxWidth = DimensionUtil.dip2px(activity, 58)
        }
        lp.height = maxHeight
        lp.width = maxWidth
        iv_RedEnvelopeMin.layoutParams = lp

        //设置llCountRoot的宽高
        lp = llCountRoot.layoutParams as RelativeLayout.LayoutParams
        // The count row is 46 dp wide, or 62 dp in landscape; its height stays as in the layout.
        maxWidth = DimensionUtil.dip2px(activity, 46)
        if (isLandscape == 1) {
            maxWidth = DimensionUtil.dip2px(activity, 62)
        }
        lp.width = maxWidth
        llCountRoot.layoutParams = lp
        val rlRedEnvelopeIconRoot = RvForeTellRedEnvelope.findViewById<RelativeLayout>(
            getViewId("a_sdk_rl_red_envelope_icon_root")
        )
        //设置rlRedEnvelopeIconRoot的宽高
        lp = rlRedEnvelopeIconRoot.layoutParams as RelativeLayout.LayoutParams
        // The icon root height is 46 dp or 64 dp. Its width is changed only in landscape (62 dp),
        // otherwise the layout's width stays.
        maxHeight = DimensionUtil.dip2px(activity, 46)
        if (isLandscape == 1) {
            maxHeight = DimensionUtil.dip2px(activity, 64)
            lp.width = DimensionUtil.dip2px(activity, 62)
        }
        lp.height = maxHeight
        rlRedEnvelopeIconRoot.layoutParams = lp
        //打开红包界面
        rlRedEnvelopeIconRoot.setOnClickListener { openRedEnvelopeDialog() }
        //代金券
        val ivBondOfMoney = RvForeTellRedEnvelope.findViewById<ImageView>(
            getViewId("a_sdk_iv_bond_of_money")
        )
        //积分
        val ivIntegralIcon = RvForeTellRedEnvelope.findViewById<ImageView>(
            getViewId("a_sdk_iv_integral_icon")
        )
        //设置ivBondOfMoney的宽高
        lp = ivBondOfMoney.layoutParams as RelativeLayout.LayoutParams
        //设置ivIntegralIcon的宽高
        val lpIntegralIcon = ivIntegralIcon.layoutParams as RelativeLayout.LayoutParams
        // The voucher and points icons share the small receive icon's size; initRedEnvelope shows
        // one or the other depending on awardType.
        maxHeight = DimensionUtil.dip2px(activity, 46)
        maxWidth = DimensionUtil.dip2px(activity, 40)
        if (isLandscape == 1) {
            maxHeight = DimensionUtil.dip2px(activity, 64)
            maxWidth = DimensionUtil.dip2px(activity, 58)
        }
        lp.height = maxHeight
        lp.width = maxWidth
        ivBondOfMoney.layoutParams = lp
        lpIntegralIcon.height = maxHeight
        lpIntegralIcon.width = maxWidth
        ivIntegralIcon.layoutParams = lpIntegralIcon
        val RvClaimedCount = RvForeTellRedEnvelope.findViewById<LinearLayout>(
            getViewId("a_sdk_ll_claimed_count")
        )
        // The claimed-count row is 52 dp wide, or 62 dp in landscape.
        lp = RvClaimedCount.layoutParams as RelativeLayout.LayoutParams
        //设置RvClaimedCount的宽
        maxWidth = DimensionUtil.dip2px(activity, 52)
        if (isLandscape == 1) {
            maxWidth = DimensionUtil.dip2px(activity, 62)
        }
        lp.width = maxWidth
        RvClaimedCount.layoutParams = lp
    }

    /**
     * 延迟5秒后再次初始化加载更多
     */
    private fun initProtectedLoad() {
        // Skipped without an Activity. The coroutine runs on the main dispatcher through
        // ActivityLifeOwner and, after 5000 ms, sets up load-more again on whichever receiver is
        // current at that moment.
        if (activity != null) {
            ActivityLifeOwner.launch(activity!!,
                Dispatchers.Main
            ) {
                delay(5000)
                charReceiverModel.initLoadMoreModel()
            }
        }
    }

    /**
     * Safe to call before the models exist; it does nothing until then.
     */
    fun onKeyBoardShow() {
        if (::charInputModel.isInitialized) {
            charInputModel.onKeyboardShow()
        }
    }

    fun onKeyBoardHide() {
        if (::charInputModel.isInitialized) {
            charInputModel.onKeyboardHide()
        }
    }

    /**
     * 设置进群结果监听
     *
     * @param listener join group listener
     */
    fun setJoinGroupErrorListener(listener: NimJoinGroupView.JoinGroupListener) {
        // Replaces any earlier listener; only one is kept.
        this.joinGroupErrorListener = listener
    }

    /**
     * 选中群聊时调用
     */
    fun selectGroupChat() {
        // Receiver selection and the input float view run only once the models are built, but the
        // countdown observer is registered either way.
        if (::charInputModel.isInitialized) {
            charReceiverModel.selectGroupChat()
            this.charInputModel.showFloatView()
        }
        //注册红包时间监听
        countDownSelected = true
        // The same observer instance is passed each time, and LiveData ignores a repeated
        // observeForever of an observer already registered that way.
        CountDownTimeUtil.getInstance().redEnvelopeCardLiveData
            .observeForever(countDownObserver)
    }

    // One observer, so repeated selects do not stack registrations.
    private val countDownObserver = countDownTime()

    // Whether the countdown observer should be registered while the view is attached.
    private var countDownSelected = false

    /**
     * 更新红包卡点计时
     */
    private fun countDownTime(): Observer<DataOfTime> {
        // Each update looks up the foretell countdown label. Out of time, or a time of 0 or less,
        // hides the label and closes the countdown with the same arguments initRedEnvelope uses to
        // reset it; otherwise the remaining time is formatted as hours or minutes.
        return Observer { dataOfTime: DataOfTime ->
            val RvForeTellRedEnvelope =
                mView.findViewById<View>(
                    getViewId("a_sdk_foretell_red_envelope_view")
                )
            val tvMinRedEnvelopeTimeOrCount = RvForeTellRedEnvelope.findViewById<TextView>(
                getViewId("a_sdk_min_red_envelope_time_or_count")
            )
            if (dataOfTime.outTime || dataOfTime.time <= 0) {
                tvMinRedEnvelopeTimeOrCount.visibility = GONE
                CountDownTimeUtil.getInstance().startDataOfTimeOrClose(0, false, true)
            } else {
                tvMinRedEnvelopeTimeOrCount.text =
                    TimeUtils.milli2HourOrMinutesStr(dataOfTime.time, false)
            }
        }
    }

    /**
     * 重新初始化时取消消息监听并清空红包数据
     */
    fun onReInit() {
        // Stops message observation and sets the open-envelope LiveData to null, which
        // openRedPackObserver ignores, so an observer registered later is not handed a stale
        // Triple. setValue must run on the main thread.
        if (::charInputModel.isInitialized) {
            charReceiverModel.observeIMMessage(false)
        }
        NimRedPackHelper.INSTANCE.openRedPackVMLiveDataVM.value = (null)
    }

    /**
     * 选中其他页面时停止置顶消息提示
     */
    fun onOtherSelect() {
        // Switching to another page and dismissing the dialog both only stop the receiver's
        // top-message hint.
        if (::charInputModel.isInitialized) {
            charReceiverModel.stopTopMessageHint()
        }
    }

    /**
     * 弹窗关闭时停止置顶消息提示
     */
    fun onDismissDialog() {
        if (::charInputModel.isInitialized) {
            charReceiverModel.stopTopMessageHint()
        }
    }

    /**
     * 获取禁言状态
     */
    val muteStatus: Boolean
        get() = !::charInputModel.isInitialized || charInputModel.getMuteStatus()

    /**
     * 直接打开输入框键盘
     */
    fun clickEditText() {
        // Requires the chat models to be built first.
        charInputModel.showEditTextKeyBoard()
    }

    /**
     * 添加@的用户
     *
     * @param nimUserInfo 用户信息
     */
    fun onAtMemberListener(nimUserInfo: NimUserInfo?) {
        // Passes true as the second argument to the input model's at-member handler; the same
        // precondition as clickEditText holds.
        charInputModel.onAtMemberListener(nimUserInfo, true)
    }

    /**
     * 设置红包icon
     *
     * @param foretellViewVisibility 红包卡点
     * @param receiveViewVisibility  红包收取
     * @param bean                   聊天室信息
     */
    fun initRedEnvelope(
        foretellViewVisibility: Int, receiveViewVisibility: Int, bean: TopRedEnvelopeTipsBean?
    ) {
        val RvForeTellRedEnvelope =
            mView.findViewById<View>(
                getViewId("a_sdk_foretell_red_envelope_view")
            )
        val RvReceiveRedEnvelope =
            mView.findViewById<View>(
                getViewId("a_sdk_receive_red_envelope_view")
            )
        // Stored before any check, so a successful join can replay exactly these tips.
        topRedEnvelopeTipsBean = bean
        // Icons are considered only when NimManager's check passes and tips exist; otherwise both
        // are hidden.
        if (NimManager.INSTANCE.checkInTeamToastMsg() && bean != null) {
            //如果传过来是直接隐藏,则隐藏卡点红包和即时收红包并返回
            if (foretellViewVisibility == GONE && receiveViewVisibility == GONE) {
                RvForeTellRedEnvelope.visibility = foretellViewVisibility
                RvReceiveRedEnvelope.visibility = receiveViewVisibility
                return
            }
            //筛选出提前定时的红包
            val foretellRedEnvelopes = java.util.ArrayList<RedEnvelopeBean>()
            // Keeps only type 0 envelopes, in list order, casting each dataList entry to
            // RedEnvelopeBean.
            for (i in 0 until bean.dataList.size) {
                val dataBean: RedEnvelopeBean =
                    bean.dataList[i] as RedEnvelopeBean
                if (dataBean.type == 0) {
                    foretellRedEnvelopes.add(dataBean)
                }
            }
            // With no type 0 envelope both icons are hidden.
            if (foretellRedEnvelopes.size <= 0) {
                RvForeTellRedEnvelope.visibility = GONE
                RvReceiveRedEnvelope.visibility = GONE
                return
            }
            val tvRedEnvelopeCount = RvForeTellRedEnvelope.findViewById<TextView>(
                getViewId("a_sdk_red_envelope_count")
            )
            val tvCommonRedEnvelopeCount= RvReceiveRedEnvelope.findViewById<TextView>(
                getViewId("a_sdk_common_red_envelope_count")
            )
            // Both icons show the count badge only for two or more envelopes, e.g. 3 envelopes
            // show "3"; a single envelope hides the badge.
            if (foretellRedEnvelopes.size > 1) {
                tvRedEnvelopeCount.text = "${foretellRedEnvelopes.size}"
                tvCommonRedEnvelopeCount.text = "${foretellRedEnvelopes.size}"
                tvRedEnvelopeCount.visibility = VISIBLE
                tvCommonRedEnvelopeCount.visibility = VISIBLE
            } else {
                tvRedEnvelopeCount.visibility = GONE
                tvCommonRedEnvelopeCount.visibility = GONE
            }

            // Walks the envelopes in order and stops at the first one that produces an icon, so
            // earlier envelopes take precedence.
            for (i in foretellRedEnvelopes.indices) {

                floatShowRedEnvelope = foretellRedEnvelopes[i]
                val redEnvelopeBean: RedEnvelopeBean = foretellRedEnvelopes[i]
                //红包变化时重置计时
                if (lastRedEnvelopeId != redEnvelopeBean.id) {
                    // Any envelope examined with a new id resets the countdown, so
                    // lastRedEnvelopeId tracks the last envelope looked at, which is not always
                    // the one shown.
                    CountDownTimeUtil.getInstance()
                        .startDataOfTimeOrClose(0, false, true)
                    lastRedEnvelopeId = redEnvelopeBean.id
                }

                //当前时间是否小于红包结束日期,小于的话，判断红包领取情况以及红包抽奖情况
                if (redEnvelopeBean.nowTime <= redEnvelopeBean.endTime) {  //判断当前红包是否已领取，
                    //未领取则显示即时领取红包
                    if (redEnvelopeBean.status == 2 && redEnvelopeBean.receiveStatus == 0) {
                        // Status 2 with receiveStatus 0 before endTime swaps to the shrunk receive
                        // icon, reports the view event and returns.
                        RvForeTellRedEnvelope.visibility = GONE
                        RvReceiveRedEnvelope.visibility = VISIBLE
                        val rlRedEnvelopeShrinkage = RvReceiveRedEnvelope.findViewById<RelativeLayout>(
                            getViewId("a_sdk_rl_common_red_envelope_shrinkage")
                        )
                        rlRedEnvelopeShrinkage.visibility = VISIBLE
                        GIOReportEvent.sdk_im_RedEnvelope_view(
                            redEnvelopeBean.type,
                            redEnvelopeBean.status,
                            redEnvelopeBean.id,
                            redEnvelopeBean.pollingId
                        )
                        return
                    }
                }
                //当前红包是处于红包抽奖中或者定时红包状态
                if (redEnvelopeBean.status == 2 || redEnvelopeBean.status == 1) {
                    // Status 1 or 2 otherwise, including status 2 already received or past
                    // endTime, shows the foretell icon.
                    RvForeTellRedEnvelope.visibility = VISIBLE
                    RvReceiveRedEnvelope.visibility = GONE
                    val ivIntegralIcon = RvForeTellRedEnvelope.findViewById<ImageView>(
                        getViewId("a_sdk_iv_integral_icon")
                    )
                    val ivBondOfMoney = RvForeTellRedEnvelope.findViewById<ImageView>(
                        getViewId("a_sdk_iv_bond_of_money")
                    )
                    val tvMinRedEnvelopeTimeOrCount = RvForeTellRedEnvelope.findViewById<TextView>(
                        getViewId("a_sdk_min_red_envelope_time_or_count")
                    )
                    if (redEnvelopeBean.awardType == 0) {  //设置积分icon
                        ivIntegralIcon.visibility = VISIBLE
                        ivBondOfMoney.visibility = GONE
                    } else {
                        ivIntegralIcon.visibility = GONE
                        ivBondOfMoney.visibility = VISIBLE
                    }
                    if (redEnvelopeBean.type == 0) { //判断是否开始计时
                        // Every envelope here passed the type 0 filter, so this branch always
                        // runs. Example: startTime 10000 and nowTime 4000 give 6000, so the label
                        // shows and the countdown starts from 6000; a difference of 0 or less
                        // hides the label and still passes that value on.
                        if ((redEnvelopeBean.startTime - redEnvelopeBean.nowTime > 0)) {
                            tvMinRedEnvelopeTimeOrCount.visibility = VISIBLE
                        } else {
                            tvMinRedEnvelopeTimeOrCount.visibility = GONE
                        }
                        CountDownTimeUtil.getInstance().startDataOfTimeOrClose(
                            (redEnvelopeBean.startTime - redEnvelopeBean.nowTime),
                            false,
                            false
                        )
                    }
                    GIOReportEvent.sdk_im_RedEnvelope_view(
                        redEnvelopeBean.type,
                        redEnvelopeBean.status,
                        redEnvelopeBean.id,
                        redEnvelopeBean.pollingId
                    )
                    // Returns from initRedEnvelope itself, not only from this loop iteration.
                    return@initRedEnvelope
                }
                // Reached only when no envelope matched, for example when every one has another
                // status, so both icons are hidden after the final one.
                if (i == foretellRedEnvelopes.size - 1) {
                    RvForeTellRedEnvelope.visibility = GONE
                    RvReceiveRedEnvelope.visibility = GONE
                }
            }
        } else {
            RvForeTellRedEnvelope.visibility = GONE
            RvReceiveRedEnvelope.visibility = GONE
        }
    }

    /**
     * 调整定时红包icon和即时红包icon的间距
     */
    fun initRedEnvelopeIconLocation(spaceForetellMargin: Int, spaceReceiveMargin: Int) {
        // Sets the heights of the Space views in each icon group. The values are used as pixels
        // directly, and requestLayout applies them.
        val RvForeTellRedEnvelope =
            mView.findViewById<View>(
                getViewId("a_sdk_foretell_red_envelope_view")
            )
        val RvReceiveRedEnvelope =
            mView.findViewById<View>(
                getViewId("a_sdk_receive_red_envelope_view")
            )
        val RedEnvelopeSpace =
            RvForeTellRedEnvelope.findViewById<Space>(getViewId("a_sdk_red_envelope_space"))
        val CommonRedEnvelopeSpace =
            RvReceiveRedEnvelope.findViewById<Space>(getViewId("a_sdk_common_red_envelope_space"))
        val lpRedEnvelope = RedEnvelopeSpace.layoutParams
        val lpCommonRedEnvelope = CommonRedEnvelopeSpace.layoutParams
        lpRedEnvelope.height = spaceForetellMargin
        RedEnvelopeSpace.requestLayout()
        lpCommonRedEnvelope.height = spaceReceiveMargin
        CommonRedEnvelopeSpace.requestLayout()
    }

    /**
     * View ids are resolved by name at runtime through MResource, so renaming a layout id means
     * updating these strings.
     */
    private fun getViewId(viewIdStr: String): Int {
        return MResource.getIdentifier(context, "id", viewIdStr)
    }

    /**
     * 请求红包定时接口
     */
    fun requestRedEnvelopeInterface(tid: String, back: IBaseCallBack<TopRedEnvelopeTipsBean>) {
        // Only starts the task; the result goes straight to the caller's callback.
        val requestTask = RedEnveloperListTask(tid, back)
        requestTask.execute()
    }

    /**
     * 缩放动画
     *
     * @param visibilityView 抽奖view
     * @param goneView       折叠view
     * @param toX            缩放X轴
     * @param toY            縮放Y轴
     * @param pivotYValue    位移Y的位置
     */
    private fun foldScaleAnimation(
        visibilityView: View, goneView: View, toX: Float, toY: Float, pivotYValue: Float
    ) {
        // Shrinks visibilityView toward its right edge (pivot X at 1 of its own width) and a
        // caller-chosen Y pivot over 500 ms while fading it out over 600 ms; it is set GONE when
        // the set finishes.
        val set = AnimationSet(true)
        val scaleAnimation = ScaleAnimation(
            1f,
            toX,
            1f,
            toY,  //x,y轴缩放比例
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            pivotYValue //缩放中心点X,Y坐标的类型，RELATIVE_TO_SELF：相对自身，RELATIVE_TO_PARENTS：相对父控件
        )
        scaleAnimation.duration = 500
        //定义一个透明度动画
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.duration = 600
        //将两个动画加入到AnimationSet中
        set.addAnimation(scaleAnimation)
        set.addAnimation(alphaAnimation)
        //为视图添加动画效果
        visibilityView.startAnimation(set)
        // The listener is attached right after startAnimation and still gets the end call, because
        // the animation runs on later frames.
        set.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation) {
                visibilityView.visibility = GONE
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        // goneView appears at once and fades in over 700 ms, overlapping the fold.
        goneView.visibility = VISIBLE
        //显示聊天头部
        val tAlphaAnimation = AlphaAnimation(0f, 1f)
        tAlphaAnimation.duration = 700
        goneView.startAnimation(tAlphaAnimation)
    }

    /**
     * Envelope observers are registered again on every attach; the countdown observer only after
     * selectGroupChat has run.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initListenRedPacket(true)
        if (countDownSelected) {
            CountDownTimeUtil.getInstance().redEnvelopeCardLiveData
                .observeForever(countDownObserver)
        }
    }

    /**
     * All three observers are registered with observeForever, so they are removed here or they
     * would outlive the view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        initListenRedPacket(false)
        CountDownTimeUtil.getInstance().redEnvelopeCardLiveData
            .removeObserver(countDownObserver)
    }

    /**
     * init 监听 红包 消失 打开 红包结果 消息
     */
    private fun initListenRedPacket(isReg: Boolean) {
        // The unregister path also clears both fields, so the next attach creates and registers
        // new observers.
        if (!isReg) {
            if (closeObserver != null) {
                NimRedPackHelper.INSTANCE.closeRedPackViewVMLiveDataVM.removeObserver(closeObserver!!)
            }
            if (openRedPackObserver != null) {
                NimRedPackHelper.INSTANCE.openRedPackVMLiveDataVM
                    .removeObserver(openRedPackObserver!!)
            }
            openRedPackObserver = null
            closeObserver = null
            return
        }
        // Both observers are created and registered together, so checking that both are null
        // guards against duplicate registration.
        if (closeObserver == null && openRedPackObserver == null) {
            closeObserver = Observer { integer: Int? ->
                Log.d(
                    "NimRedPackHelper_", " closeObserver type:$integer"
                )
                if (activity == null || !activity!!.isActive()) {
                    return@Observer
                }
                var view: FrameLayout? = null
                // Value 1 closes the open-envelope view; any other value, including null, closes
                // the result view.
                when (integer) {
                    1 -> view = redOpenPackView
                    else -> view = redOpenPackResultView
                }
                if (view != null) {
                    removeView(view)
                }
            }
            openRedPackObserver =
                Observer { pair: Triple<RedEnvelopeBean, RedEnvelopeResultData?, IMMessage?>? ->
                    if (pair == null) {
                        return@Observer
                    }
                    val bean: RedEnvelopeBean = pair.first
                    val resultData: RedEnvelopeResultData? = pair.second
                    val msg: IMMessage? = pair.third
                    // Ignored unless an active Activity is bound.
                    if (activity == null || !activity!!.isActive()) {
                        return@Observer
                    }
                    // A Triple with a result only shows the result view: code 0 with the award
                    // data, code 111 with the server message; other codes show nothing.
                    if (resultData != null) { //获取领取结果
                        val code: Int = resultData.code
                        if (code == 0) { //领取成功
                            showOpenRedPackResult(bean, resultData.data)
                        } else if (code == 111) { //红包已过期
                            showOpenRedPackResult(bean, resultData.data, resultData.message)
                        }
                    } else {
                        // A Triple without a result is a request to open. It shows either the open
                        // view, whose callback posts the outcome back here, or a result view built
                        // from the bean's own state.
                        if (bean.showOpenRedPacketDialog()) { //是否显示拆红包弹窗
                            showOpenRedPack(bean, object : IBaseCallBack<RedEnvelopeResultData?> {
                                override fun onSuccess(data: RedEnvelopeResultData?) {
                                    if (data != null) { //获取领取结果
                                        val code: Int = data.code
                                        if (code == 0) {
                                            // Marks the bean received, closes the open view with
                                            // value 1, copies the bean into the message attachment
                                            // and posts the outcome, which this observer then
                                            // handles in the result branch above.
                                            bean.receiveStatus = 1
                                            NimRedPackHelper.INSTANCE.closeRedPackViewVMLiveDataVM
                                                .postValue(1)
                                            if (msg?.getAttachment() is RedPacketAttachment) {
                                                val redPacket: RedPacketAttachment =
                                                    msg.getAttachment() as RedPacketAttachment
                                                if (redPacket.data != null) {  //写入红包数据
                                                    redPacket.data!!.redEnvelopeBean = (bean)
                                                }
                                            }
                                            NimRedPackHelper.INSTANCE.openRedPackVMLiveDataVM
                                                .postValue(
                                                    Triple(
                                                        bean, data, msg
                                                    )
                                                )
                                        } else if (code == 111) {  //红包已过期
                                            bean.status = 3  //标记为已结束状态
                                            NimRedPackHelper.INSTANCE.closeRedPackViewVMLiveDataVM
                                                .postValue(1)
                                            NimRedPackHelper.INSTANCE.openRedPackVMLiveDataVM
                                                .postValue(Triple(bean, data, msg))
                                        } else {
                                            // Any other code only shows its message as a toast.
                                            ToastUtils.showToast(activity, data.message)
                                        }
                                    }
                                    // Runs after every successful callback, even with null data.
                                    // It posts a status notification and records the grab (1 only
                                    // for code 0, else 0, including null data). It then refreshes
                                    // the local message.
                                    ClassifyEvent.instance.setChartRoomSystemMsgData(SysMsgBean(
                                        RedEnvelopeStatusNotificationBean(3, 0, 0), 3
                                    ))
                                    CollectData.getInstance().GrowIoCollect(
                                        "sdk_im_RedEnvelope_popups_grab_click_count",
                                        JSONObject().addRedEnvelopeBaseBean(bean)
                                            .addKeyValue(
                                                "get_red_envelope",
                                                data?.let { if (it.code == 0) 1 else 0 } ?: 0)
                                    )
                                    // 打开红包 修改本地消息
                                    NimManager.INSTANCE.refreshRedPackImMessage(msg, bean)
                                    // When there is no message to update, a list refresh request
                                    // is posted instead.
                                    if (msg == null) {
                                        //没有消息时手动刷新列表
                                        NimRedPackHelper.INSTANCE.requestNotifyItemLiveDataVM
                                            .postValue(10011)
                                    }
                                }

                                // Failures only show a toast and change no state.
                                override fun onFail(msg: String) {
                                    ToastUtils.showToast(activity, msg)
                                }
                            })
                        } else {
                            // An envelope already received with stored award data shows that
                            // award. Otherwise status 5 shows the all-claimed text and any other
                            // state shows the expired text.
                            if (bean.receiveStatus == 1 && bean.awardData != null) {
                                showOpenRedPackResult(
                                    bean, bean.awardData
                                ) //已领取, 先判断有没有领取结果,没有再加载其他状态
                                notifyLocalIMMessage(msg, bean)
                            } else {
                                var result: String= getStringRes("a_sdk_nim_red_pack_over")//红包已过期
                                if (bean.status == 5) {
                                    result = getStringRes("a_sdk_nim_red_pack_the_end") //红包抽完
                                }
                                showOpenRedPackResult(bean, showMessage = result)
                                notifyLocalIMMessage(msg, bean)
                            }
                        }
                    }
                }
            NimRedPackHelper.INSTANCE.closeRedPackViewVMLiveDataVM
                .observeForever(closeObserver!!) //红包消失
            NimRedPackHelper.INSTANCE.openRedPackVMLiveDataVM
                .observeForever(openRedPackObserver!!) //打开红包
        }
    }

    /**
     * 刷新本地红包消息状态
     */
    private fun notifyLocalIMMessage(msg: IMMessage?, bean: RedEnvelopeBean) {
        // Refreshes only when the attachment is a RedPacketAttachment with data; a null message or
        // any other attachment is ignored.
        if (msg?.getAttachment() is RedPacketAttachment) {
            val redPacket: RedPacketAttachment =
                msg.getAttachment() as RedPacketAttachment
            if (redPacket.data != null) {
                NimManager.INSTANCE.refreshRedPackImMessage(msg, bean)
            }
        }
    }

    /**
     * 显示红包
     *
     * @param redPacket RedEnvelopeBean
     * @param callback 领取结果回调
     */
    private fun showOpenRedPack(
        redPacket: RedEnvelopeBean, callback: IBaseCallBack<RedEnvelopeResultData?>?
    ) {
        // Any earlier open view is detached first, so at most one is attached. Without an Activity
        // the old one is still removed, but no new one is added.
        if (redOpenPackView != null) {
            with(ViewFun) { redOpenPackView!!.removeParent() }
        }
        if (activity == null) {
            return
        }
        redOpenPackView = NimOpenRedPackView(activity!!, null, 0, redPacket, callback)
        // Added as the last child, so it draws above the chat layout in this FrameLayout.
        addView(redOpenPackView)
    }

    /**
     * 显示红包 状态
     *
     * @param redPacket  RedEnvelopeBean
     * @param openResult 领取结果  或none
     * @param showMessage 错误消息 或none
     */
    private fun showOpenRedPackResult(
        redPacket: RedEnvelopeBean, openResult: RecEnvelopeResultBean? = null, showMessage: String= ""
    ) {
        // Same single-instance rule as showOpenRedPack, applied to the result view.
        if (redOpenPackResultView != null) {
            with(ViewFun) { redOpenPackResultView!!.removeParent() }
        }
        if (activity == null) {
            return
        }
        redOpenPackResultView =
            NimOpenRedPackResultView(activity!!, null, 0, redPacket, openResult, showMessage)
        addView(redOpenPackResultView)
    }

    /**
     * 打开红包页面
     */
    private fun openRedEnvelopeDialog() {
        // The click is reported before the group check, so it is counted even when the user is not
        // in the group.
        floatShowRedEnvelope?.apply {
            GIOReportEvent.sdk_im_RedEnvelope_click_count(
                type, status, id, pollingId
            )
        }
        //是否处于聊天室状态
        if (!NimManager.INSTANCE.checkInTeamToastMsg(getStringRes("a_sdk_not_in_group_tip"))) {
            return
        }
        // A Triple with no result sends openRedPackObserver down its open path; nothing is posted
        // if no envelope was recorded.
        floatShowRedEnvelope?.apply {
            NimRedPackHelper.INSTANCE.openRedPackVMLiveDataVM
                .postValue(Triple(this, null, null))

        }
    }

    /**
     * A hide request sets the card GONE. For a show request, type 1 only reloads the data, type 2
     * reloads and shows the card, and any other type shows it without reloading.
     */
    fun showOrCloseUserTitleView(bean: SynchronousTitleBean, type: Int) {
        val rlPersonalLayout = mView.findViewById<View>(getViewId("a_sdk_include_dialog_personal"))
        if (!bean.showView) {
            rlPersonalLayout.visibility = GONE
        } else {
            when (type) {
                1 -> showUserTitleLayout(
                    bean.memberId, bean.tid, type
                )
                2 -> {
                    showUserTitleLayout(
                        bean.memberId, bean.tid, type
                    )
                    rlPersonalLayout.visibility = VISIBLE
                }
                else -> rlPersonalLayout.visibility = VISIBLE
            }
        }
    }
}
