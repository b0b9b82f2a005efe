package com.ixlerel.dev733660.app919278;

/**
 * Shows dialog 2 with the item's title and description after removing dialog 3.
 */
final class AudioplayerActivity$17 implements DialogCallback
{
    final AudioplayerActivity audioplayer;
    final AudioItem item;

    AudioplayerActivity$17(AudioplayerActivity activity, AudioItem audioItem)
    {
        audioplayer = activity;
        item = audioItem;
    }

    @Override
    public final void onInfoLoaded(TrackInfo trackinfo)
    {
        audioplayer.removeDialog(3);
        AudioplayerActivity.showRefreshProgress(audioplayer);
        audioplayer.trackInfoTitle = item.title;
        // A null trackinfo blanks artist, album and year so values from an earlier track are not
        // shown.
        if (trackinfo != null)
        {
            audioplayer.trackInfoArtist = trackinfo.artist;
            audioplayer.trackInfoAlbum = trackinfo.album;
            audioplayer.trackInfoYear = trackinfo.year;
        } else
        {
            audioplayer.trackInfoArtist = "";
            audioplayer.trackInfoAlbum = "";
            audioplayer.trackInfoYear = "";
        }
        audioplayer.trackInfoShoutcast = "";
        audioplayer.trackInfoDescription = item.description;
        AudioplayerActivity.buildNowPlayingText(audioplayer);
        audioplayer.showingTrackInfo = true;
        AudioplayerActivity.refreshList(audioplayer);
        audioplayer.showDialog(2);
    }
}
