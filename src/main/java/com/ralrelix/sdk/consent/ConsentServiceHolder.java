/*
 * Holds the key-value store used for consent in a public mutable field, which ConsentReader reads.
 */
package com.ralrelix.sdk.consent;

import com.ralrelix.sdk.common.KeyValueStore;

public class ConsentServiceHolder {

    public KeyValueStore consentService;

    public ConsentServiceHolder(KeyValueStore consentService) {
        this.consentService = consentService;
    }
}
