/*
 * Renders a red-packet chat message inside the shared message view holder. initContent styles the
 * content frame, inflates the red-packet layout once (or reuses the existing child on a recycled
 * holder), and passes the message to setContentInfo. setContentInfo reads the RedPacketAttachment
 * data, shows either the compact card (redPackStateType 0) or the detailed card (1), and attaches
 * a click listener to whichever card it fills. A click that passes the debounce, group and
 * Activity checks fetches packet info through NimManager, writes it back into the attachment, and
 * posts it to NimRedPackHelper via jumpPage.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.game.sdk.bean.chart.RedEnvelopData
import com.game.sdk.bean.chart.RedEnvelopeBean
import com.game.sdk.bean.chart.RedPacketAttachment
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.task.CollectData
import com.game.sdk.ui.helper.NimRedPackHelper
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.collect.addRedEnvelopeBaseBean
import com.game.sdk.util.expand.ViewFun._visibility
import com.game.sdk.util.expand.ViewFun.findViewByIdName
import com.game.sdk.util.expand.ViewFun.findViewByIdName_2
import com.game.sdk.util.expand.getDrawableByIdName
import com.game.sdk.util.expand.getDrawableResId
import com.game.sdk.util.expand.getStringRes
import com.game.sdk.util.expand.lastClickTime
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class RedPacketViewHolder<V : View>(mView: V, context: Context) :
    MessageBaseViewHolder<V>(mView, context) {

    private var linkItem: View? = null

    override fun initContent(message: IMMessage, context: Context) {

        flContent.run {
            // Zeroes any padding on contentRoot before the white rounded background is applied to
            // the frame.
            contentRoot?.let {
                it.setPadding(0, 0, 0, 0)
            }
            setBackgroundResource(getDrawableResId("a_sdk_nim_shape_white_r10"))
            // Inflating with attachToRoot true adds the layout to flContent, so a recycled holder
            // that already has a child reuses getChildAt(0) rather than stacking a second copy.
            linkItem = if (childCount <= 0) {
                LayoutInflater.from(context).inflate(
                    MResource.getLayoutID(
                        context,
                        "a_sdk_nim_item_red_packet"
                    ), this, true
                )
            } else {
                getChildAt(0)
            }
        }
        setContentInfo(message, itemView)

    }

    private fun setContentInfo(message: IMMessage, itemView: View) {
        // A non-red-packet attachment, or one with null data, leaves every view untouched.
        val attachment = message.attachment as? RedPacketAttachment ?: return
        attachment.data?.let {
            // Views are looked up on mView by resource-id name; both card variants live in the
            // same layout and are toggled below.
            val view = mView.findViewByIdName("a_sdk_cl_appoint")
            val content = mView.findViewByIdName_2<TextView>("a_sdk_tv_content")
            val status = mView.findViewByIdName_2<TextView>("a_sdk_tv_status")
            val name = mView.findViewByIdName_2<TextView>("a_sdk_tv_name")
            val conditions = mView.findViewByIdName_2<TextView>("a_sdk_tv_get_condition")
            val packet = mView.findViewByIdName_2<ImageView>("a_sdk_iv_red_packet")
            val icon = mView.findViewByIdName_2<ImageView>("a_sdk_iv_red_type")
            val rootBG = mView.findViewByIdName("a_sdk_v_red_root_bg")
            val topBg = mView.findViewByIdName("a_sdk_top_bg")
            val redRoot = mView.findViewByIdName("a_sdk_cl_red_packet")
            view.background = getDrawableByIdName("a_sdk_nim_shape_f5f6f8_r10")
            // Above API 21 the compact card clips its children to its rounded background; API 21
            // and below instead get a 12dp top margin on the packet image and a hidden top
            // background.
            if (Build.VERSION.SDK_INT > 21) {
                view.clipToOutline = true
            } else {
                val layoutParams = packet.layoutParams
                if (layoutParams is RelativeLayout.LayoutParams) {
                    layoutParams.topMargin = DimensionUtil.dip2px(packet.context, 12)
                }
                topBg.visibility = View.GONE
            }
            // Only values 0 and 1 make exactly one card visible; any other value hides both, yet
            // the else branch below still fills the detailed card.
            view._visibility = it.redPackStateType == 0
            redRoot._visibility = it.redPackStateType == 1
            if (it.redPackStateType == 0) {
                content.text = it.redPackContent
                packet.setImageDrawable(
                    if (it.awardType == 0) {
                        getDrawableByIdName("a_sdk_integral_min_icon")
                    } else getDrawableByIdName("a_sdk_bond_of_money_min_icon")
                )
                initListenClick(view, itemView.context, message)
            } else {
                // rootBG starts disabled here, and initRedRealInfo may re-enable it when a cached
                // RedEnvelopeBean exists.
                rootBG.isEnabled = false
                status.text = getStringRes("a_sdk_nim_detail")
                name.text = it.redPackName
                conditions.text = it.redPackCondition
                icon.setImageDrawable(
                    if (it.awardType == 0) {
                        getDrawableByIdName("a_sdk_icon_red_packet_integral1")
                    } else getDrawableByIdName("a_sdk_icon_red_packet_voucher1")
                )
                // Without a cached redEnvelopeBean, the status keeps the default detail text set
                // above.
                it.redEnvelopeBean?.run {
                    initRedRealInfo(status, rootBG, this)
                }
                initListenClick(redRoot, itemView.context, message)
            }
        }
    }

    private fun initListenClick(view: View, context: Context, message: IMMessage) {
        val attachment = message.attachment as? RedPacketAttachment ?: return
        view.setOnClickListener {
            // Clicks within 800 ms of the previous accepted click on the same view are dropped
            // unless the view is Checkable: clicks at 1000 and 1700 ms keep only the first, while
            // a third at 1900 ms passes.
            val currentClickTime = System.currentTimeMillis()
            //防抖失败限制
            if (currentClickTime - view.lastClickTime <= 800 && view !is Checkable) {
                return@setOnClickListener
            }
            view.lastClickTime = currentClickTime
            //没加群了，不让点
            if (!NimManager.INSTANCE.checkInTeamToastMsg(getStringRes("a_sdk_not_in_group_tip"))) {
                return@setOnClickListener
            }
            // ActivityLifeOwner.launch needs an Activity, so any other context ignores the click.
            if (context !is Activity) {
                return@setOnClickListener
            }
            ActivityLifeOwner.launch(context, Dispatchers.Main) {
                attachment.data?.let {
                    NimManager.INSTANCE.getRedPacketInfo(
                        it,
                        object : IBaseCallBack<RedEnvelopData> {
                            override fun onSuccess(params: RedEnvelopData?) {
                                // The fetched bean, or null if the result had none, is stored in
                                // the same attachment and reassigned to the message, so a later
                                // rebind can show its status through initRedRealInfo.
                                attachment.data?.let { data ->
                                    data.redEnvelopeBean = params?.data
                                    //将更新后的附件写回消息
                                    message.attachment = attachment
                                }
                                // A result without data skips both the page jump and the click
                                // collection.
                                params?.data?.run {
                                    jumpPage(
                                        this,
                                        message
                                    )
                                    //埋点
                                    CollectData.getInstance().GrowIoCollect(
                                        "sdk_im_RedEnvelope_message_click_count",
                                        JSONObject().addRedEnvelopeBaseBean(
                                            this
                                        )
                                    )
                                }
                                //红包消息刷新状态
                                if (it.redPackStateType == 1) {
                                    // Only detailed-card messages (redPackStateType 1) have their
                                    // stored status refreshed after a successful fetch.
                                    NimManager.INSTANCE.updateIMMessageStatus(message)
                                }
                            }

                            override fun onFail(msg: String?) {
                                // Failures are reported as a toast with the Activity context; the
                                // attachment is left unchanged.
                                ToastUtils.showToast(context, msg)
                            }
                        })
                }
            }
        }
    }

    fun jumpPage(redPacketInfo: RedEnvelopeBean, message: IMMessage) {
        // openFormSource is set to 2 before posting, and the Triple carries the bean, an empty
        // middle slot and the originating message.
        redPacketInfo.openFormSource = 2
        NimRedPackHelper.INSTANCE.openRedPackVMLiveDataVM.postValue(Triple(redPacketInfo, null, message))
    }

    private fun initRedRealInfo(
        tvStatus: TextView,
        vRedRootBg: View,
        redEnvelopeBean: RedEnvelopeBean
    ) {
        // receiveStatus 1 takes priority over status: receiveStatus 1 with status 4 shows the
        // received text, receiveStatus 0 with status 3 shows the sold-out text, and status 2 falls
        // back to the detail text.
        tvStatus.text =
            if (redEnvelopeBean.receiveStatus == 1) getStringRes("a_sdk_nim_get") else {
                when (redEnvelopeBean.status) {
                    5 -> {
                        getStringRes("a_sdk_nim_delay")
                    }
                    4 -> {
                        getStringRes("a_sdk_nim_the_end")
                    }
                    3 -> {
                        getStringRes("a_sdk_nim_get_over")
                    }
                    else -> {
                        getStringRes("a_sdk_nim_detail")
                    }
                }
            }
        // The background is enabled for statuses 3, 4 and 5 or an already received packet; status
        // 2 with receiveStatus 0 leaves it disabled.
        vRedRootBg.isEnabled = redEnvelopeBean.status == 4 || redEnvelopeBean.status == 3
                || redEnvelopeBean.status == 5 || redEnvelopeBean.receiveStatus == 1
    }
}
