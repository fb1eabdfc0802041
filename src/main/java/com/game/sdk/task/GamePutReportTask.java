/*
 * Reports a game event with the current spread channel. When the reply cannot be read, it fetches
 * a new base address through RouteTask and sends the same event once more from a fresh task.
 * doInBackground posts the JSON body, and pareString maps the reply to a Result or null, setting
 * isCallBack for a 502 reply. onPostExecute then uses isCallBack, isRetry and the result to choose
 * between stopping, switching route and logging. The route callback writes the decoded address
 * into the static Constants.requestNetPutMain.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.SDKAppService;
import com.game.sdk.bean.RouteBean;
import com.game.sdk.domain.ArouteCallBack;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.networkRoute.Base64Util;
import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePutReportTask extends AsyncTask<Void, Void, GamePutReportTask.Result> {
	private final static String  TAG = "-----GamePutReportTask-----";

	private final int eventType;
	/**
	 * Set by pareString for a reply containing responseCode=502 and read in onPostExecute, where
	 * it ends all further handling.
	 */
	private boolean isCallBack = false;
	/**
	 * True for the task started after a route switch. Such a task does not switch route again.
	 */
	private boolean isRetry = false;

	public GamePutReportTask(final int eventType) {
		this.eventType = eventType;
		// onSuccess and onFail have empty bodies; only switchRoute does any work.
		mArouteCallBack = new ArouteCallBack<Result>() {
			@Override
			public void onSuccess(Result bean) {

			}

			@Override
			public void onFail(String errorMsg) {

			}

			@Override
			public void switchRoute() {
				new RouteTask(1, new IBaseCallBack<RouteBean>() {
					@Override
					public void onSuccess(RouteBean bean) {
						if (!Util.isEmpty(bean.getRouteUrl())) {
							try {
								// The first and last characters of the route string are dropped
								// before Base64 decoding; for example, a value of length 10 keeps
								// indices 1 to 8. A route shorter than two characters makes
								// substring throw, and the catch below logs it.
								String baseUrl = Base64Util.decode(bean.getRouteUrl().substring(1, bean.getRouteUrl().length() - 1));
								Constants.requestNetPutMain = baseUrl;
								LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().switchDomainName()+"="+baseUrl);
								// A fresh task is needed because an AsyncTask runs only once. A
								// retry that again ends with a null result does not request another route.
								GamePutReportTask retryTask = new GamePutReportTask(eventType);
								retryTask.isRetry = true;
								// The retry is started with execute() rather than postExecute(),
								// so ASYNC_TASK_CONFIG does not apply to it.
								retryTask.execute();
							} catch (Exception e) {
								LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().putDomainError()+"="+e.toString());
							}
						}
					}

					@Override
					public void onFail(String errorMsg) {
						LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().putDomainError()+"="+errorMsg);
					}
				}).execute();
			}
		};
	}

	/**
	 * The null initializer runs before the constructor body, so the callback assigned in the
	 * constructor is the one kept.
	 */
	private ArouteCallBack<Result> mArouteCallBack = null;

	@Override
	protected Result doInBackground(Void... params) {
		Result result = null;

		try {
			// Stays empty when SDKAppService.yiYuanInfo is not set.
			String spreadChannel = "" ;
			if (SDKAppService.yiYuanInfo != null){
				spreadChannel = SDKAppService.yiYuanInfo.getSpreadChannel();
			}

			JSONObject jo = new JSONObject();
			jo.put("spreadChannel", spreadChannel);
			jo.put("eventType", eventType);
			result = pareString(GetDataImpl.doRequestWithHeader(Constants.PUT_GAME_REPORT(), jo.toString(), null, true, false));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	private Result pareString(String result) {
		// A 502 reply calls onFail, whose body is empty, and returns a default Result with code 1.
		// isCallBack then makes onPostExecute return before any route switch or log.
		if (result != null && result.contains("responseCode=502")) {
			mArouteCallBack.onFail("responseCode=502");
			isCallBack = true;
			return new Result();
		}

		Result r = new Result();
		try {
			JSONObject jo = new JSONObject(result);
			r.code = jo.isNull("code") ? 1 : jo.getInt("code");
			r.msg = jo.isNull("message") ? "" : jo.getString("message");
			return r;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null for a null response or an unparseable body. onPostExecute then switches route unless this task is a retry.
		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (isCallBack) {
			return;
		}
		if (result == null) {
			if (!isRetry) {
				mArouteCallBack.switchRoute();
			}
			return;
		}
		// Code 0 logs success and any other code logs failure; neither case switches route.
		if (result.code == 0) {
			LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().reportSuccess());
		} else {
			LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().reportFail());
		}
	}
	static class Result {
		public int code = 1;
		public String msg = "";
	}

	/**
	 * Uses BaseNetTask.TASK_EXECUTOR when ASYNC_TASK_CONFIG is 1 and the default execute()
	 * otherwise.
	 */
	public void postExecute(){
		if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
			executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
		}else {
			execute();
		}
	}

}
