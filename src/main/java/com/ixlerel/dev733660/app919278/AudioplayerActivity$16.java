package com.ixlerel.dev733660.app919278;

final class AudioplayerActivity$16 implements AudioLoader.Callback
{
    final AudioplayerActivity audioplayer;
    final AudioItem item;

    AudioplayerActivity$16(AudioplayerActivity activity, AudioItem audioItem)
    {
        audioplayer = activity;
        item = audioItem;
    }

    @Override
    public final void onItemResult(AudioResult audioresult)
    {
        AudioplayerActivity.showTrackInfo(audioplayer, item, audioresult);
    }

    @Override
    public final void onError(String s, int i)
    {
        // Only error codes -3 and -1 keep the message in lastBadHtml; every other error is
        // dropped.
        if (i == -3 || i == -1)
        {
            audioplayer.lastBadHtml = s;
        }
    }
}
