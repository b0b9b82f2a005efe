/*
 * Defines what a banner provider supplies so AdLoader can filter providers with isEnabled and
 * canShow, rank the rest by getPriority, and call attach only on the winner.
 */
package com.ixlerel.dev733660.app919278;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A banner ad provider. AdLoader attaches the enabled one of highest priority that can show.
 */
public abstract class AdBannerBase {

    protected abstract boolean isEnabled();

    protected abstract boolean canShow(Activity activity, View container);

    /**
     * Puts a banner into the container; slotOrdinal is the slot's ordinal.
     */
    public abstract boolean attach(Activity activity, ViewGroup container, int slotOrdinal);

    protected abstract int getPriority();
}
