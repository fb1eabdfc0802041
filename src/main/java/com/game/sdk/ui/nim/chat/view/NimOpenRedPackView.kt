/*
 * Shows a red envelope popup with the sender's avatar, the sender line, the envelope name, a
 * countdown row and rule text, and lets the user close it or open the envelope. The bean and
 * result callback come only through the secondary constructor. When the view is attached to a
 * window, it restyles itself if hosted by PortraitChatRoomActivity, logs a popup event, wires its
 * listeners and fills the fields from the bean. Closing posts to two NimRedPackHelper LiveData.
 * Opening is throttled, checked through NimManager, and then hands the bean and callback to
 * recRedPacketInfo.
 */
package com.game.sdk.ui.nim.chat.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.game.sdk.bean.chart.RedEnvelopeBean
import com.game.sdk.bean.chart.RedEnvelopeResultData
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.task.CollectData
import com.game.sdk.ui.helper.NimRedPackHelper
import com.game.sdk.ui.mainUI.PortraitChatRoomActivity
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.ui.weight.CircleImageView
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.collect.addRedEnvelopeBaseBean
import com.game.sdk.util.collect.addRedEnvelopeSource
import com.game.sdk.util.expand.ViewFun.clickExpend
import com.game.sdk.util.expand.ViewFun.set_visibility
import com.game.sdk.util.expand.getStringRes
import com.game.sdk.util.expand.lastClickTime

import org.json.JSONObject

/**
 * Every child view is bound in init, so the fields are non-null from construction onward.
 */
class NimOpenRedPackView@JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defaultStyle:Int=0): FrameLayout(context,attributeSet,defaultStyle) {
    private var mView:View
    private var ivClose:ImageView
    private var rlBgRed:RelativeLayout
    private var rvHead:CircleImageView
    private var rvOpen:ImageView
    private var tvPacketDec:TextView

    private var llTime:LinearLayout
    private var tvFrom:TextView
    private var tvDay:TextView
    private var tvHour:TextView
    private var tvMinute:TextView
    private var tvReqDes:TextView
    /**
     * Stays null with the layout-only constructors; then no data is filled in, tapping open does
     * nothing, and the events are logged with a null bean.
     */
    private var redPacket: RedEnvelopeBean? = null
    private var recCallBack: IBaseCallBack<RedEnvelopeResultData?>? = null
    init {
        mView= LayoutInflater.from(context).inflate(MResource.getLayoutID(context,"a_sdk_view_open_red_packet"),this,true)
        ivClose=mView.findViewById(MResource.getIdentifier(context,"id", "a_sdk_iv_close"))
        rlBgRed=mView.findViewById(MResource.getIdentifier(context,"id", "a_sdk_red_bg"))

        rvHead=mView.findViewById(MResource.getIdentifier(context,"id", "a_sdk_rv_head"))
        rvOpen=mView.findViewById(MResource.getIdentifier(context,"id", "a_sdk_iv_open"))
        tvPacketDec=mView.findViewById(MResource.getIdentifier(context,"id", "a_sdk_tv_packet_dec"))
        llTime=mView.findViewById(MResource.getIdentifier(context,"id", "a_sdk_ll_time"))


        tvFrom=mView.findViewById(MResource.getIdentifier(context,"id", "a_sdk_tv_from"))
        tvDay=mView.findViewById(MResource.getIdentifier(context,"id", "a_sdk_tv_day"))
        tvHour=mView.findViewById(MResource.getIdentifier(context,"id", "a_sdk_tv_hour"))
        tvMinute=mView.findViewById(MResource.getIdentifier(context,"id", "a_sdk_tv_minute"))

        tvReqDes=mView.findViewById(MResource.getIdentifier(context,"id", "a_sdk_tv_req_des"))

    }

    /**
     * Delegating first lets init bind the views before the bean and callback are stored.
     */
    constructor(context: Context, attributeSet: AttributeSet? = null, defaultStyle:Int=0, redPacket: RedEnvelopeBean?, recCallBack: IBaseCallBack<RedEnvelopeResultData?>?): this(context,attributeSet,defaultStyle) {
        this.redPacket = redPacket
        this.recCallBack = recCallBack
    }

