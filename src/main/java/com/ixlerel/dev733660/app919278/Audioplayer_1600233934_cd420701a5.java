package com.ixlerel.dev733660.app919278;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

/**
 * Implements the click listener for the play bar buttons and PlaylistAdapter's row-click and row
 * context-menu callbacks, so the adapter reports taps and menu creation back to this activity,
 * which passes itself three times when it builds the adapter in refreshPlaylistView.
 */
public class Audioplayer_1600233934_cd420701a5 extends AndromoActivity
    implements View.OnClickListener,
        PlaylistAdapter.ItemClickListener,
        PlaylistAdapter.ItemContextMenuListener {
    /**
     * Static, so every instance of this activity shares one helper; isParentReachable asks it
     * whether the parent screen can be reached.
     */
    private static AndromoActivity.ParentNavigationHelper parentNavigation = new AndromoActivity.ParentNavigationHelper();
    /**
     * Background pass that reconciles cache records with files on disk and with playback state;
     * onStop cancels it and drops the reference.
     */
    private Audioplayer_1600233934_cd420701a5.CacheSyncTask cacheSyncTask;
    /**
     * Uri of the last live stream whose info lookup failed. onPrepareDialog compares against it
     * and skips a new lookup for that uri, showing an empty result at once. It is written from a
     * task error callback, and volatile makes that write visible to the UI thread; it is saved
     * under "LastBad7Html" and restored in onCreate.
     */
    volatile String lastBadHtml;
    protected LinearLayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * The activity's own copy of the playlist. It is replaced by the service's copy when both are
     * the same playlist, and by the PlaylistManager's copy when a load or expansion finishes.
     */
    private Playlist playlist;
    private Audioplayer_1600233934_cd420701a5.PlaylistManagerReceiver playlistManagerReceiver;
    private View trackInfoView;
    /**
     * Starts at -1 and is passed to ThemeResolver.getTitle to build the fallback share text when
     * no track description can be built.
     */
    int lastTrackIndex = -1;
    /**
     * Menu code of a ringtone, notification or alarm request (1, 2 or 3) waiting for a permission
     * answer; -1 means nothing is waiting. It doubles as the permission request code, and
     * pendingItemIndex holds the row it applies to.
     */
    private int pendingRequestType = -1;
    private int pendingItemIndex = -1;
    /**
     * Background color taken from the toolbar swatch and applied to the music controls bar.
     */
    private int toolbarSwatchColor;
    /**
     * One Toast is kept and reused, so a new message replaces the text of the visible one instead
     * of queueing another toast.
     */
    private Toast toast = null;
    /**
     * Default tint values used by the indicator and button tinting until applyThemeColors computes
     * the theme-based tints.
     */
    private int primaryTint = -536870913;
    private int secondaryTint = -536870913;
    /**
     * True once audioCacheConnection has connected; cleared on disconnect together with
     * cacheBinding.
     */
    private boolean cacheServiceBound;
    /**
     * serviceBound is true between onServiceConnected and unbinding or disconnection;
     * serviceBinding marks a bind request still waiting, so onStart and playTrackAt do not issue a
     * second bind.
     */
    private boolean serviceBound = false;
    private boolean serviceBinding = false;
    /**
     * True while the track info dialog (id 2) is meant to be up. It is saved with the instance
     * state, and when restored it makes onCreate load the playlist with a zero max age; the
     * dialog's OK and cancel handlers clear it.
     */
    boolean showingTrackInfo;
    /**
     * Switches that decide which entries onCreateItemContextMenu adds and which groups
     * onContextItemSelected acts on; shareActionEnabled controls the share entry in the options
     * menu.
     */
    private boolean ringtoneMenuEnabled = true;
    private boolean notificationMenuEnabled = true;
    private boolean alarmMenuEnabled = true;
    private boolean shareMenuEnabled = true;
    private boolean shareActionEnabled = true;
    /**
     * Last text given to setTrackTitle, kept even when the title view is missing. Several handlers
     * compare it with the no_track string to decide whether to replace or clear the title; it is
     * saved and restored so a recreated activity shows the same title.
     */
    private String statusText;
    private LocalBroadcastManager localBroadcastManager;
    private TextView trackTitleView;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Refresh entry of the options menu, or null when the menu is not built yet or the entry was
     * removed; showRefreshProgress only queues a request while this is null.
     */
    private MenuItem refreshMenuItem;
    /**
     * Set when a configuration-change instance is retained and cleared again in onPause.
     */
    private boolean retainingInstance;
    /**
     * Whether the options menu keeps its refresh entry; true for expandable playlists.
     */
    private boolean refreshActionNeeded;
    /**
     * A refresh spinner was requested before the menu item existed; onCreateOptionsMenu replays it
     * and showRefreshProgress or hideRefreshProgress clear it.
     */
    private boolean progressStartPending;
    /**
     * Whether the playlist comes through the PlaylistManager (load, expand, save) rather than
     * straight from resource arrays, as decided by Playlist.isExpandable.
     */
    private boolean playlistExpandable;
    /**
     * When true, the next service connection or playlist refresh starts track 0 if the service is
     * free; onCreate resets it to false, and both starting paths clear it after use.
     */
    private boolean refreshPending;
    private AudioService audioService;
    private AudioCacheService audioCacheService;
    /**
     * Display rotation read once in onCreate, -1 until then.
     */
    private int displayRotation = -1;
    private Audioplayer_1600233934_cd420701a5.AudioServiceReceiver audioServiceReceiver;
    private Audioplayer_1600233934_cd420701a5.SetRingtoneReceiver setRingtoneReceiver;
    /**
     * Next visibility the blink runnable applies to the current-time view; it flips on every tick.
     */
    private boolean blinkVisible = false;
    /**
     * Created on the thread that constructs the activity, the main thread, so runnables posted to
     * it, such as the track info steps, run on the UI thread.
     */
    private final Handler handler = new Handler();
    /**
     * Row index from the launch intent's "AutoPlayTrack" extra, -1 for none. It is consumed once,
     * either when the service connects or when the playlist view is refreshed, and then reset to
     * -1.
     */
    private int autoPlayTrackIndex = -1;
    /**
     * Dropped when the cache service disconnects.
     */
    private CacheBinding cacheBinding;
    /**
     * Reread from PodcastPreferences on every onStart, so a change made elsewhere takes effect
     * when the screen returns.
     */
    private StreamType streamType = StreamType.STREAM;
    /**
     * Connection to AudioService. On connect it stores the service, redraws the player, restarts
     * the pause blink if needed, reconciles playlists and handles a pending auto-play or refresh.
     */
    private ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName cn, IBinder service) {
            // The binder is this app's ServiceBinder and carries a reference to the service
            // object; the checks below allow audioService to come back null.
            Audioplayer_1600233934_cd420701a5.this.audioService = (AudioService) ((ServiceBinder) service).serviceReference.get();
            Audioplayer_1600233934_cd420701a5.this.serviceBound = true;
            // Redraws the player before the playlists are reconciled, so the bar reflects the
            // service state as soon as the connection exists.
            Audioplayer_1600233934_cd420701a5.this.refreshPlayerUi();
            if (Audioplayer_1600233934_cd420701a5.this.audioService != null
                && Audioplayer_1600233934_cd420701a5.this.isPlayingCurrentPlaylist()
                && Audioplayer_1600233934_cd420701a5.this.audioService.getState() == AudioService.PlaybackState.Paused) {
                // A paused service shows a blinking current time. This matches the Paused handling
                // in AudioServiceReceiver.
                if (Audioplayer_1600233934_cd420701a5.this.blinkTimer != null) {
                    Audioplayer_1600233934_cd420701a5.this.blinkTimer.start();
                }
            }

            // If the service holds no playlist or an empty one, it receives this activity's
            // playlist with error count and auto-play reset. If it holds the same playlist, the
            // activity adopts the service's copy, with its current index and state, and the
            // adapter is pointed at it. A service holding a different playlist is left untouched.
            if (Audioplayer_1600233934_cd420701a5.this.playlist != null && Audioplayer_1600233934_cd420701a5.this.audioService != null) {
                Playlist servicePlaylist = Audioplayer_1600233934_cd420701a5.this.audioService.getPlaylist();
                if (servicePlaylist == null || servicePlaylist.size() == 0) {
                    Audioplayer_1600233934_cd420701a5.this.audioService.setPlaylist(Audioplayer_1600233934_cd420701a5.this.playlist);
                    Audioplayer_1600233934_cd420701a5.this.audioService.errorCount = 0;
                    Audioplayer_1600233934_cd420701a5.this.audioService.setAutoPlay(false);
                } else {
                    if (Audioplayer_1600233934_cd420701a5.this.playlist.isSamePlaylist(servicePlaylist)) {
                        Audioplayer_1600233934_cd420701a5.this.playlist = servicePlaylist;
                        Audioplayer_1600233934_cd420701a5.this.audioService.errorCount = 0;
                        Audioplayer_1600233934_cd420701a5.this.audioService.setAutoPlay(false);
                        PlaylistAdapter adapter = (PlaylistAdapter) Audioplayer_1600233934_cd420701a5.this.recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.setPlaylist(servicePlaylist);
                        }
                    }
                }

                // A track from the launch intent wins over a pending refresh. Either way
                // refreshPending ends false, so the same start is not repeated by
                // refreshPlaylistView.
                if (Audioplayer_1600233934_cd420701a5.this.autoPlayTrackIndex >= 0) {
                    Audioplayer_1600233934_cd420701a5.this.playTrackAt(Audioplayer_1600233934_cd420701a5.this.autoPlayTrackIndex);
                    Audioplayer_1600233934_cd420701a5.this.autoPlayTrackIndex = -1;
                    Audioplayer_1600233934_cd420701a5.this.refreshPending = false;
                } else if (Audioplayer_1600233934_cd420701a5.this.refreshPending) {
                    Audioplayer_1600233934_cd420701a5.this.playTrackAt(0);
                    Audioplayer_1600233934_cd420701a5.this.refreshPending = false;
                }
            }

            // The indicators are redrawn from the resolved modes, which prefer the stored
            // preferences over playlist and service values.
            Audioplayer_1600233934_cd420701a5.this.updateShuffleIndicator(Audioplayer_1600233934_cd420701a5.this.resolveShuffleMode());
            Audioplayer_1600233934_cd420701a5.this.updateRepeatIndicator(Audioplayer_1600233934_cd420701a5.this.resolveRepeatMode());
        }

        @Override
        public final void onServiceDisconnected(ComponentName cn) {
            // Only the bound flag is cleared; audioService keeps its last reference until
            // onDestroy.
            Audioplayer_1600233934_cd420701a5.this.serviceBound = false;
        }
    };
    /**
     * Connection to the audio cache service; the cache actions of the context menu use the bound
     * service when present and fall back to start-service intents otherwise.
     */
    private ServiceConnection audioCacheConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName cn, IBinder service) {
            Audioplayer_1600233934_cd420701a5.this.audioCacheService = (AudioCacheService) ((ServiceBinder) service).serviceReference.get();
            Audioplayer_1600233934_cd420701a5.this.cacheServiceBound = true;
            // Makes "audio_cache.dat" the active cache file and folds this activity's own cache
            // file into it, so cache entries recorded under the per-activity name are not lost.
            Audioplayer_1600233934_cd420701a5.this.audioCacheService.setCurrentFilename("audio_cache.dat");
            Audioplayer_1600233934_cd420701a5.this.audioCacheService.mergeAndDeleteCache("Audioplayer_1600233934_cd420701a5_cache.dat");
        }

        @Override
        public final void onServiceDisconnected(ComponentName cn) {
            Audioplayer_1600233934_cd420701a5.this.cacheServiceBound = false;
            Audioplayer_1600233934_cd420701a5.this.cacheBinding = null;
        }
    };
    /**
     * Blink runnable for a paused player: each tick shows or hides the current-time view and flips
     * blinkVisible. For example, starting from false the first tick hides the time and the next
     * tick shows it again; the tick interval lives in BlinkTimer.
     */
    private BlinkTimer blinkTimer = new BlinkTimer(new Runnable() {
        @Override
        public final void run() {
            if (Audioplayer_1600233934_cd420701a5.this.currentTimeView != null) {
                if (Audioplayer_1600233934_cd420701a5.this.blinkVisible) {
                    Audioplayer_1600233934_cd420701a5.this.currentTimeView.setVisibility(View.VISIBLE);
                } else {
                    Audioplayer_1600233934_cd420701a5.this.currentTimeView.setVisibility(View.INVISIBLE);
                }

                Audioplayer_1600233934_cd420701a5.this.blinkVisible = !Audioplayer_1600233934_cd420701a5.this.blinkVisible;
            }

        }
    });
    /**
     * Refreshes the seek bar and current time from the service and re-posts itself one second
     * later as long as the service reports playing. It stops on its own when playback stops or
     * when onStop nulls the seek bar.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public final void run() {
            if (Audioplayer_1600233934_cd420701a5.this.audioService != null
                && Audioplayer_1600233934_cd420701a5.this.seekBar != null) {
                int position = Audioplayer_1600233934_cd420701a5.this.audioService.getCurrentPosition();
                // A position of -1 means the service has none; the time text then reads 0:00.
                if (position != -1) {
                    Audioplayer_1600233934_cd420701a5.this.seekBar.setProgress(position);
                    Audioplayer_1600233934_cd420701a5.this.setCurrentTimeText(TimeFormatter.format(position));
                } else {
                    Audioplayer_1600233934_cd420701a5.this.seekBar.setProgress(position);
                    Audioplayer_1600233934_cd420701a5.this.setCurrentTimeText("0:00");
                }

                if (Audioplayer_1600233934_cd420701a5.this.audioService.isPlaying()) {
                    Audioplayer_1600233934_cd420701a5.this.seekBar.postDelayed(Audioplayer_1600233934_cd420701a5.this.progressUpdater, 1000L);
                }
            }
        }
    };
    private static boolean defaultFlag = true;

    /**
     * Builds the share text for one item: the title, then artist, album and year in parentheses,
     * separated by commas, then the uri for url items, all placed into the listening_to string.
     * For example title "Song", artist "Ann", album "Live" and no year give "Song (Ann, Live)".
     */
    private String buildTrackDescription(AudioItem audioItem) {
        String desc = "";
        if (audioItem != null) {
            String title = audioItem.title;
            if (title != null && title.length() > 0) {
                String artist = audioItem.artist;
                String album = audioItem.album;
                String year = audioItem.year;

                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                // The parentheses are added only when at least one of artist, album or year is
                // non-empty; a bare title stays as it is.
                if (hasArtist || hasAlbum || hasYear) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(title).append(" (");
                    if (hasArtist) {
                        sb.append(artist);
                        if (hasAlbum) {
                            sb.append(", ").append(album);
                        }

                        if (hasYear) {
                            sb.append(", ").append(year);
                        }
                    } else {
                        if (hasAlbum) {
                            sb.append(album);
                            if (hasYear) {
                                sb.append(", ").append(year);
                            }
                        } else {
                            if (hasYear) {
                                sb.append(year);
                            }
                        }
                    }

                    sb.append(")");
                    title = sb.toString();
                }

                // For url items the address follows the title after a single space.
                if (audioItem.isUrl()) {
                    if (title.length() > 0) {
                        title += " ";
                    }

                    title += audioItem.uri;
                }

                desc = title;
            } else {
                String uri = audioItem.uri;
                if (uri != null && uri.length() > 0) {
                    desc = audioItem.uri;
                }
            }
        }

        // The result is never empty here because it always goes through the listening_to format
        // string.
        return this.getString(R.string.listening_to, new Object[]{desc});
    }

    /**
     * Second step of setting a sound: parks the request, then either asks for storage write
     * permission or, when it is already granted, sets the sound at once. The permission request
     * uses the menu code as request code, so onRequestPermissionsResult can pick the sound type
     * from it.
     */
    private void applySoundWithPermission(int type, int itemIndex) {
        this.pendingRequestType = type;
        this.pendingItemIndex = itemIndex;
        // This branch runs while write access to shared storage is still missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // shouldShowRequestPermissionRationale is true after an earlier refusal, so an
            // explanation dialog is shown first and the request is made only if the user taps OK.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                this.showPermissionDialog(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int id) {
                        // Any other button, like a cancel, clears the parked request.
                        switch (id) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                Audioplayer_1600233934_cd420701a5.this.pendingRequestType = -1;
                                Audioplayer_1600233934_cd420701a5.this.pendingItemIndex = -1;
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                // The request code is the parked menu code, 1 to 3, which
                                // onRequestPermissionsResult maps to the ringtone type.
                                ActivityCompat.requestPermissions(Audioplayer_1600233934_cd420701a5.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Audioplayer_1600233934_cd420701a5.this.pendingRequestType);
                                break;
                            default:
                                Audioplayer_1600233934_cd420701a5.this.pendingRequestType = -1;
                                Audioplayer_1600233934_cd420701a5.this.pendingItemIndex = -1;
                        }

                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialog) {
                        Audioplayer_1600233934_cd420701a5.this.pendingRequestType = -1;
                        Audioplayer_1600233934_cd420701a5.this.pendingItemIndex = -1;
                    }
                });
            } else {
                // No explanation needed: the system permission prompt is shown directly, again
                // with the menu code as request code.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, type);
            }
        } else {
            // The menu code 3 for alarm becomes TYPE_ALARM here. setItemAsSound and
            // getSoundTypeName accept only the ringtone, notification and alarm types.
            switch (type) {
                case 1:
                    this.setItemAsSound(itemIndex, RingtoneManager.TYPE_RINGTONE);
                    break;
                case 2:
                    this.setItemAsSound(itemIndex, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case 3:
                    this.setItemAsSound(itemIndex, RingtoneManager.TYPE_ALARM);
            }

            // The request is done, so the parked values are cleared to keep a later
            // onActivityResult from replaying it.
            this.pendingRequestType = -1;
            this.pendingItemIndex = -1;
        }

    }

    /**
     * maxAgeMillis limits how old the saved playlist file may be, usually one day; onCreate
     * passes 0 when track info is being restored.
     */
    private void loadPlaylist(long maxAgeMillis) {
        // Asks the PlaylistManager service to read the saved JSON playlist no older than
        // maxAgeMillis. The answer arrives as the local broadcasts handled by
        // PlaylistManagerReceiver: a loaded list is adopted, a not-loaded reply triggers
        // expandPlaylist.
        Intent intent = new Intent("com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.action.LOAD", null, this, Audioplayer_1600233934_cd420701a5_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILENAME", "Audioplayer_1600233934_cd420701a5_playlist.json");
        intent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        this.startService(intent);
    }

    /**
     * Final step of a track info lookup, called from the loader callbacks. It clears the running
     * task and pending item, then on the UI thread removes the progress dialog, fills the
     * trackInfo fields and shows the info dialog (id 2). A non-empty LoadResult means a live
     * stream with status lines; otherwise tags or the item title are used.
     */
    void showTrackInfo(final AudioItem audioItem, final LoadResult r, final FetchResult tags) {
        this.trackInfoTask = null;
        this.pendingTrackItem = null;
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    Audioplayer_1600233934_cd420701a5.this.removeDialog(3);
                    String status;
                    // A stream result: the title becomes the item title followed by a blank line
                    // and the current song title when the stream reports one.
                    if (r != null && r != LoadResult.empty()) {
                        Audioplayer_1600233934_cd420701a5.this.trackInfoTitle = audioItem.title;
                        String separator = System.getProperty("line.separator");
                        if (r.getSongTitle().length() > 0) {
                            Audioplayer_1600233934_cd420701a5.this.trackInfoTitle = Audioplayer_1600233934_cd420701a5.this.trackInfoTitle + separator + separator + r.getSongTitle();
                        }

                        StringBuilder sb = new StringBuilder();
                        // Status lines, one per line: online or offline (status 0 counts as
                        // offline), current and unique listeners, peak listeners, maximum
                        // listeners and bitrate.
                        status = sb.append(Audioplayer_1600233934_cd420701a5.this.getString(r.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline))
                                .append(separator)
                                .append(Audioplayer_1600233934_cd420701a5.this.getString(R.string.metadata_current_listeners, new Object[]{Integer.valueOf(r.currentListeners), Integer.valueOf(r.uniqueListeners)})).append(separator)
                                .append(Audioplayer_1600233934_cd420701a5.this.getString(R.string.metadata_peak_listeners, new Object[]{Integer.valueOf(r.peakListeners)})).append(separator)
                                .append(Audioplayer_1600233934_cd420701a5.this.getString(R.string.metadata_max_listeners, new Object[]{Integer.valueOf(r.maxListeners)})).append(separator)
                                .append(Audioplayer_1600233934_cd420701a5.this.getString(R.string.metadata_bitrate, new Object[]{Integer.valueOf(r.bitrate)})).toString();
                    } else {
                        // Without a stream result the tag title is preferred when non-empty,
                        // otherwise the playlist title; the stream status section stays empty and
                        // is hidden.
                        Audioplayer_1600233934_cd420701a5.this.trackInfoTitle = tags != null && tags.title != null && tags.title.length() > 0 ? tags.title : audioItem.title;
                        status = "";
                    }

                    Audioplayer_1600233934_cd420701a5.this.trackInfoShoutcast = status;
                    // Artist, album and year come from the tags; without them (a stream, a failed
                    // lookup) they are cleared, so onPrepareDialog hides those sections.
                    Audioplayer_1600233934_cd420701a5.this.trackInfoArtist = tags != null ? tags.artist : "";
                    Audioplayer_1600233934_cd420701a5.this.trackInfoAlbum = tags != null ? tags.album : "";
                    Audioplayer_1600233934_cd420701a5.this.trackInfoYear = tags != null ? tags.year : "";
                    Audioplayer_1600233934_cd420701a5.this.trackInfoDescription = audioItem.description;
                    // A new info dialog starts scrolled to the top; only a saved instance state
                    // brings back another scroll offset.
                    Audioplayer_1600233934_cd420701a5.this.trackInfoScrollY = 0;
                    Audioplayer_1600233934_cd420701a5.this.showingTrackInfo = true;
                    Audioplayer_1600233934_cd420701a5.this.showDialog(2);
                    Audioplayer_1600233934_cd420701a5.this.isDifferentFromLastBad(audioItem.uri);
                }
            });
        }

    }

    /**
     * True only for a non-null uri that differs from the last uri whose stream lookup failed; a
     * null uri counts as not different.
     */
    private boolean isDifferentFromLastBad(String html) {
        return html != null && !html.equals(this.lastBadHtml);
    }

    /**
     * The same click listener serves both buttons, which is why the callers switch on the button
     * id; tapping outside or back goes to onCancel instead.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener onOk, DialogInterface.OnCancelListener onCancel) {
        (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, onOk).setNegativeButton(android.R.string.cancel, onOk).setOnCancelListener(onCancel).create().show();
    }

    /**
     * Shows exactly one of play and pause. Playing counts only while the service plays this
     * activity's playlist, so playback of another playlist shows the play button here. The buttons
     * are looked up lazily because the controls come from an inflated stub.
     */
    private void updatePlayPauseButtons(boolean playing) {
        boolean isPlaying = playing && this.isPlayingCurrentPlaylist();
        if (this.playButton == null) {
            this.playButton = (ImageButton) this.findViewById(R.id.play);
        }

        if (this.playButton != null) {
            if (isPlaying) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }

        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }

        if (this.pauseButton != null) {
            if (isPlaying) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * First step of setting a sound on devices that restrict system settings writes: parks the
     * request and explains why access is needed. OK opens the system screen for this app with
     * request code 50, and onActivityResult resumes the request from there.
     */
    private void requestWriteSettingsAndSet(int type, int itemIndex) {
        this.pendingRequestType = type;
        this.pendingItemIndex = itemIndex;
        this.showPermissionDialog(this.getString(R.string.write_settings_permission_request), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int id) {
                switch (id) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        Audioplayer_1600233934_cd420701a5.this.pendingRequestType = -1;
                        Audioplayer_1600233934_cd420701a5.this.pendingItemIndex = -1;
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package uri selects this app on the write-settings screen.
                        intent.setData(Uri.parse("package:com.ixlerel.dev733660.app919278"));
                        Audioplayer_1600233934_cd420701a5.this.startActivityForResult(intent, 50);
                        break;
                    default:
                        Audioplayer_1600233934_cd420701a5.this.pendingRequestType = -1;
                        Audioplayer_1600233934_cd420701a5.this.pendingItemIndex = -1;
                }

            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                Audioplayer_1600233934_cd420701a5.this.pendingRequestType = -1;
                Audioplayer_1600233934_cd420701a5.this.pendingItemIndex = -1;
            }
        });
    }

    /**
     * The refresh item is remembered so showRefreshProgress can animate it later. A progress
     * request made before the menu existed is replayed here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (this.shareActionEnabled) {
            MenuItem shareMenu = menu.findItem(R.id.share);
            if (shareMenu != null) {
                shareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareMenu != null) {
                    shareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareMenu.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        // The refresh entry stays only for expandable playlists; otherwise it is removed and its
        // reference cleared so later spinner requests are only queued.
        if (this.refreshActionNeeded) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.progressStartPending) {
                this.showRefreshProgress();
            }
        } else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(inflater, menu, false);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is shown, checking the submenu entry that matches the current
        // resolved shuffle and repeat modes, so the checks follow changes made through the play
        // bar indicators.
        MenuItem modeMenuItem = menu.findItem(R.id.shuffle_mode);
        if (modeMenuItem != null) {
            SubMenu subMenu = modeMenuItem.getSubMenu();
            if (subMenu != null) {
                int id;
                if (this.resolveShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                    id = R.id.shuffle_mode_off;
                } else {
                    id = R.id.shuffle_mode_on;
                }

                MenuItem checkedItem = subMenu.findItem(id);
                if (checkedItem != null) {
                    checkedItem.setChecked(true);
                }
            }
        }

        modeMenuItem = menu.findItem(R.id.repeat_mode);
        if (modeMenuItem != null) {
            SubMenu subMenu = modeMenuItem.getSubMenu();
            if (subMenu != null) {
                // Repeat off is the default check; ONE_TRACK and ALL_TRACKS switch to their own
                // entries.
                int id = R.id.repeat_mode_off;
                Playlist.RepeatMode repeatMode = this.resolveRepeatMode();
                switch (repeatMode) {
                    case ONE_TRACK:
                        id = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        id = R.id.repeat_mode_all;
                        break;
                    default:
                        break;
                }

                MenuItem checkedItem = subMenu.findItem(id);
                if (checkedItem != null) {
                    checkedItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // flag records whether this method handled the item; unhandled items go to the superclass.
        boolean flag = false;
        switch (item.getItemId()) {
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                flag = true;
                break;
            // Refresh saves the list position, then asks the manager to rebuild the playlist from
            // the resource arrays, which also shows the spinner until the expansion ends.
            case R.id.refresh:
                this.saveListState();
                this.expandPlaylist();
                getAnalyticsEventName();
                this.getActivityTitleForAnalytics();
                flag = true;
                break;
            // The repeat entries act only when a playlist exists; without one the item passes on
            // to the superclass.
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    Playlist.RepeatMode repeatMode = Playlist.RepeatMode.ALL_TRACKS;
                    this.setRepeatMode(repeatMode, null);
                    flag = true;
                }
                break;
            case R.id.repeat_mode_off:
                if (this.playlist != null) {
                    Playlist.RepeatMode repeatMode = Playlist.RepeatMode.OFF;
                    this.setRepeatMode(repeatMode, null);
                    flag = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    Playlist.RepeatMode repeatMode = Playlist.RepeatMode.ONE_TRACK;
                    this.setRepeatMode(repeatMode, null);
                    flag = true;
                }
                break;
            // Share text comes from the service when it has a track loaded: the now-playing text,
            // unless it is empty or the no_track placeholder, plus the uri for url items.
            // Otherwise the playlist's current item is described with buildTrackDescription. For
            // example, a now-playing text "Tune" on a url item gives the listening_to text for
            // "Tune", a space and the uri.
            case R.id.share:
                String desc = "";
                if (this.audioService != null && this.audioService.isTrackLoaded()) {
                    String title = this.audioService.getNowPlayingText();
                    if (title != null && title.length() > 0 && !title.equals(this.getString(R.string.no_track))) {
                        desc = this.getString(R.string.listening_to, new Object[]{title});
                    }

                    AudioItem audioItem = this.audioService.getCurrentItem();
                    if (audioItem != null && audioItem.isUrl()) {
                        if (desc.length() > 0) {
                            desc += " ";
                        }

                        desc = desc + audioItem.uri;
                    }
                } else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
                    desc = this.buildTrackDescription(this.playlist.getCurrentItem());
                }

                // With no description at all, the share text is built from ThemeResolver's title
                // instead.
                String text = desc.length() == 0 ? this.getString(R.string.listening_to, new Object[]{ThemeResolver.getTitle(this, this.lastTrackIndex)}) : desc;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                this.startActivity(intent);
                flag = true;
                break;
            case R.id.shuffle_mode_off:
                Playlist.ShuffleMode shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
                this.setShuffleMode(shuffleMode, null);
                break;
            case R.id.shuffle_mode_on:
                shuffleMode = Playlist.ShuffleMode.SHUFFLE;
                this.setShuffleMode(shuffleMode, null);
                break;
            // Stop is sent as a start-service intent with the service's own stop action; the item
            // counts as handled even when no service is bound.
            case R.id.stop:
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                flag = true;
                break;
            default:
                break;
        }

        return flag || super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateItemContextMenu(ContextMenu menu, int index) {
        if (this.playlist != null && this.playlist.isValidIndex(index)) {
            AudioItem item = this.playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.title);
                menu.add(6, index, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (this.ringtoneMenuEnabled && this.hasTelephony()) {
                menu.add(1, index, 0, R.string.audio_context_menu_ringtone);
            }

            if (this.notificationMenuEnabled) {
                menu.add(2, index, 0, R.string.audio_context_menu_notification_sound);
            }

            if (this.alarmMenuEnabled) {
                menu.add(3, index, 0, R.string.audio_context_menu_alarm_sound);
            }

            if (this.shareMenuEnabled) {
                menu.add(4, index, 0, R.string.audio_context_menu_share);
            }
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is the row index set in onCreateItemContextMenu; -1 means the item did not
        // come from that menu.
        int index = item.getItemId();
        if (index == -1) {
            return super.onContextItemSelected(item);
        } else {
            // Codes 1 to 3 (ringtone, notification, alarm) first need permission to write system
            // settings; without it the request goes through requestWriteSettingsAndSet, with it
            // straight to the storage permission step.
            switch (item.getGroupId()) {
                case 1:
                    if (this.ringtoneMenuEnabled) {
                        if (this.canWriteSettings()) {
                            this.applySoundWithPermission(1, index);
                        } else {
                            this.requestWriteSettingsAndSet(1, index);
                        }
                    }
                    break;
                case 2:
                    if (this.notificationMenuEnabled) {
                        if (this.canWriteSettings()) {
                            this.applySoundWithPermission(2, index);
                        } else {
                            this.requestWriteSettingsAndSet(2, index);
                        }
                    }
                    break;
                case 3:
                    if (this.alarmMenuEnabled) {
                        if (this.canWriteSettings()) {
                            this.applySoundWithPermission(3, index);
                        } else {
                            this.requestWriteSettingsAndSet(3, index);
                        }
                    }
                    break;
                // Code 4 shares one row's description, falling back to the themed title when the
                // description is empty, and reports a missing item or playlist with a toast.
                case 4:
                    if (this.shareMenuEnabled) {
                        Intent intent = null;
                        String desc;
                        if (this.playlist != null) {
                            AudioItem audioItem = this.playlist.getItem(index);
                            if (audioItem != null) {
                                desc = this.buildTrackDescription(audioItem);
                                String text = desc.length() != 0 ? desc : this.getString(R.string.listening_to, new Object[]{ThemeResolver.getTitle(this, this.lastTrackIndex)});
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, text);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }

                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    break;
                // Code 6 remembers the row item and shows the progress dialog (id 3);
                // onPrepareDialog then starts the matching lookup.
                case 6:
                    if (this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null) {
                            this.pendingTrackItem = audioItem;
                            this.showDialog(3);
                        }
                    }
                    break;
                // Code 11 downloads a downloadable, non-live item and plays it when done. The play
                // request is wrapped in a PendingIntent for the cache service, together with a
                // pending intent that reloads the saved playlist. Each PendingIntent gets a fresh
                // request code from IdGenerator, so one does not replace another with the same
                // action.
                case 11:
                    if (this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.type.isLiveStream()) {
                            int playRequestCode = IdGenerator.next();
                            Playlist currentPlaylist = this.playlist;
                            String title = audioItem.title;
                            Intent playIntent = new Intent("com.ixlerel.dev733660.app919278.audio.action.PLAY", null, this, AudioService.class);
                            playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.TRACK_INDEX", index);
                            // Player type 0, the same value that onStart and the play button send.
                            playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.PLAYER_TYPE", 0);
                            if (currentPlaylist != null) {
                                playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.PLAYLIST_ID", currentPlaylist.id);
                            }

                            playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1600233934_cd420701a5_PlaylistManager.getActionPrefix());
                            if (title != null && !title.isEmpty()) {
                                playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.TITLE", title);
                            }

                            Intent loadPlaylistIntent = Audioplayer_1600233934_cd420701a5_PlaylistManager.createLoadIntent(this, "Audioplayer_1600233934_cd420701a5_playlist.json");
                            playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.next(), loadPlaylistIntent, 0));
                            PendingIntent pi = PendingIntent.getService(this, playRequestCode, playIntent, 0);
                            if (pi != null) {
                                // A bound cache service takes the download directly; otherwise a
                                // DOWNLOAD intent with the auto-play flag and pending play intent
                                // starts the service.
                                if (this.audioCacheService != null) {
                                    this.audioCacheService.enqueueDownload(audioItem.uri, false, true, pi);
                                } else {
                                    Intent cacheIntent = new Intent("com.ixlerel.dev733660.app919278.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                    cacheIntent.putExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI", audioItem.uri);
                                    cacheIntent.putExtra("com.ixlerel.dev733660.app919278.extra.AUTOPLAY", true);
                                    cacheIntent.putExtra("com.ixlerel.dev733660.app919278.extra.AUTOPLAY_INTENT", pi);
                                    this.startService(cacheIntent);
                                }

                                getAnalyticsEventName();
                                this.getActivityTitleForAnalytics();
                            } else {
                                Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                // Code 12 downloads without playing, through the bound cache service or a DOWNLOAD
                // intent with auto-play off; live streams and non-downloadable items are skipped.
                case 12:
                    if (this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null && audioItem.isDownloadable() && !audioItem.type.isLiveStream()) {
                            if (this.audioCacheService == null) {
                                Intent cacheIntent = new Intent("com.ixlerel.dev733660.app919278.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                cacheIntent.putExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI", audioItem.uri);
                                cacheIntent.putExtra("com.ixlerel.dev733660.app919278.extra.AUTOPLAY", false);
                                this.startService(cacheIntent);
                            } else {
                                this.audioCacheService.startDownload(audioItem.uri);
                            }
                        }
                    }
                    break;
                // Code 13 cancels a download; it needs the bound cache service and does nothing
                // without it.
                case 13:
                    if (this.playlist != null && this.audioCacheService != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null) {
                            this.audioCacheService.cancelDownload(audioItem.uri);
                        }
                    }
                    break;
                // Codes 14 and 15 both play the row.
                case 14:
                case 15:
                    this.playTrackAt(index);
                    getAnalyticsEventName();
                    this.getActivityTitleForAnalytics();
                    break;
                // Code 16 pauses, and code 17 stops, only when the row is the current track of the
                // playlist the service is playing, resetting the service's error count and
                // auto-play first.
                case 16:
                    if (this.audioService != null && this.playlist != null
                            && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrent(index)) {
                        this.audioService.errorCount = 0;
                        this.audioService.setAutoPlay(false);
                        Intent pauseIntent = new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass());
                        this.startService(pauseIntent);
                    }
                    break;
                case 17:
                    if (this.audioService != null && this.playlist != null
                            && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrent(index)) {
                        this.audioService.errorCount = 0;
                        this.audioService.setAutoPlay(false);
                        Intent stopIntent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
                        this.startService(stopIntent);
                    }
                    break;
                // Code 18 restarts a track from the beginning: the current track is sought to 0 in
                // the service, and its stored cache progress is reset; a row that is not current
                // only has its stored progress reset, which needs the cache service. The list is
                // redrawn when anything changed.
                case 18:
                    if (this.audioService != null && this.playlist != null) {
                        boolean refreshList = false;
                        if (this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrent(index)) {
                            this.audioService.errorCount = 0;
                            this.audioService.setAutoPlay(false);
                            this.audioService.seekTo(0);
                            if (this.audioCacheService != null) {
                                this.audioCacheService.setItemProgress(this.playlist.getUri(index), 0);
                            }
                            refreshList = true;
                        } else if (this.audioCacheService != null) {
                            this.audioCacheService.setItemProgress(this.playlist.getUri(index), 0);
                            refreshList = true;
                        }

                        if (refreshList) {
                            RecyclerView.Adapter<?> adapter = this.recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                // Code 19 deletes the cached copy, through the bound cache service or a DELETE
                // intent.
                case 19:
                    if (this.playlist != null) {
                        AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null) {
                            if (this.audioCacheService == null) {
                                Intent cacheIntent = new Intent("com.ixlerel.dev733660.app919278.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                                cacheIntent.putExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI", audioItem.uri);
                                this.startService(cacheIntent);
                            } else {
                                this.audioCacheService.deleteItem(audioItem.uri);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            // Every known code reports the item as handled, even when its conditions stopped it
            // from acting.
            return true;
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability of the parent screen is decided by the shared helper for the "material"
        // style.
        return parentNavigation.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent activity classes come from a resource array.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Audioplayer_1600233934_cd420701a5_activity_title);
    }

    private static String getAnalyticsEventName() {
        // Yields "audio_event", the lower-cased activity type followed by "_event".
        return "Audio".toLowerCase() + "_event";
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Marks that this instance is being retained across a configuration change; onPause clears
        // the mark.
        this.retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    /**
     * Saves the dialog and player text state so onCreate can bring it back. A pending track item
     * lets a recreated activity restart its interrupted info lookup. The scroll offset is read
     * from the live dialog only while it is showing; otherwise the key is left out and onCreate
     * falls back to 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.pendingTrackItem != null) {
            outState.putParcelable("GettingTrackInfo", this.pendingTrackItem);
        }

        outState.putString("LastBad7Html", this.lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                this.trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }

        outState.putString("TrackInfoTitle", this.trackInfoTitle);
        outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
        outState.putString("TrackInfoArtist", this.trackInfoArtist);
        outState.putString("TrackInfoYear", this.trackInfoYear);
        outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        outState.putString("TrackInfoDescription", this.trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", this.progressStartPending);
        outState.putBoolean("NeedRefreshAction", this.refreshActionNeeded);
        outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        outState.putString("StatusText", this.statusText);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            PlaylistStatus playlistStatus = Audioplayer_1600233934_cd420701a5_PlaylistManager.readStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            } else {
                if (playlistStatus == PlaylistStatus.SAVED) {
                    this.loadPlaylist(DateUtils.DAY_IN_MILLIS);
                }
            }
        }

    }

    @Override
    protected void onUserLeaveHint() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.saveListState();
        this.retainingInstance = false;
    }

    /**
     * The service is bound with BIND_AUTO_CREATE. serviceBinding stops a second bind while the
     * first is still waiting for onServiceConnected. The null checks on the receivers make
     * repeated onStart calls register each receiver only once, in pairs with the unregistering in
     * onStop. localBroadcastManager must already be set in onCreate.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Read here so a changed stream setting takes effect whenever the screen comes back.
        this.streamType = PodcastPreferences.getStreamType(this);
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
            Intent intent = new Intent("com.ixlerel.dev733660.app919278.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.ixlerel.dev733660.app919278.extra.PLAYER_TYPE", 0);
            this.bindService(intent, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
        }

        if (this.audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev733660.app919278.broadcast.STATE_CHANGED");
            filter.addAction("com.ixlerel.dev733660.app919278.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixlerel.dev733660.app919278.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixlerel.dev733660.app919278.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixlerel.dev733660.app919278.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new Audioplayer_1600233934_cd420701a5.AudioServiceReceiver();
            if (this.audioServiceReceiver != null) {
                this.localBroadcastManager.registerReceiver(this.audioServiceReceiver, filter);
            }
        }

        if (this.setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev733660.app919278.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev733660.app919278.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.setRingtoneReceiver = new Audioplayer_1600233934_cd420701a5.SetRingtoneReceiver();
            if (this.setRingtoneReceiver != null) {
                this.localBroadcastManager.registerReceiver(this.setRingtoneReceiver, filter);
            }
        }

        if (this.playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistManagerReceiver = new Audioplayer_1600233934_cd420701a5.PlaylistManagerReceiver();
            if (this.playlistManagerReceiver != null) {
                this.localBroadcastManager.registerReceiver(this.playlistManagerReceiver, filter);
            }
        }

        // The first refresh may run before the service connects; it then shows the disabled
        // no_track state until onServiceConnected refreshes again.
        this.refreshPlayerUi();
    }

    /**
     * The playlist is saved on stop unless the manager is already saving or expanding, to avoid
     * two writers on the same file. The cache sync is cancelled, and the service is unbound
     * whenever a bind was asked for, connected or not. Cached title and seek bar views are dropped
     * so the next refresh looks them up again and progressUpdater stops re-posting.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.playlistExpandable && !Audioplayer_1600233934_cd420701a5_PlaylistManager.isSavingOrExpanding(this)) {
            this.savePlaylist();
        }

        if (this.cacheSyncTask != null) {
            this.cacheSyncTask.cancel(true);
            this.cacheSyncTask = null;
        }

        if (this.serviceBound || this.serviceBinding) {
            this.unbindService(this.audioServiceConnection);
            this.serviceBound = false;
            this.serviceBinding = false;
        }

        if (this.audioServiceReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }

        if (this.setRingtoneReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }

        if (this.playlistManagerReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }

        this.trackTitleView = null;
        this.seekBar = null;
        // Clears any queued spinner request as well as a running spinner.
        this.hideRefreshProgress();
    }

    @Override
    public void onDestroy() {
        if (this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }

        this.pendingTrackItem = null;
        this.audioService = null;
        super.onDestroy();
    }

    private void expandPlaylist() {
        // Rebuilds the playlist from resources through the PlaylistManager. An empty shell
        // carrying the id, resolved modes and owner class is registered as the manager's current
        // playlist, then EXPAND is sent with the resource ids of the track files, titles,
        // descriptions and types, asking for a save afterwards. The spinner runs until
        // PLAYLIST_EXPANDED or an ERROR_EXPANDING status arrives.
        Intent intent = new Intent("com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audioplayer_1600233934_cd420701a5_PlaylistManager.class);
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(null, null);
        // This id and the owner class name must match the ones used in onCreate, or the
        // rebuilt list will not count as the same playlist.
        builder.id = "Audioplayer_1600233934_cd420701a5/playlist_12";
        builder.type = Playlist.PlaylistType.AUTOMATIC;
        builder.shuffleMode = this.resolveShuffleMode();
        builder.repeatMode = this.resolveRepeatMode();
        builder.ownerClassName = this.getClass().getName();
        Audioplayer_1600233934_cd420701a5_PlaylistManager.setCurrentPlaylist(builder.build());
        intent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1600233934_cd420701a5_track_files);
        intent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1600233934_cd420701a5_track_titles);
        intent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1600233934_cd420701a5_track_descriptions);
        intent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1600233934_cd420701a5_track_types);
        intent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILENAME", "Audioplayer_1600233934_cd420701a5_playlist.json");
        intent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        this.startService(intent);
        this.showRefreshProgress();
    }

    /**
     * Creates the adapter on first use and afterwards only swaps its playlist, then restores the
     * saved scroll position. With a playlist and a bound service it starts the auto-play track or,
     * for a pending refresh, track 0; when neither is set it returns early and refreshPending
     * stays as it is.
     */
    private void refreshPlaylistView() {
        if (this.recyclerView != null) {
            if (this.recyclerView.getAdapter() == null) {
                this.recyclerView.setAdapter(new PlaylistAdapter(this, this, this, this.playlist, R.layout.audio_list_row_audioplayer_1600233934_cd420701a5));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) this.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(this.playlist);
                }
            }

            this.restoreListPosition();
            if (this.playlist != null && this.audioService != null) {
                boolean samePlaylist;
                // Example: launched with AutoPlayTrack 2 while the service is paused on another
                // playlist, track 2 starts; if the service is paused on this playlist, nothing
                // starts but the index is still consumed.
                if (this.autoPlayTrackIndex >= 0) {
                    samePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                    // && binds tighter than ||. A track is started when the service is stopped, or
                    // when it is paused on a different playlist. A service paused on this same
                    // playlist is left paused.
                    if (this.audioService.isStopped() || this.audioService.isPaused() && !samePlaylist) {
                        this.playTrackAt(this.autoPlayTrackIndex);
                    }

                    this.autoPlayTrackIndex = -1;
                } else {
                    if (!this.refreshPending) {
                        return;
                    }

                    samePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                    if (this.audioService.isStopped() || this.audioService.isPaused() && !samePlaylist) {
                        this.playTrackAt(0);
                    }
                }

                this.refreshPending = false;
            }

        }
    }

    /**
     * Named preferences file for the player modes, separate from getPreferences, which holds the
     * list position and player state.
     */
    private SharedPreferences getPlayerPreferences() {
        SharedPreferences prefs = this.getSharedPreferences("com.ixlerel.dev733660.app919278.AudioActivity", Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * Applies a repeat mode to the service and the playlist, redraws the indicator and stores the
     * mode name under REPEAT_MODE with a synchronous commit; the toast is shown only for a
     * non-empty message.
     */
    private void setRepeatMode(Playlist.RepeatMode repeatMode, String toastMessage) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }

        if (this.playlist != null) {
            this.playlist.repeatMode = repeatMode;
        }

        this.updateRepeatIndicator(repeatMode);
        SharedPreferences prefs = this.getPlayerPreferences();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                String name = repeatMode.name();
                editor.putString("REPEAT_MODE", name);
                editor.commit();
            }
        }

        if (toastMessage != null && toastMessage.length() > 0) {
            this.showToast(toastMessage);
        }

    }

    /**
     * Empty or null messages show nothing; otherwise the shared toast's text is replaced and it is
     * shown again.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (this.toast != null) {
                this.toast.setText(message);
                this.toast.show();
            }
        }

    }

    /**
     * Records the text in statusText before touching the view, so the text survives a missing view
     * and is saved with the instance state.
     */
    private void setTrackTitle(String title) {
        this.statusText = title;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) this.findViewById(R.id.track_title);
        }

        if (this.trackTitleView != null) {
            this.trackTitleView.setText(title);
        }

    }

    /**
     * The total and current time views are looked up lazily and cached; the current-time view is
     * also the one the blink runnable hides and shows.
     */
    private void setTotalTimeText(String text) {
        if (this.totalTimeView == null) {
            this.totalTimeView = (TextView) this.findViewById(R.id.time_total);
        }

        if (this.totalTimeView != null) {
            this.totalTimeView.setText(text);
        }

    }

    private void setCurrentTimeText(String text) {
        if (this.currentTimeView == null) {
            this.currentTimeView = (TextView) this.findViewById(R.id.time_current);
        }

        if (this.currentTimeView != null) {
            this.currentTimeView.setText(text);
        }

    }

    /**
     * Scrolls to the row stored by saveListState, or to the first row when nothing has been
     * stored.
     */
    private void restoreListPosition() {
        SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            int listIndex = prefs.getInt("listIndex", 0);
            if (this.layoutManager != null) {
                this.layoutManager.scrollToPosition(listIndex);
            }
        }

    }

    /**
     * Stores the first fully visible row, with 0 when no row is fully visible, plus the playlist's
     * player state name and current index when a playlist exists; nothing is written while the
     * layout manager is missing.
     */
    private void saveListState() {
        if (this.layoutManager != null) {
            int listIndex = this.layoutManager.findFirstCompletelyVisibleItemPosition();
            if (listIndex == RecyclerView.NO_POSITION) {
                listIndex = 0;
            }

            SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putInt("listIndex", listIndex);
                    if (this.playlist != null) {
                        String playerState = this.playlist.playerState.name();
                        editor.putString("playerState", playerState);
                        int currentTrack = this.playlist.getCurrentIndex();
                        editor.putInt("currentTrack", currentTrack);
                    }

                    editor.commit();
                }
            }
        }

    }

    /**
     * The playlist is handed to the manager through its static current-playlist slot before the
     * SAVE intent is sent, so the service writes this list to the JSON file.
     */
    private void savePlaylist() {
        Intent intent = new Intent("com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.action.SAVE", null, this, Audioplayer_1600233934_cd420701a5_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILENAME", "Audioplayer_1600233934_cd420701a5_playlist.json");
        Audioplayer_1600233934_cd420701a5_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(intent);
    }

    // Hands the given playlist to the audio service, keeping the service's current track where possible.
    private void syncServicePlaylist(Playlist newPlaylist) {
        // When the service holds a playlist that does not match the activity's, the new list must
        // be the same playlist or nothing is handed over. The service's current item is then
        // looked up in the new list, first as an item and then by uri, and becomes its current
        // index. For example, if the service plays an item whose uri sits at row 4 of the rebuilt
        // list, row 4 becomes current.
        if (this.audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.checkConsistency();
                if (!servicePlaylist.matches(this.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }

                    int itemIndex = servicePlaylist.getCurrentIndex();
                    if (itemIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(itemIndex), this.audioService.getCurrentItem())) {
                        AudioItem serviceItem = this.audioService.getCurrentItem();
                        if (serviceItem != null) {
                            itemIndex = newPlaylist.indexOf(serviceItem);
                            if (itemIndex == -1) {
                                itemIndex = newPlaylist.indexOf(serviceItem.uri);
                            }
                        } else {
                            itemIndex = -1;
                        }
                    }

                    if (newPlaylist.isValidIndex(itemIndex)) {
                        newPlaylist.setCurrentIndex(itemIndex);
                    }
                }

                // The new list takes the service's playback state, so the rows show playing or
                // paused correctly after the swap.
                newPlaylist.playerState = this.audioService.getState();
            }

            // Reached also when the service held no playlist; then the new list is handed over
            // unchanged.
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.errorCount = 0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 50 is the write-settings screen opened by requestWriteSettingsAndSet. If
        // access is now granted, the parked request moves on to the storage permission step; if
        // not, it is dropped.
        if (requestCode == 50) {
            if (this.canWriteSettings()) {
                if (this.pendingRequestType != -1 && this.pendingItemIndex != -1) {
                    this.applySoundWithPermission(this.pendingRequestType, this.pendingItemIndex);
                }
            } else {
                this.pendingRequestType = -1;
                this.pendingItemIndex = -1;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads REPEAT_MODE, defaulting to OFF, so the result is null only when the preferences object
     * itself is missing; Enum.valueOf throws for a stored name that is not a RepeatMode constant.
     */
    private Playlist.RepeatMode getSavedRepeatMode() {
        Playlist.RepeatMode retval = null;
        String name = Playlist.RepeatMode.OFF.name();
        SharedPreferences prefs = this.getPlayerPreferences();
        if (prefs != null) {
            name = prefs.getString("REPEAT_MODE", name);
            retval = Playlist.RepeatMode.valueOf(name);
        }

        return retval;
    }

    private Playlist.ShuffleMode getSavedShuffleMode() {
        Playlist.ShuffleMode retval = null;
        String name = Playlist.ShuffleMode.SEQUENTIAL.name();
        SharedPreferences prefs = this.getPlayerPreferences();
        if (prefs != null) {
            name = prefs.getString("PLAYLIST_MODE", name);
            retval = Playlist.ShuffleMode.valueOf(name);
        }

        return retval;
    }

    /**
     * The stored mode wins. The playlist's mode, then the service's, then OFF serve only when
     * getSavedRepeatMode returns null.
     */
    private Playlist.RepeatMode resolveRepeatMode() {
        Playlist.RepeatMode retValue = this.getSavedRepeatMode();
        if (retValue == null) {
            if (this.playlist != null) {
                retValue = this.playlist.repeatMode;
            } else if (this.audioService != null) {
                retValue = this.audioService.getRepeatMode();
            } else {
                retValue = Playlist.RepeatMode.OFF;
            }
        }

        return retValue;
    }

    /**
     * True only when a service is bound, a playlist exists and the service's playlist counts as
     * the same playlist; the controls, receivers and seek handling all gate on this.
     */
    private boolean isPlayingCurrentPlaylist() {
        return this.audioService != null && this.playlist != null && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    /**
     * The seek bar is looked up on every call because onStop drops the reference. Controls are
     * live only while the service plays this activity's playlist. Otherwise everything is reset to
     * a disabled, zeroed, steady no_track state and the list is redrawn. Seek positions and
     * durations come straight from the service and are shown through TimeFormatter.
     */
    private void refreshPlayerUi() {
        this.seekBar = (SeekBar) this.findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            if (this.audioService != null && this.isPlayingCurrentPlaylist()) {
                this.seekBar.setEnabled(true);
                if (this.audioService.isTrackLoaded()) {
                    this.seekBar.setMax(this.audioService.getDuration());
                    // The title is taken from the service only when there is no view yet, no text,
                    // or the no_track placeholder, so a title set by a broadcast is not
                    // overwritten on every refresh.
                    if (this.trackTitleView == null || this.statusText == null || this.statusText.equals(this.getString(R.string.no_track))) {
                        this.setTrackTitle(this.audioService.getNowPlayingText());
                    }

                    int position;
                    int duration;
                    String time;
                    position = this.audioService.getCurrentPosition();
                    if (position != -1) {
                        this.seekBar.setProgress(position);
                        time = TimeFormatter.format(position);
                        this.setCurrentTimeText(time);
                    } else {
                        this.seekBar.setProgress(0);
                        time = "0:00";
                        this.setCurrentTimeText(time);
                    }

                    duration = this.audioService.getDuration();
                    if (duration != -1) {
                        time = TimeFormatter.format(duration);
                        this.setTotalTimeText(time);
                    } else {
                        time = "0:00";
                        this.setTotalTimeText(time);
                    }

                    // Starts the one-second progress loop; a paused service is shown with the
                    // position it reports.
                    if (this.audioService.isPlaying()) {
                        this.seekBar.postDelayed(this.progressUpdater, 1000L);
                    }
                } else {
                    this.seekBar.setProgress(0);
                }

                // A new listener replaces the old one on every refresh. Only user drags seek the
                // service, and only while it plays this playlist; the time text follows the thumb
                // either way.
                this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public final void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public final void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser && Audioplayer_1600233934_cd420701a5.this.audioService != null) {
                            if (Audioplayer_1600233934_cd420701a5.this.isPlayingCurrentPlaylist()) {
                                Audioplayer_1600233934_cd420701a5.this.audioService.seekTo(progress);
                            }

                            String time = TimeFormatter.format(progress);
                            Audioplayer_1600233934_cd420701a5.this.setCurrentTimeText(time);
                        }

                    }
                });
                this.updatePlayPauseButtons(this.audioService.isPlaying());
            } else {
                this.seekBar.setEnabled(false);
                this.seekBar.setProgress(0);
                this.updatePlayPauseButtons(false);
                this.setCurrentTimeText("0:00");
                this.setTotalTimeText("0:00");
                this.setTrackTitle(this.getString(R.string.no_track));
                this.stopTimeBlink();
                // The whole list is redrawn so rows drop their playing marks when this playlist is
                // not active.
                RecyclerView.Adapter<?> adapter = this.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

        }
    }

    /**
     * A missing manager is treated as a telephony device.
     */
    private boolean hasTelephony() {
        TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * ringtoneType is a RingtoneManager type, not a menu code. The checks run in order:
     * shared storage must be mounted, a playlist must exist, the index must be valid, the item
     * must not be a live stream, and a ringtone needs a telephony device. Each failure shows its
     * own toast and starts nothing. Success or failure of the actual change is reported back
     * through the RINGTONE_SET and ERROR broadcasts.
     */
    private void setItemAsSound(int itemIndex, int ringtoneType) {
        if (isExternalStorageMounted()) {
            if (this.playlist != null) {
                AudioItem audioItem = null;
                if (this.playlist.isValidIndex(itemIndex)) {
                    audioItem = this.playlist.getItem(itemIndex);
                }

                if (audioItem != null) {
                    if (audioItem.type.isLiveStream()) {
                        Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, new Object[]{this.getSoundTypeName(ringtoneType)}), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Notification and alarm sounds are allowed on devices without telephony; only
                    // the ringtone is refused there.
                    if (this.hasTelephony() || ringtoneType != RingtoneManager.TYPE_RINGTONE) {
                        // The sound change runs in SetRingtoneService, which receives the item,
                        // the playlist's folder and the RingtoneManager type.
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.ixlerel.dev733660.app919278.SetRingtoneService.AUDIO_ITEM", audioItem);
                        intent.putExtra("com.ixlerel.dev733660.app919278.SetRingtoneService.AUDIO_FOLDER", this.playlist.folder);
                        intent.putExtra("com.ixlerel.dev733660.app919278.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        this.startService(intent);
                    } else {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, new Object[]{this.getSoundTypeName(ringtoneType)}), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sound type names for the ringtone, notification and alarm types. Passing 3, the menu and
     * request code for alarm, or any other value throws IllegalArgumentException, so callers must
     * map 3 to TYPE_ALARM first.
     */
    private String getSoundTypeName(int type) {
        int resid;
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                resid = R.string.ringtone;
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                resid = R.string.notification_sound;
                break;
            case 3:
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
            case RingtoneManager.TYPE_ALARM:
                resid = R.string.alarm_sound;
        }

        return this.getString(resid);
    }

    /**
     * Makes the row current, then starts it through the service with the service's play action and
     * the row index. The item is read from the adapter, so nothing starts without an adapter or a
     * bound service. If the service is not bound, the same intent is used to bind it; otherwise
     * the player is redrawn at once.
     */
    private void playTrackAt(int index) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(index);
        }

        PlaylistAdapter adapter = (PlaylistAdapter) this.recyclerView.getAdapter();
        AudioItem audioItem = null;
        if (adapter != null) {
            audioItem = (AudioItem) adapter.getItem(index);
        }

        if (audioItem != null && this.audioService != null) {
            // The service gets this playlist first so the index in the play intent refers to this
            // list.
            this.audioService.setPlaylist(this.playlist);
            this.audioService.errorCount = 0;
            this.audioService.setAutoPlay(false);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.ixlerel.dev733660.app919278.extra.TRACK_INDEX", index);
            this.startService(intent);
            // Dropping the title view makes refreshPlayerUi take the new track's now-playing text.
            this.trackTitleView = null;
            if (!this.serviceBound) {
                this.serviceBinding = true;
                this.bindService(intent, this.audioServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                this.refreshPlayerUi();
            }
        }

    }

    /**
     * Request codes 1 to 3 come from applySoundWithPermission and carry the same menu-to-sound
     * mapping, so 3 becomes TYPE_ALARM. An empty grantResults array is treated as a refusal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setItemAsSound(this.pendingItemIndex, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setItemAsSound(this.pendingItemIndex, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setItemAsSound(this.pendingItemIndex, RingtoneManager.TYPE_ALARM);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // Every answer, granted or not, clears the parked request.
        this.pendingRequestType = -1;
        this.pendingItemIndex = -1;
    }

    @Override
    protected void onToolbarSwatchReady(int color, int textColor) {
        if (color != -1) {
            this.toolbarSwatchColor = color;
            LinearLayout musicControls = (LinearLayout) this.findViewById(R.id.music_controls);
            if (musicControls != null) {
                musicControls.setBackgroundColor(this.toolbarSwatchColor);
            }
        }

        this.applyThemeColors(textColor);
    }

    /**
     * Computes the tints: the given color, or for -1 the contrast color of the toolbar theme. The
     * secondary tint is derived from the toolbar color and the primary tint, falling back to the
     * primary tint without a toolbar theme. Buttons, title and times get the primary tint; the
     * shuffle and repeat indicators get the secondary one.
     */
    private void applyThemeColors(int primaryColor) {
        if (primaryColor == -1) {
            int toolbarTheme = ThemeUtils.getStyleResId(this, R.attr.toolbar_theme);
            if (toolbarTheme != 0) {
                this.primaryTint = ThemeUtils.getContrastColor(ThemeUtils.getStyleColor(this, toolbarTheme));
            }
        } else {
            this.primaryTint = primaryColor;
        }

        this.secondaryTint = this.primaryTint;
        int toolbarTheme = ThemeUtils.getStyleResId(this, R.attr.toolbar_theme);
        if (toolbarTheme != 0) {
            this.secondaryTint = ThemeUtils.getSecondaryColor(ThemeUtils.getStyleColor(this, toolbarTheme), this.primaryTint);
        }

        ImageView playButton = (ImageView) this.findViewById(R.id.play);
        if (playButton != null) {
            playButton.setColorFilter(this.primaryTint, PorterDuff.Mode.SRC_IN);
        }

        ImageView pauseButton = (ImageView) this.findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.setColorFilter(this.primaryTint, PorterDuff.Mode.SRC_IN);
        }

        TextView trackTitleView = (TextView) this.findViewById(R.id.track_title);
        if (trackTitleView != null) {
            trackTitleView.setTextColor(this.primaryTint);
        }

        TextView currentTimeView = (TextView) this.findViewById(R.id.time_current);
        if (currentTimeView != null) {
            currentTimeView.setTextColor(this.primaryTint);
        }

        ImageView prevButton = (ImageView) this.findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setColorFilter(this.primaryTint, PorterDuff.Mode.SRC_IN);
        }

        ImageView nextButton = (ImageView) this.findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setColorFilter(this.primaryTint, PorterDuff.Mode.SRC_IN);
        }

        ImageView shufflingIndicator = (ImageView) this.findViewById(R.id.indicator_shuffle);
        if (shufflingIndicator != null) {
            shufflingIndicator.setColorFilter(this.secondaryTint, PorterDuff.Mode.SRC_IN);
        }

        ImageView repeatingIndicator = (ImageView) this.findViewById(R.id.indicator_repeat);
        if (repeatingIndicator != null) {
            repeatingIndicator.setColorFilter(this.secondaryTint, PorterDuff.Mode.SRC_IN);
        }

        TextView totalTimeView = (TextView) this.findViewById(R.id.time_total);
        if (totalTimeView != null) {
            totalTimeView.setTextColor(this.primaryTint);
        }

    }

    /**
     * Off shows the plain repeat icon in the secondary tint; single-track repeat shows the
     * repeat-one icon and all-track repeat the plain icon, both in the primary tint, so an active
     * mode stands out.
     */
    private void updateRepeatIndicator(Playlist.RepeatMode repeatMode) {
        ImageView view = (ImageView) this.findViewById(R.id.indicator_repeat);
        if (view != null) {
            switch (repeatMode) {
                case OFF:
                    view.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    view.setColorFilter(this.secondaryTint, PorterDuff.Mode.SRC_IN);
                    break;
                case ONE_TRACK:
                    view.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    view.setColorFilter(this.primaryTint, PorterDuff.Mode.SRC_IN);
                    break;
                case ALL_TRACKS:
                    view.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    view.setColorFilter(ThemeUtils.getAttrColor(this, R.attr.colorPrimary));
                    view.setColorFilter(this.primaryTint, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    view.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    view.setColorFilter(this.secondaryTint, PorterDuff.Mode.SRC_IN);
            }
        }

    }

    /**
     * True only when the cache service is bound, the name is non-empty and the file at the path
     * the cache service builds for it exists.
     */
    private boolean isSavedFileCached(String fileName) {
        return this.audioCacheService != null && fileName != null && fileName.length() > 0
                && new File(this.audioCacheService.getFilePath(fileName)).exists();
    }

    /**
     * Shuffle on keeps the current drawable and only switches to the primary tint; sequential
     * restores the shuffle icon in the secondary tint.
     */
    private void updateShuffleIndicator(Playlist.ShuffleMode shuffleMode) {
        ImageButton shufflingIndicator = (ImageButton) this.findViewById(R.id.indicator_shuffle);
        if (shufflingIndicator != null) {
            switch (shuffleMode) {
                case SHUFFLE:
                    shufflingIndicator.setColorFilter(this.primaryTint, PorterDuff.Mode.SRC_IN);
                    break;
                case SEQUENTIAL:
                    shufflingIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shufflingIndicator.setColorFilter(this.secondaryTint, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    shufflingIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shufflingIndicator.setColorFilter(this.secondaryTint, PorterDuff.Mode.SRC_IN);
            }
        }

    }

    private boolean canWriteSettings() {
        // Below API level 23 (M) there is no runtime check for writing system settings, so access
        // counts as granted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.System.canWrite(this) : true;
    }

    /**
     * Ends the blinking and leaves the current time visible, once the current-time view has been
     * looked up. Before the first setCurrentTimeText call this does nothing.
     */
    private void stopTimeBlink() {
        if (this.blinkTimer != null && this.currentTimeView != null) {
            this.blinkTimer.stop();
            this.currentTimeView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sets the mode on the activity's playlist and shuffles it when turning shuffle on. The
     * service's playlist gets the same mode; it is reshuffled only when hasSameOrder reports a
     * different order from the activity's list, or when the activity has no list. The mode is then
     * shown, stored under PLAYLIST_MODE and announced.
     */
    private void setShuffleMode(Playlist.ShuffleMode shuffleMode, String toastMessage) {
        if (this.playlist != null) {
            this.playlist.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                this.playlist.shuffle();
            }

        }

        Playlist servicePlaylist = null;
        if (this.audioService != null) {
            servicePlaylist = this.audioService.getPlaylist();
        }

        if (servicePlaylist != null) {
            servicePlaylist.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                if (this.playlist != null) {
                    if (!servicePlaylist.hasSameOrder(this.playlist)) {
                        servicePlaylist.shuffle();
                    }
                } else {
                    servicePlaylist.shuffle();
                }
            }
        }

        this.updateShuffleIndicator(shuffleMode);
        SharedPreferences prefs = this.getPlayerPreferences();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                String name = shuffleMode.name();
                editor.putString("PLAYLIST_MODE", name);
                editor.commit();
            }
        }

        if (toastMessage != null && toastMessage.length() > 0) {
            this.showToast(toastMessage);
        }

    }

    /**
     * If the refresh item exists, its action view becomes the progress layout; otherwise the
     * request is queued in progressStartPending for onCreateOptionsMenu.
     */
    private void showRefreshProgress() {
        if (this.refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.setActionView(this.refreshMenuItem, R.layout.refresh_progress);
            this.progressStartPending = false;
        } else {
            this.progressStartPending = true;
        }

    }

    private void hideRefreshProgress() {
        if (this.refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.setActionView(this.refreshMenuItem, null);
        }

        this.progressStartPending = false;
    }

    /**
     * Read-only or absent storage fails this check.
     */
    private static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        if (id == 2) {
            if (this.showingTrackInfo && this.trackInfoView != null) {
                TextView trackTitle = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                if (trackTitle != null) {
                    if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        trackTitle.setText(this.trackInfoTitle);
                    } else {
                        trackTitle.setText(this.getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
                if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }

                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }

                    if (artistText != null) {
                        artistText.setText(this.trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }

                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }

                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }

                View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
                View albumLine = this.trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) this.trackInfoView.findViewById(R.id.album_text);
                if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }

                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }

                    if (albumText != null) {
                        albumText.setText(this.trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }

                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }

                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }

                View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
                View yearLine = this.trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) this.trackInfoView.findViewById(R.id.year_text);
                if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }

                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }

                    if (yearText != null) {
                        yearText.setText(this.trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }

                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }

                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }

                View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
                if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }

                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }

                    if (shoutcastText != null) {
                        shoutcastText.setText(this.trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }

                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }

                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }

                View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView) this.trackInfoView.findViewById(R.id.description_text);
                if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }

                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }

                    if (descriptionText != null) {
                        descriptionText.setText(this.trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        final ScrollView scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posted so the scroll runs after the dialog has laid out its text,
                            // restoring the saved offset; the scroll is applied only when there is
                            // a description.
                            scrollView.post(new Runnable() {
                                @Override
                                public final void run() {
                                    scrollView.scrollTo(0, Audioplayer_1600233934_cd420701a5.this.trackInfoScrollY);
                                }
                            });
                        }
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }

                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }

                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            // A live stream is queried with AudioLoader, unless its uri failed before, in which
            // case the dialog shows at once with an empty result. An asset is read through
            // AssetLoadTask, and any other item goes through FetchTask for its tags. A failed
            // stream lookup records the uri in lastBadHtml.
            final AudioItem audioItem = this.pendingTrackItem;
            if (audioItem != null) {
                if (audioItem.type.isLiveStream()) {
                    if (this.isDifferentFromLastBad(audioItem.uri)) {
                        this.pendingTrackItem = audioItem;
                        TaskCallback<LoadResult> callback = new TaskCallback<LoadResult>() {
                            @Override
                            public final void onTaskComplete(LoadResult r) {
                                Audioplayer_1600233934_cd420701a5.this.showTrackInfo(audioItem, r, null);
                            }

                            @Override
                            public final void onTaskError(Exception e) {
                                Audioplayer_1600233934_cd420701a5.this.lastBadHtml = audioItem.uri;
                                Audioplayer_1600233934_cd420701a5.this.showTrackInfo(audioItem, null, null);
                            }
                        };
                        AudioLoader loader = new AudioLoader(callback);
                        this.trackInfoTask = loader;
                        loader.execute(new String[]{audioItem.uri});
                        return;
                    }

                    this.showTrackInfo(audioItem, LoadResult.empty(), null);
                    return;
                }

                this.pendingTrackItem = audioItem;
                TaskCallback<FetchResult> callback = new TaskCallback<FetchResult>() {
                    @Override
                    public final void onTaskComplete(FetchResult tags) {
                        Audioplayer_1600233934_cd420701a5.this.showTrackInfo(audioItem, null, tags);
                    }

                    @Override
                    public final void onTaskError(Exception e) {
                        Audioplayer_1600233934_cd420701a5.this.showTrackInfo(audioItem, null, null);
                    }
                };
                if (audioItem.isAsset()) {
                    AssetLoadTask assetTask = new AssetLoadTask(callback);
                    this.trackInfoTask = assetTask;
                    try {
                        String key = audioItem.uri;
                        String folder = this.playlist.folder;
                        // Asset path: folder "tracks" and key "a.mp3" give "tracks/a.mp3"; a null
                        // or empty folder gives the key alone.
                        String path = folder != null && !"".equals(folder) ? folder + "/" + key : key;
                        assetTask.execute(new AssetFileDescriptor[]{this.getAssets().openFd(path)});
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        this.trackInfoTask = null;
                        this.pendingTrackItem = null;
                        if (this.handler != null) {
                            this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Audioplayer_1600233934_cd420701a5.this.showTrackInfo(audioItem, LoadResult.empty(), null);
                                }
                            });
                        }
                        return;
                    }
                }

                FetchTask metadataTask = new FetchTask(callback);
                this.trackInfoTask = metadataTask;
                metadataTask.execute(new String[]{audioItem.uri});
                return;
            }

            // Without a pending item there is nothing to look up; the progress dialog is removed
            // through the handler so the removal runs after onPrepareDialog returns.
            if (this.handler != null) {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Audioplayer_1600233934_cd420701a5.this.removeDialog(3);
                    }
                });
            }
        }

    }

    /**
     * Same resolution order as resolveRepeatMode: stored mode, then playlist, then service, then
     * SEQUENTIAL.
     */
    private Playlist.ShuffleMode resolveShuffleMode() {
        Playlist.ShuffleMode retValue = this.getSavedShuffleMode();
        if (retValue == null) {
            if (this.playlist != null) {
                retValue = this.playlist.shuffleMode;
            } else if (this.audioService != null) {
                retValue = this.audioService.getShuffleMode();
            } else {
                retValue = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }

        return retValue;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // A delayed ad load fills the same content ad slot as onCreate.
        AdLoader.loadAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
    }

    /**
     * Contents of the track info dialog, kept in fields so onPrepareDialog can fill a rebuilt
     * dialog and onSaveInstanceState can carry them across recreation.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The running lookup, cancelled when the progress dialog is cancelled or the activity is
     * destroyed; pendingTrackItem is the item it is for and is saved so a recreated activity can
     * start the lookup again.
     */
    TrackInfoTask trackInfoTask;
    AudioItem pendingTrackItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first: onStart registers the receivers with this manager.
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        this.setToolbarTitle(R.string.Audioplayer_1600233934_cd420701a5_activity_title);
        ViewStub viewStub = (ViewStub) this.findViewById(R.id.music_controls);
        if (viewStub != null) {
            // Replaces the stub with the music controls layout before any button lookup; if
            // inflation returns null, the stub is hidden.
            viewStub.setLayoutResource(R.layout.music_controls);
            // The inflated controls keep the id given in their own layout.
            viewStub.setInflatedId(View.NO_ID);
            View inflated = viewStub.inflate();
            if (inflated == null) {
                viewStub.setVisibility(View.GONE);
            }
        }

        if (this.playButton == null) {
            this.playButton = (ImageButton) this.findViewById(R.id.play);
        }

        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }

        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }

        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }

        ImageButton prevButton = (ImageButton) this.findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        ImageButton nextButton = (ImageButton) this.findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        ImageButton shufflingIndicator = (ImageButton) this.findViewById(R.id.indicator_shuffle);
        if (shufflingIndicator != null) {
            shufflingIndicator.setOnClickListener(this);
        }

        ImageButton repeatingIndicator = (ImageButton) this.findViewById(R.id.indicator_repeat);
        if (repeatingIndicator != null) {
            repeatingIndicator.setOnClickListener(this);
        }

        // The list and its layout manager are set up before the playlist exists, so
        // refreshPlaylistView and the scroll position code can rely on them.
        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        // True when the info dialog was showing or a lookup was interrupted; it makes the playlist
        // load accept a saved file of any age.
        boolean canRestoreTrackInfo = false;
        if (savedInstanceState != null) {
            this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            canRestoreTrackInfo = this.showingTrackInfo;
            this.lastBadHtml = savedInstanceState.getString("LastBad7Html");
            this.pendingTrackItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if (this.pendingTrackItem != null) {
                canRestoreTrackInfo = true;
            }

            this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            this.statusText = savedInstanceState.getString("StatusText");
            if (this.statusText != null) {
                this.setTrackTitle(this.statusText);
            }

            this.progressStartPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.refreshActionNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
            this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        Intent intent = this.getIntent();
        if (intent != null) {
            // Row to start automatically once the service and playlist are ready, -1 for none.
            this.autoPlayTrackIndex = intent.getIntExtra("AutoPlayTrack", -1);
            intent.getBooleanExtra("fromNotification", false);
        }

        this.refreshPending = false;
        // When the manager is idle, the playlist is either loaded from its saved file (expandable
        // lists) or built directly from the resource arrays with the same id and owner class as
        // expandPlaylist uses. When the manager is already busy, its pending broadcast will
        // deliver the playlist.
        if (!Audioplayer_1600233934_cd420701a5_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1600233934_cd420701a5_track_types, R.array.Audioplayer_1600233934_cd420701a5_track_files);
            if (this.playlistExpandable) {
                this.refreshActionNeeded = true;
                // A normal start accepts a saved list up to one day old; a start that restores
                // track info passes 0.
                this.loadPlaylist(!this.showingTrackInfo && !canRestoreTrackInfo ? DateUtils.DAY_IN_MILLIS : 0L);
            } else {
                Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(null, null);
                builder.id = "Audioplayer_1600233934_cd420701a5/playlist_12";
                builder = builder.fromResources(this, R.array.Audioplayer_1600233934_cd420701a5_track_files, R.array.Audioplayer_1600233934_cd420701a5_track_titles, R.array.Audioplayer_1600233934_cd420701a5_track_descriptions, R.array.Audioplayer_1600233934_cd420701a5_track_types);
                builder.type = Playlist.PlaylistType.AUTOMATIC;
                builder.shuffleMode = this.resolveShuffleMode();
                builder.repeatMode = this.resolveRepeatMode();
                builder.ownerClassName = this.getClass().getName();
                this.playlist = builder.build();
                this.refreshPlaylistView();
            }
        } else {
            // With the manager busy, a fresh start recomputes the expandable flags, while a
            // recreated activity keeps the restored ones; a running expansion shows the spinner
            // again.
            if (savedInstanceState == null) {
                boolean isExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1600233934_cd420701a5_track_types, R.array.Audioplayer_1600233934_cd420701a5_track_files);
                this.playlistExpandable = isExpandable;
                this.refreshActionNeeded = isExpandable;
            }

            if (Audioplayer_1600233934_cd420701a5_PlaylistManager.isExpanding(this)) {
                this.showRefreshProgress();
            }
        }

        // Volume keys adjust the music stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdLoader.loadAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout), AdConfig.Slot.CONTENT);
        Display d = ((WindowManager) this.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (d != null) {
            this.displayRotation = d.getRotation();
        }

        // Tints the controls from the theme right away; onToolbarSwatchReady may repaint them
        // later.
        this.applyThemeColors(-1);
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.audio_main);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        switch (id) {
            case 2:
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = (new android.support.v7.app.AlertDialog.Builder(this))
                        .setView(this.trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                Audioplayer_1600233934_cd420701a5.this.showingTrackInfo = false;
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialog) {
                                Audioplayer_1600233934_cd420701a5.this.showingTrackInfo = false;
                            }
                        })
                        .create();
                break;
            case 3:
                final ProgressDialog trackInfoProgressDialog = new ProgressDialog(this);
                dialog = trackInfoProgressDialog;
                trackInfoProgressDialog.setMessage(this.getString(R.string.getting_track_info));
                trackInfoProgressDialog.setIndeterminate(true);
                trackInfoProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialog) {
                        if (Audioplayer_1600233934_cd420701a5.this.trackInfoTask != null) {
                            Audioplayer_1600233934_cd420701a5.this.trackInfoTask.cancel(true);
                            Audioplayer_1600233934_cd420701a5.this.trackInfoTask = null;
                            Audioplayer_1600233934_cd420701a5.this.pendingTrackItem = null;
                            Audioplayer_1600233934_cd420701a5.this.removeDialog(3);
                        }
                    }
                });
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (this.audioService != null) {
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.errorCount = 0;
                    Intent startIntent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    int trackIndex = this.playlist != null ? this.playlist.getCurrentIndex() : 0;
                    startIntent.putExtra("com.ixlerel.dev733660.app919278.extra.TRACK_INDEX", trackIndex);
                    startIntent.putExtra("com.ixlerel.dev733660.app919278.extra.PLAYER_TYPE", 0);
                    this.startService(startIntent);
                    getAnalyticsEventName();
                    this.getActivityTitleForAnalytics();
                }
            } else if (id == R.id.pause) {
                if (this.audioService != null) {
                    Intent pauseIntent = new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass());
                    this.startService(pauseIntent);
                }
            } else if (id == R.id.stop) {
                if (this.audioService != null) {
                    Intent stopIntent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
                    this.startService(stopIntent);
                }
            } else if (id == R.id.prev) {
                if (this.isPlayingCurrentPlaylist()) {
                    Intent prevIntent = new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass());
                    this.startService(prevIntent);
                } else if (this.playlist != null) {
                    this.playlist.previous();
                    RecyclerView.Adapter<?> adapter = this.recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (this.isPlayingCurrentPlaylist()) {
                    Intent nextIntent = new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass());
                    this.startService(nextIntent);
                } else if (this.playlist != null) {
                    this.playlist.next(Playlist.AdvanceCause.MANUAL);
                    RecyclerView.Adapter<?> adapter = this.recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else {
                // The shuffle indicator toggles between sequential and shuffle; the repeat
                // indicator cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, each step with its
                // own toast.
                Playlist.ShuffleMode shuffleMode;
                if (id == R.id.indicator_shuffle) {
                    shuffleMode = this.resolveShuffleMode();
                    if (shuffleMode == Playlist.ShuffleMode.SEQUENTIAL) {
                        shuffleMode = Playlist.ShuffleMode.SHUFFLE;
                        String status = this.getString(R.string.audio_shuffle_is_on);
                        this.setShuffleMode(shuffleMode, status);
                    } else {
                        shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
                        String status = this.getString(R.string.audio_shuffle_is_off);
                        this.setShuffleMode(shuffleMode, status);
                    }
                } else if (id == R.id.indicator_repeat) {
                    Playlist.RepeatMode repeatMode = this.resolveRepeatMode();
                    String status;
                    switch (repeatMode) {
                        case OFF:
                            repeatMode = Playlist.RepeatMode.ONE_TRACK;
                            status = this.getString(R.string.repeating_current_song);
                            this.setRepeatMode(repeatMode, status);
                            break;
                        case ONE_TRACK:
                            repeatMode = Playlist.RepeatMode.ALL_TRACKS;
                            status = this.getString(R.string.repeating_all_songs);
                            this.setRepeatMode(repeatMode, status);
                            break;
                        case ALL_TRACKS:
                            repeatMode = Playlist.RepeatMode.OFF;
                            status = this.getString(R.string.repeat_is_off);
                            this.setRepeatMode(repeatMode, status);
                            break;
                        default:
                            break;
                    }
                }
            }

        }

    }

    @Override
    public void onItemClick(int index) {
        if (index >= 0) {
            this.playTrackAt(index);
            getAnalyticsEventName();
            this.getActivityTitleForAnalytics();
        }

    }

    /**
     * Handles the PlaylistManager broadcasts: loaded and expanded lists are adopted with the
     * stored modes and synced to the service, a list that could not be loaded is rebuilt through
     * expandPlaylist, and an expansion error stops the spinner.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                boolean serviceSharesPlaylist = true;
                // Decided against the old playlist before it is replaced: true when the service
                // holds the same playlist or none at all, false when no service is bound or it
                // holds another playlist. For example, a service with no playlist counts as
                // sharing and receives the loaded list.
                if (Audioplayer_1600233934_cd420701a5.this.audioService == null
                        || Audioplayer_1600233934_cd420701a5.this.audioService.getPlaylist() != null
                        && !Audioplayer_1600233934_cd420701a5.this.audioService.getPlaylist().isSamePlaylist(Audioplayer_1600233934_cd420701a5.this.playlist)) {
                    serviceSharesPlaylist = false;
                }
                Playlist.RepeatMode repeatMode = Audioplayer_1600233934_cd420701a5.this.resolveRepeatMode();
                Playlist.ShuffleMode shuffleMode = Audioplayer_1600233934_cd420701a5.this.resolveShuffleMode();
                Playlist loadedPlaylist = Audioplayer_1600233934_cd420701a5_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null) {
                    Audioplayer_1600233934_cd420701a5.this.playlist = loadedPlaylist;
                    Audioplayer_1600233934_cd420701a5.this.playlist.repeatMode = repeatMode;
                    Audioplayer_1600233934_cd420701a5.this.playlist.shuffleMode = shuffleMode;
                    Audioplayer_1600233934_cd420701a5.this.syncServicePlaylist(Audioplayer_1600233934_cd420701a5.this.playlist);
                    Audioplayer_1600233934_cd420701a5.this.refreshPlaylistView();
                    Audioplayer_1600233934_cd420701a5.this.updateShuffleIndicator(Audioplayer_1600233934_cd420701a5.this.resolveShuffleMode());
                    Audioplayer_1600233934_cd420701a5.this.updateRepeatIndicator(Audioplayer_1600233934_cd420701a5.this.resolveRepeatMode());
                    // A loaded list is saved again at once, so the file reflects the modes just
                    // applied.
                    Audioplayer_1600233934_cd420701a5.this.savePlaylist();
                    // serviceSharesPlaylist can only be true when audioService was non-null at the
                    // check above, so the dereference is covered.
                    if (serviceSharesPlaylist) {
                        Audioplayer_1600233934_cd420701a5.this.audioService.setPlaylist(Audioplayer_1600233934_cd420701a5.this.playlist);
                        Audioplayer_1600233934_cd420701a5.this.audioService.errorCount = 0;
                    }

                    Audioplayer_1600233934_cd420701a5.this.refreshPlayerUi();
                    // A service paused on this playlist gets the blinking time, as in
                    // onServiceConnected.
                    if (Audioplayer_1600233934_cd420701a5.this.audioService != null && Audioplayer_1600233934_cd420701a5.this.isPlayingCurrentPlaylist()
                            && Audioplayer_1600233934_cd420701a5.this.audioService.getState() == AudioService.PlaybackState.Paused) {
                        if (Audioplayer_1600233934_cd420701a5.this.blinkTimer != null) {
                            Audioplayer_1600233934_cd420701a5.this.blinkTimer.start();
                        }
                    }
                }

            } else if ("com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // No usable saved list, so the playlist is rebuilt from the resource arrays.
                Audioplayer_1600233934_cd420701a5.this.expandPlaylist();
            } else if ("com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // Same adoption as for a loaded list but without savePlaylist, since the EXPAND
                // request already asked for a save after expanding.
                boolean serviceSharesPlaylist = true;
                if (Audioplayer_1600233934_cd420701a5.this.audioService == null
                        || Audioplayer_1600233934_cd420701a5.this.audioService.getPlaylist() != null
                        && !Audioplayer_1600233934_cd420701a5.this.audioService.getPlaylist().isSamePlaylist(Audioplayer_1600233934_cd420701a5.this.playlist)) {
                    serviceSharesPlaylist = false;
                }
                Playlist.RepeatMode repeatMode = Audioplayer_1600233934_cd420701a5.this.resolveRepeatMode();
                Playlist.ShuffleMode shuffleMode = Audioplayer_1600233934_cd420701a5.this.resolveShuffleMode();
                Playlist loadedPlaylist = Audioplayer_1600233934_cd420701a5_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null) {
                    Audioplayer_1600233934_cd420701a5.this.playlist = loadedPlaylist;
                    Audioplayer_1600233934_cd420701a5.this.playlist.repeatMode = repeatMode;
                    Audioplayer_1600233934_cd420701a5.this.playlist.shuffleMode = shuffleMode;
                    Audioplayer_1600233934_cd420701a5.this.syncServicePlaylist(Audioplayer_1600233934_cd420701a5.this.playlist);
                    Audioplayer_1600233934_cd420701a5.this.refreshPlaylistView();
                    Audioplayer_1600233934_cd420701a5.this.updateShuffleIndicator(Audioplayer_1600233934_cd420701a5.this.resolveShuffleMode());
                    Audioplayer_1600233934_cd420701a5.this.updateRepeatIndicator(Audioplayer_1600233934_cd420701a5.this.resolveRepeatMode());
                    if (serviceSharesPlaylist) {
                        Audioplayer_1600233934_cd420701a5.this.audioService.setPlaylist(Audioplayer_1600233934_cd420701a5.this.playlist);
                        Audioplayer_1600233934_cd420701a5.this.audioService.errorCount = 0;
                    }
                }

                // The spinner stops even when no playlist was delivered.
                Audioplayer_1600233934_cd420701a5.this.hideRefreshProgress();
            } else if (!"com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                    && "com.ixlerel.dev733660.app919278.Audioplayer_1600233934_cd420701a5.PlaylistManager.broadcast.ERROR".equals(action)) {
                String statusString = intent.getStringExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.STATUS");
                if (statusString != null) {
                    PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                    switch (status) {
                        case ERROR_EXPANDING:
                            Audioplayer_1600233934_cd420701a5.this.hideRefreshProgress();
                            break;
                        default:
                            break;
                    }
                }
            }

        }
    }

    public class SetRingtoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!"com.ixlerel.dev733660.app919278.SetRingtoneService.RINGTONE_SET".equals(action)) {
                "com.ixlerel.dev733660.app919278.SetRingtoneService.ERROR".equals(action);
            }

        }
    }

    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Background pass over the playlist, run against the bound cache service, that fixes cache
     * records and playback marks; it returns true when any record changed and onPostExecute then
     * redraws the list. Cancellation is checked between rows.
     */
    final class CacheSyncTask extends AsyncTask {
        Audioplayer_1600233934_cd420701a5 activity;

        @Override
        protected final Object doInBackground(Object[] params) {
            Playlist currentPlaylist = activity.playlist;
            boolean retval = false;
            if (currentPlaylist != null && activity.audioCacheService != null) {
                boolean fileCheckEnabled = CacheSettings.isFileCheckEnabled();
                boolean resumeEnabled = CacheSettings.isResumeEnabled();
                if (activity.audioService != null) {
                    boolean samePlaylist = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                    // For another playlist an empty item stands in for the service's current item,
                    // so no row counts as the playing one.
                    AudioItem serviceItem = samePlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    int count = activity.playlist.size();

                    for (int i = 0; i < count && !this.isCancelled(); ++i) {
                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null) {
                            String uri = item.uri;
                            boolean sameItem = item.isSameItem(serviceItem);
                            if (activity.audioCacheService.isItemAvailable(uri)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(uri);
                                // A record marked downloaded keeps its mark only when file
                                // checking is on and the file exists; otherwise the mark is
                                // cleared.
                                if (cacheItem.downloaded) {
                                    if (!(fileCheckEnabled && activity.isSavedFileCached(cacheItem.fileName))) {
                                        activity.audioCacheService.setItemFlag(uri, false);
                                        retval = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (fileCheckEnabled && activity.isSavedFileCached(cacheItem.fileName)) {
                                        activity.audioCacheService.setItemFlag(uri, true);
                                    } else {
                                        activity.audioCacheService.setItemStatus(uri, CacheItem.CacheState.NONE);
                                    }

                                    retval = true;
                                }

                                CacheItem.CacheState status = cacheItem.state;
                                // With resuming enabled, queued downloads of downloadable,
                                // non-live items are started again.
                                if (resumeEnabled && status == CacheItem.CacheState.QUEUED) {
                                    if (item.isDownloadable() && !item.type.isLiveStream()) {
                                        activity.audioCacheService.startDownload(item.uri);
                                    }
                                } else if ((status == CacheItem.CacheState.PLAYING || status == CacheItem.CacheState.STREAMING) && (!samePlaylist || !sameItem)) {
                                    activity.audioCacheService.setItemStatus(uri, CacheItem.CacheState.STOPPED);
                                    retval = true;
                                }
                            }

                            // The service's current row is marked STREAMING or PLAYING while
                            // playing, PAUSED while paused, and left alone when stopped.
                            if (samePlaylist && sameItem) {
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        activity.audioCacheService.setItemStatus(uri, CacheItem.CacheState.STREAMING);
                                    } else {
                                        activity.audioCacheService.setItemStatus(uri, CacheItem.CacheState.PLAYING);
                                    }

                                    retval = true;
                                } else if (activity.audioService.isPaused()) {
                                    activity.audioCacheService.setItemStatus(uri, CacheItem.CacheState.PAUSED);
                                    retval = true;
                                }
                            }
                        }
                    }
                } else {
                    // Without a bound audio service only the downloaded-file checks run.
                    int count = activity.playlist.size();

                    for (int i = 0; i < count && !this.isCancelled(); ++i) {
                        AudioItem item = activity.playlist.getItem(i);
                        if (item != null) {
                            String uri = item.uri;
                            if (activity.audioCacheService.isItemAvailable(uri)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(uri);
                                if (cacheItem.downloaded) {
                                    if (fileCheckEnabled && activity.isSavedFileCached(cacheItem.fileName)) {
                                        continue;
                                    }

                                    activity.audioCacheService.setItemFlag(uri, false);
                                } else {
                                    if (cacheItem.state != CacheItem.CacheState.DOWNLOADED) {
                                        continue;
                                    }

                                    if (fileCheckEnabled && activity.isSavedFileCached(cacheItem.fileName)) {
                                        activity.audioCacheService.setItemFlag(uri, true);
                                    } else {
                                        activity.audioCacheService.setItemStatus(uri, CacheItem.CacheState.NONE);
                                    }
                                }

                                retval = true;
                            }
                        }
                    }
                }
            } else if (activity.playlist != null) {
                AudioCacheService cacheService = activity.audioCacheService;
            }

            return retval;
        }

        @Override
        protected final void onPostExecute(Object result) {
            Boolean changed;
            changed = (Boolean) result;
            // Redraws only for an uncancelled pass that changed something, and only when the list
            // view exists.
            if (!this.isCancelled() && changed && activity.recyclerView != null) {
                RecyclerView.Adapter<?> adapter = activity.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

        }

        @Override
        protected final void onCancelled() {
        }
    }

    /**
     * Mirrors the service's broadcasts in the play bar, but only while the service plays this
     * activity's playlist; broadcasts about any other playlist are ignored.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Audioplayer_1600233934_cd420701a5.this.isPlayingCurrentPlaylist()) {
                String state;
                if ("com.ixlerel.dev733660.app919278.broadcast.STATE_CHANGED".equals(action)) {
                    state = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.STATE");
                    intent.getIntExtra("com.ixlerel.dev733660.app919278.extra.PLAYER_TYPE", 0);
                    AudioService.PlaybackState playbackState = AudioService.PlaybackState.valueOf(state);
                    switch (playbackState) {
                        // Preparing already shows the pause button and a zeroed, steady time, so
                        // the UI responds before audio actually starts.
                        case Preparing:
                            if (audioService != null) {
                                state = audioService.getNowPlayingText();
                                setTrackTitle(state);
                            }

                            updatePlayPauseButtons(true);
                            stopTimeBlink();
                            if (Audioplayer_1600233934_cd420701a5.this.seekBar != null) {
                                Audioplayer_1600233934_cd420701a5.this.seekBar.setProgress(0);
                            }

                            setCurrentTimeText("0:00");
                            break;
                        // Stop rewinds the seek bar, shows 0:00 with the play button and a steady
                        // time, and clears the title unless it is already the no_track
                        // placeholder.
                        case Stopped:
                            if (Audioplayer_1600233934_cd420701a5.this.seekBar == null) {
                                Audioplayer_1600233934_cd420701a5.this.seekBar = (SeekBar) Audioplayer_1600233934_cd420701a5.this.findViewById(R.id.seekbar);
                            }

                            if (Audioplayer_1600233934_cd420701a5.this.seekBar != null) {
                                Audioplayer_1600233934_cd420701a5.this.seekBar.setProgress(0);
                            }

                            setCurrentTimeText("0:00");
                            updatePlayPauseButtons(false);
                            stopTimeBlink();
                            if (Audioplayer_1600233934_cd420701a5.this.statusText != null && !Audioplayer_1600233934_cd420701a5.this.statusText.equals(Audioplayer_1600233934_cd420701a5.this.getString(R.string.no_track))) {
                                state = "";
                                setTrackTitle(state);
                            }
                            break;
                        // Playing redraws the whole player, which also restarts the one-second
                        // progress loop.
                        case Playing:
                            refreshPlayerUi();
                            updatePlayPauseButtons(true);
                            stopTimeBlink();
                            break;
                        // Pause makes the current time blink.
                        case Paused:
                            updatePlayPauseButtons(false);
                            if (Audioplayer_1600233934_cd420701a5.this.blinkTimer != null) {
                                Audioplayer_1600233934_cd420701a5.this.blinkTimer.start();
                            }
                            break;
                        default:
                            break;
                    }

                    // Rows are redrawn after every state change so their playing and paused marks
                    // follow the service.
                    RecyclerView.Adapter<?> adapter = Audioplayer_1600233934_cd420701a5.this.recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                } else if ("com.ixlerel.dev733660.app919278.broadcast.POSITION_CHANGED".equals(action)) {
                    if (Audioplayer_1600233934_cd420701a5.this.seekBar != null) {
                        // A missing position extra counts as 0.
                        int position = intent.getIntExtra("com.ixlerel.dev733660.app919278.extra.SEEK_POSITION", 0);
                        Audioplayer_1600233934_cd420701a5.this.seekBar.setProgress(position);
                        String time = TimeFormatter.format(position);
                        setCurrentTimeText(time);
                    }

                } else if ("com.ixlerel.dev733660.app919278.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    // An empty text shows the no_track placeholder; while the service is stopped,
                    // a real title is cleared to "" instead, matching the Stopped handling.
                    state = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.NOW_PLAYING_TEXT");
                    if (state != null && state.length() != 0) {
                        if (Audioplayer_1600233934_cd420701a5.this.audioService != null
                                && Audioplayer_1600233934_cd420701a5.this.audioService.getState() == AudioService.PlaybackState.Stopped
                                && Audioplayer_1600233934_cd420701a5.this.statusText != null
                                && !Audioplayer_1600233934_cd420701a5.this.statusText.equals(Audioplayer_1600233934_cd420701a5.this.getString(R.string.no_track))) {
                            state = "";
                        }
                    } else {
                        state = Audioplayer_1600233934_cd420701a5.this.getString(R.string.no_track);
                    }

                    setTrackTitle(state);
                } else if (!"com.ixlerel.dev733660.app919278.broadcast.TRACK_CHANGED".equals(action)
                        && "com.ixlerel.dev733660.app919278.broadcast.ERROR".equals(action)) {
                    state = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.ERROR_MESSAGE");
                    if (state != null) {
                        setTrackTitle(state);
                    }
                }

            }
        }
    }
}
