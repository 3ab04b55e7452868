// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a request's URL: the server's
// base URL and the path's parts, joined by slashes.
package com.ralrelix.sdk.http;

public class DefaultUrlBuilder implements UrlBuilder {

    private final String baseUrl;

    public DefaultUrlBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String buildUrl(String[] parts) {
        StringBuilder url = new StringBuilder(String.valueOf(baseUrl));
        for (String part : parts) {
            if (url.charAt(url.length() - 1) != '/') {
                url.append('/');
            }
            url.append(part);
        }
        return url.toString();
    }
}
