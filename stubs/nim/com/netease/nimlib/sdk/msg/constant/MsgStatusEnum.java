// Stand-in for the NIM SDK's MsgStatusEnum.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    success, fail
}
