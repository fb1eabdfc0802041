// Stand-in for MSA's device-id SDK (com.bun.miitmdid.core.MdidSdkHelper). There is no vendor id
// service here, so it answers "device vendor not supported" and never calls the listener.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        return INIT_ERROR_MANUFACTURER_NOSUPPORT;
    }
}
