// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a GET request (OkHttp) whose JSON
// answer is converted to the type asked for; an error status is thrown as NetworkException.
package com.ralrelix.sdk.http;

import com.ralrelix.sdk.network.NetworkException;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequestWorker<T> {

    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();
    private final ResponseConverter converter;

    public GetRequestWorker(ResponseConverter converter) {
        this.converter = converter;
    }

    public T execute(String url, Map<String, String> headers, Map<String, String> queryParameters, Class<T> type)
            throws IOException {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IOException("Not a URL: " + url);
        }
        HttpUrl.Builder withQuery = parsed.newBuilder();
        if (queryParameters != null) {
            queryParameters.forEach(withQuery::addQueryParameter);
        }
        Request.Builder request = new Request.Builder().url(withQuery.build());
        if (headers != null) {
            headers.forEach(request::header);
        }
        try (Response response = HTTP_CLIENT.newCall(request.build()).execute()) {
            if (!response.isSuccessful()) {
                throw new NetworkException(response.message(), response.code());
            }
            return converter.convert(response.body().string(), type);
        }
    }
}
