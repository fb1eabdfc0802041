package com.game.sdk.ui.mainUI;

import android.app.Activity;

import com.game.sdk.ui.nim.chat.model.receive.ReceiverUtil;
import com.game.sdk.ui.nim.manager.NimManager;

/**
 * Base of the game wiki page: tells whether the user is in the game's group.
 */
public class WikipediaBaseActivity extends Activity {

    /** In the group: NIM entered it and the user was neither kicked out nor quit. */
    public boolean userIsJoinGroup() {
        return NimManager.Companion.getINSTANCE().isCanAutoEnter()
                && !ReceiverUtil.Companion.getINSTANCE().isKickOut()
                && !ReceiverUtil.Companion.getINSTANCE().isQuitGroup();
    }
}
