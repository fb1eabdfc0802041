// Stand-in for the NIM SDK's SDKOptions (kept, not needed by the in-memory stand-in).
package com.netease.nimlib.sdk;

public class SDKOptions {
    public String appKey;
    public boolean asyncInitSDK;
    public boolean preloadAttach;
    public boolean disableAwake;
    public String sdkStorageRootPath;
}
