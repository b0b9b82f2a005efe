package com.ixlerel.dev733660.app919278;

/**
 * This is the path with no track info: artist, album, year and shoutcast are left empty.
 */
final class TrackInfoRunnable
implements Runnable
{
    final Audioplayer_1600231860_ca6e589fb3 player;
    final AudioItem item;
    
    TrackInfoRunnable(Audioplayer_1600231860_ca6e589fb3 player, AudioItem item)
    {
        this.player = player;
        this.item = item;
    }
    
    @Override
    public void run()
    {
        player.removeDialog(3);
        player.resetInfoItem();
        // drawInfoItem runs here before the fields are assigned, which is the reverse of the order
        // in TrackInfoDialogCallback.
        player.drawInfoItem();
        player.trackInfoTitle = item.title;
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.description;
        player.resetStreamInfo();
        player.showingTrackInfo = true;
        player.showDialog(2);
    }
}
