// Stand-in for Google Play services' location APIs (play-services-location): the GoogleApiClient form of the fused
// provider (see LocationServices.FusedLocationApi).
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    Location getLastLocation(GoogleApiClient client);
}
