/*
 * Removes dialog 3, fills the track-info fields from the item alone with title and uri and blank
 * artist, album, year and shoutcast, resets the scroll position, marks the info as showing, then
 * shows dialog 2.
 */
package com.ixlerel.dev733660.app919278;

final class Audioplayer_1600149981_8e400ad031$18 implements Runnable {

    final Audioplayer_1600153469_4a228e3a78 audioplayer;
    final AudioItem item;

    Audioplayer_1600149981_8e400ad031$18(Audioplayer_1600153469_4a228e3a78 audioplayer, AudioItem item) {
        this.audioplayer = audioplayer;
        this.item = item;
    }

    @Override
    public final void run() {
        audioplayer.removeDialog(3);
        audioplayer.pendingInfoItem = null;
        audioplayer.trackInfoTitle = item.title;
        audioplayer.trackInfoArtist = "";
        audioplayer.trackInfoAlbum = "";
        audioplayer.trackInfoYear = "";
        audioplayer.trackInfoShoutcast = "";
        audioplayer.trackInfoDescription = item.uri;
        audioplayer.trackInfoScrollY = 0;
        // The flag is raised before showDialog(2), in the same order as the fetch callback.
        audioplayer.showingTrackInfo = true;
        audioplayer.showDialog(2);
    }

}
