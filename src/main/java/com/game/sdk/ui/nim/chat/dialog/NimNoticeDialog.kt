/*
 * Shows a dialog listing group notices for the current platform team, with pull-to-refresh and
 * paged loading. onCreate sets the content view, then picks a full-screen layout when hosted by
 * the chat room or group settings activity and a square floating layout otherwise. initView,
 * initData and initListener then run in that order. Every request goes through
 * NimManager.getGroupNotice with the dialog as callback. onSuccess replaces the list on page 1 and
 * appends later pages while tracking mPage; onFail and null responses only toast and stop the
 * loading indicators.
 */
package com.game.sdk.ui.nim.chat.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.sdk.bean.chart.NimGroupNoticeBean
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.CollectData
import com.game.sdk.ui.floatView.FloatManager
import com.game.sdk.ui.mainUI.NimGroupSettingActivity
import com.game.sdk.ui.mainUI.PortraitChatRoomActivity
import com.game.sdk.ui.nim.chat.adapter.NimNoticeAdapter
import com.game.sdk.ui.nim.chat.adapter.callback.LoadCallback
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.expand.getStringRes

class NimNoticeDialog
/**
 * The theme is resolved by name; the dialog is also its own IBaseCallBack, so each notice request
 * reports back to onSuccess or onFail below.
 */
