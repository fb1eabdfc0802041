/*
 * Sends a read record for one prid to the server on a background thread, then closes the progress
 * dialog on the UI thread. doInBackground wraps prid in a JSON object, passes its string to
 * GetDataImpl.addReadRecord and logs the returned code and message. onPostExecute dismisses the
 * dialog whatever the outcome and returns early when no result came back.
 */
package com.game.sdk.ui.asyTask;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.game.sdk.domain.ResultCode;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.GetDataImpl;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadRecordTask extends AsyncTask<Void, Void, ResultCode> {

    private Context mContext;
    private Activity mActivity;
    private String prid;
    private static final String TAG = "-----ReadRecordTask-----";

    public ReadRecordTask(Context context, Activity activity, String prid) {
        this.mContext = context;
        this.mActivity = activity;
        this.prid = prid;
    }

    @Override
    protected ResultCode doInBackground(Void... voids) {
        // Stays null if building the JSON throws or addReadRecord returns null, so onPostExecute
        // must handle a null result.
        ResultCode resultCode = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // For prid "42" the request body becomes {"prid":"42"}.
            jsonObject.put("prid", prid);
            LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().messageReadRecord() +"-----jsonStr = "+ jsonObject);
            resultCode = GetDataImpl.getInstance(mContext).addReadRecord(jsonObject.toString());
            if (resultCode != null) {
                LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().messageReadRecord() +"-----code = "+ resultCode.code);
                LogUtil.getInstance(TAG).d(LogStringUtils.Companion.getINSTANCE().messageReadRecord() +"-----message = "+ resultCode.message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultCode;
    }

    @Override
    protected void onPostExecute(ResultCode resultCode) {
        super.onPostExecute(resultCode);
        // Any exception thrown while dismissing is printed instead of propagating, so the rest of
        // the callback still runs.
        try {
            DialogUtil.getInstance().dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (resultCode == null) {
            return;
        }

        switch (resultCode.code) {
            case 0:

                break;

            default:
                break;
        }
    }
}
