/*
 * Hosts a full-screen portrait group chat around a NimGroupChatView, with a header bar that is
 * added as a separate window on top of the activity. Startup runs in a fixed order: onCreate
 * inflates the layout, wires the views and registers the red-envelope observers, then checks team
 * membership. An entrance animation ends by attaching the header and restoring any keyboard state.
 * Red-envelope and title updates arrive through observeForever observers kept in fields, so
 * onDestroy can remove them. Closing goes through destoryAnimation, which either animates back to
 * landscape or finishes at once, while isRelease makes sure release() runs only one time.
 */
package com.game.sdk.ui.mainUI

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.bean.DataOfTime
import com.game.sdk.bean.NimOnlineUserBean
import com.game.sdk.bean.chart.NimGroupDetailBean
import com.game.sdk.bean.chart.RedEnvelopeStatusNotificationBean
import com.game.sdk.bean.chart.SysMsgBean
import com.game.sdk.bean.chart.TopRedEnvelopeTipsBean
import com.game.sdk.bean.userTitle.SynchronousTitleBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.domain.NimMembersCallback
import com.game.sdk.eventThread.AJBus
import com.game.sdk.eventThread.ClassifyEvent
import com.game.sdk.eventThread.EventBack
import com.game.sdk.ui.dialog.NimDownApkTipsDialog
import com.game.sdk.ui.nim.chat.adapter.NimOnlineAdapter
import com.game.sdk.ui.nim.chat.dialog.NimGroupMemberDialog
import com.game.sdk.ui.nim.chat.model.helper.InputHelper
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.ui.nim.chat.view.NimGroupChatView
import com.game.sdk.ui.nim.ait.AitManager
import com.game.sdk.ui.nim.decora.OnlineUserDecoration
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.ui.nim.viewModel.NimMembersModel
import com.game.sdk.util.ApkInfoUtil
import com.game.sdk.util.Constants
import com.game.sdk.util.CountDownTimeUtil
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.DownLoadUtil
import com.game.sdk.util.GIOReportEvent
import com.game.sdk.util.JumpKit
import com.game.sdk.util.LogUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.SpUtil
import com.game.sdk.util.TaskUtils
import com.game.sdk.util.TimeUtils
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.Util
import com.game.sdk.util.expand.getStringRes
import com.game.sdk.util.statusBarUtils.Eyes
import com.game.sdk.expan.ActivityLifeOwner
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import kotlinx.coroutines.Dispatchers

/**
 * Clicks on the back icon, member toggle, title and more icon all go to onClick, which tells them
 * apart by ids looked up by name at runtime.
 */
class PortraitChatRoomActivity : NimPortraitBaseActivity(), View.OnClickListener {


    /**
     * Created the first time the online list is scrolled past its end, then reused for later
     * opens.
     */
    private var dialog: NimGroupMemberDialog? = null

    //region UI参数
    private lateinit var chatRoom: NimGroupChatView
    private lateinit var llRoot: RelativeLayout
    private lateinit var recyclerView: RecyclerView
    private var adapter: NimOnlineAdapter? = null
    private lateinit var back: ImageView
    private lateinit var title: TextView
    private lateinit var showMembers: ImageView
    private lateinit var outGroupMemberLL: LinearLayout
    private lateinit var groupMembers: TextView
    private lateinit var jumpSetting: ImageView
    private lateinit var headView: View
    private lateinit var mWindow: WindowManager
    private var mChildOfContent: View? = null
    /**
     * Visible window height from the last keyboard check; starting at 0 means the first global
     * layout always runs a keyboard check.
     */
    private var usableHeightPrevious: Int = 0
    /**
     * Starts as the empty list given to the adapter; updateData replaces it with a fresh copy of
     * the fetched members.
     */
    private var data: MutableList<NimOnlineUserBean> = ArrayList()
    private lateinit var chartSpace: Space
    private lateinit var toastLL: LinearLayout

    private var mDialog: NimDownApkTipsDialog? = null

