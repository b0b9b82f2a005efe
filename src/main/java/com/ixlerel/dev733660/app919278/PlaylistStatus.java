/*
 * Lists the states a playlist manager moves through while loading, expanding and saving, with the
 * outcomes each step can end in.
 */
package com.ixlerel.dev733660.app919278;

/**
 * State of a playlist manager's last step. The managers keep it by name() in their
 * SharedPreferences and send it in their broadcasts, so the names must not change.
 */
public enum PlaylistStatus {
    UNKNOWN,
    LOADING, FRESH, STALE, NOT_FOUND, ERROR_LOADING, CANCELLED_LOADING,
    EXPANDING, EXPANDED, ERROR_EXPANDING, CANCELLED_EXPANDING,
    SAVING, SAVED, ERROR_SAVING
}
