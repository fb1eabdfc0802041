/*
 * Runs the phone-number login screen. A player either types a phone and a 4-digit SMS or voice
 * code, or picks a saved phone whose stored token lets them log in without a code. On view
 * restore, setPhonePageData loads saved entries from TokenKit, sorts them newest first and
 * prefills the newest; autoLogin may then press the login button itself. The fields phone,
 * username and token hold the current selection, and SMSFlag decides whether btn_login runs the
 * code task or the token task. A 60-second CountDownTimer gates the send-code button, and both
 * login callbacks hand success to DefaultLogin or route failure to loginFail.
 */
package com.game.sdk.ui.mainUI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.CodeBean;
import com.game.sdk.bean.LoginUserBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.RegisterStopListener;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.domain.YxfUserInfo;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.GetCodeTask;
import com.game.sdk.task.LoginPhoneCodeTask;
import com.game.sdk.task.LoginUserTokenTask;
import com.game.sdk.ui.asyTask.SendVoiceVerifyCodeTask;
import com.game.sdk.ui.dialog.StopAddAccountDialog;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.mainUI.login.DefaultLogin;
import com.game.sdk.ui.weight.MyMaxHeightListView;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.StringKit;
import com.game.sdk.util.Tip;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号登陆页面
 */
public class LoginPhoneFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "LoginPhoneActivity";
    /**
     * Host activity cast in onAttach, so the host must implement ILoginOperate or attaching throws
     * ClassCastException; it hides or shows the login layout around automatic login.
     */
    private ILoginOperate operator;

    private CheckBox mCheckBox;
    private TextView mProtocol, mPrivacy;
    /**
     * Holds the view with id "divider", not the root view; onTick hides it when the protocol row
     * appears.
     */
    private View mView;

    private Context context;
    private EditText et_vetify;
    private TextView bt_verify;
    private ImageView iv_del;
    private ImageView iv_vetify_del;
    private Button btn_login;
    private RelativeLayout rl_username;
    private EditText et_phone;

    /**
     * True while the 60-second countdown runs; showVerifyWithCheck keeps the send-code button
     * disabled while it is set.
     */
    private boolean counterStarted;

    /**
     * Saved phone accounts, sorted newest first by setPhonePageData; the popup adapter and item
     * click index straight into this list.
     */
    private List<YxfUserInfo> userList = new ArrayList<YxfUserInfo>();
    /**
     * Phones already added to userList; HashSet.add returns false for a repeat, so a second
     * setPhonePageData call on the same instance adds no duplicates.
     */
    private HashSet<String> accountList = new HashSet<>(8);
    private PwAdapter pw_adapter;
    private CountDownTimer cdt;
    private ImageView iv_userselect;
    private PopupWindow pw_select_user;

    /**
     * Current login token; empty means no token login is possible, and loginFail and the delete
     * icon blank it.
     */
    private String token;
    /**
     * Full phone number used for every request; it differs from et_phone's text when a saved entry
     * is shown, because the field then holds the SpiltPhone form while this keeps the full number.
     */
    private String phone;
    private String username;
    private boolean SMSFlag;      //是否选用短信登陆
    private boolean innerPhoneFlag;      //是否由内部方法调用et_phone.setText()
    private boolean innerVerifyFlag;     //是否由内部方法调用et_verify.setText()，防止调用onTextChanged多次
    private TextView tv_protocol;
    private LinearLayout ll_protocol;

    /**
     * 令牌登陆回调
     **/
    private IBaseCallBack<LoginUserBean> tokenLoginListener = new IBaseCallBack<LoginUserBean>() {

        // Token login succeeded: closes the loading dialog and passes the phone, returned
        // username, token and game user list to DefaultLogin as a phone-type login.
        @Override
        public void onSuccess(LoginUserBean result) {
            DialogUtil.getInstance().dismissDialog();
            DefaultLogin.Companion.getINSTANCE().defaultAccount(requireActivity(), TokenKit.TYPE_PHONE, phone, result.getUsername(), result.getToken(), result.gameUserList);
        }

        @Override
        public void onFail(String msg) {
            loginFail(msg);
        }
    };

    /**
     * 隐藏登陆界面
     */
    private void aVoidOperate() {
        // Only hides the host layout through operator; the window dim is left as it is.
        this.operator.setLayoutVisible(false);
    }

    /**
     * 停止新增账号提示框
     */
    private StopAddAccountDialog stopAddAccountDialog = null;
    /**
     * 验证码登陆回调
     **/
    private RegisterStopListener<LoginUserBean> phoneCodeCallBack = new RegisterStopListener<LoginUserBean>() {

        @Override
        public void stopRegister() {
            DialogUtil.getInstance().dismissDialog();
            if (stopAddAccountDialog == null){
               stopAddAccountDialog = new StopAddAccountDialog(requireActivity());
            }
            if (!stopAddAccountDialog.isShowing()){
                stopAddAccountDialog.show();
            }
        }

        // Code login succeeded; hands off to DefaultLogin exactly as the token callback does.
        @Override
        public void onSuccess(LoginUserBean result) {
            DialogUtil.getInstance().dismissDialog();
            DefaultLogin.Companion.getINSTANCE().defaultAccount(requireActivity(), TokenKit.TYPE_PHONE, phone, result.getUsername(), result.getToken(), result.gameUserList);
        }

        @Override
        public void onFail(String msg) {
            loginFail(msg);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach: ");
        // Kept for resource lookups by MResource and for dialogs and toasts throughout the
        // fragment.
        this.context = context;
        operator = (ILoginOperate) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate: ");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView: ");
        // The local mView shadows the field; the field is set to the divider view inside findView.
        View mView = inflater.inflate(MResource.getLayoutID(context,
                "a_sdk_activity_login_phone"), container, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Runs after onCreateView, so the views exist. setPhonePageData must come first because
        // autoLogin reads the token it fills in.
        super.onViewStateRestored(savedInstanceState);
        Log.e(TAG, "onViewStateRestored: ");
        setPhonePageData();
        boolean b = autoLogin();
        LogUtil.getInstance(TAG).business(MResource.getString("a_sdk_tag_auto_login") + b);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping focus here makes the focus listeners run again when the page is next focused.
        et_vetify.clearFocus();
        et_phone.clearFocus();
        Log.e(TAG, "onStop: ");
    }

    private void initView(View view) {
        // Views must be found before initPhoneView attaches listeners to them.
        findView(view);
        initPhoneView();
    }

    /**
     * 初始化手机view点击事件
     */
    private void initPhoneView() {
        iv_userselect.setOnClickListener(this);
        iv_del.setOnClickListener(this);
        iv_vetify_del.setOnClickListener(this);
        bt_verify.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_protocol.setOnClickListener(this);
        // Underlines the voice-code link text.
        tv_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_protocol.getPaint().setAntiAlias(true);
        // Creates cdt before any listener can call cdt.start.
        dealTimeCount();// 处理获取短信定时
        listenEditext();// 监听editext

        // Built only once per fragment instance, so a recreated view reuses the same listener.
        if (sendVerifyListener == null) {
            sendVerifyListener = new SendVerifyListener() {

                @Override
                public void clickSms() {
                    sendSms();
                }

                @Override
                public void clickVoice() {
                    GameSDKApi.getInstance(getActivity()).showVertifyVoiceDialog(sendVerifyListener, getActivity());
                }

                @Override
                public void taskVoice() {
                    // Starts the same countdown as a sent SMS, keeping the send button locked for
                    // 60 seconds.
                    counterStarted = true;
                    cdt.start();
                    bt_verify.setEnabled(false);
                }

                @Override
                public void yesVoice() {

                    // Same checks as sendSms (not empty, passes isPhoneRule, exactly 11
                    // characters); it also clears the code field and switches to code login first.
                    String phone = LoginPhoneFragment.this.phone.trim();// 手机号
                    et_vetify.setText("");
                    SMSFlag = true;

                    if (TextUtils.isEmpty(phone)) {
                        DialogUtil.getInstance().toast(context, Tip.PHONE_EMPTY);
                        et_phone.requestFocus();// 获得焦点
                        return;
                    }

                    if (Util.isPhoneRule(phone) && phone.length() == 11) {
                        // 上传登陆的账号
                        CollectData.getInstance().collect(1001, 7,
                                LoginPhoneFragment.this.phone);
                        // 显示加载中
                        DialogUtil.getInstance().showDialog(context,
                                Tip.SEND_CODE);
                        // The request receives sendVerifyListener, so its result reaches this same
                        // listener object.
                        new SendVoiceVerifyCodeTask(context, getActivity(), phone,
                                sendVerifyListener).postExecute();
                    } else {
                        // 手机号不符合规则
                        DialogUtil.getInstance()
                                .toast(context, Tip.PHONE_FALSE);
                        et_phone.requestFocus();// 获得焦点

                    }
                }
            };
        }
    }

    private SendVerifyListener sendVerifyListener;

    /**
     * 找到布局
     */
    void findView(View view) {
        // Ids are looked up by name at runtime through MResource, so onClick compares against the
        // same lookups.
        et_phone = view.findViewById(MResource.getIdentifier(context, "id", "et_phone"));
        et_vetify = view.findViewById(MResource.getIdentifier(context, "id", "et_vetify"));
        iv_userselect = view.findViewById(MResource.getIdentifier(context, "id", "iv_userselect"));
        iv_del = view.findViewById(MResource.getIdentifier(context, "id", "iv_del"));
        iv_vetify_del = view.findViewById(MResource.getIdentifier(context,
                "id", "iv_vetify_del"));
        bt_verify = view.findViewById(MResource.getIdentifier(context, "id", "bt_vetify"));
        btn_login = view.findViewById(MResource.getIdentifier(context, "id", "btn_login"));
        rl_username = view.findViewById(MResource.getIdentifier(context, "id", "rl_username"));
        tv_protocol = view.findViewById(MResource.getIdentifier(context, "id", "tv_protocol"));
        ll_protocol = view.findViewById(MResource.getIdentifier(context, "id", "ll_protocol"));
        mView = view.findViewById(MResource.getIdentifier(context, "id", "divider"));

        mCheckBox = view.findViewById(MResource.getIdentifier(context, "id", "a_sdk_protocol_check_box"));
        mProtocol = view.findViewById(MResource.getIdentifier(context, "id", "tv_login_phone_protocol"));
        mPrivacy = view.findViewById(MResource.getIdentifier(context, "id", "tv_login_phone_privacy"));

        // Both links get their text from HTML strings in StringKit.
        mProtocol.setText(Html.fromHtml(StringKit.html_prot));
        mPrivacy.setText(Html.fromHtml(StringKit.html_private_prot));

        // Initial state: protocol row hidden and divider shown; onTick swaps the two at 20 seconds
        // left.
        ll_protocol.setVisibility(View.GONE);
        mView.setVisibility(View.VISIBLE);

        mProtocol.setOnClickListener(this);
        mPrivacy.setOnClickListener(this);

    }

    /**
     * 登陆失败
     */
    private void loginFail(String msg) {
        // Puts the page back to a state where login can be retried. It re-enables login, clears
        // the code and token, deletes the saved token for this phone, and blanks the token on
        // every in-memory entry with the same phone, so picking that entry again leads to code
        // login.
        DialogUtil.getInstance().dismissDialog();
        buttonEnable(btn_login);
        et_vetify.setText("");
        token = "";
        TokenKit.cleanShowInfo(context, TokenKit.TYPE_PHONE, phone, username);
        for (YxfUserInfo info : userList) {
            // Relies on every saved entry having a non-empty mobile, which setPhonePageData
            // enforces.
            if (info.mobile.equals(phone)) {
                info.setToken("");
            }
        }
        // An automatic login hid the layout and set the dim to 0, so the layout is shown again
        // with a dim of 0.5 before the error appears.
        if(SDKAppService.isAutomatic){
        SDKAppService.isAutomatic=false;
        this.operator.setLayoutVisible(true);
        getActivity().getWindow().setDimAmount(0.5f);
        }
        // The error stays on screen for 2000 ms before it closes.
        DialogUtil.getInstance().showDialog(context, msg);
        DialogUtil.getInstance().delayDismiss(2000);
    }

    // 设置手机页面data
    private void setPhonePageData() {
        // Each array entry holds phone, username, time and token; entries with an empty phone or a
        // phone already in accountList are skipped.
        JSONArray array = TokenKit.getShowInfo(context, TokenKit.TYPE_PHONE);

        if (array.length() >= 1) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject object = array.getJSONObject(i);
                    String mobile = object.optString("phone");
                    if (!mobile.isEmpty() && accountList.add(mobile)) {
                        YxfUserInfo info = new YxfUserInfo();
                        info.username = object.optString("username");
                        info.mobile = mobile;
                        info.date = object.optLong("time");
                        info.setToken(object.optString("token"));
                        userList.add(info);
                    }
                } catch (JSONException e) {
                    // A malformed entry is skipped and the rest still load.
                    e.printStackTrace();
                }

            }
            // The history arrow appears only when at least one phone was recorded.
            if (accountList.size() >= 1) {
                iv_userselect.setVisibility(View.VISIBLE);
            }
            //时间降序排列
            Collections.sort(userList, new Comparator<YxfUserInfo>() {
                @Override
                public int compare(YxfUserInfo o1, YxfUserInfo o2) {
                    if (o1.date > o2.date) {
                        return -1;
                    } else if (o1.date.equals(o2.date)) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            });
            // The newest entry is prefilled in token mode; with no usable entry the page starts
            // empty in code mode.
            if (!userList.isEmpty()) {
                setShowData(false,userList.get(0).mobile,userList.get(0).username,userList.get(0).getToken());
            } else {
                setShowData(true,null,null,null);
            }
        } else {
            setShowData(true,null,null,null);
        }
    }

    /**
     * 在该方已知手机号、用户名、令牌
     * 的前提下，完成UI的显示
     * */
    private void setShowData(boolean isSmsLogin,String phone,String username,String token){
        // Null or empty arguments become "", so later isEmpty checks never see null.
        SMSFlag = isSmsLogin;
        this.phone = TextUtils.isEmpty(phone)?"":phone;
        this.username = TextUtils.isEmpty(username)?"":username;
        this.token = TextUtils.isEmpty(token)?"":token;
        if(!isSmsLogin){//非短信登录
            // The field shows the SpiltPhone form while the phone field keeps the full number; the
            // inner flag stops the watcher from copying the displayed text back over it.
            setDataByInner(Util.SpiltPhone(this.phone), "phone");
            // "****" is four characters, which meets showLoginWithCheck's length rule, so login is
            // enabled without a real code when a token exists.
            setDataByInner(TextUtils.isEmpty(this.token)?"":"****", "code");
        }else{
            // These clears are not flagged as internal, so the watchers run and also set phone to
            // "" and SMSFlag to true.
            et_phone.setText("");
            et_vetify.setText("");
        }
    }


    /**
     * Fires only when automatic mode is on, a token is loaded and the last login type was phone.
     * It hides the layout, removes the dim and clicks login, which onClick handles in token mode.
     * Returns whether it fired.
     */
    private boolean autoLogin(){
        int loginType = TokenKit.getLastType(context);
        if(SDKAppService.isAutomatic && !TextUtils.isEmpty(token) && loginType == TokenKit.TYPE_PHONE){
            operator.setLayoutVisible(false);
            getActivity().getWindow().setDimAmount(0.0f);
            btn_login.performClick();
            return true;
        }
        return false;
    }

    /*
     * 内部调用手机号或者code到页面
     */
    private void setDataByInner(String str, String type) {
        // Each flag is set just before its setText so the watcher skips exactly that one change
        // and leaves phone and SMSFlag alone.
        switch (type) {
            // 自动代入手机号码
            case "phone":
                innerPhoneFlag = true;
                et_phone.setText(str);
                break;
            // 自动代入code
            case "code":
                innerVerifyFlag = true;
                et_vetify.setText(str);
                break;
        }
        // The watchers skipped this change, so both buttons are rechecked here against the phone
        // field.
        showVerifyWithCheck(phone);
        showLoginWithCheck(phone);
    }

    // 计时器
    private void dealTimeCount() {
        // 60-second countdown ticking every second; it is started by a successful SMS send or by
        // taskVoice.
        cdt = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onFinish() {
                // The button re-enables only for a valid 11-character phone; otherwise it stays
                // disabled showing the first-time label.
                counterStarted = false;
                if (Util.isPhoneRule(phone) && phone.length() == 11) {
                    // 可获取
                    bt_verify.setText(MResource.getString("a_sdk_again_send_code_tips"));
                    bt_verify.setEnabled(true);
                } else {
                    // 不可获取
                    bt_verify.setText(MResource.getString("a_sdk_get_code_tips"));
                    bt_verify.setEnabled(false);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                bt_verify.setEnabled(false);
                // Whole seconds left, so 20999 ms shows "20s" and meets the 20 check below.
                long time = millisUntilFinished / 1000;
                bt_verify.setText(time + "s");
                if (time == 20){
                    // At 20 seconds left the protocol row replaces the divider.
                    ll_protocol.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.GONE);
                }
            }
        };
    }

    // 监听editext
    private void listenEditext() {
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Touching the phone field while a saved entry is shown drops it: token mode ends
                // and both fields are cleared, and the watcher then also clears phone.
                if (hasFocus) {
                    //焦点在该框之间的操作，才被认定为手机登陆模式
                    if (!SMSFlag) {
                        SMSFlag = true;
                        et_vetify.setText("");
                        et_phone.setText("");
                    }
                    if (!"".equals(et_phone.getText().toString().trim())) {
                        iv_del.setVisibility(View.VISIBLE);
                        // While the field has text, the delete icon takes the history arrow's
                        // place.
                        iv_userselect.setVisibility(View.INVISIBLE);
                    }
                } else {
                    iv_del.setVisibility(View.INVISIBLE);
                    // On losing focus the arrow returns if any saved entries exist.
                    if (userList.size() > 0)
                        iv_userselect.setVisibility(View.VISIBLE);
                }
            }
        });

        et_vetify.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Touching the code field in token mode also clears both fields; the watchers
                    // fired by those clears switch to code mode.
                    if (!SMSFlag) {
                        et_vetify.setText("");
                        et_phone.setText("");
                    }
                }
                // The code delete icon shows only while the field is focused and not empty.
                if (hasFocus && !TextUtils.isEmpty(et_vetify.getText().toString().trim()))
                    iv_vetify_del.setVisibility(View.VISIBLE);
                else
                    iv_vetify_del.setVisibility(View.INVISIBLE);

            }
        });
        et_phone.addTextChangedListener(new TextWatcher() {
            // 文本改变之后
            @Override
            public void afterTextChanged(Editable s) {

            }

            // 文本改变之前
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // 文本改变
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // One internal setText is skipped, then the flag resets for the next real edit.
                if (innerPhoneFlag) {
                    innerPhoneFlag = false;
                    return;
                }
                if (et_phone.hasFocus() && !TextUtils.isEmpty(s.toString().trim()))
                    iv_del.setVisibility(View.VISIBLE);
                else
                    iv_del.setVisibility(View.INVISIBLE);

                // Any user edit means code login; phone takes the raw text, untrimmed.
                SMSFlag = true;
                phone = s.toString();

                showVerifyWithCheck(phone);
                showLoginWithCheck(phone);
            }
        });
        et_vetify.addTextChangedListener(new TextWatcher() {
            // 文本改变之后
            @Override
            public void afterTextChanged(Editable s) {

            }

            // 文本改变之前
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // 文本改变
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same one-shot skip as the phone watcher, for internal code fills such as "****".
                if (innerVerifyFlag) {
                    innerVerifyFlag = false;
                    return;
                }
                if (et_vetify.hasFocus() && !TextUtils.isEmpty(s.toString().trim()))
                    iv_vetify_del.setVisibility(View.VISIBLE);
                else
                    iv_vetify_del.setVisibility(View.INVISIBLE);
                // Editing the code switches to code mode; the buttons are rechecked against the
                // current phone.
                SMSFlag = true;
                showVerifyWithCheck(phone);
                showLoginWithCheck(phone);
            }
        });
    }

    // 可否点击发送短信按钮
    private void showVerifyWithCheck(String phone) {
        // Checks only isPhoneRule and the countdown, not the 11-character length that sendSms also
        // requires.
        if (Util.isPhoneRule(phone) && !counterStarted)
            bt_verify.setEnabled(true);
        else
            bt_verify.setEnabled(false);
    }

    // 可否点击登陆按钮
    private void showLoginWithCheck(String phone) {
        // Login enables for a valid phone plus exactly four characters in the code field, so the
        // "****" token placeholder counts.
        if (Util.isPhoneRule(phone) && et_vetify.getText().length() == 4) {
            buttonEnable(btn_login);
        } else {
            buttonDisable(btn_login);
        }

    }

    /*
     * 检测是否是自动登陆，如果是，则不在此显示
     */
    private void checkAndShowDialog(Context mContext, String msg) {
        // During automatic login no wait dialog is shown, keeping the hidden page silent.
        if (!SDKAppService.isAutomatic)
            DialogUtil.getInstance().showDialog(mContext, msg);
    }


    // 按钮可点击
    private void buttonEnable(Button btn) {
        btn.setEnabled(true);
    }

    // 按钮不可点击
    private void buttonDisable(Button btn) {
        btn.setEnabled(false);
    }

    /*
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Ids come from runtime lookups rather than constants, so the views are matched with an
        // if-else chain instead of a switch.
        if (v.getId() == MResource.getIdentifier(context, "id", "iv_del")) {
            et_phone.setText("");
            et_vetify.setText("");
            // Clearing the fields fires the watchers, which switch to code mode; blanking token
            // stops any stale token login.
            token = "";
        } else if (v.getId() == MResource.getIdentifier(context, "id", "iv_vetify_del")) {
            et_vetify.setText("");
        } else if (v.getId() == MResource.getIdentifier(context, "id", "iv_userselect")) {
            // 弹出历史账号列表
            if (userList.size() > 0) {
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard from both fields so it does not cover the drop-down.
                imm.hideSoftInputFromWindow(et_phone.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(et_vetify.getWindowToken(), 0);

                rl_username.setBackgroundResource(MResource.getIdentifier(context,
                        "drawable", "a_sdk_spin_in_whi"));// View展开，背景设置为白色
                userSelect();
            }
        } else if (v.getId() == MResource.getIdentifier(context, "id", "bt_vetify")) {

            // Switches to code mode, asks for a code, then clears any old code.
            SMSFlag = true;
            sendSms();//发送短信
            et_vetify.setText("");
        } else if (v.getId() == MResource.getIdentifier(context, "id", "btn_login")) {
            // For an automatic token login the agreement box is ticked so the check below passes
            // without the user.
            if(SDKAppService.isAutomatic && !TextUtils.isEmpty(token))
                mCheckBox.setChecked(true);
            // 手机号不能为空
            if (TextUtils.isEmpty(phone)) {
                DialogUtil.getInstance().toast(context, Tip.PHONE_EMPTY);
                et_phone.requestFocus();// 获得焦点
                return;
            }

            // Both login paths need a phone that passes isPhoneRule and is exactly 11 characters.
            if (Util.isPhoneRule(phone) && phone.length() == 11) {
                // 判断验证码是否为空
                if (SMSFlag) {
                    String verify_num = et_vetify.getText().toString().trim();
                    if (TextUtils.isEmpty(verify_num)) {
                        DialogUtil.getInstance().toast(context,
                                Tip.SEND_CODE_EMPTY);
                        et_vetify.requestFocus();// 获得焦点
                        return;
                    } else {
                        // A non-empty code must be exactly 4 characters; any other length gets the
                        // SEND_CODE_LESS toast.
                        if (verify_num.length() == 4) {
                            // 判断是否勾选用户协议隐私
                            if(!mCheckBox.isChecked()){
                                DialogUtil.getInstance().toast(context, Tip.PLEASE_AGREE_PROT);
                                return ;
                            }
                            checkAndShowDialog(context, Tip.LOGIN_WAIT);
                            // Disabled until a result arrives to stop double submits; loginFail
                            // re-enables it.
                            buttonDisable(btn_login);// 点击之后，变为不可点击
                            // 采集数据
                            CollectData.getInstance().collect(1001, 3, phone);
                            new LoginPhoneCodeTask(
                                    phoneCodeCallBack, phone,
                                    et_vetify.getText().toString()).postExecute();
                        } else {
                            DialogUtil.getInstance().toast(context,
                                    Tip.SEND_CODE_LESS);
                            et_vetify.requestFocus();// 获得焦点
                        }
                    }
                } else {
                    // 判断是否勾选用户协议隐私
                    if(!mCheckBox.isChecked()){
                        DialogUtil.getInstance().toast(context,Tip.PLEASE_AGREE_PROT);
                        return;
                    }
                    checkAndShowDialog(context, Tip.LOGIN_WAIT);
                    buttonDisable(btn_login);//不可点击
                    // 采集数据
                    CollectData.getInstance().collect(1001, 3, phone);
                    // Token branch: no code is sent, only the stored username, phone and token.
                    new LoginUserTokenTask(tokenLoginListener, username, phone, token).postExecute();
                }
            } else {
                // 手机号不符合规则
                DialogUtil.getInstance().toast(context, Tip.PHONE_FALSE);
                et_phone.requestFocus();// 获得焦点
            }

        } else if (v.getId() == MResource.getIdentifier(context, "id", "tv_protocol")) {
            // 上传数据
            CollectData.getInstance().collect(1001, 6, phone);

            // This link opens the voice-code dialog after checking the network and the phone.
            if (!NetworkImpl.isNetWorkConneted(context)) {
                DialogUtil.getInstance().toast(context, Tip.NET_WORSE);
                return;
            }
            if (TextUtils.isEmpty(phone)) {
                DialogUtil.getInstance().toast(context, Tip.PHONE_EMPTY);
                et_phone.requestFocus();// 获得焦点
                return;
            }
            if (Util.isPhoneRule(phone) && phone.length() == 11) {
                GameSDKApi.getInstance(getActivity()).showVertifyVoiceDialog(sendVerifyListener, getActivity());
            } else {
                // 手机号不符合规则
                DialogUtil.getInstance().toast(context, Tip.PHONE_FALSE);
                et_phone.requestFocus();// 获得焦点
            }
        }else if(v.getId() == MResource.getIdentifier(context, "id", "tv_login_phone_protocol")){
            //用户协议
            if (!NetworkImpl.isNetWorkConneted(context)) {
                DialogUtil.getInstance().toast(context, Tip.NET_WORSE);
                return;
            }
            // Both agreement pages open in FloatWebActivity with the "protocol" centered setting.
            Settings settings = Settings.create().isCenter("protocol");
            FloatWebActivity.jump(getActivity(), StringKit.jump_potocol, settings,true);
        }else if(v.getId() == MResource.getIdentifier(context, "id", "tv_login_phone_privacy")){
            //用户隐私协议
            if (!NetworkImpl.isNetWorkConneted(context)) {
                DialogUtil.getInstance().toast(context, Tip.NET_WORSE);
                return;
            }
            Settings settings = Settings.create().isCenter("protocol");
            FloatWebActivity.jump(getActivity(), StringKit.jump_private_potocol, settings,true);
        }
    }

    /**
     * 发送短信验证码响应走这个函数
     */
    private void sendSms() {
        // Shared by the send button and the SMS choice in the verify dialog; it validates the
        // phone before sending.
        if (TextUtils.isEmpty(phone)) {
            DialogUtil.getInstance().toast(context, Tip.PHONE_EMPTY);
            et_phone.requestFocus();// 获得焦点
            return;
        }
        if (Util.isPhoneRule(phone) && phone.length() == 11) {
            // 显示加载中
            DialogUtil.getInstance().showDialog(context, Tip.SEND_CODE);

            CollectData.getInstance().collect(1001, 5, phone);
            // On success codeCallback starts the countdown.
            new GetCodeTask(codeCallback, phone, 1)
                    .postExecute();// 发送验证码，类型1：手机号登录
        } else {
            DialogUtil.getInstance().toast(context, Tip.PHONE_FALSE);
            et_phone.requestFocus();// 获得焦点
        }

    }

    /**
     * 发送验证码回调
     */
    private IBaseCallBack<CodeBean> codeCallback = new IBaseCallBack<CodeBean>() {
        @Override
        public void onSuccess(CodeBean result) {
            // The countdown starts only after the server accepts the send, and focus moves to the
            // code field for typing.
            DialogUtil.getInstance().dismissDialog();
            DialogUtil.getInstance().toast(context, result.message);
            cdt.start();
            counterStarted = true;
            bt_verify.setEnabled(false);
            et_vetify.requestFocus();// 获得焦点
        }

        @Override
        public void onFail(String msg) {
            // Shows the failure message to the user.
            DialogUtil.getInstance().toast(context, msg);
        }
    };

    /**
     * 退出事件回收
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops ticks from touching the views once the fragment is destroyed.
        if (cdt != null) {
            cdt.cancel();
            counterStarted = false;
        }

    }

    /*
     * 弹出用户下拉框
     */
    private void userSelect() {
        // The adapter and popup are built on first use; later calls only refresh the list.
        if (pw_adapter == null) {
            pw_adapter = new PwAdapter();
        }
        // Read each call but used only when the popup is first built, so the popup keeps the field
        // width from that first call.
        int width = et_phone.getWidth();

        if (pw_select_user == null) {
            View contentView = LayoutInflater.from(context).inflate(MResource.getLayoutID(context, "a_sdk_edit_list"), null);
            MyMaxHeightListView listView = contentView.findViewById(MResource.getIdentifier(context, "id", "lv_pw"));
            // Caps the list at 120dp, so long histories scroll inside the popup.
            listView.setListViewHeight(DimensionUtil.dip2px(context, 120));// 给listview设置一个高度
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setAdapter(pw_adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Closes the popup and clears focus, then reloads the chosen entry in token
                    // mode with a masked phone and "****" when it has a token.
                    pw_select_user.dismiss();
                    et_phone.clearFocus();
                    et_vetify.clearFocus();
                    //选中账号后回填手机号与令牌
                    setShowData(false, userList.get(position).mobile, userList.get(position).username, userList.get(position).getToken());
                }
            });

            // 设置listview中的内容，设置listview的宽高
            pw_select_user = new PopupWindow(contentView, width,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A transparent background drawable for the focusable popup.
            pw_select_user.setBackgroundDrawable(new ColorDrawable(0));
            pw_select_user.setContentView(contentView);
            // Restores the down arrow and the field background however the popup closes.
            pw_select_user.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_userselect.setImageResource(MResource.getIdentifier(context, "drawable", "a_sdk_down_arrow"));// 设置按钮背景为朝下
                    rl_username.setBackgroundResource(MResource.getIdentifier(context, "drawable", "a_sdk_bt_in_edt_whi"));// 设置View背景为白色
                }
            });

        } else {
            pw_adapter.notifyDataSetChanged();
        }
        // Anchored under the phone field and raised 6 pixels.
        pw_select_user.showAsDropDown(et_phone, 0, -6);
        iv_userselect.setImageResource(MResource.getIdentifier(context, "drawable", "a_sdk_down_up"));
    }

    /**
     * 适配器
     */
    private class PwAdapter extends BaseAdapter {
        /**
         * Overwritten on each getView call, so it ends up holding the last row's icon.
         */
        private ImageView iv_delete ;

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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A recycled row is reused; only its text and delete listener are reset below.
            if (convertView == null)
                convertView = LayoutInflater.from(context).inflate(
                        MResource.getLayoutID(context, "a_sdk_edit_list_item"), null);

            TextView tv_username = convertView.findViewById(MResource.getIdentifier(context, "id", "tv_username"));

            iv_delete = convertView.findViewById(MResource.getIdentifier(context, "id", "ib_delete"));
            iv_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // If the deleted entry is the one on screen (compared in SpiltPhone form), the
                    // fields are cleared and its phone leaves accountList.
                    if (et_phone.getText().toString().trim().equals(Util.SpiltPhone(userList.get(position).mobile))) {
                        et_phone.setText("");
                        et_vetify.setText("");
                        accountList.remove(userList.get(position).mobile);
                    }

                    // Removal changes only the in-memory lists; nothing saved in TokenKit is
                    // touched here. Entries deleted while not shown stay in accountList, so
                    // setPhonePageData on this instance will not add them back.
                    userList.remove(position);
                    if (pw_adapter != null)
                        pw_adapter.notifyDataSetChanged();
                    // When the last entry is gone, the arrow hides and the popup closes.
                    if (userList.size() <= 0) {
                        iv_userselect.setVisibility(View.INVISIBLE);
                        pw_select_user.dismiss();
                    }
                }
            });
            // Rows show the SpiltPhone form of the phone, never the token.
            tv_username.setText(Util.SpiltPhone((userList.get(position).mobile)));
            return convertView;
        }

    }

}
