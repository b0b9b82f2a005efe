package com.ixlerel.dev733660.app919278;

final class Audioplayer_1609226115_2b152ef873$16
    implements AudioCallbacks.ItemListener
{

    final Audioplayer_1609226115_2b152ef873 owner;
    final AudioItem item;

    @Override
    public final void onResult(AudioResult audioresult)
    {
        // The result is passed on to the owner together with the item captured at construction.
        Audioplayer_1609226115_2b152ef873.access$3300(owner, item, audioresult);
    }

    @Override
    public final void onMessage(String s, int i)
    {
        // Only codes -3 and -1 record the text; any other code is ignored. A later message
        // replaces an earlier one.
        if(-3 == i || -1 == i)
            owner.lastErrorMessage = s;
    }

    Audioplayer_1609226115_2b152ef873$16(Audioplayer_1609226115_2b152ef873 audioplayer_1609226115_2b152ef873, AudioItem audioitem)
    {
        owner = audioplayer_1609226115_2b152ef873;
        item = audioitem;
    }
}
