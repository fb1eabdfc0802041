package com.game.sdk.ui.mainUI;

/**
 * What the login tab fragments ask of their host screen.
 */
public interface ILoginOperate {
    /** Shows (true) or hides (false) the login layout, e.g. during a silent auto-login. */
    void setLayoutVisible(boolean visible);
}
