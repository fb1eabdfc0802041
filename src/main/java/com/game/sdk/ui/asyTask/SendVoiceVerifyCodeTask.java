/*
 * Asks the server to send a voice verification code to a mobile number off the UI thread, then
 * reports the outcome. doInBackground sends {"mobile": ...} through
 * GetDataImpl.sendVoiceVerifyCode and logs the reply. onPostExecute dismisses the progress dialog,
 * then calls the listener's taskVoice on code 0 or toasts the server message on any other code.
 * Callers start the task through postExecute, which chooses the executor from BaseNetTask's
 * configuration.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.domain.SendVerifyListener;
import com.game.sdk.task.BaseNetTask;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SendVoiceVerifyCodeTask extends AsyncTask<Void, Void, ResultCode> {

    private Context mContext;
    private String mobile;
    private static final String TAG = "-----GetRedPointTask-----";
    private Activity mActivity;
    /**
     * Called only when the server returns code 0, so it must be non-null for that path.
     */
    SendVerifyListener sendVerifyListener;

    public SendVoiceVerifyCodeTask(Context context, Activity activity, String mobile, SendVerifyListener sendListener) {
        this.mContext = context;
        this.mActivity = activity;
        this.mobile = mobile;
        this.sendVerifyListener = sendListener;
    }


    @Override
    protected ResultCode doInBackground(Void... voids) {
        // Remains null when the JSON cannot be built or the call returns nothing.
        ResultCode result = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", this.mobile);
            LogUtil.getInstance(TAG).d("jsonObject=" + jsonObject);
            result = GetDataImpl.getInstance(mContext).sendVoiceVerifyCode(jsonObject.toString());
            if (result != null) {
                LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().sendVoiceCodeLog() + "-----code = " + result.code);
                LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().sendVoiceCodeLog() + "-----msg = " + result.message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        try {
            DialogUtil.getInstance().dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result only dismisses the dialog: neither the listener nor a toast is triggered.
        if (resultCode == null) {
            return;
        } else if (resultCode.code == 0) {
            sendVerifyListener.taskVoice();
        } else {
            DialogUtil.getInstance().toast(mContext, resultCode.message);
        }
    }

    /**
     * With ASYNC_TASK_CONFIG equal to 1 the task runs on BaseNetTask.TASK_EXECUTOR, and any other
     * value uses execute() and the default AsyncTask executor. An AsyncTask instance can be
     * executed only once, so call this a single time per instance.
     */
    public void postExecute() {
        if (BaseNetTask.ASYNC_TASK_CONFIG == 1) {
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        } else {
            execute();
        }
    }
}
