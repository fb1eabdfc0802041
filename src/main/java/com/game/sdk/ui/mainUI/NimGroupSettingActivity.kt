/*
 * Shows the settings screen for the group chat currently held by the NimManager singleton: group
 * icon, name, notice, rules, member count and the user's own group nickname. onCreate calls
 * initView before initData, because initData writes into the views and the adapter that initView
 * binds. The member list arrives through an asynchronous NimSettingModel callback and is pushed
 * into a horizontal RecyclerView. Every tap goes through onClick, which opens dialogs, starts the
 * nickname screen, or clears or leaves the group. The exitStatus and isEntryClear flags stop a
 * repeated tap from starting the same action twice.
 */
package com.game.sdk.ui.mainUI

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.game.sdk.domain.SettingMembersCallback
import com.game.sdk.ui.dialog.CommentTwoOptionDialog
import com.game.sdk.ui.floatView.FloatManager
import com.game.sdk.ui.nim.chat.adapter.NimSettingMembersAdapter
import com.game.sdk.ui.nim.chat.dialog.NimGroupMemberDialog
import com.game.sdk.ui.nim.chat.dialog.NimNoticeDialog
import com.game.sdk.ui.nim.chat.model.NimSettingModel
import com.game.sdk.ui.nim.chat.model.member.MemberInfo
import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.ui.weight.CircleImageView
import com.game.sdk.ui.weight.CustomSwitchButton
import com.game.sdk.util.MResource
import com.game.sdk.util.SpUtil
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.Util
import com.game.sdk.util.expand.getStringRes
import com.game.sdk.util.statusBarUtils.Eyes
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 云信群聊设置页面
 */
class NimGroupSettingActivity : NimPortraitBaseActivity(), View.OnClickListener {

    private lateinit var back: LinearLayout

    private lateinit var nimImage: CircleImageView

    private lateinit var nimName: TextView

    private lateinit var rootNimMembersRl: RelativeLayout

    private lateinit var nimMemberNumbers: TextView

    private lateinit var nimMembersRV: RecyclerView

    private lateinit var nimGroupNoticeRl: RelativeLayout

    private lateinit var nimContextNotice: TextView

    private lateinit var nimContextRules: TextView

    private lateinit var rootMemberNameLL: LinearLayout

    private lateinit var memberName: TextView

    private lateinit var nimDingLL: LinearLayout

    private lateinit var nimDingSwitch: CustomSwitchButton

    private lateinit var nimQuestionLL: LinearLayout

    private lateinit var nimQuestionSwitch: CustomSwitchButton

    private lateinit var clearNimContext: TextView

    private lateinit var exitNimRoom: TextView

    /**
     * Starts empty and is handed to the adapter at construction; the member data that arrives
     * later goes in through adapter.refreshData.
     */
    private var nimMemberData: MutableList<MemberInfo> = mutableListOf()

    /**“退出群聊”动作按钮-弹窗*/
    private var exitGroupDialog: CommentTwoOptionDialog? = null

    private lateinit var adapter: NimSettingMembersAdapter

    /**
     * Built on the first tap on the members row, then reused for every later tap.
     */
    private var dialog: NimGroupMemberDialog? = null

    private var clearRecordDialog: CommentTwoOptionDialog? = null

    //群聊中本人的群昵称
    private var nimSelfName = ""

    /**
     * Set once the exit request has been issued and cleared again only in onFailed or onException;
     * the success path leaves it true, so exitGroup keeps showing the "exiting" toast.
     */
    private var exitStatus = false

