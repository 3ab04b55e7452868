// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: where sightings are uploaded: the
// HTTP client, the server's base URL and the headers that authorize it.
package com.ralrelix.sdk.upload;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class SightingsUploader {

    public OkHttpClient httpClient = new OkHttpClient();
    public String baseUrl;
    public Map<String, String> authHeaders = new HashMap<>();
}
