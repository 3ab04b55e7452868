// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the consents the SDK asks for.
package com.ralrelix.android;

public enum ConsentType {
    DATA_USAGE_ENABLED
}
