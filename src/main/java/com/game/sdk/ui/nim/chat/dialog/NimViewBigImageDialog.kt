/*
 * Shows chat images full screen in a swipeable pager, either the single image at a given url or
 * the image messages of the given message's session, opened on that message. onCreate inflates the
 * layout and sizes the window, then runs initView, initViewProperty and initListen in that order,
 * because the last two read the view fields that initView sets. In the message case the list comes
 * from an asynchronous history query. Its callback reverses the result, builds imageuri, finds the
 * start index in code, and only then attaches the adapter. The adapter reads imageuri for each
 * page it builds, and page follows the selected position.
 */
package com.game.sdk.ui.nim.chat.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.ui.nim.chat.model.view.CatchViewPage
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.expand.getStringRes
import com.luck.picture.lib.photoview.PhotoView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum

import java.util.Collections

/**
 * A non-empty url takes precedence over imMessage, and the dialog theme is looked up by name
 * through MResource.
 */
class NimViewBigImageDialog(
    private var context: Activity,
     var imMessage: IMMessage?,
     var url:String = "")
    : Dialog(context,
    MResource.getIdentifier(context, "style", "FloatWebDialogTheme")),
    ViewPager.OnPageChangeListener {

    private var mProgressBar: ProgressBar? = null
    private var mTitleLayout: LinearLayout? = null
    private var mTvTitle: TextView? = null
     /**
      * Holds the image paths or urls in pager order and stays null until initByUrl or the query
      * callback fills it, so getCount returns 0 before then.
      */
     var imageuri: List<String>? = null
     var adapter: ViewPagerAdapter? = null
    private var mImageViewPager: CatchViewPage? = null
    /**
     * Tracks the position the user last landed on, starting at code and updated in onPageSelected.
     */
    private var page = 0
     /**
      * Index of the opened message within imageuri; it stays 0 on the url path unless a caller
      * sets it before the dialog is shown.
      */
     var code = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is set before the content view is inflated and the window is configured.
        GameSDKApi.setOrientation(context)
        setContentView(LayoutInflater.from(context)
            .inflate(MResource.getLayoutID(context, "a_sdk_nim_dialog_view_big_image"),
                null, false)
        )
        // Chooses between the two window setups of GameSDKApi depending on whether the full
        // portrait chat room is active.
        if (SDKAppService.isInFullPortraitChartRoom) {
            GameSDKApi.getInstance(context).getFullScreenDialogWindow(this)
        } else {
            GameSDKApi.getInstance(context).getNimDialogWindow(this)
        }
        // Without a message or a url nothing below runs, so the dialog opens empty after the toast.
        // A url alone is enough to continue.
        if (imMessage == null && TextUtils.isEmpty(url)){
            ToastUtils.showToast(context, getStringRes("a_sdk_nim_load_img_error" ))
            return
        }
        initView()
        initViewProperty()
        initListen()
    }

    /**
     * Builds a one-item list from url and attaches the pager the same way the query callback does,
     * without a network query or progress bar.
     */
    private fun initByUrl(){
        imageuri = listOf(url)
        mImageViewPager?.apply{
            this.adapter = ViewPagerAdapter()
            this.currentItem = code
            this.addOnPageChangeListener(this@NimViewBigImageDialog)
            this.isEnabled = false
        }
    }

    private fun initViewProperty() {
        // The url path returns here, so the history query below runs only when url is empty.
        if (!TextUtils.isEmpty(url)){
            initByUrl()
            return
        }
        // Creates an empty message in the same session with time 0 to act as the anchor for the
        // history query.
        val message = MessageBuilder.createEmptyMessage(imMessage!!.sessionId,
            imMessage!!.sessionType, 0)
        mProgressBar?.setVisibility(View.VISIBLE)
        // Asks only for image messages, older than the anchor, with Int.MAX_VALUE as the limit.
        NIMClient.getService(MsgService::class.java)
            .queryMessageListByTypes(mutableListOf(MsgTypeEnum.image),
                message, 0, QueryDirectionEnum.QUERY_OLD,
                Int.MAX_VALUE,
                false
            )
            .setCallback(object : RequestCallback<List<IMMessage?>?> {
                override fun onSuccess(param: List<IMMessage?>?) {
                    mProgressBar?.setVisibility(View.GONE)
                    if (param == null || param.isEmpty()){
                        ToastUtils.showToast(context, getStringRes( "a_sdk_nim_load_img_error"))
                        return
                    }
                    // Reverses the SDK's list in place, so positions run opposite to the query
                    // order; getImageUrl and getDisplayIndex both read this reversed list, so
                    // their indices agree.
                    Collections.reverse(param)
                     imageuri = getImageUrl(param)
                     // For example, if the reversed list holds three messages and the opened one
                     // is last, code and page become 2 and the pager opens on the third image; if
                     // it is missing, both stay 0.
                     code = getDisplayIndex(param)
                     page = code
                    mImageViewPager?.apply{
                        // The adapter is created only after imageuri is set, so its first getCount
                        // already sees the full list.
                        this.adapter = ViewPagerAdapter()
                        this.currentItem = code
                        this.addOnPageChangeListener(this@NimViewBigImageDialog)
                        this.isEnabled = false
                    }
                }

                // On failure imageuri stays null and no adapter is attached, so the pager stays
                // empty behind the toast.
                override fun onFailed(code: Int) {
                    mProgressBar?.setVisibility(View.GONE)
                    ToastUtils.showToast(context, getStringRes("a_sdk_nim_load_img_error"))
                }

                override fun onException(exception: Throwable) {
                    mProgressBar?.setVisibility(View.GONE)
                    ToastUtils.showToast(context, getStringRes("a_sdk_nim_load_img_error"))
                }
            })
    }

    private fun initView() {
        mTitleLayout =
            findViewById(MResource.getIdentifier(context, "id", "tl"))
        mImageViewPager = findViewById(
            MResource.getIdentifier(context, "id", "very_image_viewpager"))
        mTitleLayout?.apply{
            mTvTitle = this.findViewById(
                MResource.getIdentifier(context, "id", "tv_title"))
            mProgressBar = this.findViewById(
                MResource.getIdentifier(context, "id", "loading"))
        }

    }

    private fun initListen() {
        mTitleLayout?.apply{
            val rlBack = this.findViewById<RelativeLayout>(MResource.getIdentifier(context, "id", "rl_back"))
            rlBack?.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    this@NimViewBigImageDialog.dismiss()
                }
            })
        }
    }

    inner class ViewPagerAdapter : PagerAdapter() {

        /**
         * Each page inflates its own layout and starts a Glide load into its PhotoView, with the
         * placeholder drawable shown until the image arrives.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view: View = LayoutInflater.from(context).inflate(
               MResource.getLayoutID(context, "a_sdk_nim_viewpager_very_image"), container, false)
            val bar: ProgressBar? = view.findViewById<ProgressBar?>(MResource.getIdentifier(context, "id", "loading"))
            val photoView: PhotoView? = view.findViewById<PhotoView?>(MResource.getIdentifier(context, "id", "zoom_image_view"))
            // getItem is reached only for positions below getCount, so imageuri is non-null
            // whenever a page is built.
            getItem(position)?.apply {
                val imageUrl: String? = this as String?
                photoView?.apply {
                    Glide.with(this@NimViewBigImageDialog.context).load(imageUrl)
                        .listener(object : RequestListener<Drawable>{
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Only the spinner is hidden; returning false leaves the failure
                                // handling to Glide.
                                bar?.setVisibility(View.GONE)
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                bar?.setVisibility(View.GONE)
                                photoView.scaleType = ImageView.ScaleType.FIT_CENTER
                                // Returning false lets Glide set the drawable on photoView; only the
                                // scale type is changed here.
                                return false
                            }
                        })
                        .placeholder(MResource.getIdentifier(this@NimViewBigImageDialog.context, "drawable", "a_sdk_nim_ic_loading_placeholder"))
                        .into(photoView)
                }
            }
            bar?.setVisibility(View.VISIBLE)

            bar?.setClickable(false)
            // The page view itself is returned as the key object, which isViewFromObject compares
            // by identity.
            container.addView(view, 0)
            return view
        }

        override fun getCount(): Int {
            if (imageuri == null || imageuri!!.isEmpty()) {
                return 0
            }
            return imageuri!!.size
        }

        fun getItem(position: Int): Any? {
            return imageuri!![position]
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes the view that instantiateItem returned for this position.
            container.removeView(obj as View)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // Only page selection is tracked; the scroll callbacks above are left empty.
        page = position
    }

    /**
     * A linear scan that returns the first position whose uuid matches imMessage, or 0 when none
     * does.
     */
    private fun getDisplayIndex(param: List<IMMessage?>?): Int {
        val size: Int = param!!.size
        for (i in 0..<size) {
            val tp = param.get(i)
            if (compareObjects(tp!!, imMessage)) {
                return i
            }
        }
        return 0
    }

    private fun compareObjects(t1: IMMessage, t2: IMMessage?): Boolean {
        // imMessage is non-null here because the history query only runs when url is empty, and
        // onCreate returns early when both are missing.
        return t1.getUuid() == t2!!.getUuid()
    }

    /**
     * Adds one entry per image message, using the local path if set, else the remote url, else the
     * thumbnail path. Because the query asks only for image messages, each message yields exactly
     * one entry, so these positions line up with getDisplayIndex.
     */
    private fun getImageUrl(param: List<IMMessage?>?): ArrayList<String> {
        val images: ArrayList<String> = kotlin.collections.ArrayList<String>()
        val size: Int = param!!.size
        for (i in 0..<size) {
            val tp = param.get(i)
            // Identity comparison works here because enum constants are singletons.
            if (tp!!.getMsgType() === MsgTypeEnum.image) {
                val attachment: ImageAttachment = tp.getAttachment() as ImageAttachment
                val path = attachment.getPath()
                if (!TextUtils.isEmpty(path)) {
                    images.add(path)
                } else if (!TextUtils.isEmpty(attachment.getUrl())) {
                    images.add(attachment.getUrl())
                } else {
                    images.add(attachment.getThumbPath())
                }
            }
        }
        return images
    }
}
