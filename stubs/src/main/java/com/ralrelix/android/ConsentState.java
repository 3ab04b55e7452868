// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the user's answer to a consent.
package com.ralrelix.android;

public enum ConsentState {
    CONSENT_UNKNOWN,
    CONSENT_YES,
    CONSENT_NO
}
