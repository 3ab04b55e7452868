// Stand-in for Google Play services' location APIs (play-services-location), which need Google Play services, which
// no host here has: the entry point. The clients it hands out work on the device's own LocationManager (see
// FusedLocationProviderClient, GeofencingClient). API and FusedLocationApi, for GoogleApiClient users, stay as on a
// device without Play services: the client never connects.
package com.google.android.gms.location;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public class LocationServices {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("LocationServices.API",
            new Api.AbstractClientBuilder<GmsClient<IInterface>, Api.ApiOptions.NoOptions>() {
                @Override
                public GmsClient<IInterface> buildClient(Context context, Looper looper, ClientSettings settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener listener) {
                    return new GmsClient<IInterface>(context, looper, 23, settings, callbacks, listener) {
                        @Override
                        protected String getStartServiceAction() {
                            return "com.google.android.location.internal.GoogleLocationManagerService.START";
                        }

                        @Override
                        protected String getServiceDescriptor() {
                            return "com.google.android.gms.location.internal.IGoogleLocationManagerService";
                        }

                        @Override
                        protected IInterface createServiceInterface(IBinder binder) {
                            return null;
                        }
                    };
                }
            }, new Api.ClientKey<>());

    public static final FusedLocationProviderApi FusedLocationApi = client -> {
        throw new IllegalStateException("GoogleApiClient is not connected yet.");
    };

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static GeofencingClient getGeofencingClient(Context context) {
        return new GeofencingClient(context);
    }
}
