/*
 * Runs playback as both a bound and a started service. Pages bind for the getters and setPlaylist;
 * onStartCommand takes intent actions from controls and from the interstitial ad. start makes a
 * new MediaPlayer per track and prepares it asynchronously. onPrepared begins playback;
 * onCompletion and onError call advance, which asks the Playlist for the next index. Each state,
 * track and text change goes out as a local broadcast.
 */
package com.ixlerel.dev733660.app919278;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;

/**
 * The playback service. It plays the tracks of its queue (a Playlist) with a MediaPlayer, in the
 * foreground with a notification that opens the playlist's page. Pages bind it, hand it their
 * playlist and send it the actions below; it reports by local broadcasts. At the end of a track the
 * playlist's repeat and shuffle modes choose the next one (Playlist.next).
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Preparing lasts from start until onPrepared. Only Playing and Paused count as a loaded track
     * for position, duration and seeking.
     */
    public enum PlaybackState { Stopped, Preparing, Playing, Paused }

    private static final String P = "com.ixlerel.dev733660.app919278.";
    private static final String ACTION_PLAY = P + "audio.action.PLAY";
    private static final String ACTION_PAUSE = P + "audio.action.PAUSE";
    private static final String ACTION_STOP = P + "audio.action.STOP";
    private static final String ACTION_PREVIOUS = P + "audio.action.PREVIOUS";
    private static final String ACTION_NEXT = P + "audio.action.NEXT";
    /** Sent by the interstitial ad before it shows; answered with BROADCAST_PAUSED. */
    private static final String ACTION_PAUSE_IF_PLAYING = P + "audio.action.PAUSE_IF_PLAYING";
    /** Sent by the interstitial ad when it closes, with the item that BROADCAST_PAUSED named. */
    private static final String ACTION_PLAY_IF_PAUSED = P + "audio.action.PLAY_IF_PAUSED";
    private static final String EXTRA_TRACK_INDEX = P + "extra.TRACK_INDEX";
    private static final String EXTRA_AUDIO_ITEM = P + "extra.AUDIO_ITEM";
    private static final String EXTRA_STATE = P + "extra.STATE";
    private static final String EXTRA_PLAYER_TYPE = P + "extra.PLAYER_TYPE";
    private static final String EXTRA_NOW_PLAYING_TEXT = P + "extra.NOW_PLAYING_TEXT";
    private static final String EXTRA_SEEK_POSITION = P + "extra.SEEK_POSITION";
    private static final String EXTRA_ERROR_MESSAGE = P + "extra.ERROR_MESSAGE";
    private static final String BROADCAST_STATE_CHANGED = P + "broadcast.STATE_CHANGED";
    private static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = P + "broadcast.NOW_PLAYING_TEXT_CHANGED";
    private static final String BROADCAST_POSITION_CHANGED = P + "broadcast.POSITION_CHANGED";
    private static final String BROADCAST_TRACK_CHANGED = P + "broadcast.TRACK_CHANGED";
    private static final String BROADCAST_ERROR = P + "broadcast.ERROR";
    private static final String BROADCAST_PAUSED = P + "broadcast.PAUSED";
    private static final String CHANNEL_ID = "playback";

    /** The running service, for the static playlist hooks. */
    private static AudioService instance;

    /**
     * Tracks that failed in a row. After a failure the next track is tried while this is below
     * the queue's size. Pages set it to 0 when they hand over a queue.
     */
    int errorCount;

    private LocalBroadcastManager broadcastManager;
    private MediaPlayer player;
    private PlaybackState state = PlaybackState.Stopped;
    private Playlist playlist;
    private AudioItem currentItem;
    /**
     * When set, setPlaylist starts the new queue's current track at once.
     */
    private boolean autoPlay;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder<>(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = (intent != null) ? intent.getAction() : null;
        if (ACTION_PLAY.equals(action)) {
            // A missing index arrives as -1, which play turns into the first track.
            play(intent.getIntExtra(EXTRA_TRACK_INDEX, -1));
        } else if (ACTION_PAUSE.equals(action)) {
            pause();
        } else if (ACTION_STOP.equals(action)) {
            stop();
        } else if (ACTION_PREVIOUS.equals(action) && playlist != null) {
            // The Playlist owns the index arithmetic; start stops when the index it returns has no
            // item.
            start(playlist.previous());
        } else if (ACTION_NEXT.equals(action) && playlist != null) {
            start(playlist.next(Playlist.AdvanceCause.MANUAL));
        } else if (ACTION_PAUSE_IF_PLAYING.equals(action) && isPlaying()) {
            pause();
            broadcastManager.sendBroadcast(new Intent(BROADCAST_PAUSED).putExtra(EXTRA_AUDIO_ITEM, currentItem));
        } else if (ACTION_PLAY_IF_PAUSED.equals(action) && isPaused()
                && AudioItem.isSame(currentItem, intent.getParcelableExtra(EXTRA_AUDIO_ITEM))) {
            resume();
        }
        return START_NOT_STICKY;
    }

    /** Called on a manager's worker thread when a playlist was read fresh from its file. */
    static void onPlaylistLoaded(Playlist playlist) {
        adopt(playlist);
    }

    /** Called on a manager's worker thread with the expanded playlist. */
    static void onPlaylistExpanded(Playlist playlist) {
        adopt(playlist);
    }

    /**
     * On the main thread, the running service's queue becomes the given playlist when that is the
     * same playlist; the track that plays stays current.
     */
    private static void adopt(final Playlist loaded) {
        // Managers call these hooks from worker threads. Posting to the main looper runs the swap
        // in order with the service's other main-thread work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AudioService service = instance;
                // A different playlist is ignored. For the same one, the new object takes over
                // with its index moved to the item that plays, so next and previous continue from
                // there.
                if (service != null && loaded != null && loaded.isSamePlaylist(service.playlist)) {
                    if (service.currentItem != null) {
                        loaded.setCurrentIndex(loaded.indexOf(service.currentItem));
                    }
                    service.playlist = loaded;
                }
            }
        });
    }

    public String getPlayAction() {
        return ACTION_PLAY;
    }

    public String getPauseAction() {
        return ACTION_PAUSE;
    }

    public String getStopAction() {
        return ACTION_STOP;
    }

    public String getPreviousAction() {
        return ACTION_PREVIOUS;
    }

    public String getNextAction() {
        return ACTION_NEXT;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    /** Replaces the queue; with auto-play set, its current track starts. */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        if (autoPlay && playlist != null) {
            play(playlist.getCurrentIndex());
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public PlaybackState getState() {
        return state;
    }

    /** The item of the track that plays, is paused or prepares; null when stopped. */
    public AudioItem getCurrentItem() {
        return currentItem;
    }

    /** The current track's title, else its uri; "" with no current track. */
    public String getNowPlayingText() {
        if (currentItem == null) {
            return "";
        }
        return (currentItem.title != null && currentItem.title.length() > 0) ? currentItem.title : currentItem.uri;
    }

    public boolean isTrackLoaded() {
        // Needs both a player and a loaded state. During Preparing, position and duration report
        // -1 and seekTo does nothing.
        return player != null && (state == PlaybackState.Playing || state == PlaybackState.Paused);
    }

    /** In ms; -1 while no track is loaded. */
    public int getCurrentPosition() {
        return isTrackLoaded() ? player.getCurrentPosition() : -1;
    }

    /** In ms; -1 while no track is loaded. */
    public int getDuration() {
        return isTrackLoaded() ? player.getDuration() : -1;
    }

    public boolean isPlaying() {
        return state == PlaybackState.Playing;
    }

    public boolean isPaused() {
        return state == PlaybackState.Paused;
    }

    public boolean isStopped() {
        return state == PlaybackState.Stopped;
    }

    /** The current track comes from a URL. */
    public boolean isStreaming() {
        return currentItem != null && currentItem.isUrl();
    }

    public void seekTo(int position) {
        if (isTrackLoaded()) {
            player.seekTo(position);
            // Listeners receive the requested position, not the one the player settles on.
            broadcastManager.sendBroadcast(new Intent(BROADCAST_POSITION_CHANGED).putExtra(EXTRA_SEEK_POSITION, position));
        }
    }

    public Playlist.RepeatMode getRepeatMode() {
        return (playlist != null) ? playlist.repeatMode : Playlist.RepeatMode.OFF;
    }

    public void setRepeatMode(Playlist.RepeatMode repeatMode) {
        if (playlist != null) {
            playlist.repeatMode = repeatMode;
        }
    }

    public Playlist.ShuffleMode getShuffleMode() {
        return (playlist != null) ? playlist.shuffleMode : Playlist.ShuffleMode.SEQUENTIAL;
    }

    /** Resumes when paused on the track at index, else starts it; -1 means the first track. */
    private void play(int index) {
        if (playlist == null) {
            return;
        }
        // Clamps -1 and any other negative index to 0.
        index = Math.max(index, 0);
        // A paused player on the same item resumes from its position instead of restarting from
        // the beginning.
        if (isPaused() && AudioItem.isSame(currentItem, playlist.getItem(index))) {
            resume();
        } else {
            start(index);
        }
    }

    /** Starts the queue's track at index from its beginning; an index outside the queue stops. */
    private void start(int index) {
        AudioItem item = (playlist != null) ? playlist.getItem(index) : null;
        if (item == null) {
            stop();
            return;
        }
        // Only one MediaPlayer exists at a time; the old one is released before the new one is
        // made.
        releasePlayer();
        // The index moves here, so Playlist.next and previous work from the track that actually
        // started.
        playlist.setCurrentIndex(index);
        currentItem = item;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        // These broadcasts go out before preparation, so pages show the new track while it
        // buffers.
        setState(PlaybackState.Preparing);
        broadcastManager.sendBroadcast(new Intent(BROADCAST_TRACK_CHANGED));
        broadcastManager.sendBroadcast(new Intent(BROADCAST_NOW_PLAYING_TEXT_CHANGED)
                .putExtra(EXTRA_NOW_PLAYING_TEXT, getNowPlayingText()));
        // The notification reads getNowPlayingText and the playlist, so currentItem must be set
        // first. It is rebuilt on every track change.
        startForeground(R.id.audio_playback_notification, buildNotification());
        try {
            if (item.isAsset()) {
                // Asset uris are relative to the playlist's folder in the app's assets. The
                // descriptor can be closed once setDataSource has returned.
                AssetFileDescriptor afd = getAssets().openFd(playlist.folder + "/" + item.uri);
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } else {
                player.setDataSource(item.uri);
            }
            // Asynchronous, so a stream can buffer without blocking; onPrepared or onError arrives
            // later.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Failures to open or set the source take the same path as player errors: they count
            // toward errorCount and skip ahead.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /** Starts the track that follows by the queue's repeat and shuffle modes, or stops. */
    private void advance() {
        // With no playlist, -1 makes start stop.
        start((playlist != null) ? playlist.next(Playlist.AdvanceCause.COMPLETED) : -1);
    }

    private void pause() {
        if (isPlaying()) {
            // Does nothing unless playing, so a pause during Preparing still lets onPrepared start
            // the track.
            player.pause();
            setState(PlaybackState.Paused);
        }
    }

    private void resume() {
        // Callers check isPaused first, and Paused is only ever set while a player exists.
        player.start();
        setState(PlaybackState.Playing);
    }

    private void stop() {
        releasePlayer();
        currentItem = null;
        setState(PlaybackState.Stopped);
        // stopSelf ends the started state; a page still bound keeps the service alive until it
        // unbinds.
        stopForeground(true);
        stopSelf();
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void setState(PlaybackState state) {
        this.state = state;
        broadcastManager.sendBroadcast(new Intent(BROADCAST_STATE_CHANGED)
                .putExtra(EXTRA_STATE, state.name()).putExtra(EXTRA_PLAYER_TYPE, 0));
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A successful prepare resets the failure streak.
        errorCount = 0;
        mp.start();
        setState(PlaybackState.Playing);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        advance();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        errorCount++;
        broadcastManager.sendBroadcast(new Intent(BROADCAST_ERROR)
                .putExtra(EXTRA_ERROR_MESSAGE, getString(R.string.audio_error_playing, getNowPlayingText())));
        // Example: with 5 tracks, failures one to four each advance and the fifth in a row stops,
        // so a queue that cannot play does not cycle endlessly.
        if (playlist != null && errorCount < playlist.size()) {
            advance();
        } else {
            stop();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /** Shows the track; a tap opens the page of the playlist (the launcher page if it names none). */
    private Notification buildNotification() {
        // Creating a channel that already exists leaves it unchanged, so this runs on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(
                    CHANNEL_ID, getString(R.string.audio_playback_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        Intent page = (playlist.ownerClassName != null) ? new Intent().setClassName(this, playlist.ownerClassName)
                : getPackageManager().getLaunchIntentForPackage(getPackageName());
        // The extra marks the launch as coming from this notification. Request code 0 with
        // FLAG_UPDATE_CURRENT makes each build update the same pending intent's extras.
        page.putExtra("fromNotification", true);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play)
                .setContentTitle(getNowPlayingText())
                .setContentIntent(PendingIntent.getActivity(this, 0, page, PendingIntent.FLAG_UPDATE_CURRENT))
                .setOngoing(true)
                .build();
    }
}
