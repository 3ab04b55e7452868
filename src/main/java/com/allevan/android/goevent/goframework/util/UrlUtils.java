/*
 * Turns partial or percent-encoded URL text into either a deep-link destination for the in-app web
 * content screen or an Intent for an external viewer. Both paths use normalizeUrl, which decodes
 * the text and adds a missing scheme.
 */
package com.allevan.android.goevent.goframework.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.goframework.web.WebContentFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtils {

    private static String normalizeUrl(String partialUrl) throws UnsupportedEncodingException {
        if (partialUrl == null || partialUrl.isEmpty()) {
            return null;
        }

        // Decode it if it's encoded
        String url;
        try {
            url = URLDecoder.decode(partialUrl, "utf-8");
        } catch (IllegalArgumentException e) {
            url = partialUrl;
        }

        // Prepend http:// if we don't have a scheme
        if (!url.matches("^.*://.*")) {
            url = "http://" + url;
        }

        return url;
    }

    public static DeepLinkRouter.LinkDestination createWebFragment(Context context, String partialUrl, boolean firstLoadInWebView) {
        try {
            // A null or empty partialUrl still yields a destination, with a null URL argument.
            String url = normalizeUrl(partialUrl);
            Bundle args = new Bundle();
            args.putString("com.allevan.android.goevent.extra.URL", url);
            args.putBoolean("com.allevan.android.goevent.extra.ARGS_FIRST_LOAD_IN_WEBVIEW", firstLoadInWebView);
            return new DeepLinkRouter.LinkDestination(WebContentFragment.class, args);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static Intent createUrlIntent(Context context, String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }

        try {
            String normalizedUrl = normalizeUrl(url);

            if (url.startsWith("intent://")) {
                return AppUtils.Companion.parseIntentUrl(context, url);
            } else {
                return new Intent(Intent.ACTION_VIEW, Uri.parse(normalizedUrl));
            }
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
