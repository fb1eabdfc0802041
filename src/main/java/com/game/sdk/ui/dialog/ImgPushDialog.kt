/*
 * Image popup built from one push entry. It reports a view through PopBrowsTask when created and
 * loads newPopImg into the image with Glide. Tapping the image jumps to the entry's link, marks
 * the entry read and reports the first click. The closeable flag decides whether the close button
 * shows and whether a tap dismisses. In settings, closeable 0 also removes the floating view and
 * sets SDKAppService.isDialogLock. Back and outside taps never close it.
 */
package com.game.sdk.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.game.sdk.GameSDKApi
import com.game.sdk.SDKAppService
import com.game.sdk.bean.PushBean
import com.game.sdk.task.LoginPopupTask
import com.game.sdk.ui.asyTask.ClickPopupTask
import com.game.sdk.ui.asyTask.PopBrowsTask
import com.game.sdk.util.JumpKit
import com.game.sdk.util.MResource

/**
 * 图片弹出窗
 */
class ImgPushDialog(private var mActivity: Activity, private var mPushBean: PushBean.DataBean) : Dialog(mActivity, MResource.getIdentifier(mActivity, "style", "YXFImgCustomDialog")) {
    private lateinit var mView: View
    private lateinit var ivContent: ImageView
    private lateinit var ivClose: ImageView
    /**
     * Stops repeated image taps from sending ClickPopupTask more than once for the same dialog
     * instance.
     */
    private var isRecord = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mView = LayoutInflater.from(mActivity).inflate(MResource.getLayoutID(mActivity, "a_sdk_dialog_pop_activity"), null) as ViewGroup
        setContentView(mView)
        initViewAndData()
        settings()
    }

    private fun initViewAndData() {
        // The view report goes out when the dialog is created, before the image finishes loading.
        PopBrowsTask(mPushBean.id).postExecute()
        ivClose = mView.findViewById<ImageView>(MResource.getIdentifier(mActivity, "id", "a_sdk_iv_close"))
        ivContent = mView.findViewById<ImageView>(MResource.getIdentifier(mActivity, "id", "a_sdk_pop_url"))
        //加载图片
        Glide.with(mActivity).load(mPushBean.newPopImg).into(ivContent)
        //设置是否能关闭按钮
        ivClose.setVisibility(if (mPushBean.closeable == 1) View.VISIBLE else View.GONE)
        ivClose.setOnClickListener {
            this@ImgPushDialog.dismiss()
        }

        ivContent.setOnClickListener {
            // Only entries with closeable 1 dismiss on tap. For any other value, the dialog stays
            // up after the jump.
            if(mPushBean.closeable == 1){
                this@ImgPushDialog.dismiss()
            }
            JumpKit.jump(mActivity,mPushBean.linkType,mPushBean.linkUrl,mPushBean.popTitle,10)
            //标记已读
            LoginPopupTask.addReadFlag(mActivity,mPushBean)
            if (!isRecord){
                isRecord = true
                // The id goes into the shared SDKAppService.popup_id and is not passed to
                // ClickPopupTask.
                SDKAppService.popup_id = mPushBean.id
                ClickPopupTask(mActivity).postExecute()
            }
        }
    }

    fun settings(){
        window!!.setWindowAnimations(MResource.getIdentifier(mActivity, "style", "SDKAnimation"))//动画
        setCancelable(false)//关闭点返回键，点其它地方无法取消自己
        setCanceledOnTouchOutside(false)
        //是否关闭锁屏
        if (mPushBean.closeable == 0){
            GameSDKApi.getInstance(mActivity).removeFloatView()
            SDKAppService.isDialogLock = true
        }
    }
}