    /**
     * Raised just before the clear-record confirm dialog shows and lowered by either of its
     * buttons, so a second call while the dialog is pending only shows a toast.
     */
    private var isEntryClear = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(MResource.getLayoutID(this, "a_sdk_act_nim_setting"))
        // Uses dark status-bar icons over an opaque white status-bar color.
        Eyes.setStatusBarLightMode(this, Color.parseColor("#FFFFFFFF"))
        initView()
        initData()
    }

    /**
     * Looks up each view by name through MResource at runtime rather than through generated R ids,
     * so a renamed layout id makes findViewById fail only when this screen opens.
     */
    private fun initView() {
        back = findViewById(getViewId("a_sdk_nim_setting_back"))
        nimImage = findViewById(getViewId("a_sdk_iv_nim_group"))
        nimName = findViewById(getViewId("a_sdk_tv_nim_group_name"))
        rootNimMembersRl = findViewById(getViewId("a_sdk_rv_jump_members"))
        nimMemberNumbers = findViewById(getViewId("a_sdk_nim_setting_tv_member"))
        nimMembersRV = findViewById(getViewId("a_sdk_nim_setting_members_rv"))
        nimGroupNoticeRl = findViewById(getViewId("a_sdk_rv_jump_group_notice"))
        nimContextNotice = findViewById(getViewId("a_sdk_nim_setting_tv_context_notice"))
        nimContextRules = findViewById(getViewId("a_sdk_nim_setting_tv_context_room_rules"))
        rootMemberNameLL = findViewById(getViewId("a_sdk_ll_nick_nim_setting"))
        memberName = findViewById(getViewId("a_sdk_nim_setting_tv_nick_name"))
        nimDingLL = findViewById(getViewId("a_sdk_nim_setting_ll_no_disturb"))
        nimDingSwitch = findViewById(getViewId("a_sdk_message_ding"))
        nimQuestionLL = findViewById(getViewId("a_sdk_nim_setting_ll_question"))
        nimQuestionSwitch = findViewById(getViewId("a_sdk_nim_setting_switch_button_question"))
        clearNimContext = findViewById(getViewId("a_sdk_tv_clear_record"))
        exitNimRoom = findViewById(getViewId("a_sdk_nim_setting_tv_quit_group"))

        adapter = NimSettingMembersAdapter(nimMemberData, this)
        nimMembersRV.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        nimMembersRV.adapter = adapter

        //消息免打扰开关
        nimDingSwitch.status = SpUtil.getNimDisturbingStatus(this)
        nimDingSwitch.setOnSwitchListener { isOpen ->
            FloatManager.getInstance(this).setDisturbingStatus(isOpen)
        }

        // All six targets share this activity as listener, and onClick tells them apart by
        // resolved view id.
        back.setOnClickListener(this)
        rootNimMembersRl.setOnClickListener(this)
        nimGroupNoticeRl.setOnClickListener(this)
        rootMemberNameLL.setOnClickListener(this)
        clearNimContext.setOnClickListener(this)
        exitNimRoom.setOnClickListener(this)
    }

    /**
     * Icon and name come from currentGroupDetailBean; if any link in that chain is null, the
     * placeholder stays and the name is set to null.
     */
    private fun initData() {
        Glide.with(this).load(NimManager.INSTANCE.currentGroupDetailBean?.data?.icon)
            .placeholder(
                MResource.getIdentifier(
                    this, "drawable", "a_sdk_nim_ic_loading_placeholder"
                )
            ).into(nimImage)
        nimName.text = NimManager.INSTANCE.currentGroupDetailBean?.data?.name

        // The callback fills the member count into a format string, so a count of 25 replaces the
        // resource's placeholder with 25. It refreshes the adapter before initSpace sizes the
        // spacing for the new items, then resolves the user's nickname.
        NimSettingModel().getNimGroupMembers(this, object : SettingMembersCallback {
            override fun callback(count: Int, selfNimName: String, data: List<MemberInfo>) {
                nimMemberNumbers.text = String.format(getStringRes("a_sdk_nim_total_person"), count)
                adapter.refreshData(data)
                adapter.initSpace(nimMembersRV)
                showSelfNimName(selfNimName)
            }
        })

        // Default notice text, used unless the loaded room details carry a non-empty notice.
        var notice = getString(
            MResource.getIdentifier(
                this, "string", "a_sdk_yiyuan_nim_settings_notice"
            )
        )

        // If nimDetailsResult is null, the rules view keeps its layout text and the default notice
        // is shown.
        NimManager.INSTANCE.nimDetailsResult?.apply {
            data.roomNoticeVo.content.let {
                if (!Util.isEmpty(it)) {
                    notice = it!!
                }
            }
            nimContextRules.text = data.roomRule
        }
        nimContextNotice.text = notice
    }

    /**
     * Picks the name in this order: the member's teamNick from NimManager, then the given nimName,
     * then the user-info name. For example, an empty teamNick with nimName "Bob" shows "Bob".
     * Nothing is shown when there is no current account or no member record.
     */
    private fun showSelfNimName(nimName: String) {
        val account = NimManager.INSTANCE.currentAccount ?: return
        val member = NimManager.INSTANCE.getTeamMemberByAccount(account)
        if (member != null) {
            if (Util.isEmpty(member.teamNick)) {
                //群昵称为空，设置自己的云信昵称
                if (Util.isEmpty(nimName)) {
                    // Reached only when nimName is empty, so if the user-info lookup returns null,
                    // the label and nimSelfName become the empty string.
                    GlobalScope.launch(Dispatchers.Main) {
                        val name = ReceiverUtil.INSTANCE.getUserInfo(account)?.name ?: nimName
                        memberName.text = name
                        nimSelfName = name
                    }
                } else {
                    memberName.text = nimName
                    nimSelfName = nimName
                }
            } else {
                memberName.text = member.teamNick
                nimSelfName = member.teamNick
            }
        }
    }

    /**
     * Resolves a view id by name; onClick calls it for every branch it compares.
     */
    private fun getViewId(name: String): Int = MResource.getIdentifier(this, "id", name)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 10012 carries a new nickname. Because showSelfNimName prefers a
        // non-empty teamNick, the returned name appears only while the cached member still has an
        // empty teamNick.
        if (resultCode == 10012) {
            data?.getStringExtra("nickName")?.let {
                showSelfNimName(it)
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view returns early. The branches are not constants, so they are resolved and
        // compared in order.
        when (v?.id ?: return) {
            getViewId("a_sdk_nim_setting_back") -> {
                finish()
            }
            //群成员
            getViewId("a_sdk_rv_jump_members") -> {
                if (dialog == null) {
                    dialog = NimGroupMemberDialog(this)
                }
                dialog?.show()
            }
            //群公告
            getViewId("a_sdk_rv_jump_group_notice") -> {
                // A new notice dialog is created on every tap, unlike the members dialog.
                NimNoticeDialog(this).show()
            }
            //群昵称
            getViewId("a_sdk_ll_nick_nim_setting") -> {
                // Missing ids or a missing group name are passed as empty strings. nimSelfName is
                // still empty if the member callback has not yet run.
                val tid = NimManager.INSTANCE.currentTid ?: ""
                val platformTid = NimManager.INSTANCE.currentPlatformTid ?: ""
                val groupName = NimManager.INSTANCE.currentGroupDetailBean?.data?.name ?: ""
                GroupNickSettingActivity.jump(this, tid, nimSelfName, platformTid, groupName)
            }
            //清空本群的聊天记录
            getViewId("a_sdk_tv_clear_record") -> clearRecord()
            //退出群聊
            getViewId("a_sdk_nim_setting_tv_quit_group") -> {
                exitGroup()
            }
        }
    }

    /**
     * 退出群聊
     */
    private fun exitGroup() {
        // Blocks a second exit while a request is outstanding or after a successful one.
        if (exitStatus) {
            ToastUtils.showToast(this, getStringRes("a_sdk_nim_exiting_group"))
            return
        }
        // The dialog and its listener are built once, so later calls read currentTid afresh each
        // time the user confirms.
        if (exitGroupDialog == null) {
            exitGroupDialog =
                CommentTwoOptionDialog(
                    this,
                    getStringRes("a_sdk_nim_ensure_exit_group"),
                    null,
                    null,
                    object : CommentTwoOptionDialog.ClickListen {
                        override fun onYes(dialog: Dialog) {
                            //退群操作
                            NimManager.INSTANCE.currentTid?.let {
                                NimManager.INSTANCE.exitGroup(
                                    it,
                                    object : RequestCallback<Void> {
                                        override fun onSuccess(param: Void?) {
                                            // Receivers registered for this action are told to
                                            // finish, and the floating web dialog is dismissed.
                                            val intent = Intent()
                                            intent.action = "custom.anjiu.nim.finshActivity"
                                            sendBroadcast(intent)
                                            FloatManager.getInstance(this@NimGroupSettingActivity)
                                                .dismissFloatWebDialog()
                                        }

                                        override fun onFailed(code: Int) {
                                            exitStatus = false
                                            // Only code 802 gets a message (the owner cannot
                                            // leave); other failure codes reset the flag silently.
                                            if (code == 802)
                                                ToastUtils.showToast(
                                                    this@NimGroupSettingActivity,
                                                    getStringRes("a_sdk_nim_owner_cant_exit_group"))
                                        }

                                        override fun onException(exception: Throwable) {
                                            exitStatus = false
                                        }

                                    })
                                // Marks the exit as pending so that exitGroup refuses further
                                // attempts until a failure callback resets it.
                                exitStatus = true
                            }
                        }

                        override fun onCancel(dialog: Dialog) {

                        }
                    }, getStringRes("a_sdk_nim_exit_tip"), "YXFImgCustomDialog", 12)
        }
        exitGroupDialog!!.show()
    }

    /**
     * 清空群聊记录
     */
    private fun clearRecord() {
        // True only while the confirm dialog is pending, because both buttons reset the flag.
        if (isEntryClear) {
            ToastUtils.showToast(this, getStringRes("a_sdk_nim_during_clean_record"))
            return
        }

        if (clearRecordDialog == null) {
            clearRecordDialog = CommentTwoOptionDialog(this,
                getStringRes("a_sdk_nim_ensure_clean_recorded"),
                null,
                null,
                object : CommentTwoOptionDialog.ClickListen {
                    override fun onYes(dialog: Dialog) {
                        NimManager.INSTANCE.currentTid?.let {
                            // Clears the team session's server-side history for the current tid,
                            // then dismisses the floating web dialog; with no tid, only the flag
                            // is reset.
                            NimManager.INSTANCE.clearServerHistory(it, SessionTypeEnum.Team)
                            FloatManager.getInstance(this@NimGroupSettingActivity)
                                .dismissFloatWebDialog()
                        }
                        isEntryClear = false
                    }

                    override fun onCancel(dialog: Dialog) {
                        isEntryClear = false
                    }
                }, null, "YXFImgCustomDialog", 44)
        }
        // Raised before show so that a call arriving while the dialog is up hits the guard above.
        isEntryClear = true
        clearRecordDialog!!.show()
    }
}
