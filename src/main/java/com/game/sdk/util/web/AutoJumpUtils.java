/*
 * Holds the state of a jump to a float web window in one process-wide instance: whether the window
 * may show, whether the group detail has finished loading, and the page's URL and type. The class
 * only stores these values; callers set and read them through the getter and setter pairs.
 */
package com.game.sdk.util.web;

/**
 * State of the server-asked jump to a float web window once the group detail has loaded.
 */
public class AutoJumpUtils {
    /**
     * Created eagerly with the class, so getInstance returns this same object without locking.
     */
    private static final AutoJumpUtils INSTANCE = new AutoJumpUtils();
    private boolean canShowFloatWeb;
    private boolean loadGroupDetailFinish;
    /**
     * Starts as an empty string, so a read before any set gets a non-null value.
     */
    private String jumpWebUrl = "";
    private int jumpWebType;

    public static AutoJumpUtils getInstance() {
        return INSTANCE;
    }

    public boolean isCanShowFloatWeb() {
        return canShowFloatWeb;
    }

    public void setCanShowFloatWeb(boolean canShowFloatWeb) {
        this.canShowFloatWeb = canShowFloatWeb;
    }

    public boolean isLoadGroupDetailFinish() {
        return loadGroupDetailFinish;
    }

    public void setLoadGroupDetailFinish(boolean loadGroupDetailFinish) {
        this.loadGroupDetailFinish = loadGroupDetailFinish;
    }

    public String getJumpWebUrl() {
        return jumpWebUrl;
    }

    public void setJumpWebUrl(String jumpWebUrl) {
        this.jumpWebUrl = jumpWebUrl;
    }

    public int getJumpWebType() {
        return jumpWebType;
    }

    public void setJumpWebType(int jumpWebType) {
        this.jumpWebType = jumpWebType;
    }
}
