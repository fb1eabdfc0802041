// Stand-in for MSA's device-id SDK (com.bun.miitmdid): the result listener.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
