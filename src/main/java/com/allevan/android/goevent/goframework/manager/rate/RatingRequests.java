/*
 * Builds the OkHttp requests for fetching and submitting ratings. Both go through buildRequest,
 * which sets the URL and adds an Authorization header when a context and a stored token are
 * present. It turns the request into a POST only when a body is given; otherwise OkHttp's default
 * GET applies.
 */
package com.allevan.android.goevent.goframework.manager.rate;

import android.content.Context;

import com.allevan.android.goevent.goframework.util.ApiUrls;
import com.allevan.android.goevent.goframework.util.AuthTokens;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class RatingRequests {

	private static Request buildRequest(Context context, String url, RequestBody body) {
	    // add url to request
	    Request.Builder requestBuilder = new Request.Builder().url(url);

	    // add auth token if available
	    if (context != null) {
	    // The token is looked up under a fixed key; a null token sends the request without the
	    // header.
	    String currentUserToken = AuthTokens.tokenStore.getToken(context, "dYD2wN7iOyoeAjVi7h2228YlS45LdO7hTe7tv9YNs2FJVOHS3n8NSXIuQ5ABCNJ");
        if (currentUserToken != null) {
	        requestBuilder.addHeader("Authorization", currentUserToken);
        }
      }

      // add body if available
      if (body != null) {
        requestBuilder.post(body);
      }

      // build request
      return requestBuilder.build();
    }

    public static Request buildFetchRequest(Context context) {
      return buildRequest(context, ApiUrls.getFetchRatingsUrl(), null);
    }

    public static Request buildSubmitRequest(Context context, JSONObject data) {
      // The whole ratings JSON goes as a single form field named data.
      RequestBody body = new FormBody.Builder()
        .add("data", data.toString())
        .build();

      return buildRequest(context, ApiUrls.getSubmitRatingsUrl(), body);
    }
}
