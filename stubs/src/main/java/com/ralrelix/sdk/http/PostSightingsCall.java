// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: posts sightings as JSON to the
// server's sightings path and reports the answer.
package com.ralrelix.sdk.http;

import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.proximity.core.service.protocol.EmptyResponse;
import com.ralrelix.proximity.core.service.protocol.PostSightingsRequest;
import com.ralrelix.sdk.callback.ResponseCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostSightingsCall {

    private final OkHttpClient httpClient;

    public PostSightingsCall(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void send(PostSightingsRequest request, ResponseCallback callback, String baseUrl,
                     Map<String, String> headers) {
        Request.Builder post = new Request.Builder().url(baseUrl + "sightings")
                .post(RequestBody.create(JsonMapper.toJson(request, 0), MediaType.get("application/json")));
        for (Map.Entry<String, String> header : headers.entrySet()) {
            post.header(header.getKey(), header.getValue());
        }
        try (Response response = httpClient.newCall(post.build()).execute()) {
            if (response.isSuccessful()) {
                callback.onSuccess(new EmptyResponse());
            } else {
                callback.onFailure(response.code(), response.message());
            }
        } catch (IOException | IllegalArgumentException e) {
            callback.onFailure(-1, String.valueOf(e.getMessage()));
        }
    }
}