    //end region
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MResource.getLayoutID(this, "a_sdk_act_portrait_chat"))
        // Inflated without a parent because it never joins the content layout; initHead later adds
        // it to the WindowManager as its own window.
        headView = LayoutInflater.from(this).inflate(MResource.getLayoutID(this, "a_sdk_portrait_chart_head"), null)
        Eyes.setStatusBarLightMode(this, Color.parseColor("#FFFFFFFF"))
        initView()
        initData()
        // initView and initData have already run at this point, so observers and the entrance
        // animation exist even when this check returns early; only the binding, the title observer
        // and the report are skipped.
        if (Util.isEmpty(NimManager.INSTANCE.currentTid) || !NimManager.INSTANCE.checkInTeam(NimManager.INSTANCE.currentTid)) {
            ToastUtils.showToast(this, getString(MResource.getIdentifier(this, "string", "a_sdk_yiyuan_no_join_chat")))
            return
        }
        chatRoom.bindActivity(this, 1)
        initUserTitleViewListener()
        //全屏聊天室展示埋点
        GIOReportEvent.fullScreenChartRoomShow()
    }

    private fun initUserTitleViewListener() {
        // Replays the current value first, so a title state set before this screen opened is shown
        // right away; the first replay passes 1, later updates pass 0.
        val beforeBean = ClassifyEvent.instance.userTitleViewEvent.value
        beforeBean?.let {
            chatRoom.showOrCloseUserTitleView(beforeBean, 1)
        }
        // observeForever is not tied to the lifecycle, so onDestroy must remove titleObserver or
        // it would keep this activity reachable.
        ClassifyEvent.instance.userTitleViewEvent.observeForever(titleObserver)
    }

    private val titleObserver = object : Observer<SynchronousTitleBean> {
        override fun onChanged(bean: SynchronousTitleBean?) {
            if (this@PortraitChatRoomActivity::chatRoom.isInitialized) {
                // A null value becomes a bean carrying false and empty strings, so the title view
                // is updated rather than left as it was.
                if (bean == null) {
                    chatRoom.showOrCloseUserTitleView(SynchronousTitleBean(false, "", ""), 0)
                } else {
                    chatRoom.showOrCloseUserTitleView(bean, 0)
                }
            }
        }
    }


    /**
     * Main-looper handler for the delayed entrance, exit and keyboard steps, so their UI work runs
     * on the main thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    private val redEnvelopeCallback = object : IBaseCallBack<TopRedEnvelopeTipsBean> {
        override fun onSuccess(t: TopRedEnvelopeTipsBean?) {
            // Both red-envelope parts are shown only for a non-empty list; a null result, an empty
            // list or a failure hides both and passes null.
            if (t?.dataList != null && t.dataList.size > 0) {
                chatRoom.initRedEnvelope(View.VISIBLE, View.VISIBLE, t)
            } else {
                chatRoom.initRedEnvelope(View.GONE, View.GONE, null)
            }
        }

        override fun onFail(msg: String?) {
            chatRoom.initRedEnvelope(View.GONE, View.GONE, null)
            LogUtil.getInstance("redEnvelopeCallback").e("ask redPack List error,msg = $msg")
        }

    }

    /**
     * Needs a non-empty current team id and an initialized chatRoom; any exception is logged and
     * swallowed, so the observers that call this cannot crash the activity.
     */
    private fun requestRedEnvelopeInterface() {
        try {
            val currentTid = NimManager.INSTANCE.currentTid
            if (currentTid != null && !Util.isEmpty(currentTid) && this::chatRoom.isInitialized) {
                chatRoom.requestRedEnvelopeInterface(currentTid, redEnvelopeCallback)
            }
        } catch (e: Exception) {
            LogUtil.getInstance("PortraitChatRoomActivity").e("ask error = $e")
        }

    }

    override fun onResume() {
        super.onResume()
        // Set true only while resumed; onPause and onStop both clear it, so it is false whenever
        // the screen is not in front.
        SDKAppService.isInFullPortraitChartRoom = true
    }

    override fun onPause() {
        super.onPause()
        SDKAppService.isInFullPortraitChartRoom = false
    }

    override fun onStop() {
        super.onStop()
        SDKAppService.isInFullPortraitChartRoom = false

    }

    //接受红包状态通知
    private fun redEnvelopeObserver(): Observer<SysMsgBean> {
        return object : Observer<SysMsgBean> {
            override fun onChanged(sysMsgBean: SysMsgBean?) {
                // Only system custom type 3, with a RedEnvelopeStatusNotificationBean payload
                // whose state is 3, triggers a fresh red-envelope request; all other messages are
                // ignored.
                if (sysMsgBean != null && sysMsgBean.sys_custom_type == 3) {
                    LogUtil.getInstance("redEnvelopeObserver").e("received system custom message")
                    val msgInfo = sysMsgBean.sys_custom_data
                    if (msgInfo is RedEnvelopeStatusNotificationBean) {
                        if (msgInfo.state == 3) {
                            if (this@PortraitChatRoomActivity::chatRoom.isInitialized) {
                                requestRedEnvelopeInterface()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun setRedEnvelopeTopMargin(): Observer<Int> {
        return object : Observer<Int> {
            override fun onChanged(top: Int?) {

                // runOnUiThread runs at once when already on the main thread and posts otherwise,
                // so the icon position always changes on the UI thread.
                runOnUiThread {
                    // A positive offset gets an 8dp gap added, and zero or negative passes through
                    // unchanged; with dip2px(8) returning 16, a top of 100 becomes 116 for both
                    // arguments.
                    var tempTop: Int = top!!
                    if (tempTop > 0) {
                        tempTop += DimensionUtil.dip2px(this@PortraitChatRoomActivity, 8)
                    }
                    if (this@PortraitChatRoomActivity::chatRoom.isInitialized) {
                        chatRoom.initRedEnvelopeIconLocation(tempTop, tempTop)
                    }
                }

            }

        }
    }

    // held in fields so that onDestroy removes the same instances that were registered
    private val redEnvelopeStatusObserver: Observer<SysMsgBean> = redEnvelopeObserver()
    private val redEnvelopeTopObserver: Observer<Int> = setRedEnvelopeTopMargin()
    /**
     * These property initializers run while the activity is constructed, before onCreate, so
     * initObserver can register them.
     */
    private val countDownObserver: Observer<DataOfTime> = countDownTime()

    /**
     * Called from initView, so the first red-envelope request and all three registrations happen
     * before the team check in onCreate.
     */
    private fun initObserver() {
        requestRedEnvelopeInterface()
        ClassifyEvent.instance.portraitChatSystemEvent.observeForever(redEnvelopeStatusObserver)
        CountDownTimeUtil.getInstance().redEnvelopeCardLiveData.observeForever(countDownObserver)
        ClassifyEvent.instance.chartRoomRedEnvelopeTopEvent2.observeForever(redEnvelopeTopObserver)
    }

    private fun countDownTime(): Observer<DataOfTime> {
        return object : Observer<DataOfTime> {
            override fun onChanged(dataOfTime: DataOfTime?) {
                if (this@PortraitChatRoomActivity::chatRoom.isInitialized) {
                    // The countdown text view is looked up again inside the foretell card on every
                    // tick instead of being cached.
                    val itemView: View =
                        chatRoom.findViewById(getViewId("a_sdk_foretell_red_envelope_view"))
                    val contentTvId: Int = getViewId("a_sdk_min_red_envelope_time_or_count")
                    val contentTv: TextView = itemView.findViewById(contentTvId)
                    dataOfTime?.let {
                        // Positive remaining time that is not marked out shows formatted time;
                        // otherwise the text is hidden and CountDownTimeUtil is told to stop with
                        // startDataOfTimeOrClose(0, false, true).
                        if (!it.outTime && it.time > 0) {
                            contentTv.text = TimeUtils.milli2HourOrMinutesStr(it.time, false)
                        } else {
                            contentTv.visibility = View.GONE
                            CountDownTimeUtil.getInstance().startDataOfTimeOrClose(0, false, true)
                        }

                    }

                }
            }


        }
    }

    /**
     * Every view and click id in this activity goes through this name lookup, so renaming a layout
     * id means changing the matching string here too.
     */
    private fun getViewId(idName: String): Int {
        return MResource.getIdentifier(this, "id", idName)
    }

    private fun initView() {
        chatRoom = findViewById(getViewId("a_sdk_portrait_nim_chart_room"))
        llRoot = findViewById(getViewId("a_sdk_chat_root_ll"))
        chartSpace = findViewById(getViewId("a_sdk_chart_space"))
        toastLL = findViewById(getViewId("toast_ll"))
        // Header views must be found in headView, not in the content layout, because the header
        // lives in its own window.
        back = headView.findViewById(getViewId("a_sdk_chat_room_back"))
        title = headView.findViewById(getViewId("a_sdk_chat_room_title"))
        outGroupMemberLL = headView.findViewById(getViewId("a_sdk_chat_room_ll_active"))
        showMembers = headView.findViewById(getViewId("a_sdk_iv_active_member"))
        groupMembers = headView.findViewById(getViewId("a_sdk_tv_active_member"))
        jumpSetting = headView.findViewById(getViewId("a_sdk_nim_room_more"))
        recyclerView = headView.findViewById(getViewId("a_sdk_rv_online"))
        // headTitleRoot is declared further down as lateinit; it is assigned here and shown only
        // when the entrance animation ends.
        headTitleRoot = headView.findViewById(getViewId("a_sdk_nim_root"))

        back.setOnClickListener(this)
        outGroupMemberLL.setOnClickListener(this)
        jumpSetting.setOnClickListener(this)
        title.setOnClickListener(this)

        adapter = NimOnlineAdapter(data, this)
        recyclerView.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(OnlineUserDecoration())
        recyclerView.adapter = adapter
        initHeadListener(recyclerView)
        // Hidden until layoutGroupParams finishes the entrance, then shown together with the
        // header.
        chartSpace.visibility = View.GONE
        initChartAnimation()
        initObserver()
    }

    /**
     * Entrance sequence: a 50ms rotate to 90 degrees that stays applied through fillAfter, with
     * the height set to the screen width; 300ms later translate rotates back over 150ms, then
     * layoutGroupParams grows the height over 200ms.
     */
    private fun initChartAnimation() {
        val animation =
            RotateAnimation(0f, 90f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 50
        animation.fillAfter = true
        chatRoom.startAnimation(animation)
        chatRoom.layoutParams.height = DimensionUtil.getWidth(this)
        mHandler.postDelayed(
            {
                translate()
            },
            300
        )
    }

    private fun translate() {
        val animation =
            RotateAnimation(90f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 150
        animation.fillAfter = true
        chatRoom.startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                // Removes the fillAfter transform before the height animation, so the height
                // change is not drawn through a leftover rotation.
                chatRoom.clearAnimation()
                layoutGroupParams()
            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })
    }

    private fun layoutGroupParams() {
        // Target height is screen height minus 50dp; with a 1080 width, 2000 height and dip2px(50)
        // returning 150, the height animates from 1080 to 1850, and each frame sets it and
        // requests layout.
        val heightEnd: Int = DimensionUtil.getHeight(this) - DimensionUtil.dip2px(this, 50)
        val animator = ValueAnimator.ofInt(DimensionUtil.getWidth(this), heightEnd)
        animator.addUpdateListener {
            it?.let {
                chatRoom.layoutParams.height = it.animatedValue as Int
                chatRoom.requestLayout()
            }
        }
        animator.duration = 200L
        animator.start()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                chatRoom.clearAnimation()
                chartSpace.visibility = View.VISIBLE
                headTitleRoot.visibility = View.VISIBLE
                // The animated pixel height is replaced with MATCH_PARENT, so the view follows
                // later resizes such as the keyboard.
                chatRoom.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                initHead()
                initKeyBoard()
                // When the stored flag is not true, the hint is shown for 3 seconds and the flag
                // is written true, so later entries keep it hidden.
                val isFirst = SpUtil.getBoolean(this@PortraitChatRoomActivity, "isFirstChangeFullScreen")
                try {
                    if (isFirst) {
                        toastLL.visibility = View.GONE
                    } else {
                        toastLL.visibility = View.VISIBLE
                        SpUtil.putBoolean(this@PortraitChatRoomActivity, "isFirstChangeFullScreen", true)
                        TaskUtils.postDelay({
                            toastLL.visibility = View.GONE
                        }, 3000)
                    }
                } catch (e: Exception) {
                    LogUtil.getInstance("PortraitChatRoomActivity").e(" error: $e")
                }

            }

            override fun onAnimationCancel(animation: Animator?) {

            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })
    }

    /**
     * After 500ms, refocuses the input when SDKAppService.softKeyBoardState is set; called once
     * the entrance animation ends.
     */
    internal fun initKeyBoard() {
        mHandler.postDelayed(Runnable {
            if (SDKAppService.softKeyBoardState) {
                chatRoom.clickEditText()
            }
        }, 500)
    }

    private lateinit var headTitleRoot: RelativeLayout
    internal fun initHead() {
        // The header becomes an application window pinned to the top at full width; NOT_FOCUSABLE
        // leaves keyboard focus with the activity, and NOT_TOUCH_MODAL passes touches outside the
        // header on to it.
        mWindow = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val params = WindowManager.LayoutParams()
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        params.gravity = Gravity.START or Gravity.TOP
        params.format = PixelFormat.RGBA_8888
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Guards against adding the same view to the WindowManager twice, which would fail.
        if (headView.parent == null) {
            mWindow.addView(headView, params)
        }
    }


    private fun initHeadListener(rv: RecyclerView) {
        adapter?.setItemClickListener(object : NimOnlineAdapter.NimMemberClickCallback {
            override fun onLongItemClickListener(bean: NimOnlineUserBean) {
                // Long-pressing your own entry shows a toast; while muted nothing happens;
                // otherwise, if the mention limit allows, the user must resolve both as user info
                // and as a team member before the mention is inserted.
                if (bean.accid == NimManager.INSTANCE.currentAccount) {
                    ToastUtils.showToast(this@PortraitChatRoomActivity, getStringRes("a_sdk_nim_cant_ait_mine"))
                    return
                }
                if (!chatRoom.muteStatus) {
                    if (AitManager.checkCanAit()) {
                        ActivityLifeOwner.launch(this@PortraitChatRoomActivity, Dispatchers.Main) {
                            val userInfo: NimUserInfo? = ReceiverUtil.INSTANCE.getUserInfo(bean.accid)
                            if (userInfo != null) {
                                val account = userInfo.account
                                val member = NimManager.INSTANCE.getTeamMemberByAccount(account)
                                if (member != null) {
                                    chatRoom?.onAtMemberListener(userInfo)
                                } else {
                                    memberNoInGroup()
                                }
                            } else {
                                memberNoInGroup()
                            }
                        }
                    } else {
                        ToastUtils.showToast(this@PortraitChatRoomActivity, getStringRes("a_sdk_nim_ait_limit"))
                    }
                }
            }
        })
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Extent plus offset reaching the range means the list is at its right end; for
                // example, range 1000, extent 400 and offset 600 gives 1000 >= 1000. With dx > 0
                // the keyboard is hidden and the member dialog opens.
                if (recyclerView.computeHorizontalScrollExtent() + recyclerView.computeHorizontalScrollOffset() >= recyclerView.computeHorizontalScrollRange()) {
                    if (dx > 0) {
                        hideSoftInput()
                        if (dialog == null) {
                            dialog = NimGroupMemberDialog(this@PortraitChatRoomActivity)
                        }
                        dialog?.show()
                    }
                }
            }
        })
    }

    internal fun memberNoInGroup() {
        ToastUtils.showToast(
            this,
            getString(MResource.getIdentifier(this, "string", "a_sdk_yiyuan_no_find_user_tips"))
        )
    }

    private fun initData() {
        val currentGroupDetailBean: NimGroupDetailBean? = NimManager.INSTANCE.currentGroupDetailBean
        val currentGroupName: String? = currentGroupDetailBean?.data?.name
        title.text = currentGroupName

        chatRoom.initNimChangeScreenIcon("a_sdk_yxf_nim_open_screen", View.GONE, null)
        //请求在线成员
        val model = NimMembersModel()
        model.initOnLineData(object : NimMembersCallback {

            // Shows the online count with a suffix string and the expanded icon; an empty list
            // leaves the adapter and the list visibility as they were.
            override fun updateData(onlineTotal: Int, dataList: List<NimOnlineUserBean>) {
                setImageSrc(showMembers, "a_sdk_icon_nim_expaned")
                outGroupMemberLL.visibility = View.VISIBLE
                val total: String = "$onlineTotal" + getStringRes("a_sdk_nim_count_act")
                groupMembers.text = total

                if (!dataList.isEmpty()) {
                    recyclerView.visibility = View.VISIBLE
                    data = dataList.toMutableList()
                    adapter?.notifyData(data)
                }
            }

            // On failure the whole count area is hidden and the icon set to closed.
            override fun fail(msg: String) {
                setImageSrc(showMembers, "a_sdk_icon_nim_closed")
                outGroupMemberLL.visibility = View.GONE
            }

        })
        // The android.R.id.content FrameLayout's first child is the inflated root; its global
        // layout callbacks drive the keyboard detection below.
        val contentView: View = findViewById(android.R.id.content)
        val frameLayoutParams: FrameLayout = contentView as FrameLayout
        mChildOfContent = frameLayoutParams.getChildAt(0)
        mChildOfContent?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                possiblyResizeChildOfContent()
            }
        })
        // A "finish_chart_room" bus event closes the screen through destoryAnimation; release()
        // unregisters the same instance.
        AJBus.INSTANCE.register("finish_chart_room", finishEventBack)
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        // Acts only when the visible height changed; a gap over a quarter of the root height
        // counts as the keyboard shown. Root 2000 and visible 1200 gives 800 > 500, so shown;
        // visible 1900 gives 100, so hidden.
        if (usableHeightNow != usableHeightPrevious) {
            val rootView = mChildOfContent!!.rootView
            val height = rootView.height
            val heightDifference = height - usableHeightNow
            if (heightDifference > height / 4) {
                chatRoom?.onKeyBoardShow()
            } else {
                chatRoom?.onKeyBoardHide()
            }
            mChildOfContent!!.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    private fun computeUsableHeight(): Int {
        val r = Rect()
        // The visible display frame leaves out the area the keyboard covers, so its height drops
        // while the keyboard is open.
        mChildOfContent!!.getWindowVisibleDisplayFrame(r)
        return r.bottom - r.top
    }


    override fun onDestroy() {
        // mWindow is assigned only in initHead, so the header window is removed only if the
        // entrance animation finished; removeViewImmediate detaches it before the activity goes
        // away.
        if (this::mWindow.isInitialized) {
            mWindow.removeViewImmediate(headView)
        }
        // destoryAnimation may already have called release(), so the flag keeps the bus unregister
        // and the dialog dismissal from running twice.
        if (!isRelease) {
            release()
        }
        ClassifyEvent.instance.portraitChatSystemEvent.removeObserver(redEnvelopeStatusObserver)
        ClassifyEvent.instance.chartRoomRedEnvelopeTopEvent2.removeObserver(redEnvelopeTopObserver)
        ClassifyEvent.instance.userTitleViewEvent.removeObserver(titleObserver)
        CountDownTimeUtil.getInstance().redEnvelopeCardLiveData.removeObserver(countDownObserver)
        super.onDestroy()
    }


    /**
     * super is not called; closing always goes through destoryAnimation, which ends in finish().
     */
    override fun onBackPressed() {
        destoryAnimation()
    }

    private var isRelease = false
    /**
     * Sets canSave, releases InputHelper, dismisses the chat view's dialogs, posts the
     * "float_nim_animation" event and unregisters the finish listener.
     */
    internal fun release() {
        SDKAppService.canSave = true
        isRelease = true
        InputHelper.release()
        chatRoom?.let {
            chatRoom.onDismissDialog()
        }
        AJBus.INSTANCE.postData("float_nim_animation", "")

        AJBus.INSTANCE.unRegister("finish_chart_room", finishEventBack)
    }

    /**
     * Kept as one instance, so register and unregister with AJBus refer to the same object.
     */
    val finishEventBack: EventBack = object : EventBack {
        override fun event(data: Any) {
            destoryAnimation()
        }
    }


    private fun hideSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        val viewId = v.id
        // Ids are looked up by name on each click and compared with the clicked view's id.
        if (viewId == getViewId("a_sdk_chat_room_back")) {
            //竖屏返回事件点击埋点
            GIOReportEvent.returnScreenIconClick()
            destoryAnimation()
            //切换群组头像列表
        } else if (viewId == getViewId("a_sdk_chat_room_ll_active")) {
            if (recyclerView.visibility == View.VISIBLE) {
                setImageSrc(showMembers, "a_sdk_icon_nim_closed")
                recyclerView.visibility = View.GONE
            } else {
                setImageSrc(showMembers, "a_sdk_icon_nim_expaned")
                recyclerView.visibility = View.VISIBLE
            }
            // The group title opens the group settings.
        } else if (viewId == getViewId("a_sdk_chat_room_title")) {
            startActivity(Intent(this, NimGroupSettingActivity::class.java))
            //直接跳到对应的群聊界面
        } else if (viewId == getViewId("a_sdk_nim_room_more")) {
            // If the package is installed, the click jumps to the current group in that app;
            // otherwise a download dialog is built once and shown again on later clicks.
            if (Util.checkAppExist(this, Constants.YI_YUAN_PACKAGE_NAME)) {
                GIOReportEvent.sdkJumpToApp(1, 1, getStringRes("a_sdk_nim_ver_screen_more"), "", "0")
                JumpKit.jumpAppNimGroup(this, NimManager.INSTANCE.currentTid)
            } else {
                /********************************GIO 跳转到浏览器下载游戏汇聊APP 点击事件（全屏）********************************************/
                GIOReportEvent.nimGoDownApp(1, 1, "0", NimManager.INSTANCE.currentGroupName, "")
                if (mDialog == null) {
                    mDialog = NimDownApkTipsDialog(this,
                        "",
                        getStringRes("a_sdk_confirm"),
                        getStringRes("a_sdk_cancel"),
                        object : NimDownApkTipsDialog.ClickListen {
                            override fun onYes(dialog: Dialog) {
                                /********************************GIO 跳转到浏览器下载游戏汇聊APP Dialog 确定 点击事件（全屏）********************************************/
                                GIOReportEvent.nimGoDownAppDialog(1, 1, 1, "0", NimManager.INSTANCE.currentGroupName, "")
                                val downUrl = ApkInfoUtil.getInstance(this@PortraitChatRoomActivity).url
                                // An empty download URL shows a toast and stops before any
                                // download starts.
                                if (Util.isEmpty(downUrl)) {
                                    ToastUtils.showToast(
                                        this@PortraitChatRoomActivity,
                                        getStringRes("a_sdk_download_url_empty")
                                    )
                                    return
                                }
                                val mBrowser = DownLoadUtil.getInstance(this@PortraitChatRoomActivity)
                                mBrowser.downLoadApk(
                                    downUrl,
                                    ApkInfoUtil.getInstance(this@PortraitChatRoomActivity).fileName
                                )
                            }

                            override fun onCancel(dialog: Dialog) {
                                /********************************GIO 跳转到浏览器下载游戏汇聊APP Dialog 取消 点击事件（全屏）********************************************/
                                GIOReportEvent.nimGoDownAppDialog(2, 1, 1, "0", NimManager.INSTANCE.currentGroupName, "")
                            }

                        }, getStringById("a_sdk_name_of_platform_name"))
                }
                mDialog?.show()
            }
        }
    }

    private fun getStringById(idName: String): String {
        return getString(MResource.getIdentifier(this, "string", idName))
    }

    private fun setImageSrc(imageView: ImageView, idName: String) {
        imageView.setImageResource(MResource.getIdentifier(this, "drawable", idName))
    }

    private var isClosing = false
    fun destoryAnimation() {
        // After the first call, repeated back presses or finish events are ignored.
        if (isClosing) {
            return
        }
        isClosing = true
        // On API 26 and 27 (O and O_MR1) the landscape animation is skipped and the activity
        // finishes at once.
        if (chatRoom != null && chartSpace != null && headTitleRoot != null && recyclerView != null && Build.VERSION.SDK_INT != Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
            // Landscape is requested and the header parts hidden; 600ms later width and height are
            // read again, and the animation goes from the longer side minus 50dp to the shorter
            // side, setting width and height to the same value. With 2000 by 1080 and dip2px(50)
            // returning 150, that is 1850 down to 1080.
            GameSDKApi.setActRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
            chartSpace.visibility = View.GONE
            headTitleRoot.visibility = View.GONE
            recyclerView.visibility = View.GONE
            mHandler.postDelayed(
                {
                    //回到横屏布局
                    val width: Int = DimensionUtil.getWidth(this)
                    val height: Int = DimensionUtil.getHeight(this)
                    val heightEnd: ValueAnimator = if (width > height) {
                        ValueAnimator.ofInt(width - DimensionUtil.dip2px(this, 50), height)
                    } else {
                        ValueAnimator.ofInt(height - DimensionUtil.dip2px(this, 50), width)
                    }
                    heightEnd.addUpdateListener {
                        it?.let {
                            chatRoom.layoutParams.height = it.animatedValue as Int
                            chatRoom.layoutParams.width = it.animatedValue as Int
                            chatRoom.requestLayout()
                        }
                    }
                    heightEnd.duration = 200L
                    heightEnd.start()
                    heightEnd.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator?) {

                        }

                        override fun onAnimationEnd(animation: Animator?) {
                            // release() runs before finish(), so the bus listener is removed and
                            // canSave is set before the activity goes away.
                            release()
                            SDKAppService.isFinishActivity = true
                            finish()
                        }

                        override fun onAnimationCancel(animation: Animator?) {

                        }

                        override fun onAnimationStart(animation: Animator?) {

                        }
                    })
                },
                600
            )
        } else {
            release()
            //直接关闭
            SDKAppService.isFinishActivity = true
            finish()
        }

    }

}
