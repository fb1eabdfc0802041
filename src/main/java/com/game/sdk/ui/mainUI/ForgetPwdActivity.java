/*
 * First step of password recovery: the user enters a username and the characters from a captcha
 * image, and the server is asked whether the account can be recovered. The image is fetched with a
 * commitKey taken from the clock, and that same key is sent with the typed code, which ties the
 * answer to the image shown. Submitting validates locally, shows a wait dialog and runs
 * ForGetPasAsyTask. Its result either opens ForgetPwdPhoneActivity with the account's mobile and
 * email or shows the server message. Back always leads to ForgetChoseActivity.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.bean.ForgetPasswdBean;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.ImgUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.ThreadPoolManager;
import com.game.sdk.util.Tip;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "-----Forget Password ForgetPwdActivity-----";

    private Activity instance;
    private ImageView back;
    private TextView title;
    private EditText username, et_code;
    private Button submit;
    private ImageView iv_code;
    private TextView tv_fresh;
    /**
     * Millisecond timestamp identifying the captcha currently shown; it is replaced whenever the
     * image is refreshed.
     */
    private long commitKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_forget_chose_pwd"));
        instance = this;
        GameSDKApi.getInstance(this).getWindow(instance, 20);
        // initView runs before initData so the username watcher is already attached when a name
        // from the Intent is filled in, letting that setText enable submit.
        initView();
        initData();
        initOnClick();
    }

    private void initOnClick() {
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        tv_fresh.setOnClickListener(this);
    }

    private void initData() {
        title.setText(MResource.getString("a_sdk_find_back_password"));
        Intent intent = getIntent();
        if (intent != null) {
            String name = intent.getStringExtra("username");
            // A missing or empty name leaves the field untouched.
            if (name != null && !"".equals(name)) {
                username.setText(name);
            }
        }
        commitKey = System.currentTimeMillis();
        String commitUrl = Constants.NEW_IMG_CODE() + "?commitKey=" + commitKey;
        LogUtil.getInstance(TAG).d(commitUrl);
        ImgUtil.onNetAcition(iv_code, commitUrl, 0);
    }

    private void initView() {
        back = findViewById(MResource.getIdentifier(instance, "id", "back"));
        title = findViewById(MResource.getIdentifier(instance, "id", "title"));
        iv_code = findViewById(MResource.getIdentifier(instance, "id", "iv_code"));
        username = findViewById(MResource.getIdentifier(instance, "id", "username"));
        submit = findViewById(MResource.getIdentifier(instance, "id", "submit"));
        tv_fresh = findViewById(MResource.getIdentifier(instance, "id", "tv_fresh"));
        et_code = findViewById(MResource.getIdentifier(instance, "id", "et_code"));
        listenEditext();
    }

    private void listenEditext() {
        username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only from three characters on, counted before trimming; "ab"
                // disables it and "abc" enables it.
                if (!"".equals(s.toString()) && s.toString().length() >= 3) {
                    submit.setEnabled(true);
                } else {
                    submit.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == MResource.getIdentifier(instance, "id", "back")) {
            Intent intent = new Intent(instance, ForgetChoseActivity.class);
            instance.startActivity(intent);
            finish();
        } else if (v.getId() == MResource.getIdentifier(instance, "id", "submit")) {
            // Checks run in order and stop at the first failure: network, trimmed username, empty
            // code, then code length, which must be exactly 4.
            final String user = username.getText().toString().trim();
            if (!NetworkImpl.isNetWorkConneted(instance)) {
                DialogUtil.getInstance().toast(this, Tip.NET_WORSE);
                return;
            } else if (TextUtils.isEmpty(user)) {
                DialogUtil.getInstance().toast(this, Tip.USERNAME_EMPTY);
                return;
            } else if (TextUtils.isEmpty(et_code.getText())) {
                DialogUtil.getInstance().toast(this, MResource.getString("a_sdk_please_input_code_tips"));
                return;
            } else if (et_code.getText().length() != 4) {
                DialogUtil.getInstance().toast(this, MResource.getString("a_sdk_please_input_four_code"));
                return;
            }
            // The key and code are copied now, so a refresh after submitting does not change what
            // this request sends.
            final String key = String.valueOf(commitKey);
            final String code = et_code.getText().toString();
            DialogUtil.getInstance().showDialog(instance, MResource.getString("a_sdk_check_again_please_wait"));
            // The task is created and started from a pool thread; the dialog shown above is
            // dismissed in onPostExecute.
            ThreadPoolManager.getInstance().addTask(new Runnable() {

                @Override
                public void run() {

                    new ForGetPasAsyTask(user, key, code).postExecute();
                }
            });

        } else if (v.getId() == MResource.getIdentifier(instance, "id", "tv_fresh")) {
            // A new key gives a new image URL, and the next submit sends this key with whatever
            // code is typed.
            commitKey = System.currentTimeMillis();
            String commitUrl = Constants.NEW_IMG_CODE() + "?commitKey=" + commitKey;
            LogUtil.getInstance(TAG).d(commitUrl);
            ImgUtil.onNetAcition(iv_code, commitUrl, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; ForgetChoseActivity is then started, so
        // back lands on the chooser just as the back view does.
        super.onBackPressed();
        Intent intent = new Intent(instance, ForgetChoseActivity.class);
        instance.startActivity(intent);
        finish();
    }

    /**
     * 忘记密码异步任务
     */
    private class ForGetPasAsyTask extends AsyncTask<Void, Void, ForgetPasswdBean> {
        String user, code;
        String commitKey;

        public ForGetPasAsyTask(String user, String commitKey, String code) {
            this.user = user;
            this.commitKey = commitKey;
            this.code = code;
        }

        @Override
        protected ForgetPasswdBean doInBackground(Void... params) {
            ForgetPasswdBean bean = null;
            JSONObject json = null;
            try {
                json = new JSONObject();
                json.put("username", user);
                json.put("code", code);
                json.put("commitKey", commitKey);
                bean = GetDataImpl.getInstance(instance).ForGetPas(json.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bean;
        }

        @Override
        protected void onPostExecute(ForgetPasswdBean bean) {
            super.onPostExecute(bean);
            try {
                // Dismissal is wrapped so an exception there cannot stop the result from being
                // handled.
                DialogUtil.getInstance().dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bean == null) {
                DialogUtil.getInstance().toast(instance, Tip.NET_WORSE);
                return;
            }

            // Code 0 moves on to ForgetPwdPhoneActivity; any other code shows the server's message
            // and leaves this screen open.
            if (bean.getCode() == 0) {
                Intent intent = new Intent(instance, ForgetPwdPhoneActivity.class);
                // The username is read again from the field here, not taken from the task's user
                // value.
                intent.putExtra("username", username.getText().toString().trim());
                // Empty or null mobile and email are passed as empty strings, so the next screen
                // always gets a non-null extra.
                if (TextUtils.isEmpty(bean.getMobile())) {
                    intent.putExtra("mobile", "");
                } else {
                    intent.putExtra("mobile", bean.getMobile());
                }
                if (TextUtils.isEmpty(bean.getEmail())) {
                    intent.putExtra("email", "");
                } else {
                    intent.putExtra("email", bean.getEmail());
                }
                startActivity(intent);
                instance.finish();
            } else {
                DialogUtil.getInstance().toast(instance, bean.getMessage());
            }
        }

        public void postExecute() {
            // ASYNC_TASK_CONFIG 1 selects BaseNetTask.TASK_EXECUTOR; any other value uses
            // execute() with the default executor.
            if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
                executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
            } else {
                execute();
            }
        }

    }

}
