/*
 * Callback for cache item state changes, keyed by the item's URL.
 */
package com.ixlerel.dev733660.app919278;

/**
 * Told of every change of a cache item's state; url is the item's URL key.
 */
public interface StatusListener {
    void onStatusChanged(String url, CacheItem.CacheState state);
}
