// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a store of values by key.
package com.ralrelix.sdk.common;

public interface KeyValueStore {
}
