package com.ixlerel.dev733660.app919278;

final class AudioItemLoadCallback
implements AudioLoader.Callback
{
    final Audioplayer_1600231860_ca6e589fb3 player;
    final AudioItem item;
    
    AudioItemLoadCallback(Audioplayer_1600231860_ca6e589fb3 player, AudioItem item)
    {
        this.player = player;
        this.item = item;
    }
    
    @Override
    public void onLoaded(LoadResult result)
    {
        player.showTrackInfo(item, result);
    }
    
    @Override
    public void onStatus(String html, int status)
    {
        // Only the status codes -3 and -1 store the html in lastBadHtml. Every other code is
        // ignored.
        switch(status)
        {
            case -3:
            case -1:
                player.lastBadHtml = html;
                break;
        }
    }
}
