/*
 * Lets the user edit their own nickname in the group chat named by the TID extra, starting from
 * the NICK_NAME extra and cutting names set by code to 10 characters. On create it finds views by
 * resource name through MResource and adds a text watcher that drives the limit tip, the clear
 * button and the commit button. It also asks NimNameSettingModel for the game account names of
 * that group. Tapping the tip shows that list, and tapping a row copies its name into the field.
 * Commit sends the trimmed text through NimManager.setOwnerNickName and, on success, returns it
 * under RETURN_NAME with ACTIVITY_FINISH_CODE before finishing.
 */
package com.game.sdk.ui.mainUI

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.ui.nim.bean.GameAccountsBean
import com.game.sdk.ui.nim.bean.GameNickBean
import com.game.sdk.ui.nim.chat.adapter.NimNameSettingAdapter
import com.game.sdk.ui.nim.chat.model.NimNameSettingModel
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.Util
import com.game.sdk.util.expand.getStringRes
import com.netease.nimlib.sdk.RequestCallback
import java.util.ArrayList

class GroupNickSettingActivity : NimPortraitBaseActivity(), View.OnClickListener {

    /**
     * Set only by the game-name request and read only when the tip is tapped, so the list stays
     * hidden after a failed, empty or rejected request.
     */
    private var canShowRV = false

    private lateinit var back: LinearLayout
    private lateinit var etName: EditText
    private lateinit var delName: ImageView
    private lateinit var nameLimitTip: TextView
    private lateinit var gameNameTip: TextView
    private lateinit var gameNameRV: RecyclerView
    private lateinit var commit: TextView

    private var adapter : NimNameSettingAdapter? = null

