/*
 * Static helpers that start or build ACTION_VIEW and ACTION_SENDTO intents. Only openUri catches a
 * missing target and reports it as false; openUrl lets ActivityNotFoundException reach its caller.
 */
package com.ixlerel.dev733660.app919278;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links in other apps or in pages of this app.
 */
public final class IntentHelper {

    /**
     * Opens the link in an app that views it; throws ActivityNotFoundException when there is none.
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens andromo://&lt;page class&gt;/&lt;path&gt;: that page of this app with the path as its
     * NAVIGATION_PAGE. False when there is no such page.
     */
    public static boolean openUri(Context context, Uri uri) {
        String pkg = context.getPackageName();
        Intent intent = new Intent().setClassName(pkg, pkg + "." + uri.getHost())
                .putExtra("com.ixlerel.dev733660.app919278.NAVIGATION_PAGE", uri.getPath());
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * The intent that writes a text message: sms: views the number, smsto: sends to it.
     */
    public static Intent createIntent(Uri uri, String scheme) {
        // Any scheme other than "smsto", including null, gives ACTION_VIEW.
        return new Intent("smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }
}
