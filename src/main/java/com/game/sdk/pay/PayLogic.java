/*
 * Starts an in-game purchase. The public pay reads the caller's parameters from a map by fixed
 * keys and validates them with Util.checkPayParam. It then stores them as a JSON string in
 * SDKAppService.payParams and hands over to the private pay. The private pay checks network, login
 * and amount before opening the recharge web page and removing the floating view.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.util.Log;

import com.game.sdk.GameSDKApi;
import com.game.sdk.SDKAppService;
import com.game.sdk.ui.helper.Settings;
import com.game.sdk.ui.mainUI.FloatWebActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.NetworkImpl;
import com.game.sdk.util.Tip;
import com.game.sdk.util.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayLogic {
	private static PayLogic mPayLogic;
	private static String TAG="---PayLogic---";
	/**
	 * Lazily creates the single instance; the private constructor makes this the only way to get
	 * one.
	 */
	public static PayLogic getInstance(){
		if (mPayLogic == null) {
			synchronized (PayLogic.class) {
				if (mPayLogic == null) {
					mPayLogic = new PayLogic();
				}
			}
		}
		return mPayLogic;
	}

	private PayLogic() {
	}

	public void pay(Activity context, HashMap<String, Object> params) {
		// A null activity or a null map is only logged, and the method returns without any message
		// to the user.
		if (context == null) {
			Log.e("djh_p","context==null");
			return;
		}
		if (params == null){
			Log.e("djh_p","params==null");
			return;
		}
		/**
		 * 判断参数是否合法，在判断是够登录
		 * 1、角色id
		 * 2、充值金额
		 * 3、区服id
		 * 4、商品名称
		 * 5、商品描述
		 * 6、透传参数
		 * 7、项目方加密sign
		 * 8、游戏UID
		 */
		String roleId = (String) params.get("roleId");
		// Each value is cast to String, so a non-String value under one of these keys throws
		// ClassCastException. The map keys "serverId" and "uId" feed gameZoneId and cpUid.
		String money = (String) params.get("money");
		String gameZoneId = (String) params.get("serverId");
		String productName = (String) params.get("productName");
		String productDesc = (String) params.get("productDesc");
		String attach = (String) params.get("attach");
		String payCpSign = (String) params.get("sign");
		String cpUid = (String) params.get("uId");
		
		/**
		 * 最后拼接参数
			1、serverid 角色所在的区服Id
			2、roleid 角色id
			3、money 充值的金额
			4、attach 游戏CP提供的透传参数
			5、productname 商品名称
			6、productdesc 商品描述
		 */

		if (Util.checkPayParam(context, roleId, money, gameZoneId, productName, productDesc, attach, payCpSign, cpUid)) {
			// 验证通过后，开始发起充值
			LogUtil.getInstance(TAG).d("pay params = "+params);
			// This is saved before the network and login checks in the private pay, so it is
			// updated even when those checks stop the purchase.
			SDKAppService.payParams = toPayParams(gameZoneId, roleId, money, attach, productName, productDesc, payCpSign, cpUid);

			pay(context, roleId, money, gameZoneId, productName, productDesc, attach, payCpSign, cpUid);
		}
	}

	private void pay(Activity activity, String roleId, String money,
			String gameZoneId, String productName, String productDesc, String attach, String payCpSign, String cpUid) {
		if (!NetworkImpl.isNetWorkConneted(activity)) {
			DialogUtil.getInstance().toast(activity, Tip.NET_WORSE);
			return;
		}
		if (!SDKAppService.isLogin) {
			DialogUtil.getInstance().toast(activity,
					LogStringUtils.Companion.getINSTANCE().pleaseLogin());
			return;
		}

		// Only a null or empty amount is rejected at this point.
		if (money == null || "".equals(money)) {
			DialogUtil.getInstance().toast(activity,LogStringUtils.Companion.getINSTANCE().pleaseInputMoney());
		} else {
			// Opens the recharge path under WEBVIEWURL as a centered, clipped page in pay mode.
			FloatWebActivity.jump(activity,Constants.WEBVIEWURL+"/cp/recharge",
					Settings.create().isCenter("true")
							.isClip(true).isPay(true),
			true);

			GameSDKApi.getInstance(activity).removeFloatView();
		}
	}

	private String toPayParams(String gameZoneId, String roleId, String money,
			String attach, String productName, String productDesc, String payCpSign, String cpUid) {
		// The output keys differ from the input map: serverId becomes serverid, sign becomes
		// payCpSign and uId becomes cpUid.
		JSONObject jo = new JSONObject();
		try {
			jo.put("serverid", gameZoneId);
			jo.put("roleid", roleId);
			jo.put("money", money);
			jo.put("attach", attach);
			jo.put("productname", productName);
			jo.put("productdesc", productDesc);
			jo.put("payCpSign", payCpSign);
			jo.put("cpUid", cpUid);
			return jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}

	}

}
