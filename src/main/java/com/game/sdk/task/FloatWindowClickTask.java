/*
 * Sends a click statistic for a floating-window item. The constructor's id is posted as a JSON
 * body to the click URL, and the reply becomes a BaseBean. Both callback methods are empty, so the
 * outcome is not acted on.
 */
package com.game.sdk.task;

import com.game.sdk.bean.BaseBean;
import com.game.sdk.domain.IBaseCallBack;
import com.game.sdk.util.Constants;
import com.game.sdk.util.LogStringUtils;
import com.game.sdk.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浮动窗 点击统计
 *
 */
public class FloatWindowClickTask extends BaseNetTask<Void,Void,BaseBean> {

    private String mId = "";

    public FloatWindowClickTask(String id){
        super(new IBaseCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {

            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
        this.mId = id;
    }

    @Override
    public String getParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id",mId);
        } catch (JSONException e) {
            e.printStackTrace();
            // Returns a null body when building the JSON fails.
            return null;
        }
        return jsonObject.toString();
    }

    @Override
    public String getUrl() {
        return Constants.FLOAT_WINDOW_CLICK();
    }

    @Override
    public BaseBean parse(String result) throws JSONException {
        return beanParse(result);
    }

    private BaseBean beanParse(String result) {
        try {
            JSONObject jb = new JSONObject(result);
            // code defaults to 1 when it is absent or not a number, so such a reply reads as a
            // failure.
            int code = jb.optInt("code",1);
            String msg = jb.optString("message");
            return new BaseBean(code, msg);
        } catch (Exception e) {
            LogUtil.getInstance("BaseBean").e(LogStringUtils.Companion.getINSTANCE().analyzeError()+" = "+e.toString());
        }
        // Any exception while parsing, including a non-JSON reply, gives code 1 with the
        // analyzeError text instead of throwing.
        return new BaseBean(1,LogStringUtils.Companion.getINSTANCE().analyzeError());
    }

}
