/*
 * Small readers of resources and theme attributes, plus two colour helpers that derive text and
 * tint colours from a toolbar colour.
 */
package com.ixlerel.dev733660.app919278;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.util.TypedValue;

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

    /**
     * The style that a theme attribute names, 0 when the theme has none.
     */
    public static int getStyleResId(Context context, int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows references to their final resource, so the id returned is the
        // style itself and not an attribute pointing at it.
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    /**
     * The colorPrimary of a style, white when it has none.
     */
    public static int getStyleColor(Context context, int style) {
        TypedArray a = context.obtainStyledAttributes(style, new int[]{R.attr.colorPrimary});
        int color = a.getColor(0, Color.WHITE);
        // The TypedArray is recycled as soon as the colour is read and must not be used after
        // that.
        a.recycle();
        return color;
    }

    /**
     * Black or white, whichever reads better on the colour.
     */
    public static int getContrastColor(int color) {
        // Relative luminance runs from 0 to 1: white (1.0) gets black, and pure red (about 0.21)
        // gets white.
        return ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE;
    }

    /**
     * The primary colour half blended into the toolbar colour: a dimmer tint for controls that
     * are off.
     */
    public static int getSecondaryColor(int toolbarColor, int primaryColor) {
        // blendARGB mixes each channel half and half, truncating: a white primary on a black
        // toolbar gives 0xFF7F7F7F.
        return ColorUtils.blendARGB(primaryColor, toolbarColor, 0.5f);
    }

    /**
     * A colour attribute of the context's theme.
     */
    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // For a colour attribute, data holds the packed ARGB value.
        return value.data;
    }
}
