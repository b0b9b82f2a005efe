package com.ixlerel.dev733660.app919278;

/**
 * Listener bound to one player and one item.
 */
final class Audioplayer_1600154489_d62e2597cb$16 implements AudioCallbacks.ItemListener
{
    final AudioItem item;
    final Audioplayer_1600154489_d62e2597cb player;

    Audioplayer_1600154489_d62e2597cb$16(Audioplayer_1600154489_d62e2597cb player, AudioItem audioItem)
    {
        this.player = player;
        this.item = audioItem;
    }

    @Override
    public final void onItemLoaded(ItemInfo result)
    {
        Audioplayer_1600154489_d62e2597cb.access$3300(this.player, this.item, result);
    }

    @Override
    public final void onError(String str, int num)
    {
        // Only codes -3 and -1 store the message in lastBadHtml. Any other code is ignored.
        if (num == -3 || num == -1) {
            this.player.lastBadHtml = str;
        }
    }
}
