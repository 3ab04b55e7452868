/*
 * Holds a static logger and a static instance field for a SightingLog implementation.
 */
package com.ralrelix.sdk.sighting;

import com.ralrelix.sdk.logging.Logger;

public class SightingLogHolder implements SightingLog {

    private static final Logger logger =  new Logger(SightingLogHolder.class.getSimpleName());
    private static SightingLogHolder instance;

}
