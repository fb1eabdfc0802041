// Stand-in for the NIM SDK's NotificationType.
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    InviteMember, KickMember, LeaveTeam, UpdateTeam, DismissTeam, PassTeamApply, TransferOwner,
    AddTeamManager, RemoveTeamManager, AcceptInvite, MuteTeamMember
}
