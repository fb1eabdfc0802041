/*
 * Provides a screen for entering role details (name, id, level, server id and name, VIP) and
 * reporting them to the SDK. Buttons one to five each build a RoleInfo from the fields and send it
 * through GameSDKApi.getRoleInfo with event type 1 to 5, logging the callback through
 * RoleListener. Button six returns the raw field values to the caller instead. The submitted data
 * is shown in a static TextView, and the static setInfo methods let other code append results to
 * it while that view exists.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.RoleResult;
import com.game.sdk.domain.RolecallBack;
import com.game.sdk.domain.onRoleListener;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

public class GetInfoActivity extends Activity implements View.OnClickListener {

    private Activity instance;
    private Button one,two,three,four,five,six;
    private EditText role_name,roleid,level,service_name,service_id,vip;
    /**
     * Static so the static setInfo methods can reach it without an instance. It refers to the view
     * of the most recently created instance of this screen.
     */
    private static TextView text;

    private static final String TAG = "-----GetInfoActivity-----";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 根据感应器的方向进行显示
        super.onCreate(savedInstanceState);
        GameSDKApi.setOrientation(this);
        setContentView(MResource.getLayoutID(this, "a_sdk_activity_getinfo"));
        instance = this;

        one = findViewById(MResource.getIdentifier(this, "id", "one"));
        two = findViewById(MResource.getIdentifier(instance, "id", "two"));
        three = findViewById(MResource.getIdentifier(instance, "id", "three"));
        four = findViewById(MResource.getIdentifier(instance, "id", "four"));
        five = findViewById(MResource.getIdentifier(instance, "id", "five"));
        six = findViewById(MResource.getIdentifier(instance, "id", "six"));

        role_name = findViewById(MResource.getIdentifier(instance, "id", "role_name"));
        level = findViewById(MResource.getIdentifier(instance, "id", "level"));
        service_id = findViewById(MResource.getIdentifier(instance, "id", "service_id"));
        service_name = findViewById(MResource.getIdentifier(instance, "id", "service_name"));
        vip = findViewById(MResource.getIdentifier(instance, "id", "vip"));
        roleid = findViewById(MResource.getIdentifier(instance, "id", "roleid"));

        text = findViewById(MResource.getIdentifier(instance, "id", "info"));

        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);
        five.setOnClickListener(this);
        six.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {

        // Cleared and then refilled with the submitted parameters on every click. Because setInfo
        // appends only to non-empty text, results show up only after a click.
        text.setText("");


        // A RoleInfo is built from the current field text for every button, six included. Field
        // text is passed through without any checks.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRoleName(role_name.getText().toString());
        roleInfo.setRoleVIP(vip.getText().toString());
        roleInfo.setRoleLevel(level.getText().toString());
        roleInfo.setServerID(service_id.getText().toString());
        roleInfo.setServerName(service_name.getText().toString());
        roleInfo.setRoleID(roleid.getText().toString());

        text.setText(LogStringUtils.Companion.getINSTANCE().passParameter() + " = \n" + roleInfo.toString());

        // 游戏开始
        if(one != null && one.getId() == view.getId()){
            GameSDKApi.getInstance(instance).getRoleInfo(instance,roleInfo, 1, new RoleListener());
        }

        // 游戏完成 角色升级
        if(two != null && two.getId() == view.getId()){
            GameSDKApi.getInstance(instance).getRoleInfo(instance,roleInfo, 2, new RoleListener());
        }

        // 游戏创建角色
        if(three != null && three.getId() == view.getId()){
            GameSDKApi.getInstance(instance).getRoleInfo(instance,roleInfo, 3, new RoleListener());
        }

        // 游戏选择服
        if(four != null && four.getId() == view.getId()){
            GameSDKApi.getInstance(instance).getRoleInfo(instance,roleInfo, 4, new RoleListener());
        }

        //vip等级变化
        if(five != null && five.getId() == view.getId()){
            GameSDKApi.getInstance(instance).getRoleInfo(instance,roleInfo, 5, new RoleListener());
        }

        //返回并携带数据
        if(six != null && six.getId() == view.getId()){

            Intent intent = new Intent();
            intent.putExtra("role_name",role_name.getText().toString());
            intent.putExtra("role_level",level.getText().toString());
            intent.putExtra("service_id",service_id.getText().toString());
            intent.putExtra("service_name",service_name.getText().toString());
            intent.putExtra("roleid",roleid.getText().toString());
            intent.putExtra("vip",vip.getText().toString());
            // Returns all six fields as strings under fixed keys, with result code 100011, for the
            // caller's onActivityResult.
            setResult(100011 ,intent);
            finish();
        }

    }

    /**
     * Only logs the SDK's success or error callback together with the RolecallBack text. It does
     * not update the screen.
     */
    public class RoleListener implements onRoleListener{

        @Override
        public void onSuccess(RolecallBack rolecallBack) {
            LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().commitSuccessUserInfo()+rolecallBack.toString());

        }

        @Override
        public void onError(RolecallBack rolecallBack) {
            LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().commitFailUserInfo()+rolecallBack.toString());

        }
    }

    /**
     * Does nothing before any instance has set text. It appends the labelled result on a new line
     * to the current text, so "A" becomes "A\n<label> = \n<result>". If the text is empty, value
     * stays "" and the view stays empty.
     */
    public static void setInfo(RoleResult result) {
        if (text == null) {
            return;
        }
        String value = "";
        if (!TextUtils.isEmpty(text.getText().toString())) {
            value = text.getText().toString() + "\n" + LogStringUtils.Companion.getINSTANCE().returnResult() + " = \n" + result.toString();
        }
        text.setText(value);
    }

    /**
     * Follows the same append rule as the RoleResult overload, but adds the raw string with no
     * label.
     */
    public static void setInfo(String info) {
        if (text == null) {
            return;
        }
        String value = "";
        if (!TextUtils.isEmpty(text.getText().toString())) {
            value = text.getText().toString() + "\n" + info;
        }
        text.setText(value);
    }

}
