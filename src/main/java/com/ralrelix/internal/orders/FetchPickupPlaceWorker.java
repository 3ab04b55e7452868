/*
 * Background job that downloads the place a pickup refers to and stores it. buildRequest packs the
 * pickup into the request's input data; doWork unpacks it, GETs the place by the pickup's place
 * UUID, saves the place and then the pickup, and broadcasts the update. Network, HTTP and I/O
 * exceptions become a Result through resultForException, where a 404 fails at once and other
 * statuses follow the base class rules.
 */
package com.ralrelix.internal.orders;

import android.content.Context;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkerParameters;

import com.ralrelix.sdk.core.ServiceRegistry;
import com.ralrelix.sdk.http.DefaultUrlBuilder;
import com.ralrelix.sdk.http.GetRequestWorker;
import com.ralrelix.sdk.http.HttpException;
import com.ralrelix.sdk.http.ResponseConverter;
import com.ralrelix.sdk.http.UrlBuilder;
import com.ralrelix.sdk.logging.PrivateLogger;
import com.ralrelix.sdk.network.NetworkException;
import com.ralrelix.sdk.pickup.PickupPlaceStore;
import com.ralrelix.sdk.pickup.PickupStore;

import java.io.IOException;

public class FetchPickupPlaceWorker extends AbstractPickupWorker {

    private static final PrivateLogger privateLogger = new PrivateLogger(FetchPickupPlaceWorker.class.getName());
    public static String WORKER_TAG = "FETCH_PLACE";

    private final PickupPlaceStore pickupPlaceStore;
    private final PickupStore pickupStore;

    private final GetRequestWorker<PickupPlace> getWorker;
    private final UrlBuilder urlBuilder;

    public FetchPickupPlaceWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        ResponseConverter converter = ServiceRegistry.getInstance().getHttpComponent().getResponseConverter();
        getWorker = new GetRequestWorker<>(converter);
        pickupPlaceStore = ServiceRegistry.getInstance().getPickupComponent().getPlaceStore();
        pickupStore = ServiceRegistry.getInstance().getPickupComponent().getPickupStore();

        urlBuilder = ServiceRegistry.getInstance().getUrlBuilder();
    }

    /**
     * The CONNECTED constraint keeps WorkManager from starting the job offline; the tag lets
     * callers find or cancel all place-fetch jobs together.
     */
    public static OneTimeWorkRequest buildRequest(InternalPickup pickup) {
        Constraints.Builder constraintsBuilder = new Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(FetchPickupPlaceWorker.class)
            .setInputData(pickup.asData())
            .setConstraints(constraints)
            .addTag(WORKER_TAG)
            .build();
        return workRequest;
    }

    @Override
    public Result doWork() {
        privateLogger.debug("Starting fetch pickup place job {}", getId());
        InternalPickup pickup = InternalPickup.fromData(getInputData());
        // fromData returns null when the stored JSON can't be mapped, so there is no pickup to
        // attach to the error or to name in the log.
        if (pickup == null) {
            emitError(null, "Unable to fetch place for pickup");
            return failure("No input pickup found in job " + getId());
        }
        try {
            try {
                // The place UUID is passed as the path part that follows v1/pickups/places.
                String url = ((DefaultUrlBuilder) urlBuilder).buildUrl(
                    new String[] {"v1/pickups/places", pickup.getPlaceUuid()});
                PickupPlace place = getWorker.execute(url, null, null, PickupPlace.class);
                if (place != null) {
                    // The place is stored before the pickup, and both before emitPickup, so
                    // anything reacting to the update finds them already saved; an IOException
                    // from either save goes to the retry path.
                    pickupPlaceStore.save(place);
                    pickupStore.save(pickup);
                    emitPickup(pickup);
                    return success(pickup);
                } else {
                    emitError(pickup, "Unable to fetch place for pickup");
                    return failure("Received invalid response for pickup place");
                }

            } catch (NetworkException httpException) {
                // synthesize an exception so that we can comply with our superclass.
                return resultForException(pickup,
                    new HttpException(httpException.responseMessage, httpException.statusCode));
            } catch (HttpException httpException) {
                // Dispatches to this class's override, so a 404 fails without retry and the base
                // rules cover the rest; the NetworkException clause above wraps its message and
                // status code into an HttpException to reach the same override.
                return resultForException(pickup, httpException);
            } catch (IOException ioException) {
                return resultForException(pickup, ioException);
            }

        } finally {
            // Runs on each exit from the try block, whether by one of its returns or by an
            // unchecked exception.
            privateLogger.debug("Finishing pickup place job {}", getId());
        }
    }

    @Override
    public Result resultForException(InternalPickup pickup, HttpException httpException) {
        // Checked before the base class, which would report a 404 as a generic server
        // communication failure; here the error names the place UUID and no retry is made.
        if (httpException.statusCode == 404) {
            emitError(pickup, "Pickup requested with invalid UUID: '"+ pickup.getPlaceUuid()+"'");
            return failure("Pickup Place not found: " + pickup.getPlaceUuid());
        }

        return super.resultForException(pickup, httpException);
    }
}
