package com.ixlerel.dev733660.app919278;

/**
 * Fills the track info fields from info, or with empty strings when info is null. Then it swaps
 * dialog 3 for dialog 2.
 */
final class TrackInfoDialogCallback
implements DialogCallback
{
    final Audioplayer_1600231860_ca6e589fb3 player;
    final AudioItem item;
    
    TrackInfoDialogCallback(Audioplayer_1600231860_ca6e589fb3 player, AudioItem item)
    {
        this.player = player;
        this.item = item;
    }
    
    @Override
    public void onResult(TrackInfo info)
    {
        player.removeDialog(3);
        player.resetInfoItem();
        // Title and description always come from the item. Only artist, album and year come from
        // info.
        player.trackInfoTitle = item.title;

        if (info != null)
        {
            player.trackInfoArtist = info.artist;
            player.trackInfoAlbum = info.album;
            player.trackInfoYear = info.year;
        }
        else
        {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }

        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.description;
        player.resetStreamInfo();
        player.showingTrackInfo = true;
        // Unlike TrackInfoRunnable, this calls drawInfoItem after the fields and showingTrackInfo
        // are set.
        player.drawInfoItem();
        player.showDialog(2);
    }
}
