/*
 * Shows a dimmed confirmation dialog for voice verification. The yes button calls the listener's
 * yesVoice and then dismisses, while the no button only dismisses. The shut value passed in
 * decides whether a touch outside the window may close it.
 */
package com.game.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.util.DimensionUtil;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.MResource;

/**
 * 安全验证弹窗
 */

public class ShowVertifyVoiceDialog extends Dialog {
	private static final String TAG = "-----ShowVertifyVoiceDialog-----";
	Context mContext;
	Activity mAcontext;
	SendVerifyListener sendVerifyListener;
	/**
	 * 0 keeps the dialog open on outside touches; any other value leaves the Dialog default.
	 */
	public int shut = 0;
	Button btn_no;
	Button btn_yes;

	/**
	 * Leaves shut at 0 and sets no listener or activity; only the five-argument constructor
	 * supplies the listener used by the yes button and the activity used for sizing.
	 */
	public ShowVertifyVoiceDialog(Context context) {
		super(context);

		this.mContext = context;
	}

	public ShowVertifyVoiceDialog(Context context, int theme, int shut, Activity acontext, SendVerifyListener sendVerifyListener) {
		super(context, theme);
		this.mContext = context;
		this.shut = shut;
		mAcontext = acontext;
		this.sendVerifyListener = sendVerifyListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a context no layout is set and no button is wired, so the dialog shows empty.
		if (mContext == null) {
			LogUtil.getInstance(TAG).d("onCreate-----ShowVertifyVoiceDialog========= ");
			return;
		}
		setContentView(MResource.getLayoutID(mContext, "a_sdk_dialog_vertify_voice"));
		if (shut == 0) {
			this.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
		}
		Window dialogWindow = getWindow();

		// 为窗口添加背景暗度
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Dims the content behind the window to half strength.
		dialogWindow.setDimAmount(0.5f);// 背景灰暗
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Window size comes from the activity passed in, not from mContext.
		lp.width = DimensionUtil.getWidth(mAcontext);//宽高可设置具体大小
		lp.height = DimensionUtil.getHeight(mAcontext);
	
		lp.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(lp);

		btn_no = findViewById(MResource.getIdentifier(mContext, "id", "btn_no"));

		btn_yes = findViewById(MResource.getIdentifier(mContext, "id", "btn_yes"));
		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it fires while the dialog is still showing.
				sendVerifyListener.yesVoice();
				dismiss();
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
}
