// Stand-in for the NIM SDK's MsgServiceObserve.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.standin.Nim;

import java.util.List;

public class MsgServiceObserve {
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        Nim.observe(Nim.RECEIVE, observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        Nim.observe(Nim.CUSTOM, observer, register);
    }
}
