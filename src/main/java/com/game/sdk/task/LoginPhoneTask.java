/*
 * Runs a phone-number login request on an AsyncTask and hands the parsed NewPhoneLoginBean to a
 * NewPhoneLoginCallBack. Callers use the static Call method, which builds the private instance and
 * starts it through postExecute. The URL and JSON body come ready-made from the caller.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.domain.NewPhoneLoginBean;
import com.game.sdk.domain.NewPhoneLoginCallBack;
import com.game.sdk.util.GetDataImpl;

/**
 * 手机号码登录
 */

public class LoginPhoneTask extends AsyncTask<Void, Void, NewPhoneLoginBean> {

    private NewPhoneLoginCallBack mCallBack;
    private String url;
    private String paramJsonString;

    /**
     * Only entry point, since the constructor is private; each call starts a new task.
     */
    public static void Call(String u, String str, NewPhoneLoginCallBack back) {
        new LoginPhoneTask(back, u, str).postExecute();
    }

    private LoginPhoneTask(NewPhoneLoginCallBack callBack, String u, String str) {
        mCallBack = callBack;
        url = u;
        paramJsonString = str;
    }

    @Override
    protected NewPhoneLoginBean doInBackground(Void... voids) {
        String strResult = GetDataImpl.doRequest(url, paramJsonString);
        return NewPhoneLoginBean.parseJson(strResult);
    }

    @Override
    protected void onPostExecute(NewPhoneLoginBean result) {
        super.onPostExecute(result);
        // The result goes to the callback without a null check, so the callback must handle a null
        // bean.
        if (mCallBack != null) mCallBack.call(result);
    }

    public void postExecute() {
        // A config value of 1 runs the task on the shared BaseNetTask executor; any other value
        // falls back to AsyncTask's default execute().
        if(BaseNetTask.ASYNC_TASK_CONFIG == 1){
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        }else {
            execute();
        }
    }


}
