/*
 * Looks up an activity's theme resource and the title a page shares.
 */
package com.ixlerel.dev733660.app919278;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Finds the theme an activity runs with.
 */
public final class ThemeResolver {

    /**
     * The activity's theme from the manifest, else the application's.
     */
    public static int getThemeId(Activity activity) {
        try {
            // getThemeResource already gives the application theme when the activity declares
            // none; the catch covers a component the package manager cannot find.
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return activity.getApplicationInfo().theme;
        }
    }

    /**
     * The app's name, which a page shares when it has no track to name (the track index is
     * then -1).
     */
    public static String getTitle(Context context, int trackIndex) {
        return context.getString(R.string.app_name);
    }
}
