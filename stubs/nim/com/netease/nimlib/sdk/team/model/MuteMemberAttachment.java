// Stand-in for the NIM SDK's MuteMemberAttachment.
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.List;

public class MuteMemberAttachment extends MemberChangeAttachment {
    private final boolean mute;

    public MuteMemberAttachment(String fromAccount, List<String> targets, boolean mute) {
        super(NotificationType.MuteTeamMember, fromAccount, targets);
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }
}
