// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: whether sightings are logged with
// their signal strength and the thresholds set.
package com.ralrelix.sdk.rssi;

import com.ralrelix.sdk.logging.Logger;

public class RssiLogConfig {

    public static final Log LOG = new Log();

    public boolean loggingEnabled;
    public boolean sightingLoggingEnabled;
    public final Thresholds thresholds = new Thresholds();

    public static class Log {
        public final Logger logger = new Logger("RssiLog");
    }

    public static class Thresholds {

        private Integer arrivalRssi;
        private Integer departureRssi;

        public Integer getArrivalRssi() {
            return arrivalRssi;
        }

        public Integer getDepartureRssi() {
            return departureRssi;
        }
    }
}
