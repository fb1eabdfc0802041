/*
 * Screen for creating a sub account under a logged-in account: jump() passes type, phone, username
 * and token as extras, and onCreate reads them back and wires up the nickname field. The add
 * button sends the typed nickname with the token through AddSubAccountTask, whose callback hands
 * the returned username and sub account list to DefaultLogin. The back view calls DefaultLogin
 * with the original username and SDKAppService.subAccountList instead. An input filter and a text
 * watcher together keep the nickname to Chinese ideographs and ASCII letters and digits within a
 * weighted length of 24.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.AddSubAccountBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.task.AddSubAccountTask;
import com.game.sdk.ui.mainUI.login.DefaultLogin;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.Tip;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddSubAccountActivity extends Activity implements View.OnClickListener {

    private Button add;
    private ImageView back;
    private EditText inputNickName;
    private TextView title;
    private int type;
    private String phone, username, token;

    /**
     * On success the username from the response, not the Intent extra, is passed to DefaultLogin
     * together with the response's sub account list.
     */
    private IBaseCallBack<AddSubAccountBean> addCallBack = new IBaseCallBack<AddSubAccountBean>() {
        @Override
        public void onSuccess(AddSubAccountBean addSubAccountBean) {
            DialogUtil.getInstance().dismissDialog();
            DefaultLogin.Companion.getINSTANCE().defaultAccount(AddSubAccountActivity.this, type, phone, addSubAccountBean.getUsername(), token, addSubAccountBean.subAccountList);
        }

        @Override
        public void onFail(String msg) {
            DialogUtil.getInstance().toast(AddSubAccountActivity.this, msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_add_sub_account"));
        // initView must follow setContentView so findViewById can resolve the views, and
        // setViewData must follow initView because it uses title.
        initData();
        initView();
        setViewData();
    }

    private void initData() {
        Intent intent = getIntent();
        // type falls back to -1 when the extra is missing; the string extras stay null.
        type = intent.getIntExtra("type", -1);
        phone = intent.getStringExtra("phone");
        username = intent.getStringExtra("username");
        token = intent.getStringExtra("token");
    }

    private void initView() {
        inputNickName = findViewById(MResource.getIdentifier(this, "id", "input_nick_name"));
        back = findViewById(MResource.getIdentifier(this, "id", "back"));
        add = findViewById(MResource.getIdentifier(this, "id", "add"));
        title = findViewById(MResource.getIdentifier(this, "id", "title"));
        add.setOnClickListener(this);
        back.setOnClickListener(this);
        inputNickName.addTextChangedListener(nickWatcher);
        inputNickName.setFilters(nickFilters);
    }

    private void setViewData() {
        title.setText(MResource.getString("a_sdk_add_sub_account_tips"));
    }

    /**
     * Left empty so the system back key does nothing; leaving this screen goes through the back
     * view instead.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View view) {
        if (view == add) {
            DialogUtil.getInstance().toast(this, Tip.CREATE_SUB_ACCOUNT_WAIT);
            new AddSubAccountTask(addCallBack, inputNickName.getText().toString(), token).postExecute();
        } else if (view == back) {
            DefaultLogin.Companion.getINSTANCE().defaultAccount(AddSubAccountActivity.this, type, phone, username, token, SDKAppService.subAccountList);
        }
    }

    private Pattern chPattern = Pattern.compile("[\\u4e00-\\u9fa5]+");
    private Pattern enPattern = Pattern.compile("[a-zA-Z0-9]+");

    /**
     * Computes a weighted length in which each character in a run of CJK ideographs counts 2, each
     * ASCII letter or digit counts 1, and anything else counts 0. Example: two ideographs followed
     * by "ab1" give 2*2 + 3 = 7.
     */
    private int charCount(CharSequence s) {
        Matcher chMatcher = chPattern.matcher(s);
        Matcher enMatcher = enPattern.matcher(s);
        int count = 0;
        while (chMatcher.find()) {
            String str = chMatcher.group();
            count += str.length() * 2;
        }
        while (enMatcher.find()) {
            String str = enMatcher.group();
            count += str.length();
        }
        return count;
    }

    private String originNickName = "";
    // 最多只能输入24个英文or12个中文
    private final int LIMIT_CHAR_COUNT = 24;
    private Pattern inputPattern = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z0-9]+");
    private InputFilter[] nickFilters = new InputFilter[]{
            new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // Tests the whole source sequence, so an insertion is accepted (null) only if
                    // every character in it is allowed; a paste such as "ab!" is dropped entirely.
                    // Deletions arrive with an empty source, which fails the + pattern and returns
                    // "", the same result as the deletion itself.
                    Matcher matcher = inputPattern.matcher(source);
                    if (matcher.matches()) {
                        return null;
                    }
                    return "";
                }
            }
    };
    TextWatcher nickWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Keeps the text as it was before each edit so onTextChanged can restore it.
            originNickName = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // If an edit pushes the weighted length past 24 (for example, a 13th ideograph making
            // 26), the previous text is put back. That setText fires this watcher again with the
            // older, shorter text.
            if (charCount(s) > LIMIT_CHAR_COUNT){
                inputNickName.setText(originNickName);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public static void jump(Context context, int type, String phone, String username, String token){
        Intent intent = new Intent(context, AddSubAccountActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("phone", phone);
        intent.putExtra("username", username);
        intent.putExtra("token", token);
        context.startActivity(intent);
    }
}
