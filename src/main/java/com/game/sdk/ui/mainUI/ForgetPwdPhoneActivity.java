/*
 * Lets a user reset a forgotten password with an SMS code sent to the mobile number passed in the
 * launching intent. onCreate fills the view fields, reads the username, mobile and email extras,
 * and wires the click listeners. The send-code button calls GetCodeTask, and a successful reply
 * starts a 60-second countdown that keeps the button unclickable. Two text watchers enable the
 * submit button only while the code has four characters and the trimmed password has at least six.
 * Submit runs ForGetPasAsyTask, which posts the data as JSON and, on success, opens LoginActivity
 * after one second.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.bean.CodeBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.ResultCode;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.task.GetCodeTask;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdPhoneActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "-----ForgetPwdActivity-----";
    /**
     * Holds this activity so the anonymous callbacks and the inner task can use it as a Context.
     */
    private Activity instance;

    // 返回
    private ImageView back;
    private TextView title;
    private RelativeLayout rl_in_title_one;
    private RelativeLayout rl_in_title_two;

    // 重置密码
    private Button btn_login;
    private EditText et_vetify;
    private EditText et_pwd;
    private TextView verify, tv_pwd_phone_title;
    /**
     * Built in initView before any click can happen, started only after a code is sent
     * successfully, and cancelled in onDestroy.
     */
    private CountDownTimer cdt;
    private String username;
    private String mobile;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 根据感应器的方向进行显示
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        // The layout and every view id are looked up by name at run time through MResource instead
        // of through generated R constants.
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_forget_chose_pwd_phone"));
        instance = this;

        GameSDKApi.getInstance(instance).getWindow(instance, 20);
        // initView must run first, because initData and initOnClick use the view fields it fills.
        initView();
        initData();
        initOnClick();
    }

    // 4.给控件实现点击事件
    private void initOnClick() {
        back.setOnClickListener(this);
        verify.setOnClickListener(this);
        btn_login.setOnClickListener(this);
    }

    // 3.获取到数据
    private void initData() {
        title.setText(MResource.getString("a_sdk_find_back_password"));
        Intent intent = getIntent();
        username = intent.getStringExtra("username");
        mobile = intent.getStringExtra("mobile");
        email = intent.getStringExtra("email");
        // A null or empty mobile shows the rl_in_title_two block. Otherwise rl_in_title_one is
        // shown, with the number passed through Util.SpiltPhone and put into the send-code prompt.
        if (mobile == null || "".equals(mobile)) {//如果手机号码为空
            rl_in_title_one.setVisibility(View.GONE);
            rl_in_title_two.setVisibility(View.VISIBLE);
        } else {
            rl_in_title_one.setVisibility(View.VISIBLE);
            rl_in_title_two.setVisibility(View.GONE);

            tv_pwd_phone_title.setText(String.format(MResource.getString("a_sdk_tip_send_verify_code"), Util.SpiltPhone(mobile)));

        }

    }

    // 2.初始化控件
    private void initView() {
        back = findViewById(MResource.getIdentifier(instance, "id",
                "back"));
        title = findViewById(MResource.getIdentifier(instance, "id", "title"));
        tv_pwd_phone_title = findViewById(MResource.getIdentifier(instance, "id", "tv_pwd_phone_title"));

        rl_in_title_two = findViewById(MResource.getIdentifier(instance, "id", "rl_in_title_two"));
        rl_in_title_one = findViewById(MResource.getIdentifier(instance, "id", "rl_in_title_one"));

        et_vetify = findViewById(MResource.getIdentifier(instance,
                "id", "et_vetify"));
        et_pwd = findViewById(MResource.getIdentifier(instance, "id",
                "et_pwd"));
        verify = findViewById(MResource.getIdentifier(instance, "id",
                "bt_vetify"));

        btn_login = findViewById(MResource.getIdentifier(instance,
                "id", "btn_login"));
        // 倒计时
        dealTimeCount();
        // 监听数据
        listenEditext();
    }

    // 倒计时
    private void dealTimeCount() {
        // Runs for 60000 ms and ticks every 1000 ms. onTick shows whole seconds left by integer
        // division, so 59400 ms displays "59s", and it keeps the button unclickable until
        // onFinish.
        cdt = new CountDownTimer(1000 * 60, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                verify.setClickable(false);
                verify.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                verify.setClickable(true);
                verify.setText(MResource.getString("a_sdk_again_send_code_tips"));
            }
        };
    }

    private void listenEditext() {
        et_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!"".equals(s.toString())) {

                    // Enables submit only when the code is exactly 4 characters and the trimmed
                    // password is longer than 5. For example, code "1234" with "abc123" enables
                    // it, and "abc12" disables it. Any other text, including empty, falls through
                    // to enterDisable.
                    if (et_vetify.getText().toString().length() == 4 && s.toString().trim().length() > 5) {
                        enterEnable();
                        return;
                    }
                }
                // 密码不足六位或验证码不是四位时不让按钮可点
                enterDisable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_vetify.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Applies the same rule from the code field's side. Each watcher reads the other
                // field, so the field edited last decides the button state.
                if (!"".equals(s.toString())) {
                    // 验证码四位且密码至少六位
                    if (s.toString().length() == 4
                            && et_pwd.getText().toString().trim().length() > 5) {
                        enterEnable();
                        return;
                    }
                }
                // 否则不让按钮可点
                enterDisable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void enterEnable() {
        btn_login.setEnabled(true);
    }

    private void enterDisable() {
        btn_login.setEnabled(false);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // 返回上一界面
        if (v.getId() == MResource.getIdentifier(instance, "id", "back")) {
            // Going back does not just finish. It reopens ForgetPwdActivity and passes the
            // username back, the same as onBackPressed.
            Intent intent = new Intent(instance, ForgetPwdActivity.class);
            intent.putExtra("username", username);
            instance.startActivity(intent);
            finish();
        }
        // 获取验证码
        else if (v.getId() == MResource.getIdentifier(instance, "id", "bt_vetify")) {
            // The progress dialog is dismissed in codeCallBack.onSuccess. onFail only shows the
            // failure message.
            DialogUtil.getInstance().showDialog(instance, Tip.SEND_CODE);
            // Requests a code for the stored mobile number and passes 8 through unchanged. The
            // reply arrives in codeCallBack.
            new GetCodeTask(codeCallBack, mobile, 8).postExecute();
        }

        else if (v.getId() == MResource.getIdentifier(instance, "id", "btn_login")) {
            // 输入密码
            String password = et_pwd.getText().toString().trim();
            // The checks run in this order: password empty, then code empty, then code length not
            // 4. Each one shows a toast, focuses the field and stops.
            if (TextUtils.isEmpty(password)) {
                DialogUtil.getInstance().toast(this, Tip.PASSWORD_EMPTY);
                et_pwd.requestFocus();
                return;
            }
            // 验证码
            String vertify = et_vetify.getText().toString().trim();
            if (TextUtils.isEmpty(vertify)) {
                DialogUtil.getInstance().toast(this, Tip.SEND_CODE_EMPTY);
                et_vetify.requestFocus();
                return;
            }

            if (vertify.length() != 4) {
                DialogUtil.getInstance().toast(this, Tip.SEND_CODE_LESS);
                et_vetify.requestFocus();
                return;
            }

            DialogUtil.getInstance().showDialog(instance, MResource.getString("a_sdk_tip_modifying"));
            // Disables submit so a second request cannot start while this one runs. onPostExecute
            // re-enables it on every failure path.
            enterDisable();
            new ForGetPasAsyTask(password, vertify).postExecute();

        }
    }

    // 获取验证码回调
    private IBaseCallBack<CodeBean> codeCallBack = new IBaseCallBack<CodeBean>() {

        @Override
        public void onSuccess(CodeBean bean) {
            DialogUtil.getInstance().dismissDialog();
            DialogUtil.getInstance().toast(instance, bean.message);

            tv_pwd_phone_title.setVisibility(View.VISIBLE);

            // The countdown starts only after the server confirms the code was sent.
            cdt.start();
        }

        @Override
        public void onFail(String message) {
            DialogUtil.getInstance().toast(instance, message);
        }
    };

    // 修改密码
    private class ForGetPasAsyTask extends AsyncTask<Void, Void, ResultCode> {
        String pwd;
        String vertify;

        public ForGetPasAsyTask(String pwd, String vertify) {
            this.pwd = pwd;
            this.vertify = vertify;

        }

        @Override
        protected ResultCode doInBackground(Void... params) {
            // Stays null if building the JSON throws. onPostExecute treats null as a network
            // failure.
            ResultCode result = null;
            try {
                JSONObject object = new JSONObject();
                // The mobile and username fields of the outer activity are read here on the
                // background thread. The code and password come from the task's own copies.
                object.put("mobile", mobile);
                object.put("username", username);
                object.put("code", vertify);
                object.put("password", pwd);
                result = GetDataImpl.getInstance(instance).ForGetPasByPhone(
                        object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(ResultCode result) {
            super.onPostExecute(result);
            try {
                DialogUtil.getInstance().dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A null result shows the NET_WORSE tip and re-enables submit so the user can retry.
            if (result == null) {
                DialogUtil.getInstance().toast(instance, Tip.NET_WORSE);
                enterEnable();
                return;
            }
            // A code of 0 means success. Any other code re-enables submit and may show the
            // server's message.
            if (result.code == 0) {
                DialogUtil.getInstance().toast(instance,
                        Tip.PASSWORD_RESET_SUCC);
                // Waits 1000 ms on the main thread, then opens the login screen and finishes this
                // activity.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            LoginActivity.jump(instance);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            } else {
                enterEnable();
                // The server message toast is skipped whenever DialogUtil.flag is set.
                if (!DialogUtil.flag) {
                    DialogUtil.getInstance().toast(instance, result.message);
                }

            }
        }

        public void postExecute() {
            // Runs on BaseNetTask.TASK_EXECUTOR when ASYNC_TASK_CONFIG is 1. Otherwise it uses
            // AsyncTask's default execute.
            if (BaseNetTask.ASYNC_TASK_CONFIG == 1)
                executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
            else
                execute();

        }

    }

    // 返回事件
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(instance, ForgetPwdActivity.class);
        intent.putExtra("username", username);
        instance.startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onTick and onFinish from touching the views after the
        // activity is destroyed.
        if (cdt != null) {
            cdt.cancel();
        }
    }

}
