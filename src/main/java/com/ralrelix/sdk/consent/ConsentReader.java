/*
 * Reads stored consent states from the key-value store that the SDK context holds and builds a
 * RequestConsents from them. getRequestConsents calls getConsent once for each ConsentType, but
 * only DATA_USAGE_ENABLED changes the result, mapped to the places flag as true, false or null.
 */
package com.ralrelix.sdk.consent;

import com.ralrelix.android.ConsentState;
import com.ralrelix.android.ConsentType;
import com.ralrelix.internal.configuration.RequestConsents;
import com.ralrelix.sdk.common.KeyValueStore;
import com.ralrelix.sdk.common.PreferencesKeyValueStore;
import com.ralrelix.sdk.context.SdkContext;

public class ConsentReader {

    public ConsentState getConsent(ConsentType key) {
        KeyValueStore consentService = SdkContext.getInstance().consentServiceHolder.consentService;
        // The store must be a PreferencesKeyValueStore. The key is the enum constant's name, and a
        // key with no stored entry reads as CONSENT_UNKNOWN.
        return ((PreferencesKeyValueStore) consentService).get(key.name(), ConsentState.class, ConsentState.CONSENT_UNKNOWN);
    }

    public RequestConsents getRequestConsents() {
        RequestConsents consents = new RequestConsents();
        for (ConsentType consentKey : ConsentType.values()) {
            ConsentState consentValue = getConsent(consentKey);
            switch (consentKey) {
                case DATA_USAGE_ENABLED :
                    switch (consentValue) {
                        case CONSENT_YES :
                            consents.setPlaces(true);
                            break;
                        case CONSENT_NO :
                            consents.setPlaces(false);
                            break;
                        // Any other state, such as CONSENT_UNKNOWN, sets places to null rather
                        // than false.
                        default:
                            consents.setPlaces(null);
                    }
                    break;
            }
        }
        return consents;
    }
}
