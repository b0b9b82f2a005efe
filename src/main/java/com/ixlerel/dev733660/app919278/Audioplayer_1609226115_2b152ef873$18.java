package com.ixlerel.dev733660.app919278;

final class Audioplayer_1609226115_2b152ef873$18
    implements Runnable
{

    final Audioplayer_1609226115_2b152ef873 owner;
    final AudioItem item;

    /**
     * The same dialog steps as the track-info path, but with only the title and description
     * available from the item.
     */
    @Override
    public final void run()
    {
        owner.removeDialog(3);
        Audioplayer_1609226115_2b152ef873.access$5300(owner);
        Audioplayer_1609226115_2b152ef873.access$5500(owner);
        // Artist, album, genre and comment are always blank here.
        owner.infoTitle = item.title;
        owner.infoArtist = "";
        owner.infoAlbum = "";
        owner.infoGenre = "";
        owner.infoComment = "";
        owner.infoDescription = item.description;
        Audioplayer_1609226115_2b152ef873.access$5100(owner);
        owner.infoDialogOpen = true;
        owner.showDialog(2);
    }

    Audioplayer_1609226115_2b152ef873$18(Audioplayer_1609226115_2b152ef873 audioplayer_1609226115_2b152ef873, AudioItem audioitem)
    {
        owner = audioplayer_1609226115_2b152ef873;
        item = audioitem;
    }
}
