// Stand-in for MSA's device-id SDK (com.bun.miitmdid): the id supplier handed to the listener.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
