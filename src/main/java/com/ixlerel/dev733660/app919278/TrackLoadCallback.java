/*
 * Passes a finished load result to the owner's showTrackInfo, and on error records the item's uri
 * as lastBadHtml before showing the info without a result.
 */
package com.ixlerel.dev733660.app919278;

final class TrackLoadCallback implements
        TaskCallback<LoadResult> {

    final Audioplayer_1600231860_ca6e589fb3 owner;
    final AudioItem item;

    TrackLoadCallback(Audioplayer_1600231860_ca6e589fb3 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onTaskComplete(LoadResult result) {
        owner.showTrackInfo(item, result, null);
    }

    @Override
    public final void onTaskError(Exception err) {
        owner.lastBadHtml = item.uri;
        owner.showTrackInfo(item, null, null);
    }

}
