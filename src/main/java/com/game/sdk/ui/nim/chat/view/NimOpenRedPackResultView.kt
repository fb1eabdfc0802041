/*
 * Shows what the user got from opening a red envelope: the sender's avatar and description, then a
 * text tip, a points award or a voucher. The envelope, result and message arrive through the
 * secondary constructor and are only applied once the view is attached to a window. At that point
 * initView resizes the card for the portrait chat room and logs an impression, initListen wires
 * the close and details taps, and setData fills the views. Closing is signalled by posting to
 * NimRedPackHelper's LiveData.
 */
package com.game.sdk.ui.nim.chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.game.sdk.bean.chart.RecEnvelopeResultBean
import com.game.sdk.bean.chart.RedEnvelopeBean
import com.game.sdk.task.CollectData
import com.game.sdk.ui.helper.NimRedPackHelper
import com.game.sdk.ui.mainUI.PortraitChatRoomActivity
import com.game.sdk.ui.weight.CircleImageView
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.StringUtil
import com.game.sdk.util.collect.addRedEnvelopeBaseBean
import com.game.sdk.util.collect.addRedEnvelopeSource
import com.game.sdk.util.expand.ViewFun.clickExpend
import com.game.sdk.util.expand.ViewFun.findViewByIdName_2 as findViewByIdName
import com.game.sdk.util.expand.ViewFun.set_visibility
import com.game.sdk.util.expand.singleClick

import org.json.JSONObject

/**
 * 概述：拆红包后的结果view
 */
