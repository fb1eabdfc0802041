// Stand-in for the NIM SDK's LoginSyncStatus.
package com.netease.nimlib.sdk.auth.constant;

public enum LoginSyncStatus {
    BEGIN_SYNC, SYNC_COMPLETED
}
