package com.ixlerel.dev733660.app919278;

/**
 * Marks the service that keeps the audio cache; the pages hold it as a field only.
 */
public interface CacheBinding {
}