    /**
     * The adapter is built on this starting empty list; a successful request replaces the
     * reference and passes the new list through notifyData.
     */
    private var data = arrayListOf<GameAccountsBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(MResource.getLayoutID(this, "a_sdk_act_nim_name_setting"))
        initView()
        initData()
    }

    private fun initView() {
        back = findViewById(getViewId("a_sdk_nim_name_setting_back"))
        etName = findViewById(getViewId("a_sdk_nim_et_name"))
        delName = findViewById(getViewId("a_sdk_tv_del_name"))
        nameLimitTip = findViewById(getViewId("a_sdk_nim_setting_tv_limit_tip"))
        gameNameTip = findViewById(getViewId("a_sdk_game_name_tips"))
        gameNameRV = findViewById(getViewId("a_sdk_nim_setting_name_rv"))
        commit = findViewById(getViewId("a_sdk_nim_setting_commit"))

        // INVISIBLE keeps the list's layout space, while the tip stays GONE until the request
        // returns at least one name.
        gameNameRV.visibility = View.INVISIBLE
        gameNameTip.visibility = View.GONE

        back.setOnClickListener(this)
        delName.setOnClickListener(this)
        commit.setOnClickListener(this)
        gameNameTip.setOnClickListener(this)

        etName.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // This also runs for the setText calls made by setEtText and the clear button, so the
            // tip, commit and clear states follow those edits too.
            override fun afterTextChanged(s: Editable?) {
                if (s == null) return

                val string = s.toString().trim()

                // The check uses the trimmed text; this code only shows the tip and does not cut
                // what the user types.
                nameLimitTip.visibility = if (string.length >= 10) View.VISIBLE else View.GONE

                isCanCommit(string)
                setDelViewVisibility(string)

            }

        })
    }

    private fun initData(){

        val initStr = intent.getStringExtra(NICK_NAME)
        if (initStr != null){
            setEtText(initStr)
        }

        // Called directly because the watcher fires only on a change, so with no NICK_NAME extra
        // the clear button would otherwise keep its layout visibility.
        setDelViewVisibility(string = etName.text.toString())

        adapter = NimNameSettingAdapter(this,data)
        gameNameRV.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        gameNameRV.adapter = adapter

        adapter?.let { initGameNickName(it) }

    }

    /**
     * Without a TID no request is sent, but the row listener is still set on the (empty) adapter.
     */
    private fun initGameNickName(adapter: NimNameSettingAdapter){
        val tid = intent.getStringExtra(TID)
        tid?.let {
            val model = NimNameSettingModel()

            model.getGameNickNames(it,object :IBaseCallBack<GameNickBean>{
                override fun onSuccess(bean: GameNickBean?) {
                    bean?.let {
                        // Only accountType 1 is taken; any other type, a null list or a null bean
                        // leaves canShowRV false and the tip hidden.
                        if (bean.accountType == 1){
                            val dataList = bean.dataList
                            dataList?.let {
                                data = dataList
                                adapter.notifyData(data)
                                if (dataList.size > 0){
                                    canShowRV = true
                                    gameNameTip.visibility = View.VISIBLE
                                }else{
                                    canShowRV = false
                                    gameNameTip.visibility = View.GONE
                                }
                            }
                            if (bean.dataList == null){
                                canShowRV = false
                            }
                        }else{
                            canShowRV = false
                        }
                    }

                    if (bean == null){
                        canShowRV = false
                    }
                }
                // The list stays unavailable and the model's message is shown as a toast.
                override fun onFail(msg: String?) {
                    canShowRV = false
                    ToastUtils.showToast(this@GroupNickSettingActivity,msg)
                }
            })

        }

        adapter.setItemListener(object :NimNameSettingAdapter.ClickListener{
            override fun onClick(data: ArrayList<GameAccountsBean>,position: Int,gameNickName: String) {
                // Marks only the tapped row as selected and clears the others; tapping position 2
                // of 4 sets rows 0, 1 and 3 false and row 2 true, and copies its name into the
                // field.
                for ((index,bean) in data.withIndex()){
                    if (index == position){
                        setEtText(gameNickName)
                    }
                    bean.isSelect = index == position
                }
                adapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Cuts to the first 10 characters and puts the cursor at the end; a 13-character name becomes
     * its first 10 with the cursor at 10. The cut counts untrimmed characters, unlike the tip
     * check.
     */
    private fun setEtText(string: String){
        if (string.length > 10){
            val sub = string.substring(0,10)
            etName.setText(sub)
            etName.setSelection(sub.length)
            return
        }
        etName.setText(string)
        etName.setSelection(string.length)
    }

    /**
     * Shows the clear button whenever Util.isEmpty reports text, including untrimmed input.
     */
    private fun setDelViewVisibility(string: String?){
        if (!Util.isEmpty(string)){
            delName.visibility = View.VISIBLE
            return
        }
        delName.visibility = View.GONE
    }

    /**
     * Only re-applies canShowRV, so tapping the tip again never hides a visible list.
     */
    private fun setRvVisibility(){
        if (canShowRV){
            gameNameRV.visibility = View.VISIBLE
        }else{
            gameNameRV.visibility = View.INVISIBLE
        }
    }

    /**
     * The watcher passes trimmed text, so a field holding only spaces keeps commit disabled.
     */
    private fun isCanCommit(string: String?){
        if (Util.isEmpty(string)){
            commit.isEnabled = false
            return
        }
        commit.isEnabled = true
    }

    /**
     * Resolves the id by name on each call, which is why onClick compares against lookups rather
     * than constants.
     */
    private fun getViewId(name: String): Int = MResource.getIdentifier(this, "id", name);

    override fun onClick(v: View?) {
        if (v == null) return
        val id = v.id
        when(id){
            getViewId("a_sdk_nim_name_setting_back") -> {
                finish()
            }
            getViewId("a_sdk_tv_del_name") -> {
                etName.setText("")
            }
            getViewId("a_sdk_game_name_tips") -> {
                setRvVisibility()
            }
            getViewId("a_sdk_nim_setting_commit") -> {
                // With no TID extra a commit tap does nothing.
                val tid = intent.getStringExtra(TID)
                tid?.let {
                    NimManager.INSTANCE.setOwnerNickName(tid,etName.text.toString().trim(),object : RequestCallback<Void>{
                        override fun onSuccess(result: Void?) {
                            ToastUtils.showToast(
                                this@GroupNickSettingActivity,
                                getString(MResource.getIdentifier(this@GroupNickSettingActivity, "string", "a_sdk_yiyuan_nim_name_settings_commit_tips"))
                            )

                            val intent = Intent()
                            // The field is read again when the callback runs, so the returned name
                            // is the field's text at that moment.
                            intent.putExtra(RETURN_NAME,etName.text.toString().trim())
                            setResult(ACTIVITY_FINISH_CODE,intent)

                            finish()
                        }

                        override fun onFailed(code: Int) {
                            ToastUtils.showToast(this@GroupNickSettingActivity,getStringRes("a_sdk_nim_modify_nickname_failed") + ",code=" + code)
                        }

                        override fun onException(exception: Throwable?) {
                            // A null exception shows no toast.
                            exception?.let { ToastUtils.showToast(this@GroupNickSettingActivity,getStringRes("a_sdk_nim_modify_nickname_failed1") + "=" + it.message) }
                        }

                    })
                }
            }
        }
    }



    companion object{

        const val IM_ID = "im_id"
        const val IM_NAME = "im_name"
        const val TID = "tid"
        const val NICK_NAME = "nick_name"
        /**
         * The returned name uses a different key from the NICK_NAME input key.
         */
        const val RETURN_NAME = "nickName"

        const val TAG = "---GroupNickSettingActivity---"

        const val ACTIVITY_FINISH_CODE = 10012

        /**
         * Starts the screen with request code 10001; a caller expecting the new name should match
         * that request code and ACTIVITY_FINISH_CODE.
         */
        fun jump(activity: Activity,tid: String,nickName: String,imID: String,imName: String){
            val intent = Intent(activity,GroupNickSettingActivity::class.java)
            intent.putExtra(TID,tid)
            intent.putExtra(NICK_NAME,nickName)
            intent.putExtra(IM_ID,imID)
            intent.putExtra(IM_NAME,imName)
            activity.startActivityForResult(intent, 10001)
        }

    }

}
