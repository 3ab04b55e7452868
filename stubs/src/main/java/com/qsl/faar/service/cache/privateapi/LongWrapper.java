// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a long value kept by a persistent
// store.
package com.qsl.faar.service.cache.privateapi;

public class LongWrapper {

    public long value;
}