constructor(var activity: Activity) : Dialog(activity, MResource.getIdentifier(activity, "style", "FloatWebDialogTheme")),
    IBaseCallBack<NimGroupNoticeBean> {

    private var mRv: RecyclerView? = null
    private var mSwipe: SwipeRefreshLayout? = null
    private lateinit var mAdapter: NimNoticeAdapter
    private var mNimPlatformTid: String? = null
    // Inflated with no parent, so it gets layout params only when setContentView adds it to the
    // window's content frame.
    private val mView: View = LayoutInflater.from(activity)
            .inflate(MResource.getLayoutID(activity, "a_sdk_nim_dialog_group_notice_list"), null, false)
    // Backing list shared with NimNoticeAdapter; onSuccess changes it and then notifies the
    // adapter of the exact range.
    private val data: MutableList<Any> = ArrayList()
    // Last page number received; load-more requests mPage + 1.
    private var mPage: Int = 1
    private var mTvTiTle: TextView? = null
    private var mRlBack: RelativeLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(mView)

        // Must follow setContentView; before that, layoutParams is null and this cast would fail.
        val params: FrameLayout.LayoutParams = mView.layoutParams as FrameLayout.LayoutParams
        val layoutParams: WindowManager.LayoutParams? = window?.attributes
        if (layoutParams != null) {
            if (activity is PortraitChatRoomActivity || activity is NimGroupSettingActivity)
                setFullScreenDialogLayout(layoutParams)
            else
                setFloatDialogLayout(layoutParams, params)
        }
        // Order matters: initData assigns the lateinit mAdapter, which initListener reads, so
        // swapping them throws UninitializedPropertyAccessException.
        initView()
        initData()
        initListener()
    }

    /**
     * 浮窗dialog
     */
    private fun setFloatDialogLayout(
            layoutParams: WindowManager.LayoutParams,
            frameParams: FrameLayout.LayoutParams
    ) {
        // The dialog is always square and sized by the shorter side: 1080x1920 gives 1080x1080 at
        // the bottom, and 1920x1080 gives 1080x1080 at the bottom-left.
        if (DimensionUtil.getWidth(context) < DimensionUtil.getHeight(context)) {
            layoutParams.gravity = Gravity.BOTTOM
            layoutParams.width = DimensionUtil.getWidth(context)
            layoutParams.height = DimensionUtil.getWidth(context)

        } else {
            layoutParams.gravity = Gravity.BOTTOM or Gravity.LEFT
            layoutParams.width = DimensionUtil.getHeight(context)
            layoutParams.height = DimensionUtil.getHeight(context)
        }
        // Moves the content right by the side tab width reported by FloatManager.
        frameParams.marginStart = FloatManager.getH5SideTapWidth(activity)
        window?.attributes = layoutParams
        mView.layoutParams = frameParams
    }

    /**
     * 全屏聊天页面
     */
    private fun setFullScreenDialogLayout(layoutParams: WindowManager.LayoutParams) {
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = DimensionUtil.getWidth(context)
        layoutParams.height = DimensionUtil.getHeight(context)
        window?.attributes = layoutParams
    }

    private fun initListener() {
        mRlBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                dismiss()
            }
        })

        mSwipe?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Refresh restarts at page 1 only when a team id is known; otherwise no callback
                // would arrive, so the spinner is stopped at once.
                mNimPlatformTid?.let {
                    NimManager.INSTANCE.getGroupNotice(1, this@NimNoticeDialog)
                }
                if (mNimPlatformTid == null) mSwipe?.isRefreshing = false
            }
        })
        mAdapter.setLoadCallback(loadCallback)
        // The first page is requested regardless of mNimPlatformTid, unlike refresh and load-more.
        NimManager.INSTANCE.getGroupNotice(1, this)
    }

    private fun initView() {
        mTvTiTle = findViewById(MResource.getIdentifier(activity, "id", "tv_title"))
        mRlBack = findViewById(MResource.getIdentifier(activity, "id", "rl_back"))
        mSwipe = findViewById(MResource.getIdentifier(activity, "id", "swipe_content"))
        mRv = findViewById(MResource.getIdentifier(activity, "id", "rv"))
    }

    fun initData() {
        mTvTiTle?.setText(getStringRes("a_sdk_nim_group_notice_tips"))
        mNimPlatformTid = NimManager.INSTANCE.currentPlatformTid
        // The layout must contain rv: mAdapter is assigned only inside this block, and
        // initListener reads it.
        mRv?.let {
            mAdapter = NimNoticeAdapter(data, activity)
            mRv?.layoutManager = LinearLayoutManager(activity)
            mRv?.setAdapter(mAdapter)
            mSwipe?.setProgressBackgroundColorSchemeColor(
                    ContextCompat.getColor(
                            activity, MResource.getColorID(activity,
                            "yxf_sdk_white"
                    )
                    )
            )
            mSwipe?.setColorSchemeResources(
                    MResource.getColorID(activity, "yiyuan_sdk_appColor")
            )
        }
        // Sends a CollectData record tagged with the team id, only when one is known.
        mNimPlatformTid?.let {
            CollectData.getInstance()
                    .collect(1010, 18, it)
        }
    }

    // The getter builds a new LoadCallback on each read; it is read once, in initListener.
    private val loadCallback: LoadCallback
        get() = object : LoadCallback {
            override fun onLoadMore() {
                mNimPlatformTid?.let {
                    NimManager.INSTANCE.getGroupNotice(mPage + 1, this@NimNoticeDialog)
                }
            }
        }

    private fun showErrorMsg(msg: String?) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(activity, msg)
        }
    }

    private fun finishSwipeWork() {
        mAdapter.onFinishLoad()
        mSwipe?.isRefreshing = false
    }

    override fun onSuccess(params: NimGroupNoticeBean?) {
        if (params != null) {
            val oldPosition: Int
            // Page 1 with rows already shown clears the list first, so refresh replaces rather
            // than appends. For example, 20 rows followed by a page-1 reply of 10 leaves 10 rows
            // inserted at position 0.
            if (this.data.size > 0 && params.data.pageNo == 1) {
                data.clear()
                mAdapter.notifyDataSetChanged()
            }
            oldPosition = data.size
            // A null result becomes empty, so zero items are inserted and the !! below cannot
            // fail.
            if (params.data.result == null) {
                params.data.result = emptyList()
            }
            val itemNum = params.data.result!!.size
            data.addAll(params.data.result!!)
            mAdapter.notifyItemRangeInserted(oldPosition, itemNum)
            // The flag is true once pageNo reaches totalPages, for example page 3 of 3.
            mAdapter.onFinishLoad(params.data.pageNo >= params.data.totalPages)
            mSwipe?.isRefreshing = false
            // mPage follows the server's pageNo, not the number that was requested.
            mPage = params.data.pageNo
        }else{
            // A null response is treated as an empty group: the user gets a toast and both loading
            // indicators stop.
            showErrorMsg(getStringRes("a_sdk_nim_group_empty"))
            finishSwipeWork()
        }
    }

    override fun onFail(msg: String?) {
        showErrorMsg(msg)
        finishSwipeWork()
    }
}
