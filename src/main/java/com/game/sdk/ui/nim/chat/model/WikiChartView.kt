/*
 * Shows the chat's wiki popup inside the chat root view as the float that NimFloatViewHelper knows
 * as NIM_FLOAT_GAME_WIKI. nimShow fills a list with at most WikiViewAdapter.MAX_SIZE entries,
 * places the popup above the anchor and reports one show per entry. A tap on an entry opens its
 * page and then closes the popup, and without wiki data the popup closes straight away.
 */
package com.game.sdk.ui.nim.chat.model

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.bean.chart.WikiData
import com.game.sdk.bean.chart.WikiItemBean
import com.game.sdk.task.WikiShowTask
import com.game.sdk.ui.helper.NimFloatViewHelper
import com.game.sdk.ui.helper.Settings
import com.game.sdk.ui.helper.WikiPopItemClickListener
import com.game.sdk.ui.helper.callback.NimFloatCallback
import com.game.sdk.ui.mainUI.GameWikipediaWebActivity
import com.game.sdk.ui.nim.chat.adapter.WikiViewAdapter
import com.game.sdk.ui.nim.chat.adapter.viewholder.WikiViewHolderEmptyCallback
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.MResource

/**
 * The chat's wiki popup: up to 3 wiki entries over the question button; a tap opens the entry.
 */
class WikiChartView(
    val activity: Activity,
    val mView: View,
    val anchorView: ImageView,
    val chartInputModel: ChartInputModel,
    val wikiData: WikiData?
) : NimFloatCallback, WikiPopItemClickListener {

    private val popView: View = LayoutInflater.from(activity)
        .inflate(MResource.getLayoutID(activity, "a_sdk_nim_wiki_pop"), mView as ViewGroup, false)

    private fun getViewId(name: String) = MResource.getIdentifier(activity, "id", name)

    override fun nimShow() {
        // With no data, nimDismiss still runs, so removeAndShowLast is called on the helper.
        val data = wikiData ?: return nimDismiss()
        // Copies at most MAX_SIZE entries; a shorter list is kept whole.
        val list = ArrayList(data.dataList.take(WikiViewAdapter.MAX_SIZE))
        popView.findViewById<TextView>(getViewId("a_sdk_tv_title")).text = data.title
        val rv = popView.findViewById<RecyclerView>(getViewId("a_sdk_rv_wiki"))
        rv.layoutManager = LinearLayoutManager(activity)
        rv.adapter = WikiViewAdapter(activity, list, data.id, this)
        popView.findViewById<View>(getViewId("a_sdk_iv_close")).setOnClickListener { nimDismiss() }
        // Sits right above the anchor, at the end side.
        val a = IntArray(2)
        val r = IntArray(2)
        anchorView.getLocationInWindow(a)
        mView.getLocationInWindow(r)
        val lp = FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.END)
        // Bottom margin is the root height minus the anchor's top measured from the root's top.
        // With the root at y 100, height 800 and the anchor top at y 700, the margin is 800 - 600
        // = 200, putting the popup's bottom edge on the anchor's top. A negative result becomes 0.
        lp.bottomMargin = (mView.height - (a[1] - r[1])).coerceAtLeast(0)
        (mView as ViewGroup).addView(popView, lp)
        val roomId = NimManager.INSTANCE.currentPlatformTid ?: ""
        // One show report per displayed entry, with an empty room id when no platform tid is set.
        list.forEach { WikiShowTask(data.id, it.id, roomId, WikiViewHolderEmptyCallback()).execute() }
    }

    override fun nimDismiss() {
        (mView as ViewGroup).removeView(popView)
        // The view is taken off first, then the helper's removeAndShowLast is called.
        NimFloatViewHelper.getInstance().removeAndShowLast()
    }

    override fun nimGetNo(): Int = NimFloatViewHelper.NIM_FLOAT_GAME_WIKI

    override fun onWikiItemClick(content: WikiItemBean) {
        GameWikipediaWebActivity.jump(
            activity, content.url, Settings.create().orientation("s").isCenter("false"),
            false, GameWikipediaWebActivity.detailPage, ""
        )
        // The page opens before the popup closes.
        nimDismiss()
    }
}
