/*
 * Classifies the links a page's WebView meets and rewrites a few into display or dialer form.
 */
package com.ixlerel.dev733660.app919278;

import android.net.Uri;

/**
 * Sorts and shows the links of the app's web pages.
 */
public final class UriHelper {

    /**
     * An andromo: link leads to a page of this app (see IntentHelper.openUri).
     */
    public static boolean isSpecialLink(Uri uri) {
        // A relative uri has a null scheme and so is never a special link.
        return "andromo".equals(uri.getScheme());
    }

    /**
     * Links the WebView loads itself: web pages and the app's bundled pages.
     */
    public static boolean isWebUrl(Uri uri) {
        String scheme = uri.getScheme();
        // Bundled pages are matched on a prefix of the full string, so file: links outside the
        // asset folder are not web urls.
        return "http".equals(scheme) || "https".equals(scheme) || uri.toString().startsWith("file:///android_asset/");
    }

    public static String getDisplayUrl(Uri uri) {
        return uri.toString();
    }

    /**
     * A web address without its http:// or https:// prefix.
     */
    public static String formatUrl(String url) {
        return url.replaceFirst("^https?://", "");
    }

    /**
     * A tel: link in the form the dialer takes: tel://123 becomes tel:123.
     */
    public static Uri getDialUri(Uri uri) {
        // A tel:555 link has no leading slashes and comes back unchanged as tel:555; the part
        // after tel: stays in its encoded form.
        return Uri.parse("tel:" + uri.getEncodedSchemeSpecificPart().replaceFirst("^//", ""));
    }
}
