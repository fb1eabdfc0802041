/*
 * Footer row for a RecyclerView that shows list-loading state. create inflates the row, and init
 * finds its progress bar and status text once per holder. setLoading then switches both views by
 * one of the three companion constants.
 */
package com.game.sdk.ui.nim.chat.adapter.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.util.MResource

class LoadingViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
    private val tvStatus: TextView
    private val pb: ProgressBar
    fun setLoading(status: Int) {
        // LOAD, or any value other than the three constants, leaves the views exactly as the
        // previous call left them.
        when (status) {
            LOAD -> {
            }
            LOADING -> {
                pb.visibility = View.VISIBLE
                // The string resource is looked up by name at runtime, so the name must exist in
                // the host's resources.
                tvStatus.text = itemView.context.getString(
                    MResource.getIdentifier(
                        view.context,
                        "string",
                        "a_sdk_nim_string_loading"
                    )
                )
            }
            LOADED -> {
                pb.visibility = View.GONE
                tvStatus.text = itemView.context.getString(
                    MResource.getIdentifier(
                        view.context,
                        "string",
                        "a_sdk_nim_string_not_more"
                    )
                )
            }
        }
    }

    companion object {
        const val LOAD = 0
        const val LOADING = 1
        const val LOADED = 2

        /**
         * attachToRoot is false because RecyclerView attaches the row to the parent itself.
         */
        fun create(parent: ViewGroup): LoadingViewHolder {
            return LoadingViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    MResource.getLayoutID(parent.context, "a_sdk_nim_item_loading"), parent, false
                )
            )
        }
    }

    /**
     * Both lookups run once, here, so setLoading never searches the view tree again.
     */
    init {
        tvStatus = view.findViewById(
            MResource.getIdentifier(
                view.context,
                "id",
                "tv_status"
            )
        )
        pb = this.view.findViewById(
            MResource.getIdentifier(
                this.view.context,
                "id",
                "progress_bar"
            )
        )
    }
}