    /**
     * Setup runs on every attach, so a detached and re-attached view logs the popup event again
     * and replaces its listeners.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        initView()
        initListen()
        redPacket?.let { setData(it) }
    }
    fun initView(){
       // Any other host keeps the sizes from the inflated layout.
       if(context is PortraitChatRoomActivity){
           setFullStyle()
       }
        //记录打开红包弹框事件
        CollectData.getInstance().GrowIoCollect(
            "sdk_im_RedEnvelope_popups_view",
            JSONObject().addRedEnvelopeBaseBean(redPacket).addRedEnvelopeSource(redPacket?.openFormSource?:1)
        )
    }
    private fun initListen(){
        // An empty listener consumes taps on the popup's own area so they don't reach views
        // underneath.
        setOnClickListener {
            //防止穿透点击
        }
        ivClose.clickExpend({
            // Posts 1 to the close LiveData and clears the open LiveData; postValue delivers both
            // asynchronously on the main thread.
            NimRedPackHelper.INSTANCE.closeRedPackViewVMLiveDataVM.postValue(1)
            NimRedPackHelper.INSTANCE.openRedPackVMLiveDataVM.postValue(null)
            CollectData.getInstance().GrowIoCollect(
                "sdk_im_RedEnvelope_popups_close_click_count",
                JSONObject().addRedEnvelopeBaseBean(redPacket)
            )
        },8
        )
        rvOpen.setOnClickListener {
            // The last handled tap time is stored on the view itself. For example, a tap at 1000
            // ms is handled, one at 1500 ms is ignored (500 ≤ 800), and one at 1900 ms is handled
            // (900 > 800).
            val currentTime = System.currentTimeMillis()
            val lastClickTime = it.lastClickTime
            if ((currentTime-lastClickTime> 800L) ||it is Checkable) {
                it.lastClickTime=currentTime
                // The not-in-group tip text is passed in, and opening continues only when the call
                // returns true.
                if (NimManager.INSTANCE.checkInTeamToastMsg(
                    getStringRes("a_sdk_not_in_group_tip"))){//在群里才拆红包
                    redPacket?.let {//拆红包
                        // The result reaches the caller only through recCallBack; this view never
                        // reads it.
                        NimManager.INSTANCE.recRedPacketInfo(it,recCallBack)
                    }
                }
            }
        }
    }

    /**
     * Public, so it can also refresh an attached popup with another bean.
     */
    fun setData(redPacket:RedEnvelopeBean){
        Glide.with(context).load(redPacket.icon).into(rvHead)
        tvFrom.text=redPacket.getSendDec()
        tvPacketDec.text=redPacket.name
        // The countdown row's visibility follows showNormalCondition; the day, hour and minute
        // texts are set either way.
        llTime.set_visibility(redPacket.showNormalCondition())
        tvDay.text=redPacket.setOrderRedEnvelopeDay()
        tvHour.text=redPacket.setOrderRedEnvelopeHour()
        tvMinute.text=redPacket.setOrderRedEnvelopeMin()
        tvReqDes.text=redPacket.ruleDesc
    }

    /**
     * A single params variable is reused for each view and edited in place; margins are changed
     * only when the view's params are RelativeLayout.LayoutParams.
     */
    private fun setFullStyle() {
        var params =  rlBgRed.layoutParams
        params.width = getDp(280)
        params.height = getDp(380)
        params = rvHead.layoutParams
        if(params is RelativeLayout.LayoutParams){
            params.topMargin = getDp(36)
        }

        params = rvOpen.layoutParams
        params.width = getDp(96)
        params.height = getDp(96)
        if(params is RelativeLayout.LayoutParams){
            params.bottomMargin = getDp(58)
        }

        params = tvPacketDec.layoutParams
        if(params is RelativeLayout.LayoutParams){
            params.topMargin = getDp(32)
        }
        params = llTime.layoutParams
        if(params is RelativeLayout.LayoutParams){
            params.topMargin = getDp(13)
        }
        params =  ivClose.layoutParams
        if(params is RelativeLayout.LayoutParams){
            // A negative bottom margin lets the close button sit past the edge it is aligned to.
            params.bottomMargin = getDp(-48)
        }
    }
    /**
     * Every size in setFullStyle goes through here, so the values scale with screen density.
     */
    private fun getDp(dp: Int):Int{
        return DimensionUtil.dip2px(context,dp)
    }
}
