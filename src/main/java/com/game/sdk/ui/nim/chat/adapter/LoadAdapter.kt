/*
 * Base adapter that adds a loading footer after the data rows and asks a LoadCallback for more
 * when that footer comes on screen. Subclasses supply the row count, view types, holder creation
 * and binding, and the footer sits at position getSize(). loadStatus is 0 while idle, 1 after a
 * request and 2 once the caller reports the end. The footer holder receives this value on each
 * bind.
 */
package com.game.sdk.ui.nim.chat.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.ui.nim.chat.adapter.callback.LoadCallback
import com.game.sdk.ui.nim.chat.adapter.viewholder.LoadingViewHolder

abstract class LoadAdapter<T : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val ITEM_LOAD = 100
    }

    private var enableLoad = false
    private var loadStatus = 0
    private var loadCallback: LoadCallback? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_LOAD) {
            LoadingViewHolder.create(parent)
        } else {
            createHolder(parent, viewType)
        }
    }

    /**
     * Must not return ITEM_LOAD for a data row, or that row would be built as a loading footer.
     */
    open fun getViewType(position: Int): Int {
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LoadingViewHolder) {
            holder.setLoading(loadStatus)
        } else {
            // The cast is unchecked; it holds because every non-footer holder came from
            // createHolder.
            bindHolder(holder as T, position)
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Showing the footer while idle marks it loading and requests the next page once, so later
        // attaches don't request again. A load that finishes inside onLoadMore keeps its status.
        if (holder is LoadingViewHolder && loadCallback != null && loadStatus == 0) {
            loadStatus = 1
            loadCallback?.onLoadMore()
            holder.setLoading(loadStatus)
        }
    }

    override fun getItemCount(): Int {
        // The footer is added only when a callback is set and there is at least one data row. For
        // example, 20 rows give 21 items, with position 20 as the footer.
        return if (enableLoad && loadCallback != null && getSize() != 0) {
            getSize() + 1
        } else {
            getSize()
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position >= getSize()) {
            ITEM_LOAD
        } else {
            getViewType(position)
        }
    }

    abstract fun getSize():Int

    abstract fun bindHolder(holder: T, position: Int)

    abstract fun createHolder(parent: ViewGroup, viewType: Int): T

    fun setLoadCallback(callback: LoadCallback) {
        loadCallback = callback
        enableLoad = loadCallback != null
    }

    /**
     *
     * @param isLoadEnd 是否加载结束了 Boolean
     */
    fun onFinishLoad(isLoadEnd:Boolean):Unit{
        loadStatus = if (isLoadEnd){
            2
        }else{
            0
        }
        notifyItemChanged(getSize())
    }

    /**
     * 完成加载不更换box状态
     */
    fun onFinishLoad():Unit{
        // Turns an in-flight status 1 back to 0 so the footer can request again, but keeps 2 so an
        // ended list stays ended.
        loadStatus = if (loadStatus == 2){
            2
        }else{
            0
        }
        notifyItemChanged(getSize())
    }
}
