/*
 * Runs the newer login request on an AsyncTask and passes the parsed NewLoginBean to a
 * NewLoginCallBack. The static Call method builds the private instance and starts it. Its flow
 * matches the phone-login task, with only the bean and callback types changed.
 */
package com.game.sdk.task;

import android.os.AsyncTask;

import com.game.sdk.domain.NewLoginBean;
import com.game.sdk.domain.NewLoginCallBack;
import com.game.sdk.util.GetDataImpl;

/**
 * 新登录
 *
 */

public class LoginTask extends AsyncTask<Void, Void, NewLoginBean> {

    private NewLoginCallBack mCallBack;
    private String url;
    private String paramJsonString;

    public static void Call(String u, String str, NewLoginCallBack back) {
        new LoginTask(back, u, str).postExecute();
    }

    private LoginTask(NewLoginCallBack callBack, String u, String str) {
        mCallBack = callBack;
        url = u;
        paramJsonString = str;
    }

    @Override
    protected NewLoginBean doInBackground(Void... voids) {
        // Called off the main thread; the network call blocks until it finishes and its text is
        // parsed here.
        String strResult = GetDataImpl.doRequest(url, paramJsonString);
        return NewLoginBean.parseJson(strResult);
    }

    @Override
    protected void onPostExecute(NewLoginBean result) {
        super.onPostExecute(result);
        // The bean is passed on unchecked, so a null parse result reaches the callback as null.
        if (mCallBack != null) mCallBack.call(result);
    }

    public void postExecute() {
        // 1 selects the shared TASK_EXECUTOR; otherwise the default executor is used.
        if(BaseNetTask.ASYNC_TASK_CONFIG == 1){
            executeOnExecutor(BaseNetTask.TASK_EXECUTOR);
        }else {
            execute();
        }
    }
}
