/*
 * Retrofit endpoint that posts a scanned QR value for one scan-to-win id and returns the parsed
 * result as a coroutine Deferred.
 */
package com.telrenia.module.scantowin.api;

import com.telrenia.module.scantowin.models.ScanToWinResultRaw;

import kotlinx.coroutines.Deferred;

import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ScanToWinApi {

    /**
     * The QR value goes both into the URL path and into a header, and the event id is a query
     * parameter; Retrofit URL-encodes the path values.
     */
    @POST("services/MobileApp/{mobileAppid}/ScanToWin/{stwID}/QR/{qr}")
    @Headers("Content-type: application/json")
    Deferred<ScanToWinResultRaw> checkResult(
            @Path("mobileAppid") String mobileAppid,
            @Path("stwID") String stwID,
            @Path("qr") String qr,
            @Query("eventId") String eventId,
            @Header("Thuzi-OS") String osHeader,
            @Header("DeviceId") String deviceId,
            @Header("Thuzi-QR") String qrHeader
    );
}
