package com.ixlerel.dev733660.app919278;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's ad settings: its banner providers and which ad providers are on.
 */
public final class AdConfig {

    /**
     * Where on a page a banner goes.
     */
    public enum Slot {
        CONTENT
    }

    private static final AdConfig instance = new AdConfig();

    /**
     * Ad providers by name; a missing name counts as enabled.
     */
    public final Map<String, Boolean> providerEnabled = new HashMap<>();

    final AdBannerBase[] banners = {new DisabledBannerA(), new DisabledBannerB(), new DisabledBannerC(), new DisabledBannerD()};

    public static AdConfig getInstance() {
        return instance;
    }
}
