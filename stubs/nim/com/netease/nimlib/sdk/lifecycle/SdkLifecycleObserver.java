// Stand-in for the NIM SDK's SdkLifecycleObserver: the in-memory SDK is ready at once.
package com.netease.nimlib.sdk.lifecycle;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.standin.Nim;

public class SdkLifecycleObserver {
    public void observeMainProcessInitCompleteResult(Observer<Boolean> observer, boolean register) {
        if (register) Nim.post(() -> observer.onEvent(true));
    }
}
