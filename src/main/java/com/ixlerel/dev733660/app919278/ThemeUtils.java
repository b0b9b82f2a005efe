package com.ixlerel.dev733660.app919278;

import android.content.Context;

/**
 * Reads the app's look from its resources.
 */
public final class ThemeUtils {

    /**
     * Whether grids pick their column count from their width.
     */
    public static boolean isAdaptiveGrid(Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_grid);
    }

    /**
     * The width in px that a grid's base column count divides into the preferred entry width.
     */
    public static int getGridReferenceWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.grid_reference_width);
    }
}
