// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a server-side override of a local
// setting.
package com.ralrelix.internal.protocol;

public enum ServiceOverrideState {
    NOT_SET,
    ON,
    OFF
}
