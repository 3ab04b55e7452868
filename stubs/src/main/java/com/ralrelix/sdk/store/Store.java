// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a store's writes that are kept
// together until the transaction ends.
package com.ralrelix.sdk.store;

public interface Store {

    interface Transaction {

        // drops the transaction's writes
        void cancel();
    }
}
