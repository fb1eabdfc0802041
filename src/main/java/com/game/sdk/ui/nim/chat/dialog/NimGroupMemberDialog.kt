/*
 * Shows the current team's members in a RecyclerView, either to browse them or to pick one to
 * @-mention, with a search box, an A–Z side bar and a popup that switches between two orders.
 * onCreate sets orientation and window, then initView and initViewProperty, and initViewProperty
 * runs initData. initData builds MemberInfo rows, gives each an initial letter, sorts them by
 * pinyin and lays out mDefaultOrderData as owner, managers and letter-grouped members, adding @all
 * rows when the current account is owner or manager. It then runs initOnLineData, which regroups
 * the same MemberInfo objects by role and online status into mOnlineOrderData and switches the
 * view to that order. sortType records which list is shown, search filters whichever list has
 * loaded, and in @ mode a row click hands the user to AitListener and closes the dialog.
 */
package com.game.sdk.ui.nim.chat.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.game.sdk.GameSDKApi
import com.game.sdk.bean.NimOnlineUserBean
import com.game.sdk.bean.chart.AitAllCount
import com.game.sdk.domain.IBaseCallBack
import com.game.sdk.expan.ActivityLifeOwner
import com.game.sdk.task.GetNimOnlineUserListTask
import com.game.sdk.ui.asyTask.GetAitAllCountTask
import com.game.sdk.ui.mainUI.NimGroupSettingActivity
import com.game.sdk.ui.mainUI.PortraitChatRoomActivity
import com.game.sdk.ui.nim.bean.NimOnlineUserDataBean
import com.game.sdk.ui.nim.chat.adapter.NimMemberListAdapter
import com.game.sdk.ui.nim.chat.model.member.CharacterParser
import com.game.sdk.ui.nim.chat.model.member.MemberInfo
import com.game.sdk.ui.nim.chat.model.member.MemberTitle
import com.game.sdk.ui.nim.chat.model.member.PinyinComparator
import com.game.sdk.ui.nim.chat.model.member.utils.GroupMemberViewUtil
import com.game.sdk.ui.nim.chat.view.NimLetterSideBar
import com.game.sdk.ui.nim.manager.NimManager
import com.game.sdk.ui.nim.utils.PinyinHelper
import com.game.sdk.util.DimensionUtil
import com.game.sdk.util.MResource
import com.game.sdk.util.ToastUtils
import com.game.sdk.util.Util
import com.game.sdk.util.expand.getStringRes
import com.game.sdk.util.statusBarUtils.Eyes
import com.netease.nimlib.sdk.team.constant.TeamMemberType
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

import java.util.ArrayList
import java.util.Collections
import java.util.Locale

import kotlinx.coroutines.Dispatchers

/**
 * 会话@列表 dialog
 * type :1 查看会话成员列表 2 @会话成员列表
 **/
