// Stand-in for the NIM SDK's TeamFieldEnum.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum {
    AllMute
}
