// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: makes the URLs of the SDK's
// requests (DefaultUrlBuilder).
package com.ralrelix.sdk.http;

public interface UrlBuilder {
}
