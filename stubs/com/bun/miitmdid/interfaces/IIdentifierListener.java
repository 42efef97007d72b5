// Stand-in for the MSA OAID SDK (com.bun.miitmdid): the OAID is derived from this device's Android ID.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
