// Stand-in for the NIM SDK's MemberChangeAttachment (fromAccount: the operator).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;
import java.util.List;

public class MemberChangeAttachment extends NotificationAttachment {
    private final String fromAccount;
    private final ArrayList<String> targets;

    public MemberChangeAttachment(NotificationType type, String fromAccount, List<String> targets) {
        super(type);
        this.fromAccount = fromAccount;
        this.targets = new ArrayList<>(targets);
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public ArrayList<String> getTargets() {
        return targets;
    }
}