class NimGroupMemberDialog(
    var activity: Activity,
    var type: Int, // 1 LIST_TYPE_LOOK_MEMBER ; 2 LIST_TYPE_AT_MEMBER
    var aitListener: AitListener?
) : Dialog(activity, MResource.getIdentifier(activity, "style", "FloatWebDialogTheme")) {

    private var mDefaultOrderData = mutableListOf<Any>()  // 默认排序的数据
    /**
     * Stays empty unless the online-user request returns a non-empty list; it is only appended to,
     * never cleared.
     */
    private var mOnlineOrderData = mutableListOf<Any>()  // 按在线状态排序的数据
    private lateinit var mAdapter: NimMemberListAdapter
    private  var mSearch: EditText?=null
    private var mRv: RecyclerView?=null
    private var mSidrbar: NimLetterSideBar? = null
    private var mTipLetter: TextView? = null
    /**
     * Stays 0 until initOnLineData succeeds and sets 2; filterData uses it to pick the list an
     * empty query restores.
     */
    private var sortType: Int = 0 // 1 默认排序  2 在线排序
    /**
     * Raw MemberInfo rows built in initData; filledData(data) annotates and returns this same list
     * object.
     */
    private var data = ArrayList<Any>()
    /**
     * After initData this is the same object as data, sorted by PinyinComparator; initOnLineData
     * regroups it.
     */
    private var filledData = ArrayList<MemberInfo>()
    private var characterParser : CharacterParser? = null //汉字转换成拼音的类
    private var mIsShowAitAll = false

    /**
     * Browse-only mode with no listener, so rows get no click handling in initListener.
     */
    constructor(activity: Activity) : this(activity, LIST_TYPE_LOOK_MEMBER, null)

    companion object{
        const val LIST_TYPE_LOOK_MEMBER = 1
        const val LIST_TYPE_AT_MEMBER = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inside the two chat activities the screen is locked to sensor portrait and the
        // full-screen window is used; elsewhere the SDK's own orientation and NIM dialog window
        // apply.
        if (specifiedActivity()){
            GameSDKApi.setActRequestedOrientation(  activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
        }else{
            GameSDKApi.setOrientation(activity)
        }

        val mDialogView = LayoutInflater.from(activity).inflate(
            MResource.getLayoutID(activity, "a_sdk_nim_dialog_group_memberlist"),null
        )
        setContentView(mDialogView)

        // Runs after setContentView so the window settings apply to the inflated content.
        if (specifiedActivity()){
            GameSDKApi.getInstance(activity).getFullScreenDialogWindow(this);
        }else{
            GameSDKApi.getInstance(activity).getNimDialogWindow(this);
        }

        // initView must run first because initViewProperty wires mSidrbar, mTipLetter and mRv,
        // which it looks up.
        initView()
        initViewProperty()

    }

    /**
     * Also decides whether the status bar is tinted under the popup and whether the letter side
     * bar can appear.
     */
    private fun specifiedActivity(): Boolean = activity is NimGroupSettingActivity || activity is PortraitChatRoomActivity

    /**
     * Layouts are loaded by resource name, so view ids are resolved by name through MResource as
     * well.
     */
    private fun getViewId(name: String) = MResource.getIdentifier(activity, "id", name)

    private fun initView() {
        mSidrbar = findViewById<NimLetterSideBar>(getViewId("a_sdk_sidrbar"))
        mTipLetter = findViewById<TextView>(getViewId("a_sdk_tv_tip_letter"))
        mSearch = findViewById<EditText>(getViewId("search"))
        mRv = findViewById<RecyclerView>(getViewId("rv"))
        // Hidden at start; only setSortTVColor with the default order inside a chat activity shows
        // it.
        mSidrbar?.visibility = View.GONE

        initSortView()
    }

    // 为成员列表添加排序类型弹窗
    @SuppressLint("InflateParams")
    private fun initSortView() {
        // Content of the sort popup; its TextViews are found through sortView, not through the
        // dialog.
        val sortView = LayoutInflater.from(activity).inflate(
            MResource.getLayoutID(activity, "a_sdk_pop_status_select_option"),null
        )

        val titleRoot = findViewById<RelativeLayout>(getViewId("a_sdk_member_sort_dialog_root"))
        val sortIcon = findViewById<ImageView>(getViewId("a_sdk_member_list_iv_select"))
        val layer = findViewById<LinearLayout>(getViewId("a_sdk_member_dialog_layer"))
        // Overlay is shown only while the popup is open.
        layer.visibility = View.GONE
        var popSelect: PopupWindow? = null
        // The popup is created after sortIcon is laid out; until then popSelect is null and taps
        // on the icon do nothing.
        sortIcon.post {
            popSelect = PopupWindow(
                sortView.rootView,
                DimensionUtil.dip2px(activity,132),
                DimensionUtil.dip2px(activity,100), true)
        }

        // Toggles the popup: shows it when hidden, dismisses it when showing.
        sortIcon.setOnClickListener {
            if (popSelect != null) {
                if (!popSelect!!.isShowing) {
                    // Anchored top-end, 17dp from the right edge and the status-bar height plus
                    // 12dp from the top.
                    popSelect!!.showAtLocation(titleRoot.rootView, Gravity.TOP or Gravity.END,
                        DimensionUtil.dip2px( activity,  17),
                        Util.getStatusBarHeight(activity)+DimensionUtil.dip2px( activity,  12)
                    )
                    // Tints the status bar while the popup is open; the dismiss listener restores
                    // the light status bar and hides the overlay.
                    if (specifiedActivity()){
                        Eyes.setStatusBarColor(activity, Color.parseColor("#4F333333"))
                    }
                    layer.visibility = View.VISIBLE
                    // Set again on every show, replacing the previous listener.
                    popSelect?.setOnDismissListener {
                        layer.visibility = View.GONE
                        if (specifiedActivity()){
                            Eyes.setStatusBarLightMode(activity, Color.parseColor("#FFFFFFFF"))
                        }
                    }
                } else {
                    popSelect!!.dismiss()
                }
            }
        }
        val onlineSortTv = sortView.findViewById<TextView>(getViewId("a_sdk_member_sort_online"))
        val defaultSortTv = sortView.findViewById<TextView>(getViewId("a_sdk_member_sort_default"))
        // Online is highlighted at first because a successful online load switches the list to
        // that order.
        onlineSortTv.setTextColor( MResource.getColorInt(activity, "yiyuan_sdk_theme"))
        onlineSortTv.setOnClickListener {
            // The lambdas read popSelect when clicked, so they see the popup created later in
            // post.
            sortData(2, popSelect, defaultSortTv, onlineSortTv)
        }
        defaultSortTv.setOnClickListener {
            sortData(1, popSelect, defaultSortTv, onlineSortTv)
        }
    }

    // 切换排序方式
    private fun sortData(
        selectedType: Int,
        selectPopupWindow: PopupWindow?,
        defaultSortTv: TextView,
        onlineSortTv: TextView
    ) {
        // Dismisses first so the popup closes even when the switch is refused below.
        if (selectPopupWindow != null) selectPopupWindow!!.dismiss()

        // Switching needs both lists. mOnlineOrderData is filled only when the online-user request
        // succeeds with a non-empty list, so otherwise every switch shows the syncing toast.
        if (mDefaultOrderData.size == 0 || mOnlineOrderData.size == 0){
            ToastUtils.showToast( activity, "a_sdk_nim_data_syncing".getStringRes())
            return
        }

        // Choosing the order already in force does nothing.
        if (sortType == selectedType) return
        // Any value other than 1 selects the online order.
        when (selectedType) {
            1 -> {
                mAdapter.refreshData(mDefaultOrderData)
                sortType = 1
                setSortTVColor(defaultSortTv, onlineSortTv, false)
            }
            else -> {
                mAdapter.refreshData(mOnlineOrderData)
                sortType = 2
                setSortTVColor(defaultSortTv, onlineSortTv, true)
            }
        }
    }

    // 更改排序的文案颜色
    @SuppressLint("ResourceAsColor")
    private fun setSortTVColor(defaultTv: TextView, onlineTv: TextView, online: Boolean) {
        // The selected option gets the theme colour and the other gets the dark grey; the side bar
        // shows only for the default order in a chat activity, since the letter positions come
        // from mDefaultOrderData.
        if (online) {
            defaultTv.setTextColor( MResource.getColorInt(activity, "yiyuan_sdk_FF333333"))
            onlineTv.setTextColor( MResource.getColorInt(activity, "yiyuan_sdk_theme"))
            mSidrbar?.visibility = View.GONE
        } else {
            defaultTv.setTextColor(MResource.getColorInt(activity, "yiyuan_sdk_theme"))
            onlineTv.setTextColor(MResource.getColorInt(activity, "yiyuan_sdk_FF333333"))
            if (specifiedActivity()) {
                mSidrbar?.visibility = View.VISIBLE
            }else{
                mSidrbar?.visibility = View.GONE
            }
        }
    }

    private fun initViewProperty() {
        // Lets the side bar show the touched letter in the tip TextView.
        mSidrbar?.setTextView(mTipLetter)
        characterParser = CharacterParser.getInstance()
        mRv?.layoutManager = LinearLayoutManager( activity)
        // Starts empty; type is passed so the adapter can render rows for browse or @ mode.
        mAdapter = NimMemberListAdapter(ArrayList(), type, activity)
        mRv?.adapter = mAdapter
        initData()
        initListener()
    }

    /**
     * Does nothing when there is no current team id; a failed or empty response leaves
     * mOnlineOrderData empty, so the default order stays and sort switching shows the syncing
     * toast.
     */
    private fun initOnLineData() {
        val dialog = this@NimGroupMemberDialog
        NimManager.INSTANCE.currentTid?.let {
            GetNimOnlineUserListTask(it, 1, object : IBaseCallBack<NimOnlineUserDataBean?> {
                override fun onSuccess(listBean: NimOnlineUserDataBean?) {
                    val list = listBean?.data?.dataList
                    if (list.isNullOrEmpty())
                        return
                    val collectionOnline: MutableList<Any> = mutableListOf()
                    val collectionNoneOnline: MutableList<Any> = mutableListOf()
                    val manager: MutableList<Any> = mutableListOf()
                    // Online users keyed by accid for lookup; for duplicate accids the last entry
                    // wins.
                    val onlineMap= mutableMapOf<String?,NimOnlineUserBean>()
                    // map is used only for its side effect of filling onlineMap.
                    list.map {
                        it.accid.let { _it->
                            onlineMap[_it]=it
                        }
                    }

                    // Walks the pinyin-sorted members, so each group starts out in letter order.
                    for (i in filledData) {
                        // Owners and managers all go into one group whether online or not, taking
                        // the online status when present; other members are split by whether their
                        // account is in the online map.
                        if (i.roleType == TeamMemberType.Owner || i.roleType == TeamMemberType.Manager) {
                            onlineMap[i.account]?.let {
                                i.status = it.status
                            }
                            manager.add(i)
                        } else {
                            if (onlineMap.contains(i.account)) {
                                onlineMap[i.account]?.let {
                                    i.status = it.status
                                }
                                collectionOnline.add(i)
                            } else {
                                collectionNoneOnline.add(i)
                            }
                        }
                    }
                    // The casts hold because these lists only receive MemberInfo here.
                    // sortByDescending is stable, so members with equal status keep their pinyin
                    // order.
                    sortByStatus(manager as MutableList<MemberInfo>)
                    sortByStatus(collectionOnline as MutableList<MemberInfo>)
                    sortByStatus(collectionNoneOnline as MutableList<MemberInfo>)

                    // Each non-empty group gets a title row at its head, with the owner title over
                    // owners and managers. Example: 1 owner and 2 managers, 3 online and 4 offline
                    // members give 3+1, 3+1 and 4+1 rows, 12 in all.
                    if (manager.size > 0) {
                        manager.add(0, MemberTitle("a_sdk_nim_owner".getStringRes()))
                        mOnlineOrderData.addAll(manager)
                    }
                    val onlineCount = collectionOnline.size
                    val normalCount = collectionNoneOnline.size
                    if (onlineCount > 0) {
                        collectionOnline.add(0, MemberTitle("a_sdk_nim_online_member".getStringRes()))
                        mOnlineOrderData.addAll(collectionOnline)
                    }
                    if (normalCount > 0) {
                        collectionNoneOnline.add(0, MemberTitle("a_sdk_nim_other_member".getStringRes()))
                        mOnlineOrderData.addAll(collectionNoneOnline)
                    }

                    // The @all title and row are copied to the online order only in @ mode.
                    if (dialog.type == LIST_TYPE_AT_MEMBER) {
                        if (dialog.mIsShowAitAll) {
                            // Relies on the title and @all rows that initData put at indexes 0 and
                            // 1 of mDefaultOrderData. The same objects are shared, so a later count update
                            // shows in both lists.
                            mOnlineOrderData.add(0, mDefaultOrderData[0])
                            mOnlineOrderData.add(1, mDefaultOrderData[1])
                        }
                    }
                    // Counts exclude the title rows, taken before the titles were inserted.
                    mAdapter.setLineNumber(onlineCount, normalCount)
                    mAdapter.refreshData(mOnlineOrderData)
                    // The online order replaces the default view as soon as it loads.
                    sortType = 2
                }

                // Failure is ignored; see the note on initOnLineData.
                override fun onFail(msg: String) {
                }

            }).execute()
        }

    }

    private fun initListener() {

        mSearch?.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Filters again on every text change.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterData(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        mSidrbar?.setOnTouchingLetterChangedListener(object: NimLetterSideBar.OnTouchingLetterChangedListener{
            override fun onTouchingLetterChanged(s: String) {
                val mRecyclerView = mRv
                // Jumps only for letters recorded in letterIndex by initData.
                if (mAdapter.letterIndex.containsKey(s) && mRecyclerView != null) {
                    mAdapter.moveToPosition( mRecyclerView, mAdapter.getLetterTittle(s))
                }
            }
        })
        // Local copy for smart casting; with no listener no item click handler is added.
        val aitListener = aitListener
        if (aitListener != null) {
            mAdapter.addItemClickListener(object: NimMemberListAdapter.OnItemClick{
                override fun onClickItem(nimUserInfo: MemberInfo) {
                    // The @all row is matched by its letter equalling the all-member title; with a
                    // count of zero or less a toast is shown and the dialog stays open.
                    if (nimUserInfo.letter == "a_sdk_nim_all_member".getStringRes()){
                        if (nimUserInfo.aitAllCount<=0){
                            ToastUtils.showToastInNimGroup( activity, this@NimGroupMemberDialog,
                                activity.getString(MResource.getIdentifier(activity, "string", "a_sdk_ait_limit_today")), false)
                            return
                        }
                    }
                    // Any other row, or @all with a remaining count, is passed to the listener and
                    // the dialog closes.
                    aitListener.onAitNimUser(nimUserInfo.nimUser)
                    this@NimGroupMemberDialog.dismiss()
                }
            })
        }

        // Back area closes the dialog.
        val layout = findViewById<RelativeLayout>(getViewId("a_sdk_member_list_back"))
        layout?.setOnClickListener (object :View.OnClickListener{
            override fun onClick(v: View?) {
                this@NimGroupMemberDialog.dismiss()
            }
        })

    }

    /**
     * Runs as a coroutine on the main dispatcher through ActivityLifeOwner, tied to the activity.
     */
    private fun initData(){
        ActivityLifeOwner.launch(activity, Dispatchers.Main){
            val mListMember = GroupMemberViewUtil.INSTANCE.getMemberList()
            val allUserInfo = GroupMemberViewUtil.INSTANCE.getAllUserInfo()

            // The non-null assertion requires getMemberList to return a list, and each element is
            // cast to TeamMember; members with no entry in allUserInfo are skipped.
            for (i in 0 until mListMember!!.size) {
                val teamMember = mListMember[i] as TeamMember
                allUserInfo[teamMember.account]?.apply {
                    // Team nickname if set, otherwise the user's own name.
                    val displayName = if (TextUtils.isEmpty(teamMember.teamNick)) name else teamMember.teamNick
                    data.add(
                        MemberInfo(
                            teamMember.tid,
                            account,
                            displayName,
                            "",
                            allUserInfo[teamMember.account],
                            teamMember.type,
                            teamMember.teamNick,
                            ""
                        )
                    )
                }
            }

            // 填充数据
            filledData = filledData(data)
            // 根据a-z进行排序源数据
            Collections.sort(filledData, PinyinComparator.instance)
            // Owners each get their own title row, managers get none, and normal members get one
            // title per distinct letter placed before its first member, which sorting makes the
            // start of that letter's run.
            val managerList = ArrayList<Any>()
            val qunzhuList = ArrayList<Any>()
            val memberList = ArrayList<Any>()
            val titledLetters = ArrayList<String>()
            filledData.forEach {
                if (it.roleType == (TeamMemberType.Owner)) {
                    val owner = "a_sdk_nim_owner".getStringRes()
                    qunzhuList.add(MemberTitle(owner))
                    qunzhuList.add(it)
                    // setIsAitAllStatus is called only for owners and managers, so the flag means
                    // the current account holds one of those roles.
                    setIsAitAllStatus(it)
                } else if (it.roleType == (TeamMemberType.Manager)) {
                    setIsAitAllStatus(it)
                    managerList.add(it)
                } else {
                    if (!TextUtils.isEmpty(it.letter)) {
                        if (!titledLetters.contains(it.letter)) {
                            val letter = it.letter!!
                            titledLetters.add(letter)
                            memberList.add(MemberTitle(letter))
                        }
                    }
                    memberList.add(it)
                }
            }
            // Default order: owner group, then managers, then letter-grouped members.
            mDefaultOrderData.addAll(qunzhuList)
            mDefaultOrderData.addAll(managerList)
            mDefaultOrderData.addAll(memberList)

            mAdapter.mManagerSize = managerList.size + 1
            // Positions are recorded over mDefaultOrderData as it stands before the two @all rows are
            // prepended below.
            mDefaultOrderData.forEachIndexed { index, it ->
                if (it is MemberInfo) {
                    // Owner and normal-member positions are recorded; managers and title rows are
                    // not. Example: owner title 0, owner 1, managers 2–3, title "A" 4, two A
                    // members 5–6 gives letterIndex["A"] = 5 and letterCount["A"] = 2.
                    if (it.roleType == (TeamMemberType.Owner)) {
                        mAdapter.mQunzhu[it] = index
                    } else if (it.roleType == (TeamMemberType.Normal)) {
                        mAdapter.mMember[it] = index
                        val letter = it.letter
                        if (!mAdapter.letterIndex.containsKey(letter)) {
                            mAdapter.letterIndex[letter] = index
                        }
                        if (!mAdapter.letterCount.containsKey(letter)) {
                            mAdapter.letterCount[letter] = 1
                        } else {
                            mAdapter.letterCount[letter] = mAdapter.letterCount[letter]!!.plus(1)
                        }
                    }
                }
            }

            // The @all MemberInfo goes in first and its title is then inserted in front of it,
            // leaving title at 0 and @all row at 1. It has Owner role and no user info, and is
            // added after positions were recorded, so it is not in mQunzhu.
            if (mIsShowAitAll) {
                val teamTitle = "a_sdk_nim_all_member".getStringRes()
                val aitMember = "a_sdk_nim_ait_all_member".getStringRes()
                mDefaultOrderData.add(
                    0,
                    MemberInfo(
                        "",
                        aitMember,
                        aitMember,
                        teamTitle,
                        null,
                        TeamMemberType.Owner,
                        aitMember,
                        ""
                    )
                )
                mDefaultOrderData.add(0, MemberTitle(teamTitle))
                // Fills the count on the @all row at index 1 when the request returns.
                getAitAllCount()
            }
            // The default order is shown first; the online request follows and may replace it.
            mAdapter.refreshData(mDefaultOrderData)
            initOnLineData()
        }
    }

    /**
     * Sets the flag when the given member's account equals the current account; it is never reset
     * to false.
     */
    private fun setIsAitAllStatus(it: MemberInfo) {
        // 当前账号为群主或管理员时显示@全体成员
        if (NimManager.INSTANCE.currentAccount == it.account) {
            mIsShowAitAll = true
        }
    }

    /**
     * Sets each member's index letter: "#" when name is null or empty, else the first character of
     * the first-pinyin of nickOrName, uppercased and kept only if it is A–Z. Example: a pinyin of
     * "li" gives "L"; one starting with a digit gives "#".
     */
    private fun filledData(listMember: List<Any>): ArrayList<MemberInfo> {
        listMember.forEach {
            it as MemberInfo
            if (it.name.isNullOrEmpty()) {
                it.letter = "#"
            } else {
                var pinyin = PinyinHelper.toFirstPinyin(it.nickOrName)
                if (pinyin.isNotEmpty()) {
                    pinyin = pinyin.substring(0, 1).uppercase(Locale.ROOT)
                }
                it.letter = if (pinyin.matches("[A-Z]".toRegex())) {
                    pinyin.uppercase(Locale.ROOT)
                } else {
                    "#"
                }
            }
        }
        // Returns the same list object; every element must be a MemberInfo or the cast above
        // throws.
        return listMember as ArrayList<MemberInfo>
    }

    /**
     * 根据输入框中的内容过滤数据并显示
     */
    private fun filterData(filterStr: String) {
        // Builds a flat result from MemberInfo rows only, so title rows disappear while a query is
        // active.
        var filterDateList: MutableList<Any> = arrayListOf()
        if (TextUtils.isEmpty(filterStr)) {
            // An empty query restores the list of the sort in force itself, not a copy. Filtering
            // works from the online-ordered list once it has loaded, otherwise from the default list.
            filterDateList = if (sortType == 2) mOnlineOrderData else mDefaultOrderData
        } else {
            // A member matches when its name is null, contains the query, or its full pinyin
            // starts with the query ignoring case; for example "zh" matches a name whose pinyin is
            // "zhangsan".
            for (sortModel in if (mOnlineOrderData.isEmpty()) mDefaultOrderData else mOnlineOrderData) {
                if (sortModel is MemberInfo) {
                    val name = sortModel.name
                    if ((name == null) || name.indexOf(filterStr)!=-1 || PinyinHelper.toAllPinyin(name).startsWith(filterStr, true) ) {
                        filterDateList.add(sortModel)
                    }
                }
            }
        }
        mAdapter.refreshData(filterDateList)
    }

    fun getAitAllCount (){
        if (!mIsShowAitAll) return
        val teamData = mDefaultOrderData
        NimManager.INSTANCE.currentTid?.let {
            GetAitAllCountTask(it, object : IBaseCallBack<AitAllCount>{
                override fun onSuccess(params: AitAllCount?) {
                    params?.let {
                        // The size check and type check make sure index 1 exists and is a
                        // MemberInfo before writing. The object is shared with the online list, so
                        // both orders see the new count, though only adapter position 1 is
                        // refreshed.
                        if (teamData.size>1) {
                            val member = teamData[1]
                            if (member is MemberInfo) {
                                member.aitAllCount = it.data
                                mAdapter.notifyItemChanged(1)
                            }
                        }
                    }
                }

                // Failure leaves the count unchanged.
                override fun onFail(msg: String?) {

                }

            }).execute()
        }
    }

    // 根据在线状态排序
    private fun sortByStatus(manager: MutableList<MemberInfo>) {
        // Lists of zero or one member are left as they are; otherwise the sort is stable, highest
        // status first.
        if (manager.size > 1) {
            manager.sortByDescending { it.status }
        }
    }

    /**
     * 回调接口
     *
     * 1: 返回被点击的无信息
     *
     * 2.: 返回All
     */
    interface AitListener {
        /**
         * Receives the clicked row's user info; the dialog dismisses right after this call.
         */
        fun onAitNimUser(nimUserInfo: NimUserInfo?)
    }

}
