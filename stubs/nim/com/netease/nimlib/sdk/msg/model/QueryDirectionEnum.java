// Stand-in for the NIM SDK's QueryDirectionEnum.
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
