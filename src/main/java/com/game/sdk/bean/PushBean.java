/*
 * Parses the login and exit popup reply. Unlike the other beans, data here is an array and is read
 * whatever code says, and popStatus comes from the top level rather than from data. Each array
 * element becomes a DataBean with its fields copied one by one, so callers get data as a list in
 * reply order, never null after parse.
 */
package com.game.sdk.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录弹窗、退出弹窗
 */
public class PushBean extends BaseBean {

    private int popStatus;
    public List<DataBean> data;

    public PushBean(int code, String message) {
        super(code, message);
    }

    public static PushBean parse(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        PushBean bean = new PushBean(jsonObject.optInt("code", 1), jsonObject.optString("message"));
        bean.popStatus = jsonObject.optInt("popStatus");
        // Created before the loop, so a missing or empty array leaves an empty list.
        bean.data = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("data");
        for (int i = 0; array != null && i < array.length(); i++) {
            // getJSONObject throws JSONException when an element is not an object, so one bad
            // element fails the whole parse.
            JSONObject item = array.getJSONObject(i);
            DataBean dataBean = new DataBean();
            dataBean.id = item.optInt("id");
            dataBean.popType = item.optInt("popType");
            dataBean.linkType = item.optInt("linkType");
            // Missing string keys give empty strings through optString, matching the "" defaults
            // on the DataBean fields; missing int keys give 0.
            dataBean.linkUrl = item.optString("linkUrl");
            dataBean.pushFrequency = item.optInt("pushFrequency");
            dataBean.styleType = item.optInt("styleType");
            dataBean.popImg = item.optString("popImg");
            dataBean.newPopImg = item.optString("newPopImg");
            dataBean.popTitle = item.optString("popTitle");
            dataBean.popContent = item.optString("popContent");
            dataBean.closeable = item.optInt("closeable");
            bean.data.add(dataBean);
        }
        return bean;
    }

    public int getPopStatus() {
        return popStatus;
    }

    /**
     * The outer parse can write these private fields because DataBean is nested; afterwards only
     * popContent can change, through setPopContent.
     */
    public static class DataBean {
        private int id;
        // 1 消息, 2 弹窗
        private int popType;
        private int linkType;
        private String linkUrl = "";
        // 1 一次, 2 每天, 其他每次
        private int pushFrequency;
        // 0 纯文本, 2 网页, 其他为图片
        private int styleType;
        private String popImg = "";
        private String newPopImg = "";
        private String popTitle = "";
        private String popContent = "";
        private int closeable;

        public int getId() {
            return id;
        }

        public int getPopType() {
            return popType;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public int getPushFrequency() {
            return pushFrequency;
        }

        public int getStyleType() {
            return styleType;
        }

        public String getPopImg() {
            return popImg;
        }

        public String getNewPopImg() {
            return newPopImg;
        }

        public String getPopTitle() {
            return popTitle;
        }

        public String getPopContent() {
            return popContent;
        }

        public void setPopContent(String popContent) {
            this.popContent = popContent;
        }

        public int getCloseable() {
            return closeable;
        }
    }
}
