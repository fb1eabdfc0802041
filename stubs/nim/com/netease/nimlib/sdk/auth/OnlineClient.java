// Stand-in for the NIM SDK's OnlineClient.
package com.netease.nimlib.sdk.auth;

public interface OnlineClient {
    int getClientType();
}
