// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: is told when the SDK's state
// changes.
package com.ralrelix.sdk.state;

public interface StateChangeListener {
}
