// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: told of each new location of the
// user.
package com.ralrelix.sdk.location;

public interface UserLocationListener {

    void onLocationUpdate(UserLocation location);
}
