/*
 * Extracts a route URL from a reply, reporting success or failure through localized MResource
 * messages.
 */
package com.game.sdk.bean;

import com.game.sdk.util.MResource;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteBean extends BaseBean {

    private String routeUrl = "";

    public RouteBean(int code, String message) {
        super(code, message);
    }

    /**
     * Success is decided by the substring "result" appearing anywhere in the text. If that text is
     * not JSON, or has no "result" key, getString throws JSONException to the caller rather than
     * returning a code-1 bean.
     */
    public static RouteBean parse(String result) throws JSONException {
        if (result.contains("result")) {
            RouteBean bean = new RouteBean(
                    0, MResource.getString("a_sdk_get_success"));
            JSONObject jsonObject = new JSONObject(result);
            bean.routeUrl = jsonObject.getString("result");
            return bean;
        } else {
            return new RouteBean(
                    1,
                    MResource.getString("a_sdk_get_fail")
            );
        }
    }

    public String getRouteUrl() {
        return routeUrl;
    }
}
