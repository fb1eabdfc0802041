/*
 * Menu for recovering a forgotten login. One row opens ForgetPwdActivity, the other two open a
 * customer service page in FloatWebActivity with type 2 or 1, and the back view returns to the SDK
 * login UI. Each row first records a CollectData event with its own second argument.
 */
package com.game.sdk.ui.mainUI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.task.CollectData;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.util.BffKit;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;

public class ForgetChoseActivity extends Activity implements View.OnClickListener {

	private Activity instance;
	private ImageView back;
	private TextView title;
	private RelativeLayout rl_forget_pwd, rl_forget_acc, rl_forget_pwd_acc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameSDKApi.setOrientation(this);
		setContentView(MResource.getLayoutID(this, "a_sdk_activity_forget_chose"));
		instance = this;
		GameSDKApi.getInstance(this).getWindow(instance, 20);
		initView();
		initData();
	}

	private void initView() {
		back = findViewById(MResource.getIdentifier(instance, "id", "back"));
		title = findViewById(MResource.getIdentifier(instance, "id", "title"));
		rl_forget_pwd = findViewById(MResource.getIdentifier(instance, "id", "rl_forget_pwd"));
		rl_forget_acc = findViewById(MResource.getIdentifier(instance, "id", "rl_forget_acc"));
		rl_forget_pwd_acc = findViewById(MResource.getIdentifier(instance, "id", "rl_forget_pwd_acc"));
		back.setOnClickListener(this);
		rl_forget_pwd.setOnClickListener(this);
		rl_forget_acc.setOnClickListener(this);
		rl_forget_pwd_acc.setOnClickListener(this);
	}

	private void initData() {
		title.setText(MResource.getString("a_sdk_choose_type"));
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			// The back view needs a network connection before showing the login UI; the system
			// back key in onBackPressed skips this check.
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				DialogUtil.getInstance().toast(instance, Tip.NET_WORSE);
				return;
			}
			GameSDKApi.getInstance(this).showUiLogin();
			finish();
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "rl_forget_pwd")) {
			// The event is recorded before the network check, so it is logged even when the toast
			// stops the navigation.
			CollectData.getInstance().collect(1002, 2, null);
			if (!NetworkImpl.isNetWorkConneted(instance)) {
				DialogUtil.getInstance().toast(instance, Tip.NET_WORSE);
				return;
			}
			// The chooser finishes here, so returning from ForgetPwdActivity relies on that screen
			// starting this one again.
			startActivity(new Intent(instance, ForgetPwdActivity.class));
			finish();
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "rl_forget_acc")) {
			CollectData.getInstance().collect(1002, 3, null);
			jumpCustomer(2);
		} else if (v.getId() == MResource.getIdentifier(instance, "id", "rl_forget_pwd_acc")) {
			CollectData.getInstance().collect(1002, 4, null);
			jumpCustomer(1);
		}
	}

	/**
	 * Fills Constants.KEFU_URL with the guest id, game id, agent id and the given type, in that
	 * order, and opens it with orientation "s"; this activity is not finished.
	 */
	private void  jumpCustomer(int type){
		FloatWebActivity.jump(this, String.format(Constants.KEFU_URL, BffKit.getGuestId(), SDKAppService.gameid, SDKAppService.agentid, type), Settings.create().orientation("s"), false);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		GameSDKApi.getInstance(this).showUiLogin();
		finish();
	}
}
