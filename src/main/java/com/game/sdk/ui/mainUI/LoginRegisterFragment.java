/*
 * Runs the account-registration form. The account name comes from the server and cannot be edited;
 * the user supplies only a password. Each time the fragment becomes visible, a GetUserNameTask
 * fills in the account name. Text watchers enable the register button only when both fields hold
 * at least six trimmed characters. A click then checks the consent box and posts a
 * UserRegisterTask. Its callback may block registration with StopAddAccountDialog. On success it
 * stores optional platform info and hands the new account to DefaultLogin; on failure it
 * re-enables the button. Views are looked up by resource name through MResource, using the context
 * saved in onAttach, so they can be built only after attachment.
 */
package com.game.sdk.ui.mainUI;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.bean.GetUserNameBean;
import com.game.sdk.bean.UserRegisterBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.domain.RegisterStopListener;
import com.game.sdk.task.CollectData;
import com.game.sdk.task.GetUserNameTask;
import com.game.sdk.task.UserRegisterTask;
import com.game.sdk.ui.dialog.StopAddAccountDialog;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.mainUI.login.DefaultLogin;
import com.game.sdk.util.ContextManager;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.MResource;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.SpUtil;
import com.game.sdk.util.StringKit;
import com.game.sdk.util.Tip;
import com.game.sdk.util.ToastUtils;
import com.game.sdk.util.TokenKit;
import com.game.sdk.util.Util;

public class LoginRegisterFragment extends Fragment implements View.OnClickListener{
	private static final String TAG="LoginRegisterFragment";
	/**
	 * Saved in onAttach and used for every MResource lookup and toast; it is null before the
	 * fragment is attached.
	 */
	private Context context;
	private Button btn_login;

	private EditText et_pwd; // 密码编辑框
	private EditText et_account; // 用户名编辑框
	private RelativeLayout mainLayout;

	private ImageView iv_del;//账号输入框清空图标
	private ImageView iv_register_pwd_del;//密码输入框清空图标
	private TextView tv_protocol,tv_private;
	private CheckBox mCheckBox;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Log.e(TAG, "onAttach: " );
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate: " );
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e(TAG, "onCreateView: " );

		View view = inflater.inflate(MResource.getLayoutID(context, "a_sdk_activity_login_register"),
				container, false);

