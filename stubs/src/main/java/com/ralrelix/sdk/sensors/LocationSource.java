// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: where the SDK gets the user's
// location from, and who hears of it.
package com.ralrelix.sdk.sensors;

import com.ralrelix.sdk.location.UserLocation;
import com.ralrelix.sdk.location.UserLocationListener;

public interface LocationSource {

    UserLocation getLastLocation();

    UserLocation processLocation(UserLocation location);

    void addListener(UserLocationListener listener);
}
