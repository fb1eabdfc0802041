/*
 * Account-and-password login panel. It loads the saved accounts from TokenKit, sorts them newest
 * first and pre-fills the most recent one, showing a masked password when that account has a
 * stored token. The text watchers keep userName, passwd and passwdFlag current, so onClick reads
 * these fields rather than the EditTexts. passwdFlag picks between LoginUserNameTask (password)
 * and LoginUserTokenTask (token), and both report to loginUserCallBack. When
 * SDKAppService.isAutomatic is set, the panel hides itself and clicks login on its own; a failure
 * shows the panel again and clears the stored token.
 */
package com.game.sdk.ui.mainUI;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.LoginUserNameTask;
import com.game.sdk.task.LoginUserTokenTask;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.mainUI.login.DefaultLogin;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.StringKit;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录面板
 */
public class LoginPwdFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "LoginPwdActivity";
    private View rl_login_pwd;
    private EditText et_account;
    private EditText et_pwd;
    private ImageView iv_userselect;
    private ImageView iv_del;
    private ImageView iv_pwd_del;
    private TextView bt_forget;
    private Button btn_login;
    private RelativeLayout rl_username;
    private CheckBox mCheckBox;
    private TextView mProtocol;//用户协议
    private TextView mPrivacy;//隐私协议
    /**
     * Cast from the host context in onAttach, so a host activity that does not implement
     * ILoginOperate throws ClassCastException on attach.
     */
    private ILoginOperate operator;//简单的登录操作，是否显示布局


    private Context context;
    /**
     * passwd and userName are written only by the text watchers and hold the untrimmed field text;
     * token comes from a saved account and is cleared on delete or on failure.
     */
    private String passwd;
    private String token;
    private String userName;

    /**
     * 记录下拉框中的账号
     */
    private List<YxfUserInfo> userList = new ArrayList<>();
    /**
     * Created on the first dropdown open and reused afterwards.
     */
    private PopupWindow pw_select_user;
    private PwAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach: " );
        // The context must be stored here, because initView and initData resolve every layout, id
        // and drawable through it.
        this.context = context;
        operator = (ILoginOperate) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(MResource.getLayoutID(context, "a_sdk_activity_login_pwd"), container, false);
        // initView must run before initData, because initData writes into the views and relies on
        // the watchers that initView attaches.
        initView(root);
        initData();
        return root;
    }

    private void initView(View root) {
        rl_login_pwd = root.findViewById(MResource.getIdentifier(context, "id", "rl_login_pwd"));
        et_account = root.findViewById(MResource.getIdentifier(context, "id", "et_account"));
        et_pwd = root.findViewById(MResource.getIdentifier(context, "id", "et_pwd"));
        iv_userselect = root.findViewById(MResource.getIdentifier(context, "id", "iv_userselect"));
        iv_del = root.findViewById(MResource.getIdentifier(context, "id", "iv_del"));
        iv_pwd_del = root.findViewById(MResource.getIdentifier(context, "id", "iv_pwd_del"));
        bt_forget = root.findViewById(MResource.getIdentifier(context, "id", "bt_forget"));
        btn_login = root.findViewById(MResource.getIdentifier(context, "id", "btn_login"));
        rl_username = root.findViewById(MResource.getIdentifier(context, "id", "rl_username"));

        mCheckBox = root.findViewById(MResource.getIdentifier(context, "id", "a_sdk_protocol_check_box"));
        mProtocol = root.findViewById(MResource.getIdentifier(context, "id", "tv_login_pwd_protocol"));
        mPrivacy = root.findViewById(MResource.getIdentifier(context, "id", "tv_login_pwd_privacy"));
        mProtocol.setText(Html.fromHtml(StringKit.html_prot));
        mPrivacy.setText(Html.fromHtml(StringKit.html_private_prot));

        iv_userselect.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        iv_pwd_del.setOnClickListener(this);
        bt_forget.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        mProtocol.setOnClickListener(this);
        mPrivacy.setOnClickListener(this);
        // The watchers are attached before initData, so pre-filling et_account in initData also
        // sets userName through onTextChanged.
        listenEditext();
    }

    private void initData() {
        // With no saved accounts, passwdFlag becomes true, which means only password login is
        // possible.
        JSONArray showInfo = TokenKit.getShowInfo(context, TokenKit.TYPE_USERNAME);
        if (showInfo.length() < 1) {
            passwdFlag = true;
        } else {
            iv_userselect.setVisibility(View.VISIBLE);
            for (int i = 0; i < showInfo.length(); i++) {
                try {
                    JSONObject jsonObject = showInfo.getJSONObject(i);
                    // Entries with an empty username are skipped. A JSONException on one entry
                    // skips only that entry.
                    if (!jsonObject.optString("username").isEmpty()) {

                        YxfUserInfo yxfUserInfo = new YxfUserInfo();
                        yxfUserInfo.username = jsonObject.optString("username");
                        yxfUserInfo.date = jsonObject.optLong("time");
                        yxfUserInfo.setToken(jsonObject.optString("token"));
                        userList.add(yxfUserInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // 根据时间由大到小排序
            Collections.sort(userList, new Comparator<YxfUserInfo>() {
                @Override
                public int compare(YxfUserInfo o1, YxfUserInfo o2) {
                    if (o1.date > o2.date) {
                        return -1;
                    } else if (o1.date.equals(o2.date)) {
                        return 0;
                    }
                    return 1;
                }
            });
            // If every entry was skipped, the list is empty and the panel falls back to password
            // mode, as in the empty case above.
            if (userList.isEmpty()) {
                passwdFlag = true;
            } else {
                et_account.setText(userList.get(0).username);
                token = userList.get(0).getToken();
                if (!TextUtils.isEmpty(token)) {
                    // The mask goes in with innerFlag set, so the password watcher ignores it and
                    // passwdFlag stays false, which means onClick will use token login.
                    setDataByInner("******", "passwd");
                } else {
                    // Without a token no mask is shown and the user must type the password.
                    et_pwd.setText("");
                }
            }
        }
        int typeByShared = TokenKit.getLastType(context);//上次登录类型，1为账号登录
        //通过自动登录参数和token的存在，决定是否自动登录（如果为true就进行自动登录）
        if (SDKAppService.isAutomatic && !TextUtils.isEmpty(token) && typeByShared == TokenKit.TYPE_USERNAME) {
            // The layout is hidden and the dim removed before the click, so the automatic attempt
            // runs invisibly through the same validation in onClick.
            aVoidOperate();
            getActivity().getWindow().setDimAmount(0.0f);//透明

            btn_login.performClick();
        }

    }

    /**
     * Set just before a programmatic mask insert so that the password watcher skips exactly one
     * change; the watcher resets it on that change.
     */
    private boolean innerFlag;
    /**
     * True once the user has edited the password field or no saved account exists. It selects
     * password login over token login and stops focus changes from wiping typed text.
     */
    private boolean passwdFlag;

    /**
     * @param value  当前设置内容
     * @param define passwd/token
     */
    private void setDataByInner(String value, String define) {
        // Only "passwd" is handled; any other define value does nothing.
        switch (define) {
            case "passwd":
                innerFlag = true;
                et_pwd.setText(value);
                break;
        }
    }

    private void listenEditext() {
        //账号edittext监听获取焦点时
        et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //未手动输入密码时清空密码框
                    if (!passwdFlag) {
                        et_pwd.setText("");
                    }
                    // The delete icon replaces the dropdown arrow only while the account field
                    // holds text.
                    if (!"".equals(et_account.getText().toString().trim())) {
                        iv_del.setVisibility(View.VISIBLE);
                        iv_userselect.setVisibility(View.INVISIBLE);
                    }
                } else {
                    iv_del.setVisibility(View.INVISIBLE);
                    // The arrow comes back only when there are saved accounts to choose from.
                    if (userList.size() > 0) {
                        iv_userselect.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        //密码edittext监听获取焦点时
        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same rule as the account field: focusing the password in token mode wipes the
                // mask and so moves to password login.
                if (hasFocus && !passwdFlag) {
                    et_pwd.setText("");
                }
                if (hasFocus && !"".equals(et_pwd.getText().toString().trim())) {
                    iv_pwd_del.setVisibility(View.VISIBLE);
                } else {
                    iv_pwd_del.setVisibility(View.INVISIBLE);
                }
            }
        });
        //内容变化监听
        et_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!"".equals(s.toString())) {
                    // Both trimmed fields need more than 5 characters. With account "abcdef" (6)
                    // and password "12345" (5) the button stays disabled.
                    if (!"".equals(et_pwd.getText().toString().trim()) && et_pwd.getText().toString().trim().length() > 5 && s.toString().trim().length() > 5) {
                        loginEnable();
                    } else {
                        loginDisable();
                    }
                    if (et_account.hasFocus()) {
                        iv_del.setVisibility(View.VISIBLE);
                    }
                } else {
                    loginDisable();
                    iv_del.setVisibility(View.INVISIBLE);
                }
                // Kept untrimmed; onClick tests it only for emptiness.
                userName = et_account.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // In token mode this enables login whatever the lengths, undoing a disable from
                // onTextChanged. For example, account "ab" with the masked password still leaves
                // the button enabled.
                if (!passwdFlag) {
                    loginEnable();
                }
            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A programmatic mask insert is ignored once, so passwdFlag and passwd are left as
                // they were.
                if (innerFlag) {
                    innerFlag = false;
                    return;
                }
                //更改了密码
                passwdFlag = true;
                if (!"".equals(s.toString().trim()) && !"".equals(et_account.getText().toString().trim())
                        && s.toString().trim().length() > 5 && et_account.getText().toString().trim().length() > 5) {
                    loginEnable();
                } else {
                    loginDisable();
                }
                if (TextUtils.isEmpty(s.toString().trim()) || !et_pwd.hasFocus()) {
                    iv_pwd_del.setVisibility(View.INVISIBLE);
                } else {
                    iv_pwd_del.setVisibility(View.VISIBLE);
                }
                // Holds the raw text; in password mode onClick rejects it only when it is empty.
                passwd = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // onTextChanged sets passwdFlag on every non-skipped change, so this branch only
                // runs after a skipped mask insert, where it enables login for token mode.
                if (!passwdFlag) {
                    loginEnable();
                }
            }
        });
    }

    private void loginEnable() {
        btn_login.setEnabled(true);
    }

    private void loginDisable() {
        btn_login.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by name at runtime, so each click is matched by comparing against
        // these lookups in turn.
        if (v.getId() == MResource.getIdentifier(context, "id", "iv_del")) {
            et_account.setText("");
            et_pwd.setText("");
            // Clearing the password here also switches to password mode through the watcher, and
            // with the token gone the saved account can no longer log in by token.
            token = "";
        } else if (v.getId() == MResource.getIdentifier(context, "id", "iv_pwd_del")) {
            et_pwd.setText("");
        } else if (v.getId() == MResource.getIdentifier(context, "id", "iv_userselect")) {
            if (userList.size() > 0) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_account.getWindowToken(), 0); //隐藏键盘
                imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0); //隐藏键盘
                // The pressed background is put back by the popup's dismiss listener.
                rl_username.setBackgroundResource(MResource.getIdentifier(context, "drawable", "a_sdk_spin_in_whi"));
                userSelect();
            }

        } else if (v.getId() == MResource.getIdentifier(context, "id", "bt_forget")) {
            CollectData.getInstance().collect(1002, 1, null);
            if (!NetworkImpl.isNetWorkConneted(context)) {
                DialogUtil.getInstance().toast(context, Tip.NET_WORSE);
                return;
            }
            Intent intent = new Intent(context, ForgetChoseActivity.class);
            startActivity(intent);
            // The host activity is closed after the forget-password screen opens.
            getActivity().finish();//进入新界面后退出该界面
        } else if (v.getId() == MResource.getIdentifier(context, "id", "btn_login")) {
            // An automatic token login ticks the agreement box so that the agreement check below
            // passes.
            if (SDKAppService.isAutomatic && !TextUtils.isEmpty(token)) {
                mCheckBox.setChecked(true);
            }
            CollectData.getInstance().collect(1001, 1, userName);
            if (!NetworkImpl.isNetWorkConneted(context)) {
                DialogUtil.getInstance().toast(context, Tip.NET_WORSE);
                // When auto login fails for lack of network, the auto flag is cleared, the panel
                // shown again and the 0.5 dim restored, so the user can retry by hand.
                if (SDKAppService.isAutomatic) {
                    SDKAppService.isAutomatic = false;
                    //显示布局
                    operator.setLayoutVisible(true);
                    getActivity().getWindow().setDimAmount(0.5f);
                }
                return;
            }
            // Checks run in order: username, then password (password mode only, since token mode
            // needs none), then agreement.
            if (TextUtils.isEmpty(userName)) {
                DialogUtil.getInstance().toast(context, Tip.USERNAME_EMPTY);
                et_account.requestFocus();
                return;
            } else if (passwdFlag && TextUtils.isEmpty(passwd)) {
                DialogUtil.getInstance().toast(context, Tip.PASSWORD_EMPTY);
                et_pwd.requestFocus();
                return;
            } else if (!mCheckBox.isChecked()) {
                DialogUtil.getInstance().toast(context, Tip.PLEASE_AGREE_PROT);
                return;
            }
            // The wait dialog appears only for manual logins, so an automatic attempt stays
            // invisible.
            if (!SDKAppService.isAutomatic) {
                DialogUtil.getInstance().showDialog(context, Tip.LOGIN_WAIT);
            }
            // Stays disabled until loginFail enables it again; on success this fragment does not
            // enable it.
            loginDisable();//避免连续点击
            if (passwdFlag) {//通过密码登录
                // Password mode sends the typed password; token mode below sends the saved token
                // instead.
                new LoginUserNameTask(loginUserCallBack, userName, passwd).postExecute();
            } else {//通过token登录
                new LoginUserTokenTask(loginUserCallBack, userName, null, token).postExecute();
            }

        } else if (v.getId() == MResource.getIdentifier(context, "id", "tv_login_pwd_protocol")) {
            if (!NetworkImpl.isNetWorkConneted(context)) {
                DialogUtil.getInstance().toast(context, Tip.NET_WORSE);
                return;
            }
            // Protocol and privacy links both open FloatWebActivity with the same "protocol"
            // settings and differ only in the target URL.
            Settings center = Settings.create()
                    .isCenter("protocol");
            FloatWebActivity.jump(getActivity(),
                    StringKit.jump_potocol, center, true);
        } else if (v.getId() == MResource.getIdentifier(context, "id", "tv_login_pwd_privacy")) {
            if (!NetworkImpl.isNetWorkConneted(context)) {
                DialogUtil.getInstance().toast(context, Tip.NET_WORSE);
                return;
            }
            Settings center = Settings.create()
                    .isCenter("protocol");
            FloatWebActivity.jump(getActivity(), StringKit.jump_private_potocol, center, true);
        }
    }

    /**
     * Shared by both login tasks, so success and failure are handled the same whatever the login
     * mode.
     */
    private IBaseCallBack<LoginUserBean> loginUserCallBack = new IBaseCallBack<LoginUserBean>() {
        @Override
        public void onSuccess(LoginUserBean data) {
            DialogUtil.getInstance().dismissDialog();
            // On success the returned username, token and game user list go to DefaultLogin as an
            // account-type login.
            DefaultLogin.Companion.getINSTANCE().defaultAccount(requireActivity(),TokenKit.TYPE_USERNAME, null, data.getUsername(), data.getToken(), data.gameUserList);
        }

        @Override
        public void onFail(String msg) {
            loginFail(msg);
        }
    };




    /**
     * Undoes a failed attempt: closes the wait dialog, enables the button, leaves auto mode, and
     * removes the account's token from the fields, the list and storage.
     */
    private void loginFail(String msg) {
        // The wait dialog is dismissed before the error dialog is shown below.
        DialogUtil.getInstance().dismissDialog();//只有在弹出后才消除
        loginEnable();
        if (SDKAppService.isAutomatic) {
            SDKAppService.isAutomatic = false;
            //显示布局
            operator.setLayoutVisible(true);
            getActivity().getWindow().setDimAmount(0.5f);

        }
        //token过期，输入密码进行登录
        //清空密码和token
        et_pwd.setText("");
        token = "";
        //只存了目前的用户名，但是列表里面可能会有多个，需要遍历去清空他们的token
        for (YxfUserInfo yxfUserInfo : userList) {
            if (yxfUserInfo.username.equals(userName)) {
                yxfUserInfo.setToken("");
            }
        }
        //清空旧的内容
        TokenKit.cleanShowInfo(context, TokenKit.TYPE_USERNAME, null, userName);
        //提示信息
        DialogUtil.getInstance().showDialog(context, false, msg);
        // The failure message is shown and closes itself after 2000 ms.
        DialogUtil.getInstance().delayDismiss(2000);
    }

    private void aVoidOperate() {
        // Hides the panel during an automatic login; failure paths show it again with
        // setLayoutVisible(true).
        operator.setLayoutVisible(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the dropdown lazily and then reuses it.
     */
    private void userSelect() {
        if (adapter == null) {
            adapter = new PwAdapter();
        }
        //PopupWindow宽度
        int width = et_account.getWidth();
        if (pw_select_user == null) {
            //创建对象
            View contentView = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_edit_list"), null);
            MyMaxHeightListView lv_pw = contentView.findViewById(MResource.getIdentifier(context, "id", "lv_pw"));
            // The list is capped at 120 dp, converted to pixels, and scrolls beyond that.
            lv_pw.setListViewHeight(DimensionUtil.dip2px(context, 120));
            //滑动时不使用缓存背景色
            lv_pw.setCacheColorHint(0);
            lv_pw.setAdapter(adapter);
            lv_pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking an account fills the name, loads its token and switches to token
                    // mode with the masked password.
                    pw_select_user.dismiss();//关闭PopupWindow
                    //获取当前对象
                    String name = userList.get(position).username;
                    //用户名
                    et_account.setText(name);
                    et_pwd.clearFocus();
                    et_account.clearFocus();
                    //密码
                    token = userList.get(position).getToken();
                    // passwdFlag is set false before the mask goes in, so a later focus on either
                    // field wipes the mask rather than keeping it.
                    passwdFlag = false;
                    setDataByInner("******", "passwd");
                    // With an empty token the mask is cleared. innerFlag is already consumed at
                    // that point, so the watcher sets passwdFlag true and password login is
                    // required.
                    if(token.isEmpty()){
                        //没有密码情况为空
                        et_pwd.setText("");
                    }
                }
            });
            //配置PopupWindow
            pw_select_user = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pw_select_user.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            pw_select_user.setContentView(contentView);
            pw_select_user.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_userselect.setImageResource(MResource.getIdentifier(context, "drawable", "a_sdk_down_arrow"));
                    rl_username.setBackgroundResource(MResource.getIdentifier(context, "drawable", "a_sdk_bt_in_edt_whi"));
                }
            });
        } else {
            // On later opens the existing popup only refreshes its rows, which may have changed
            // after deletions.
            adapter.notifyDataSetChanged();
        }
        //设置 PopupWindow 的弹出位置
        pw_select_user.showAsDropDown(et_account, 0, -6);
        // Up arrow while open; the dismiss listener restores the down arrow.
        iv_userselect.setImageResource(MResource.getIdentifier(context, "drawable", "a_sdk_down_up"));
    }

    // listview 适配器
    private class PwAdapter extends BaseAdapter {
        private ImageView iv_delete;

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public Object getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; nothing in this class uses them beyond that.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled row views are reused, and only new rows are inflated.
                convertView = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_edit_list_item"), null);
            }
            TextView tv_username = convertView.findViewById(MResource.getIdentifier(context, "id", "tv_username"));
            iv_delete = convertView.findViewById(MResource.getIdentifier(context, "id", "ib_delete"));
            // A new listener is set on every bind, so it always captures the row's current
            // position.
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断当前用户名是否是删除的用户名
                    if (et_account.getText().toString().trim().equals(userList.get(position).username)) {
                        et_account.setText("");
                        et_pwd.setText("");
                    }
                    // The entry is removed from the in-memory list only; this handler does not
                    // touch the records TokenKit stores.
                    userList.remove(position);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Once the last account is gone, the dropdown arrow is hidden and the popup
                    // closed.
                    if (userList.size() <= 0) {
                        iv_userselect.setVisibility(View.INVISIBLE);
                        pw_select_user.dismiss();
                    }
                }
            });
            tv_username.setText(userList.get(position).username);
            return convertView;
        }
    }
}