		initView(view);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		//当可见的时候就执行这个方法
		if(isVisibleToUser){
			GetUserNameTask getUserNameTask = new GetUserNameTask(getUserCallBack);
			getUserNameTask.postExecute();
		}
	}

	/**
	 * 初始化View
	 * @param view
	 */
	private void initView(View view) {
		et_account = view.findViewById(MResource.getIdentifier(context, "id", "et_account")); // 账号
		// Together these three calls make the field display-only. Its text changes only through
		// getUserCallBack or when iv_del clears it.
		et_account.setEnabled(false);//账号不可编辑
		et_account.setFocusable(false);//账号不获取焦点
		et_account.setKeyListener(null);//账号不可输入
		et_pwd = view.findViewById(MResource.getIdentifier(context, "id", "et_pwd")); // 密码
		btn_login = view.findViewById(MResource.getIdentifier(context, "id", "btn_login")); // 注册
		iv_del = view.findViewById(MResource.getIdentifier(context, "id", "iv_del"));
		iv_register_pwd_del = view.findViewById(MResource.getIdentifier(context, "id", "iv_register_pwd_del"));

		mainLayout = view.findViewById(MResource.getIdentifier(context, "id", "rl_login_register"));

		mCheckBox = view.findViewById(MResource.getIdentifier(context, "id", "permission_checkBox"));

		tv_protocol = view.findViewById(MResource.getIdentifier(context, "id", "tv_protocol"));
		tv_protocol.setText(Html.fromHtml(StringKit.html_prot));

		tv_private = view.findViewById(MResource.getIdentifier(context, "id", "tv_private"));
		tv_private.setText(Html.fromHtml(StringKit.html_private_prot));

		btn_login.setOnClickListener(this);
		iv_del.setOnClickListener(this);
		iv_register_pwd_del.setOnClickListener(this);

		tv_protocol.setOnClickListener(this);
		tv_private.setOnClickListener(this);

		listenEditext();
	}

	/**
	 * 监听输入框，控制清除图标和注册按钮的状态
	 */
	private void listenEditext() {
		GameSDKApi.getInstance(getActivity()).focusEt(et_pwd);
		et_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					if (!("".equals(et_account.getText().toString().trim()))) {
						iv_del.setVisibility(View.VISIBLE);// 显示清除按钮
					}

				} else {
					iv_del.setVisibility(View.INVISIBLE);
				}
			}
		});



		et_account.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!("").equals(s.toString())) {
					if (et_account.isFocused()) {
						iv_del.setVisibility(View.VISIBLE);
					}

					// The rule needs both trimmed lengths above 5, so at least 6 characters each.
					// Account "player7" (7) with password "abc12" (5) leaves the button disabled;
					// "abc123" enables it. The password watcher repeats the same test, so a change
					// in either field re-evaluates it.
					if (!(("")).equals(et_pwd.getText().toString().trim())
							&& et_pwd.getText().toString().trim().length() > 5
							&& s.toString().trim().length() > 5) {
						btn_login.setEnabled(true);
					} else {
						btn_login.setEnabled(false);
					}
				} else {
					iv_del.setVisibility(View.INVISIBLE);
					btn_login.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		//密码清空监听
		et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The password clear icon shows only while the field has focus and holds non-blank
				// text; the text watcher below applies the same condition.
				if (!TextUtils.isEmpty(et_pwd.getText().toString().trim()) && hasFocus) {
					iv_register_pwd_del.setVisibility(View.VISIBLE);
				} else {
					iv_register_pwd_del.setVisibility(View.INVISIBLE);
				}
			}
		});

		//密码编辑框监听
		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (!("").equals(s.toString().trim())
						&& !("").equals(et_account.getText().toString().trim())
						&& s.toString().trim().length() > 5
						&& et_account.getText().toString().trim().length() > 5) {
					btn_login.setEnabled(true);
				} else {
					btn_login.setEnabled(false);
				}

				if (et_pwd.hasFocus() && !TextUtils.isEmpty(s.toString().trim())) {
					iv_register_pwd_del.setVisibility(View.VISIBLE);
				} else {
					iv_register_pwd_del.setVisibility(View.INVISIBLE);
				}

				et_pwd.getText().toString().trim();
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
		// Clicks are identified by looking up the view id by name on each click rather than by
		// comparing stored view references.
		if (v.getId() == MResource.getIdentifier(context, "id", "iv_del")) {
			// Clearing the account also clears the password, because the account field cannot be
			// retyped by hand.
			et_account.setText("");
			et_pwd.setText("");
		} else if (v.getId() == MResource.getIdentifier(context, "id", "iv_register_pwd_del")) {
			et_pwd.setText("");
		} else if (v.getId() == MResource.getIdentifier(context, "id", "btn_login")) {//注册按钮

			String username = et_account.getText().toString()
					.trim();

			if (TextUtils.isEmpty(username)) {
				DialogUtil.getInstance().toast(context, Tip.USERNAME_EMPTY);
				et_account.requestFocus();
			} else {
				// If the consent box is unchecked, the click only shows a toast and no request is
				// sent.
				if (!mCheckBox.isChecked()) {
					DialogUtil.getInstance().toast(context,Tip.PLEASE_AGREE_PROT);
				}else{
					String tempPwd = et_pwd.getText().toString()
							.trim();
					if (TextUtils.isEmpty(tempPwd)) {// 没有输入密码
						// A blank password falls back to the field's hint text, so the hint itself
						// is registered as the password.
						tempPwd = et_pwd.getHint().toString().trim();
					}
					final String pwd = tempPwd;
					// The button stays disabled and a progress dialog shows until registerCallBack
					// answers; registerError re-enables the button.
					btn_login.setEnabled(false);
					DialogUtil.getInstance().showDialog(context, MResource.getString("a_sdk_register_account"));
					UserRegisterTask task = new UserRegisterTask(registerCallBack,username, pwd);
					task.postExecute();
				}
			}

		}else if (v.getId() == MResource.getIdentifier(context, "id", "tv_protocol")) {
			// Both agreement links open in FloatWebActivity only when a network is connected;
			// otherwise they show a toast and do nothing more.
			if (!NetworkImpl.isNetWorkConneted(context)) {
				DialogUtil.getInstance().toast(context, Tip.NET_WORSE);
			} else {
				Settings settings = Settings.create().isCenter("protocol");
				FloatWebActivity.jump(getActivity(), StringKit.jump_potocol, settings,true);
			}
		}else if (v.getId() == MResource.getIdentifier(context, "id", "tv_private")) {
			if (!NetworkImpl.isNetWorkConneted(context)) {
				DialogUtil.getInstance().toast(context, Tip.NET_WORSE);
			} else {
				Settings settings = Settings.create().isCenter("protocol");
				FloatWebActivity.jump(getActivity(), StringKit.jump_private_potocol, settings,true);
			}
		}
	}

	/**
	 * Both patterns need at least one lowercase letter, one uppercase letter and one digit, and
	 * allow letters and digits only. "Abcdef1234" (10 characters) rates strong, "Abc123" rates
	 * medium, while "abc123" (no uppercase) or any password containing a symbol rates weak.
	 */
	public static String checkPasswordStrength(String password) {
		String strongPattern = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{10,16}$";
		String mediumPattern = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[a-zA-Z\\d]{6,16}$";

		if (password.matches(strongPattern))
			return MResource.getString("a_sdk_strong_string");
		else if (password.matches(mediumPattern))
			return MResource.getString("a_sdk_midden_string");
		else
			return MResource.getString("a_sdk_weak_string");
	}

	/**
	 * 获取用户名回调
	 */
	private IBaseCallBack<GetUserNameBean> getUserCallBack = new IBaseCallBack<GetUserNameBean>() {
		@Override
		public void onSuccess(GetUserNameBean getUserNameBean) {
			et_account.setText(getUserNameBean.getUsername());
		}

		//获取用户名失败、失败后显示一句话提示
		@Override
		public void onFail(String msg) {
			DialogUtil.getInstance().toast(context, msg);
		}
	};

	/**
	 * Created on the first stopRegister and then reused; the isShowing check stops the dialog from
	 * being shown twice.
	 */
	private StopAddAccountDialog stopAddAccountDialog = null;

	/**
	 * 注册回调
	 */
	private RegisterStopListener<UserRegisterBean> registerCallBack = new RegisterStopListener<UserRegisterBean>() {
		@Override
		public void stopRegister() {
			DialogUtil.getInstance().dismissDialog();
			if (stopAddAccountDialog == null) {
				stopAddAccountDialog = new StopAddAccountDialog(requireActivity());
			}
			if (!stopAddAccountDialog.isShowing()){
				stopAddAccountDialog.show();
			}
		}

		@Override
		public void onSuccess(UserRegisterBean registerBean) {
			// The SDKAppService.yiYuanInfo fields are saved through SpUtil only when
			// Util.hasYiYuanInfo() reports them present.
			if (Util.hasYiYuanInfo()) {
				// 保存一元赠币平台信息
				SpUtil.saveYiYuanInfo(context, SDKAppService.yiYuanInfo.getChannel(),
						SDKAppService.yiYuanInfo.getGuestId(), SDKAppService.yiYuanInfo.getSpreadChannel(),
						SDKAppService.yiYuanInfo.getFileInfo());
			}

			CollectData.getInstance().collect(1001, 8, null);
			
			DialogUtil.getInstance().dismissDialog();
			ToastUtils.showToast(ContextManager.getGlobalContext(), Tip.REGISTER_SUCCESS);
			//1表示注册
			DefaultLogin.Companion.getINSTANCE().defaultAccount(requireActivity(), TokenKit.TYPE_USERNAME, null, registerBean.getUserName(), registerBean.getToken(),registerBean.gameUserList);

		}

		@Override
		public void onFail(String s) {
			registerError(s);
		}
	};

	/**
	 * 注册失败UI处理
	 * @param message 失败信息
	 */
	private void registerError(String message){
		// Re-enabling the button lets the user try again with the same account name.
		btn_login.setEnabled(true);

		DialogUtil.getInstance().toast(context,message);
	}

	private void aVoidOperate(){
		mainLayout.setVisibility(View.INVISIBLE);
	}
}
