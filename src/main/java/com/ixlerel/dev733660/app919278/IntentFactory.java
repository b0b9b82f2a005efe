/*
 * Both methods return the result of Uri.normalizeScheme, which lower-cases only the scheme.
 * prepareUri ignores its tag, so both methods give the same Uri for the same input.
 */
package com.ixlerel.dev733660.app919278;

import android.net.Uri;

/**
 * Prepares the links that a page hands to other apps.
 */
public final class IntentFactory {

    /**
     * The link with its scheme in lower case, as intent filters match it. The number only tells
     * the call sites apart.
     */
    public static Uri prepareUri(Uri uri, int tag) {
        return uri.normalizeScheme();
    }

    /**
     * A link of a scheme the WebView does not load, for an app that can open it.
     */
    public static Uri toExternalUri(Uri uri) {
        return uri.normalizeScheme();
    }
}
