package com.ixlerel.dev733660.app919278;

final class Audioplayer_1609226115_2b152ef873$17
    implements DialogCallback
{

    final Audioplayer_1609226115_2b152ef873 owner;
    final AudioItem item;

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        // Dialog 3 is removed before dialog 2 is shown.
        owner.removeDialog(3);
        Audioplayer_1609226115_2b152ef873.access$5300(owner);
        owner.infoTitle = item.title;
        // Without track info, artist, album and genre are set to empty strings rather than null.
        // The comment is always cleared.
        if(trackinfo != null)
        {
            owner.infoArtist = trackinfo.artist;
            owner.infoAlbum = trackinfo.album;
            owner.infoGenre = trackinfo.genre;
        } else
        {
            owner.infoArtist = "";
            owner.infoAlbum = "";
            owner.infoGenre = "";
        }
        owner.infoComment = "";
        owner.infoDescription = item.description;
        Audioplayer_1609226115_2b152ef873.access$5100(owner);
        // All info fields are assigned before showDialog(2), so the dialog is built from this
        // item's values.
        owner.infoDialogOpen = true;
        Audioplayer_1609226115_2b152ef873.access$5500(owner);
        owner.showDialog(2);
    }

    Audioplayer_1609226115_2b152ef873$17(Audioplayer_1609226115_2b152ef873 audioplayer_1609226115_2b152ef873, AudioItem audioitem)
    {
        owner = audioplayer_1609226115_2b152ef873;
        item = audioitem;
    }
}
