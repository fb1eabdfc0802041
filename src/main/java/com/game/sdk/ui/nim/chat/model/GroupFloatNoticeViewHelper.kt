/*
 * Shows a group notice banner in a host container and uses a JSON record in shared preferences to
 * decide whether a notice should be shown to the current account. attachView inflates the layout,
 * binds title and content, reports a collect event and wires the click handlers; nimShow then adds
 * the banner to mView. After layout, the banner's measured height is passed to ClassifyEvent, and
 * it is reset to 0 on dismissal. Closing or tapping the banner goes through nimDismiss, which
 * marks the notice as dismissed in the record, removes the view and hands control back to
 * NimFloatViewHelper.
 */
package com.game.sdk.ui.nim.chat.model

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.game.sdk.bean.chart.NimEnterChartBean
import com.game.sdk.eventThread.ClassifyEvent
import com.game.sdk.task.CollectData
import com.game.sdk.ui.helper.NimFloatViewHelper
import com.game.sdk.ui.helper.callback.NimFloatCallback
import com.game.sdk.ui.nim.chat.dialog.NimNoticeDialog
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.GsonUtils
import com.game.sdk.util.MResource
import com.game.sdk.util.SpUtil

import org.json.JSONObject

class GroupFloatNoticeViewHelper(
    private var notice: NimEnterChartBean.DataList.Notice?,
    var mView: ViewGroup,
    val activity: Activity?
) : NimFloatCallback {

    /**
     * Holds the inflated notice layout; it stays null until attachView runs.
     */
    private var mGiftCodeView: View? = null
    private var mTvTitle: TextView? = null // 标题
    private var mTvContent: TextView? = null // 内容
    private var mRlClose: RelativeLayout? = null // 关闭
    private var mRoot: LinearLayout? = null

    fun attachView() {
        initView()
        initData()
        initListener()
    }

    /**
     * Relies on attachView having inflated the layout first.
     */
    private fun show() {
        mView.addView(mGiftCodeView)
    }

    private fun initView() {
        val inflate = LayoutInflater.from(activity)
        val reservationLayoutId = MResource.getLayoutID(
            activity,
            "a_sdk_nim_top_notice"
        )
        mGiftCodeView = inflate.inflate(reservationLayoutId, mView, false)

        mGiftCodeView?.let {
            mTvTitle = it.findViewById(MResource.getIdentifier(activity,"id", "tv_title")) // 标题
            mTvContent = it.findViewById(MResource.getIdentifier(activity, "id", "tv_content")) // 内容
            mRlClose = it.findViewById(MResource.getIdentifier(activity, "id", "rl_close")) // 关闭
            mRoot = it.findViewById(MResource.getIdentifier(activity,"id", "clw_root")) // 根布局
        }
    }

    private fun initData() {
        notice?.let {
            mTvTitle?.text = it.title
            mTvContent?.text = it.content
            // The event is sent only when a current platform tid exists, and it carries the tid
            // and the notice title.
            NimManager.INSTANCE.currentPlatformTid?.let { id->
                CollectData.getInstance().multiCollect(1010, 2,
                    arrayOf(id, it.title)
                )
            }
        }
        mGiftCodeView?.let { view ->
            view.post {
                ClassifyEvent.instance.setChartRoomRedEnvelopeTopData(view.measuredHeight)
            }
        }
    }

    private fun initListener() {
        mRlClose?.setOnClickListener {
            nimDismiss()
        }
        // A tap on the banner reports an event, opens NimNoticeDialog and dismisses the banner;
        // the dialog and the dismissal happen only when activity is non-null.
        mRoot?.setOnClickListener {
            notice?.let {
                NimManager.INSTANCE.currentPlatformTid?.let { id->
                    CollectData.getInstance().multiCollect(1010, 3,
                        arrayOf(id, it.title)
                    )
                }
            }
            activity?.let {
                NimNoticeDialog(it).show()
                nimDismiss()
            }
        }
    }

    private fun detachView() {
        mView.removeView(mGiftCodeView)
    }

    /**
     * 判断公告是否显示
     */
    fun isShowNotice() : Boolean{
        // Each notice is keyed by id, creation time and account; for example id 12, createTime 500
        // and account "abc" give "12_500_abc". The method returns false when notice is null.
        notice?.run {
            val string = "${id}_${createTime}_${NimManager.INSTANCE.currentAccount}"
            var jsonObject: JSONObject? = null
            // The record lives in the "yiyuan_config" preferences as a JSON object whose "notice"
            // field maps keys to a show flag.
            val strJson = SpUtil.getString(activity, "yiyuan_config", KEY_NEW_NOTICE_RECORD)
            jsonObject = if (!TextUtils.isEmpty(strJson)) JSONObject(strJson!!) else JSONObject()
            // An empty JSONObject prints as "{}", which is 2 characters long, so this branch runs
            // only when something has already been stored.
            return if (!TextUtils.isEmpty(jsonObject!!.toString()) && jsonObject.toString().length > 2) {
                val record = GsonUtils.fromJson(jsonObject["notice"].toString(), HashMap::class.java) as HashMap<String, Boolean>?
                //true代表本地新增，需要显示
                val recordStatus: Boolean
                if (record!!.containsKey(string)) {
                    // A stored true means the notice has not been dismissed yet; saveNoticeStatus
                    // writes false when it is.
                    recordStatus = record[string]!!
                } else {
                    //没有的自动增加一个，并记录为需要显示（true）
                    record[string] = true
                    jsonObject.put("notice", record)
                    SpUtil.save(activity, "yiyuan_config", KEY_NEW_NOTICE_RECORD, jsonObject.toString())
                    recordStatus = true
                }
                recordStatus
            } else {
                //首次存入数据，并置为需要显示
                val record = HashMap<String, Boolean>()
                record[string] = true
                jsonObject.put("notice", record)
                SpUtil.save(
                    activity,
                    "yiyuan_config",
                    KEY_NEW_NOTICE_RECORD,
                    jsonObject.toString()
                )
                true
            }
        }
        return false
    }

    /**
     * Saves the status before detaching, so the notice stays suppressed even after the view is
     * gone.
     */
    private fun setNoticeDismiss() {
        saveNoticeStatus()
        detachView()
    }

    private fun saveNoticeStatus() {
        notice?.let {
            val strJson = SpUtil.getString(activity, "yiyuan_config", KEY_NEW_NOTICE_RECORD)
            // Writes only when a record already exists; with nothing stored, the dismissal is not
            // persisted.
            if (!TextUtils.isEmpty(strJson)) {
                val string = "${it.id}_${it.createTime}_${NimManager.INSTANCE.currentAccount}"
                val jsonObject = JSONObject(strJson!!)
                val record = GsonUtils.fromJson(jsonObject["notice"].toString(), HashMap::class.java) as HashMap<String, Boolean>?
                record!![string] = false
                jsonObject.put("notice", record)
                SpUtil.save(activity, "yiyuan_config", KEY_NEW_NOTICE_RECORD, jsonObject.toString())
            }
        }
    }

    override fun nimShow() {
        show()
    }

    override fun nimDismiss() {
        setNoticeDismiss()
        // Posted to the container's queue, so the top offset drops to 0 after the current removal
        // has been processed.
        mView.post {
            ClassifyEvent.instance.setChartRoomRedEnvelopeTopData(0)
        }
        NimFloatViewHelper.getInstance().removeAndShowLast()
    }

    override fun nimGetNo(): Int {
        return 5
    }

    companion object{
        const val KEY_NEW_NOTICE_RECORD = "key_new_notice_record"
    }
}
