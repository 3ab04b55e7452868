// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the SDK's shared services
// (pickups, HTTP) for the context SdkInitializer set up; requests go to the base URL of Gimbal's server (none here).
package com.ralrelix.sdk.core;

import com.ralrelix.sdk.http.DefaultUrlBuilder;
import com.ralrelix.sdk.http.ResponseConverter;
import com.ralrelix.sdk.http.UrlBuilder;
import com.ralrelix.sdk.pickup.PickupComponents;

public class ServiceRegistry {

    private static final ServiceRegistry INSTANCE = new ServiceRegistry();
    public String baseUrl;
    private final HttpComponent httpComponent = new HttpComponent();
    private PickupComponents pickupComponent;

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized PickupComponents getPickupComponent() {
        if (pickupComponent == null) {
            pickupComponent = new PickupComponents(SdkContext.getInstance().application.context);
        }
        return pickupComponent;
    }

    public HttpComponent getHttpComponent() {
        return httpComponent;
    }

    public UrlBuilder getUrlBuilder() {
        return new DefaultUrlBuilder(baseUrl);
    }

    public static class HttpComponent {

        private final ResponseConverter responseConverter = new ResponseConverter();

        public ResponseConverter getResponseConverter() {
            return responseConverter;
        }
    }
}
