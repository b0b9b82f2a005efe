/*
 * A static-only holder; the private constructor stops instances from being created.
 */
package com.ixlerel.dev733660.app919278;

import android.os.Environment;

/**
 * Conditions the audio cache checks before it writes files.
 */
public final class CachePolicy {
    private CachePolicy() {}

    /**
     * The cache directory is on external storage, so it must be mounted read-write.
     */
    public static boolean isStorageWritable() {
        // Read-only mounts and unmounted or removed states all return false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
