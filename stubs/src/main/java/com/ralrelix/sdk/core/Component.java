// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a part of the SDK.
package com.ralrelix.sdk.core;

public interface Component {
}
