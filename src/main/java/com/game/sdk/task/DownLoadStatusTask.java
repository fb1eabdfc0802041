/*
 * Reports a download status code to the server in the background and logs whether the server
 * accepted it. doInBackground builds a JSON body with the status from the constructor and a site
 * value read through SpUtil, posts it with GetDataImpl and turns the reply into a Result.
 * onPostExecute logs success for code 0 and failure otherwise, appending the status.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.GameSDKApi;
import com.game.sdk.util.Constants;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;
import com.game.sdk.util.SpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DownLoadStatusTask extends AsyncTask<Void, Void, DownLoadStatusTask.Result> {
	private final static String  TAG = "-----GamePutReportTask-----";

	private final int eventType;

	public DownLoadStatusTask(final int eventType) {
		this.eventType = eventType;
	}

	@Override
	protected Result doInBackground(Void... params) {
		Result result = null;

		try {

			JSONObject jo = new JSONObject();
			jo.put("status", eventType);
			jo.put("site", SpUtil.getDownSite(GameSDKApi.getAcontext(),"down_site"));

			// If building the body throws a JSONException, result stays null, no request is sent,
			// and onPostExecute logs nothing.
			result = pareString(GetDataImpl.doRequestWithHeader(Constants.PUT_GAME_STATUS_REPORT(), jo.toString(), null, true, false));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	private Result pareString(String result) {

		if (result == null) {
			return null;
		}

		Result r = new Result();
		try {
			JSONObject jo = new JSONObject(result);
			// A missing or null code reads as 1, which onPostExecute logs as a failure.
			r.code = jo.isNull("code") ? 1 : jo.getInt("code");
			r.msg = jo.isNull("message") ? "" : jo.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return r;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (result == null) {
			return;
		}
		if (result.code == 0) {
			LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().apkDownLoadSuccess()+eventType);
		} else {
			LogUtil.getInstance(TAG).e(LogStringUtils.Companion.getINSTANCE().apkDownLoadFail()+eventType);
		}
	}
	static class Result {
		public int code = 1;
		public String msg = "";
	}

	/**
	 * Uses BaseNetTask.TASK_EXECUTOR when ASYNC_TASK_CONFIG is 1 and the default execute() for any
	 * other value.
	 */
	public void postExecute(){
		if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
			executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
		}else {
			execute();
		}
	}

}
