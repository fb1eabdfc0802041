/*
 * Shows chat messages in a RecyclerView under one fixed header row that displays the load-more
 * state, so a message's adapter position is its list index plus headerItem.size. getItemViewType
 * turns each message's direction and type into a numeric view type, ReceiverUtil builds the
 * matching holder, and onBindViewHolder fills it and wires clicks to the registered listener.
 * Loading older messages is a cycle: the scroll listener marks loading and calls fetchMore, and
 * the caller answers with setLoadState. Other methods rebind rows by message, refresh red-packet
 * details, flash a row and report link impressions once per message.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.app.Activity
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.bean.chart.LinkAttachment
import com.game.sdk.bean.chart.RedEnvelopData
import com.game.sdk.bean.chart.RedPacketAttachment
import com.game.sdk.bean.chart.WikiAttachment
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.interfaces.ShowTitleBoxCallback
import com.game.sdk.ui.helper.ImMessageLinkReporter
import com.game.sdk.ui.nim.chat.adapter.viewholder.BaseViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.FetchMoreViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.MessageBaseViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.NotificationViewHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.RedEnvelopeMsgHolder
import com.game.sdk.ui.nim.chat.adapter.viewholder.TitleLevelEntranceHolder
import com.game.sdk.ui.nim.chat.model.helper.QuestionHelper
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.ToastUtils
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlinx.coroutines.delay

class MessageAdapter(var context: Activity, var items: ArrayList<IMMessage>) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Every click handler calls this through a safe call, so clicks do nothing until
     * setOnMessageClickListener has been called.
     */
    private var onMessageClickListener: OnMessageClickListener? = null

    /**
     * Holds a single entry, so its size of one is the offset between adapter positions and indexes
     * in items.
     */
    private val headerItem: Array<Int> = arrayOf(FETCH_LOAD_MORE)


    /**
     * Set by setLoadState(FETCH_END). Nothing in this adapter clears it, so once it is set,
     * scrolling no longer triggers fetchMore.
     */
    private var loadEnd = false

    /**
     * Passed to the header holder when it binds. The scroll listener sets it to FETCH_LOADING and
     * setLoadState replaces it.
     */
    private var loadingState = FETCH_FINISH

    /**
     * Keeps the scroll listener from starting a second fetch while one is running. Only
     * setLoadState(FETCH_FINISH) clears it.
     */
    private var isLoading = false

    /**
     * Set in onAttachedToRecyclerView. Until then reportImMessageLinkShow finds no layout manager
     * and does nothing.
     */
    private var recyclerView: RecyclerView? = null

    private var mCallback: ShowTitleBoxCallback? = null

    companion object {
        const val FETCH_FINISH = 0
        const val FETCH_LOADING = 1
        const val FETCH_END = 2
        const val FETCH_LOAD_MORE = 1001
        const val GONE_ITEM = 1002
        /**
         * ITEM_LEFT and ITEM_RIGHT are bases that getItemViewType adds to a type value. The two
         * UNDEF values are used for messages that filterMessageType rejects.
         */
        const val ITEM_LEFT = 1003
        const val ITEM_LEFT_UNDEF = 50
        const val ITEM_RIGHT = 10004
        const val ITEM_RIGHT_UNDEF = 51

    }

    /**
     * Called by the scroll listener that setOnFetchMoreListener installs, when the list is
     * scrolled up to its top.
     */
    interface OnFetchMoreListener {
        fun fetchMore()
    }

    interface OnMessageClickListener {
        fun onImgClick(message: IMMessage)
        fun onReplayImgClick(message: IMMessage)
        fun onLongClick(message: IMMessage, holder: MessageBaseViewHolder<*>)
        fun onLookMoreClick(message: IMMessage)
        fun onHeadLongClick(message: IMMessage)
        fun onClickRoot()
        fun onAnswerQuestionClick(message: IMMessage)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // View types are the numbers that getItemViewType builds, so ReceiverUtil must map every
        // value that method can return.
        return ReceiverUtil.INSTANCE.getViewHolderByMsgType(viewType, parent, context)
    }

    override fun getItemCount(): Int {
        return items.size + headerItem.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, initPosition: Int) {
        // Position 0 is the header and gives -1 here. Only the FetchMoreViewHolder and
        // TitleLevelEntranceHolder branches skip items, so they are the only ones that can bind
        // that row.
        val position = initPosition - headerItem.size
        when (holder) {
            is MessageBaseViewHolder<*> -> {
                holder.setData(items[position], context)
                initClick(items[position], holder)
                // Only holders bound after setUserTitleClickCallback receive the new callback.
                // Rows already on screen keep the old one until they are rebound.
                holder.titleBoxCallBack = mCallback
            }
            is NotificationViewHolder -> {
                holder.setData(items[position], context)
                initClickLookMore(items[position], holder)
            }
            is RedEnvelopeMsgHolder -> {
                holder.setData(items[position])
            }
            is FetchMoreViewHolder -> {
                holder.setData(loadingState)
            }
            is TitleLevelEntranceHolder -> {
                holder.listen()
            }
        }
        // Set on every holder, header included, so a tap outside the content area reaches
        // onClickRoot.
        holder.itemView.setOnClickListener {
            onMessageClickListener?.onClickRoot()
        }

    }

    override fun getItemViewType(initPosition: Int): Int {
        if (initPosition < headerItem.size) {
            return headerItem[initPosition]
        } else {
            // Subtracting 1 matches headerItem.size while the header has its single entry.
            val position = initPosition - 1
            val message = items[position]
            if (ReceiverUtil.INSTANCE.checkIsGoneMessage(message)) {
                return GONE_ITEM
            } else if (message.msgType == (MsgTypeEnum.tip) || message.msgType == (MsgTypeEnum.notification)) {
                // Tip and notification messages use the SDK's own type value and ignore direction.
                return message.msgType.value
            } else {
                return if (ReceiverUtil.INSTANCE.filterMessageType(message)) {
                    if (message.msgType == MsgTypeEnum.custom) {
                        val customerType = ReceiverUtil.INSTANCE.getCustomerType(message)
                        // These two custom types keep their raw value, with no direction base
                        // added.
                        if (customerType == 50001 || customerType == 60001) {
                            customerType
                        } else {
                            if (message.direct == MsgDirectionEnum.In) {
                                // Example: an incoming custom message of type 10011 gives 1003 +
                                // 10011 = 11014, while the same message sent out gives 10004 +
                                // 10011 = 20015.
                                ITEM_LEFT + (ReceiverUtil.INSTANCE.getCustomerType(message))
                            } else {
                                ITEM_RIGHT + (ReceiverUtil.INSTANCE.getCustomerType(message))
                            }
                        }
                    } else {
                        if (message.direct == MsgDirectionEnum.In) {
                            ITEM_LEFT + message.msgType.value
                        } else {
                            ITEM_RIGHT + message.msgType.value
                        }
                    }
                } else {
                    if (message.direct == MsgDirectionEnum.In) {
                        ITEM_LEFT_UNDEF
                    } else {
                        ITEM_RIGHT_UNDEF
                    }
                }
            }
        }
    }

    fun getHeadItemSize() = headerItem.size

    fun getBottomDataPosition(): Int {
        return items.size
    }

    fun setLoadState(loadState: Int, newDataSize: Int, recyclerView: RecyclerView) {
        // The cast assumes a LinearLayoutManager and throws on any other layout manager.
        val firstItem =
            (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        // When the header is still at the top, new messages were inserted above the old ones.
        // Jumping to newDataSize + 1 keeps the message that was at the top in view. With 20 new
        // messages that is position 21.
        if (firstItem == 0) {
            recyclerView.scrollToPosition(newDataSize + headerItem.size)
        }
        when (loadState) {
            FETCH_FINISH -> {
                isLoading = false
            }
            FETCH_END -> {
                loadEnd = true
            }
        }
        loadingState = loadState
        // Rebinds only the header so it shows the new state.
        notifyItemChanged(0)
    }

    fun setOnFetchMoreListener(recyclerView: RecyclerView, fetchListener: OnFetchMoreListener) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Returns unless the list is already at its top edge.
                if (recyclerView.canScrollVertically(-1)) return
                // A negative dy means the user scrolled upward, so a downward scroll or a
                // programmatic layout pass never starts a fetch.
                if (isLoading || loadEnd || dy >= 0) return
                isLoading = true
                loadingState = FETCH_LOADING
                notifyItemChanged(0)
                fetchListener.fetchMore()
            }
        })
    }

    fun removeMessage(message: IMMessage) {
        val index = items.indexOf(message)
        if (index >= 0) {
            // The adapter positions are shifted by the header. The range change that follows
            // rebinds the rows that moved up.
            notifyItemRemoved(index + headerItem.size)
            items.removeAt(index)
            notifyItemRangeChanged(
                index + headerItem.size,
                getBottomDataPosition() + headerItem.size
            )
        }
    }

    fun setUpdateMessage(message: IMMessage) {
        // Searches from the newest end and stops at the first uuid match. Only that row has its
        // answer count raised and is rebound.
        for (i in items.size - 1 downTo 0) {
            if (items[i].uuid == message.uuid) {
                QuestionHelper.INSTANCE.addAnswerNum(items[i])
                notifyItemChanged(items.indexOf(items[i]) + headerItem.size)
                break
            }
        }
    }

    fun setUpdateQuestions(questions: ArrayList<IMMessage>) {
        for (i in questions) {
            // Matches by equality. A question not found in items gives -1 + 1 = 0, which rebinds
            // the header row instead.
            notifyItemChanged(items.indexOf(i) + headerItem.size)
        }
    }

    fun notifyAllUserInfoChange() {
        // Rebinds every message row and leaves the header alone.
        notifyItemRangeChanged(headerItem.size, items.size)
    }

    fun notifyClickLookMore(message: IMMessage, changeItems: List<IMMessage>) {
        notifyItemChanged(items.indexOf(message) + headerItem.size)
        changeItems.forEach {
            notifyItemChanged(items.indexOf(it) + headerItem.size)
        }
    }

    fun setOnMessageClickListener(listener: OnMessageClickListener) {
        this.onMessageClickListener = listener
    }

    /**
     * 全文按钮点击事件
     */
    private fun initClickLookMore(message: IMMessage, holder: NotificationViewHolder) {
        // The tap handler is added only to messages that checkIsMoreMessage accepts.
        if (ReceiverUtil.INSTANCE.checkIsMoreMessage(message)) {
            holder.tvNotification?.setOnClickListener { onMessageClickListener?.onLookMoreClick(message) }
        }
    }

    /**
     * position is an index into items, not an adapter position. The row is found among the
     * attached child views by its tag, which must equal the message uuid, so a row that is
     * scrolled off screen is never highlighted.
     */
    suspend fun shineItem(recyclerView: RecyclerView, position: Int, activity: AppCompatActivity, time: Int) {
        var itemView: View? = null
        for (i in 0 until recyclerView.childCount) {
            val tmp = recyclerView.getChildAt(i)
            if (tmp != null && tmp.tag != null) {
                if (tmp.tag == this@MessageAdapter.items[position].uuid) {
                    itemView = tmp
                    // A negative time stops the method after the match, so the row is located but
                    // its colour is not changed.
                    if (time < 0) return  //小于0不高亮
                    break
                }
            }
        }
        itemView?.run {
            // The range is inclusive, so the row flashes time + 1 times at one second each. time =
            // 2 gives 3 flashes, about 3 seconds. The view calls must run on the main thread, so
            // the caller's coroutine must run there.
            for (i in 0..time) {
                itemView.setBackgroundColor(Color.parseColor("#F0F0F0"))   //匹配到立即高亮显示自定义颜色
                delay(1000)
                itemView.setBackgroundColor(Color.parseColor("#F5F5F6"))
            }
        }
    }

    /**
     * 消息点击事件
     */
    private fun initClick(message: IMMessage, holder: MessageBaseViewHolder<*>) {
        holder.flContent.also { flContent ->

            if (message.msgType == MsgTypeEnum.image) {
                flContent.setOnLongClickListener {
                    // The report arguments differ by type: "1" for image, "0" for text, and "2"
                    // with the link for link messages.
                    NimManager.INSTANCE.reportLongClick(message, "1", "0")
                    onMessageClickListener?.onLongClick(message, holder)
                    return@setOnLongClickListener true
                }
                flContent.setOnClickListener {
                    //点击图片的行为
                    NimManager.INSTANCE.reportClick(message, "1", "0")
                    onMessageClickListener?.onImgClick(message)
                }

            } else if (message.msgType == MsgTypeEnum.text) {
                flContent.setOnLongClickListener {
                    NimManager.INSTANCE.reportLongClick(message, "0", "0")
                    onMessageClickListener?.onLongClick(message, holder)
                    return@setOnLongClickListener true
                }
                // The reply-preview tap is wired only for text messages.
                holder.getReplayRoot().setOnClickListener {
                    onMessageClickListener?.onReplayImgClick(message)
                }

            } else if (ReceiverUtil.INSTANCE.checkIsLinkType(message)) {
                flContent.setOnLongClickListener {
                    val link = if (message.attachment is LinkAttachment) {
                        (message.attachment as LinkAttachment).link
                    } else if (message.attachment is WikiAttachment) {
                        (message.attachment as WikiAttachment).link
                    } else null
                    // The report is skipped when the attachment is neither class. The long-press
                    // callback still fires.
                    if (link != null) NimManager.INSTANCE.reportLongClick(message, "2", link)
                    onMessageClickListener?.onLongClick(message, holder)
                    return@setOnLongClickListener true
                }
            }
        }
        // The avatar long-press and the answer button are wired only on holders whose isLeft is
        // true.
        if (holder.isLeft) {                    //头像的长按事件
            holder.userAvatar.setOnLongClickListener {
                onMessageClickListener?.onHeadLongClick(message)
                true
            }
            holder.ivAnswer?.setOnClickListener {
                onMessageClickListener?.onAnswerQuestionClick(message)
            }
        }
    }

    /**
     * Returns null for any layout manager other than LinearLayoutManager, and refreshRequestDetail
     * then does nothing.
     */
    private fun getVisibleItems(rv: RecyclerView): Pair<Int, Int>? {
        return if (rv.layoutManager is LinearLayoutManager) {
            val layoutManager = rv.layoutManager as LinearLayoutManager
            Pair(
                layoutManager.findFirstVisibleItemPosition(),
                layoutManager.findLastVisibleItemPosition()
            )
        } else {
            null
        }
    }

    /**
     * Matches by uuid rather than by equality and returns the first match, or -1 when there is
     * none.
     */
    private fun getItemPosition(im: IMMessage): Int {
        if (items.size > 0) {
            items.forEachIndexed { index, iMMessage ->
                if (im.uuid == iMMessage.uuid) {
                    return index
                }
            }
        }
        return -1
    }

    /**
     * Does nothing for null or for a message whose uuid is not in items.
     */
    fun notifyIMMessage(immessage: IMMessage?) {
        if (immessage != null) {
            val position = getItemPosition(immessage)
            if (position != -1) {
                notifyItemChanged(position + headerItem.size)
            }
        }
    }

    fun notifyItemChanged(message: IMMessage) = notifyIMMessage(message)

    /**
     * 刷新红包详情
     */
    fun refreshRequestDetail(rv: RecyclerView, selectNotifyTypeList: List<Int>? = null) {
        getVisibleItems(rv)?.apply {
            // findFirstVisibleItemPosition returns -1 when no row is laid out, so this check skips
            // the loop in that case.
            if (this.first >= 0 && this.second >= 0 && this.first < itemCount && this.second < itemCount) {
                for (i in this.first..this.second) {
                    // View types are compared again here, so only rows whose type passes
                    // getNotifyType are examined.
                    if (getNotifyType(getItemViewType(i), selectNotifyTypeList)) {
                        val position = i - headerItem.size
                        if (position < items.size) {
                            val item = items[position]
                            val attachment = item.attachment
                            if (attachment != null && attachment is RedPacketAttachment) {
                                val redEnvelopeBean = attachment.data
                                // Only packets with redPackStateType 1 request fresh details from
                                // the server.
                                if (redEnvelopeBean != null && redEnvelopeBean.redPackStateType == 1) {        //红包详情
                                    NimManager.INSTANCE.getRedPacketInfo(redEnvelopeBean, object : IBaseCallBack<RedEnvelopData> {
                                        override fun onSuccess(data: RedEnvelopData?) {
                                            attachment.data?.apply {
                                                // The fetched details are stored on the attachment
                                                // and written back through NimManager. The row is
                                                // then found again by uuid, so the rebind hits the
                                                // correct row even if items shifted during the
                                                // request.
                                                this.redEnvelopeBean = data?.data
                                                item.attachment = attachment
                                                NimManager.INSTANCE.updateIMMessageStatus(item)
                                                this@MessageAdapter.notifyIMMessage(item)
                                            }
                                        }

                                        override fun onFail(msg: String?) {
                                            ToastUtils.showToast(context, msg)
                                        }
                                    })
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getNotifyType(itemViewType: Int, selectNotifyTypeList: List<Int>? = null): Boolean {
        // A non-null list decides alone: an empty list matches nothing, otherwise the type matches
        // when it equals ITEM_LEFT or ITEM_RIGHT plus one of the listed values.
        selectNotifyTypeList?.apply {
            if (this.isEmpty()) {
                return false
            }
            this.forEach { type ->
                if (itemViewType == ITEM_LEFT + type || itemViewType == ITEM_RIGHT + type) {
                    return true
                }
            }
            return false
        }
        // Without a list, only custom type 10011 matches, in either direction: 11014 or 20015.
        if (itemViewType == ITEM_RIGHT + 10011 || itemViewType == ITEM_LEFT + 10011) {
            return true
        }
        return false
    }

    /**
     * Uuids already sent to ImMessageLinkReporter. It lives as long as the adapter, so each
     * message is counted at most once however often it scrolls into view.
     */
    private val reportedUuid = mutableSetOf<String>()

    fun reportImMessageLinkShow() {
        val layoutManager = recyclerView?.layoutManager
        if (layoutManager is LinearLayoutManager) {
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            Log.d("ChartReceiverModel", "onScrollStateChanged: first->$firstVisibleItemPosition last->$lastVisibleItemPosition")
            try {
                // Adapter positions are one past item indexes (header), and subList excludes its
                // end, so the last visible row's position is the end, capped at items.size.
                val itemLast = if (lastVisibleItemPosition > items.size) items.size else lastVisibleItemPosition
                // Example: with first 1, last 5 and 10 items, this takes subList(0, 5), items 0–4,
                // which are adapter rows 1–5. When nothing is laid out, both positions are -1 and
                // subList(0, -1) throws, which the catch below absorbs.
                items.subList((firstVisibleItemPosition - headerItem.size).coerceAtLeast(0), itemLast).forEach {
                    if (!reportedUuid.contains(it.uuid)) {
                        ImMessageLinkReporter.reportShowCount(it)
                        reportedUuid.add(it.uuid)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Stores the list so reportImMessageLinkShow can read its layout manager without a
        // parameter.
        this.recyclerView = recyclerView
    }

    fun setUserTitleClickCallback(callback: ShowTitleBoxCallback) {
        mCallback = callback
    }

}