class NimOpenRedPackResultView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defaultStyle: Int = 0
) : FrameLayout(context, attributeSet, defaultStyle) {
    /**
     * A non-empty value makes setData show this text in place of the award and voucher blocks.
     */
    private var showMessage: String = ""
    /**
     * The layout is inflated with attachToRoot true, so its children become children of this
     * FrameLayout. Every findViewByIdName field below relies on this initializer running first,
     * since property initializers run in declaration order.
     */
    private var mView: View = LayoutInflater.from(context)
        .inflate(MResource.getLayoutID(context, "a_sdk_view_result_red_packet"), this, true)
    private val ivClose: ImageView = mView.findViewByIdName("a_sdk_iv_close")
    private val rlGroup: RelativeLayout = mView.findViewByIdName("a_sdk_ll_group")
    private val rvHead: CircleImageView = mView.findViewByIdName("a_sdk_rv_head")
    private val tvFrom: TextView = mView.findViewByIdName("a_sdk_tv_from")
    private val tvResultTip: TextView = mView.findViewByIdName("a_sdk_tv_result_tip")
    private val tvIntegral: TextView = mView.findViewByIdName("a_sdk_tv_integral_num")
    private val tvMinusMoney: TextView = mView.findViewByIdName("a_sdk_tv_minus_money")
    private val tvArriveMoney: TextView = mView.findViewByIdName("a_sdk_tv_arrive_money")
    private val tvVoucherName: TextView = mView.findViewByIdName("a_sdk_tv_voucher_name")
    private val tvVoucherTypeName: TextView = mView.findViewByIdName("a_sdk_vouch_type_name")
    private val tvEndTime: TextView = mView.findViewByIdName("a_sdk_tv_end_time")
    private val tvGetDetail: TextView = mView.findViewByIdName("a_sdk_tv_get_detail")

    private val clAward: View = mView.findViewByIdName("a_sdk_cl_award")
    private val rlVoucher: View = mView.findViewByIdName("a_sdk_rl_voucher")

    /**
     * Stays null when only the primary constructor is used. In that case onAttachedToWindow skips
     * setData, and the analytics events receive a null bean.
     */
    private var redPacket: RedEnvelopeBean? = null
    private var openResult: RecEnvelopeResultBean? = null

    /**
     * 使用次要构造并传参
     */
    constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defaultStyle: Int = 0,
        redPacket: RedEnvelopeBean,
        openResult: RecEnvelopeResultBean? = null,
        showMessage: String = ""
    ) : this(context, attributeSet, defaultStyle) {
        this.redPacket = redPacket
        this.openResult = openResult
        this.showMessage = showMessage
    }

    /**
     * Runs on every attach, so re-adding the view repeats the layout tweaks, the impression event
     * and the listener setup.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initView()
        initListen()
        this.redPacket?.let { setData(it, openResult, showMessage) }
    }

    fun initView() {
        if (context is PortraitChatRoomActivity) {
            setFullStyle()
        }
        //统计
        CollectData.getInstance().GrowIoCollect(
            "sdk_im_RedEnvelope_popups_view",
            JSONObject().addRedEnvelopeBaseBean(this.redPacket)
                .addRedEnvelopeSource(this.redPacket?.openFormSource ?: 1)
        )
    }

    private fun initListen() {
        // The empty listener consumes taps on the card so they do not fall through to views behind
        // it.
        this.setOnClickListener { }
        ivClose.clickExpend({
            // postValue delivers to observers on the main thread. The open-envelope value is
            // cleared as well as the close signal being sent.
            NimRedPackHelper.INSTANCE.closeRedPackViewVMLiveDataVM.postValue(2)
            NimRedPackHelper.INSTANCE.openRedPackVMLiveDataVM.postValue(null)
            CollectData.getInstance().GrowIoCollect(
                "sdk_im_RedEnvelope_popups_close_click_count",
                JSONObject().addRedEnvelopeBaseBean(this.redPacket)
            )
        }, 8)
        // The 800 ms guard drops repeated taps, so the app jump and the event fire once per burst.
        tvGetDetail.singleClick(800L) {
            NimRedPackHelper.jumpAppGroup(context, 4)
            CollectData.getInstance().GrowIoCollect(
                "sdk_im_RedEnvelope_popups_details_click_count",
                JSONObject().addRedEnvelopeBaseBean(this.redPacket)
            )
        }
    }

    /**
     * Visibility is decided in two passes. First, showMessage "x" shows the tip and hides both
     * blocks. Then a non-null openResult overrides the blocks: with showIntegral() true the award
     * shows and the voucher hides, otherwise the reverse. The tip stays visible either way.
     */
    fun setData(
        redPacket: RedEnvelopeBean,
        openResult: RecEnvelopeResultBean? = null,
        showMessage: String = ""
    ) {
        Glide.with(context).load(redPacket.icon).into(rvHead)
        tvFrom.text = redPacket.getSendDec()
        val hasResultTip: Boolean = StringUtil.isNotEmpty(showMessage)
        tvResultTip.set_visibility(hasResultTip)
        clAward.set_visibility(!hasResultTip)
        rlVoucher.set_visibility(!hasResultTip)
        if (hasResultTip) {
            tvResultTip.text = showMessage
        }
        openResult?.let {
            clAward.set_visibility(it.showIntegral())
            rlVoucher.set_visibility(!it.showIntegral())
            tvIntegral.text = it.num.toString()
            tvMinusMoney.text = it.minusMoney.toString()
            tvArriveMoney.text = it.getArriveMoneyStr()
            tvVoucherName.text = it.voucherName
            tvVoucherTypeName.text = it.showVouchTypeName()
            tvEndTime.text = it.endTime()
        }
    }

    /**
     * This mutates the existing layout params in place to a fixed 280×380 dp card with adjusted
     * spacing.
     */
    private fun setFullStyle() {
        var layoutParams = rlGroup.layoutParams
        layoutParams.width = getDp(280)
        layoutParams.height = getDp(380)
        rvHead.setMarginTop(36)
        tvResultTip.setMarginTop(48)
        // The negative margin moves the close button 48 dp below its usual bottom edge.
        ivClose.setMarginBottom(-48)
        // The cast is valid only when the voucher row's parent is a RelativeLayout. Otherwise its
        // margins stay unchanged.
        if (rlVoucher.layoutParams is RelativeLayout.LayoutParams) {
            var layoutParams = rlVoucher.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(
                getDp(36), getDp(24), getDp(36), 0
            )
        }
        clAward.setMarginTop(24)
    }

    /**
     * The argument is in dp and is converted with getDp. Nothing happens if the parent is not a
     * RelativeLayout.
     */
    private fun View.setMarginTop(marginTop: Int) {
        if ((this.layoutParams is RelativeLayout.LayoutParams)) {
            var layoutParams = this.layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = getDp(marginTop)
        }
    }

    private fun View.setMarginBottom(marginBottom: Int) {
        if ((this.layoutParams is RelativeLayout.LayoutParams)) {
            var layoutParams = this.layoutParams as RelativeLayout.LayoutParams
            layoutParams.bottomMargin = getDp(marginBottom)
        }
    }

    /**
     * Converts dp to pixels for the current display through DimensionUtil, so getDp(280) gives a
     * larger value on denser screens.
     */
    private fun getDp(dp: Int): Int {
        return DimensionUtil.dip2px(context, dp)
    }
}
