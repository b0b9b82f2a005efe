/*
 * Runs the audio player screen: a RecyclerView playlist with play, pause, seek, shuffle and repeat
 * controls that drive AudioService through start-service intents and a bound reference. The
 * playlist is either built in onCreate from resource arrays or obtained from the PlaylistManager
 * service, which loads, expands and saves it as a JSON file and answers with local broadcasts.
 * onStart binds the audio service and registers three local receivers, and onStop undoes both, so
 * broadcast updates reach the screen only between those two calls. Shuffle and repeat modes are
 * kept in a private preferences file and copied into both the activity's playlist and the
 * service's playlist. Row context menus add track info lookups, sharing, cache downloads, and
 * setting a track as ringtone, notification or alarm sound once the needed permissions are
 * granted.
 */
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
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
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

import com.ixlerel.dev733660.app919278.CacheItem.CacheState;
import com.ixlerel.dev733660.app919278.Playlist.AdvanceCause;
import com.ixlerel.dev733660.app919278.Playlist.RepeatMode;
import com.ixlerel.dev733660.app919278.Playlist.ShuffleMode;

import java.io.File;
import java.io.IOException;

public class Audioplayer_1600231860_ca6e589fb3 extends AndromoActivity implements View.OnClickListener, com.ixlerel.dev733660.app919278.PlaylistAdapter.ItemClickListener, com.ixlerel.dev733660.app919278.PlaylistAdapter.ItemContextMenuListener{

	private static boolean enabled = true;
	/**
	 * Created once by showToast and then reused, so a new message replaces the text of the toast
	 * already on screen instead of queuing a second toast behind it.
	 */
	private Toast toast = null;
	/**
	 * Static, so one helper serves every instance of this screen; isParentReachable asks it
	 * whether up-navigation has a parent to go to.
	 */
	private static AndromoActivity.ParentNavigationHelper parentNavigationHelper = new AndromoActivity.ParentNavigationHelper();

	/**
	 * accentColor and tintColor are recomputed by applyColorTheme and read by the shuffle and
	 * repeat icon updaters. toolbarSwatch holds the toolbar colour last passed to
	 * onToolbarSwatchReady.
	 */
	private int accentColor = -0x20000001, tintColor = -0x20000001, toolbarSwatch;

	/**
	 * serviceBound is true from onServiceConnected until onServiceDisconnected or onStop.
	 * bindRequested stops onStart from issuing a second bindService while one is still pending.
	 * The other flags gate entries in the options and row context menus.
	 */
	private boolean serviceBound = false, bindRequested = false, ringtoneEnabled = true, notificationEnabled = true,
		alarmEnabled = true, shareEnabled = true, shareActionEnabled = true, blinkVisible = false;
	/**
	 * Created with no looper argument, so it posts to the thread that builds the activity. Task
	 * callbacks use it to change dialogs on that thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Item whose track info is being looked up. It is set by context menu group 6, read when
	 * dialog 3 is prepared, saved across recreation and cleared by showTrackInfo or a cancel.
	 */
	AudioItem pendingTrackItem;
	/**
	 * Running lookup for pendingTrackItem. Cancelling the progress dialog or destroying the
	 * activity cancels it.
	 */
	com.ixlerel.dev733660.app919278.TrackInfoTask pendingTask;
	/**
	 * trackInfoScrollY is the description scroll offset restored into dialog 2. lastTrackIndex is
	 * passed to ThemeResolver.getTitle to build fallback share text.
	 */
	int trackInfoScrollY, lastTrackIndex = -1;
	/**
	 * Fields shown by dialog 2. showTrackInfo fills them, onPrepareDialog reads them, and
	 * onSaveInstanceState and onCreate carry them across recreation.
	 */
	String trackInfoTitle, trackInfoAlbum, trackInfoArtist, trackInfoYear, trackInfoShoutcast, trackInfoDescription;
	/**
	 * Last text given to setTrackTitle. Several paths compare it with the no_track string to
	 * decide whether to overwrite the title.
	 */
	private String statusText;
	/**
	 * Uri of the last live stream whose lookup gave no result. isDifferentFromLastBad checks it,
	 * so asking again for the same stream shows empty info at once instead of fetching again.
	 */
	volatile String lastBadHtml;
	/**
	 * startProgressWhenReady records a spinner request made before the refresh menu item existed.
	 * needRefreshAction decides whether that item is kept. refreshPending asks refreshTrackList or
	 * the service connection to play track 0.
	 */
	private boolean playlistExpandable, refreshPending, retaining, startProgressWhenReady,
		needRefreshAction;
	/**
	 * Null whenever the refresh item was removed or the menu has not been built yet. In that case
	 * showRefreshAction only sets startProgressWhenReady.
	 */
	private MenuItem refreshMenuItem;
	boolean showingTrackInfo;
	protected RecyclerView recyclerView;
	protected LinearLayoutManager layoutManager;
	/**
	 * The list shown in the rows. When the service already holds the same list, onServiceConnected
	 * replaces this with the service's instance so both sides share one object.
	 */
	private Playlist playlist;
	private com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.CacheSyncTask cacheSyncTask;
	/**
	 * autoPlayTrack is a row to start once playback can begin, or -1 for none. The two pending
	 * fields carry a sound-setting request through the permission steps, with -1 meaning nothing
	 * is pending.
	 */
	private int lastRotation = -1, autoPlayTrack = -1, pendingRequestCode = -1, pendingTrackPosition = -1;
	/**
	 * Obtained at the start of onCreate. onStart registers all three receivers with it, so it must
	 * exist before the first onStart.
	 */
	private LocalBroadcastManager broadcastManager;
	/**
	 * Each receiver is created and registered in onStart and unregistered and nulled in onStop.
	 * The null checks in onStart keep a receiver from being registered twice.
	 */
	private com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.AudioServiceReceiver audioServiceReceiver;
	private com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManagerReceiver playlistReceiver;
	private com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.SetRingtoneReceiver ringtoneReceiver;
	/**
	 * Set from the binder in onServiceConnected and cleared in onDestroy. onServiceDisconnected
	 * leaves it in place and resets only serviceBound.
	 */
	private com.ixlerel.dev733660.app919278.AudioService audioService;
	private com.ixlerel.dev733660.app919278.CacheBinding cacheBinding;
	private com.ixlerel.dev733660.app919278.AudioCacheService audioCacheService;
	private StreamType streamType = StreamType.STREAM;
	/**
	 * updateSeekBar looks this up again on every call. onStop nulls it, which makes
	 * progressRunnable return without rescheduling.
	 */
	private SeekBar seekBar;
	private TextView currentTimeView, totalTimeView, titleView;
	/**
	 * Found lazily. updatePlayControls keeps exactly one of the two visible, play while stopped or
	 * paused and pause while playing.
	 */
	private ImageButton playButton, pauseButton;
	private boolean cacheBound;
	/**
	 * Inflated when dialog 2 is created. onPrepareDialog fills its rows, and onSaveInstanceState
	 * reads the scroll offset of its ScrollView.
	 */
	private View trackInfoView;

	/**
	 * Builds the share text. Example: title "Song", album "A", artist "B", year "1999" gives "Song
	 * (A, B, 1999)". With only an artist it gives "Song (B)". The uri is appended only for items
	 * where isUrl() is true. An item without a title uses its uri alone. A null item gives an
	 * empty string inside the listening_to resource.
	 */
	private String buildNowPlayingText(AudioItem ae) {
		String albumInfo = "";
		if(ae != null) {
			String title = ae.title;
			if(title != null && title.length() > 0) {
				String album = ae.album, artist = ae.artist, year = ae.year;
				boolean        hasAlbum  = album != null && album.length() > 0, hasArtist = artist != null && artist.length() > 0,
					hasYear   = year != null && year.length() > 0;
				// The parenthesised part lists album, artist and year in that order, skipping
				// missing ones. Example: only artist "B" and year "1999" gives "Song (B, 1999)".
				if(hasAlbum || hasArtist || hasYear) {
					albumInfo = title + " (";
					if(hasAlbum) {
						albumInfo += album;
						if(hasArtist) albumInfo += ", " + artist;
						if(hasYear) albumInfo += ", " + year;
					} else if(hasArtist) {
						albumInfo += artist;
						if(hasYear) albumInfo += ", " + year;
					} else if(hasYear) {
						albumInfo += year;
					}
					albumInfo += ")";
				} else albumInfo = title;
				// A bare title gets the same uri suffix. Example: title "Song" with no tags on a
				// url item gives "Song" followed by a space and the uri.
				if(ae.isUrl()) {
					if(albumInfo.length() > 0) albumInfo += " ";
					albumInfo += ae.uri;
				}
			} else {
				String uri = ae.uri;
				if(uri != null && uri.length() > 0) albumInfo = ae.uri;
			}
		}
		return getString(R.string.listening_to, albumInfo);
	}

	/**
	 * Inflates the list menu and then removes items that are switched off. Share is pinned to the
	 * toolbar with its own icon, or removed. Refresh is kept only when needRefreshAction is set,
	 * and refreshMenuItem is captured here so that a spinner requested before the menu existed is
	 * started now.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		if(shareActionEnabled) {
			MenuItem item = menu.findItem(R.id.share);
			if(item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if(item != null) {
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					item.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		} else menu.removeItem(R.id.share);
		if(needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if(startProgressWhenReady) showRefreshAction();
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(inflater, menu, false);
	}

	/**
	 * Each branch sets handled, and a false result lets the superclass see the item as well.
	 * Shuffle choices are applied and still return false, and repeat choices return false when
	 * there is no playlist.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch(item.getItemId()) {
			case R.id.shuffle_mode_off:
				// Shuffle changes reach the service's playlist even when this activity has no
				// playlist of its own.
				setShuffleMode(ShuffleMode.SEQUENTIAL, null);
				handled = false;
				break;
			case R.id.shuffle_mode_on:
				setShuffleMode(ShuffleMode.SHUFFLE, null);
				handled = false;
				break;
			case R.id.repeat_mode_off:
				if(playlist != null) setRepeatMode(RepeatMode.OFF, null);
				else handled = false;
				break;
			case R.id.repeat_mode_single:
				if(playlist != null) setRepeatMode(RepeatMode.ONE_TRACK, null);
				else handled = false;
				break;
			case R.id.repeat_mode_all:
				if(playlist != null) setRepeatMode(RepeatMode.ALL_TRACKS, null);
				else handled = false;
				break;
			// Only reports that there is no current track; the list is not scrolled.
			case R.id.goto_current_track: {
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			}
			break;
			case R.id.refresh: {
				saveListPosition();
				expandPlaylist();
			}
			break;
			case R.id.stop:
				// The stop intent uses the service's own action and class, so it reaches whichever
				// service instance is bound.
				if(audioService != null) startService(new Intent(audioService.getStopAction(), null, this,
					audioService.getClass()));
				break;
			case R.id.share: {
				// Share text prefers the service's now-playing text when a track is loaded,
				// skipping it when it is empty or equals the no_track placeholder, and appends the
				// uri for url items. Without a loaded track it is built from the activity's
				// current playlist item. If both give nothing, ThemeResolver supplies a title.
				String msg = "";
				if(audioService != null && audioService.isTrackLoaded()) {
					String title = audioService.getNowPlayingText();
					if(title != null && title.length() > 0 && !title.equals(getString(R.string.no_track)))
						msg = getString(R.string.listening_to, title);
					AudioItem currentItem = audioService.getCurrentItem();
					if(currentItem != null && currentItem.isUrl()) {
						if(msg.length() > 0) msg += " ";
						msg += currentItem.uri;
					}
				} else if(playlist != null && playlist.getCurrentIndex() != -1) msg = buildNowPlayingText(
					playlist.getCurrentItem());
				if(msg.length() == 0) msg = getString(R.string.listening_to, ThemeResolver.getTitle(this, lastTrackIndex));
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
				startActivity(shareIntent);
			}
			break;
			default:
				handled = false;
				break;
		}
		return handled || super.onOptionsItemSelected(item);
	}

	/**
	 * Checks the submenu entries for the current shuffle and repeat modes. Those modes come from
	 * preferences first, through getCurrentShuffleMode and getCurrentRepeatMode, so the check
	 * marks follow the last saved choice.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem modeMenuItem = menu.findItem(R.id.shuffle_mode);
		if(modeMenuItem != null) {
			SubMenu modesMenu = modeMenuItem.getSubMenu();
			if(modesMenu != null) {
				MenuItem modeItem = modesMenu.findItem(getCurrentShuffleMode() == ShuffleMode.SEQUENTIAL
					? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
				if(modeItem != null) modeItem.setChecked(true);
			}
		}
		modeMenuItem = menu.findItem(R.id.repeat_mode);
		if(modeMenuItem != null) {
			SubMenu modesMenu = modeMenuItem.getSubMenu();
			if(modesMenu != null) {
				int id;
				switch(getCurrentRepeatMode()) {
					case ONE_TRACK:
						id = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						id = R.id.repeat_mode_all;
						break;
					case OFF:
					default:
						id = R.id.repeat_mode_off;
						break;
				}
				MenuItem modeItem = modesMenu.findItem(id);
				if(modeItem != null) modeItem.setChecked(true);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Group ids set here are read back by onContextItemSelected: 6 is track info, 1 ringtone, 2
	 * notification sound, 3 alarm sound and 4 share. Every entry uses the row index as its item
	 * id. Track info is added only for a real item, and the ringtone entry also needs
	 * hasPhoneService. A missing playlist or an invalid index leaves the menu without entries.
	 */
	@Override
	public void onCreateItemContextMenu(ContextMenu menu, int index) {
		if(playlist != null && playlist.isValidIndex(index)) {
			final AudioItem ae = playlist.getItem(index);
			if(ae != null) {
				menu.setHeaderTitle(ae.title);
				menu.add(6, index, 0, R.string.audio_context_menu_track_info);
			} else menu.setHeaderTitle(R.string.audio_context_menu_title);
			if(ringtoneEnabled && hasPhoneService()) menu.add(1, index, 0,
				R.string.audio_context_menu_ringtone);
			if(notificationEnabled) menu.add(2, index, 0,
				R.string.audio_context_menu_notification_sound);
			if(alarmEnabled) menu.add(3, index, 0, R.string.audio_context_menu_alarm_sound);
			if(shareEnabled) menu.add(4, index, 0, R.string.audio_context_menu_share);
		}
	}

	/**
	 * The item id holds the playlist position, because onCreateItemContextMenu passes the index as the
	 * item id. The group id picks the action. A position of -1 goes straight to the superclass.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		int position = item.getItemId();
		if(position != -1) {
			boolean handled = true;
			switch(item.getGroupId()) {
				// Sound settings need two grants in turn. When system settings cannot be written,
				// the user first goes through the write-settings dialog, and onActivityResult with
				// code 50 then continues with requestSoundPermission for the same group and
				// position.
				case 1: {
					if(ringtoneEnabled) {
						if(canWriteSettings()) requestSoundPermission(1, position);
						else requestWriteSettingsPermission(1, position);
					}
				}
				break;
				case 3:
					if(alarmEnabled) {
						if(canWriteSettings()) requestSoundPermission(3, position);
						else requestWriteSettingsPermission(3, position);
					}
					break;
				case 2:
					if(notificationEnabled) {
						if(canWriteSettings())
							requestSoundPermission(2, position);
						else requestWriteSettingsPermission(2, position);
					}
					break;
				case 4: {
					if(shareEnabled) {
						Intent shareIntent = null;
						if(playlist != null) {
							AudioItem ae = playlist.getItem(position);
							if(ae != null) {
								// The share text is built from the chosen row, not from what the
								// service is playing.
								String msg = buildNowPlayingText(ae);
								if(msg.length() == 0) msg = getString(R.string.listening_to, ThemeResolver.getTitle(this,
									lastTrackIndex));
								shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
							} else Toast.makeText(this, R.string.error_could_not_get_selected_item,
								Toast.LENGTH_LONG).show();
						} else Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						if(shareIntent != null) startActivity(shareIntent);
					}
				}
				break;
				case 6: {
					if(playlist != null) {
						AudioItem ae = playlist.getItem(position);
						if(ae != null) {
							pendingTrackItem = ae;
							// Dialog 3 is the progress dialog. Preparing it starts the lookup for
							// pendingTrackItem, so the item must be set before showDialog.
							showDialog(3);
						}
					}
				}
				break;
				case 14:
				case 15: {
					// Groups 14 and 15 both start playback of the chosen row through playTrack.
					playTrack(position);
				}
				break;
				case 11: {
					if(playlist != null) {
						AudioItem ae = playlist.getItem(position);
						// Download and then play. Only downloadable items that are not live
						// streams qualify. A PLAY intent for this row, playlist id and manager
						// prefix is wrapped in a PendingIntent and handed to the cache service as
						// the autoplay action for the download.
						if(ae != null && ae.isDownloadable() && !ae.type.isLiveStream()) {
							// The system treats PendingIntents with equal intents and equal
							// request codes as one and ignores extras when comparing, so a fresh
							// id from IdGenerator.next keeps this row's extras apart from earlier
							// requests when the ids differ.
							int requestCode = IdGenerator.next();
							Playlist currentPlaylist = playlist;
							String title = ae.title;
							Intent playIntent = new Intent("com.ixlerel.dev733660.app919278.audio.action.PLAY", null,
								this, AudioService.class);
							playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.TRACK_INDEX", position);
							playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.PLAYER_TYPE", 0);
							if(currentPlaylist != null)
								playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.PLAYLIST_ID",
									currentPlaylist.id);
							playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.PLAYLIST_MANAGER_PREFIX",
								Audioplayer_1600231860_ca6e589fb3_PlaylistManager.getActionPrefix());
							if(title != null && !title.isEmpty())
								playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.TITLE", title);
							// A service PendingIntent for the manager's load action on the
							// playlist file travels inside the play intent under the
							// PLAYLIST_LOAD_INTENT extra.
							Intent loadIntent = Audioplayer_1600231860_ca6e589fb3_PlaylistManager.createLoadIntent(this,
								"Audioplayer_1600231860_ca6e589fb3_playlist.json");
							playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.PLAYLIST_LOAD_INTENT",
								PendingIntent.getService(this, IdGenerator.next(), loadIntent, 0));
							PendingIntent autoplayIntent = PendingIntent.getService(this, requestCode, playIntent, 0);
							if(autoplayIntent != null) {
								// With the cache service bound the download is queued directly.
								// Otherwise a DOWNLOAD intent starts the service with the same uri
								// and autoplay intent.
								if(audioCacheService != null)
									audioCacheService.enqueueDownload(ae.uri, false, true, autoplayIntent);
								else {
									Intent downloadIntent = new Intent(
										"com.ixlerel.dev733660.app919278.AudioCache.action.DOWNLOAD", null,
										getApplicationContext(), AudioCacheService.class);
									downloadIntent.putExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI", ae.uri);
									downloadIntent.putExtra("com.ixlerel.dev733660.app919278.extra.AUTOPLAY", true);
									downloadIntent.putExtra("com.ixlerel.dev733660.app919278.extra.AUTOPLAY_INTENT",
										autoplayIntent);
									startService(downloadIntent);
								}
							} else Toast.makeText(this, R.string.error_unable_to_start_audio_service,
								Toast.LENGTH_LONG).show();
						}
					}
				}
				break;
				case 12: {
					if(playlist != null) {
						AudioItem ae = playlist.getItem(position);
						// Download only, with no autoplay. It uses the bound cache service when
						// present and otherwise starts it with a DOWNLOAD intent whose AUTOPLAY
						// extra is false.
						if(ae != null && ae.isDownloadable() && !ae.type.isLiveStream()) {
							if(audioCacheService == null) {
								Intent intent = new Intent("com.ixlerel.dev733660.app919278.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI", ae.uri);
								intent.putExtra("com.ixlerel.dev733660.app919278.extra.AUTOPLAY", false);
								startService(intent);
							} else audioCacheService.startDownload(ae.uri);
						}
					}
				}
				break;
				case 13: {
					// Cancelling needs the bound cache service. Without it this entry does
					// nothing.
					if(playlist != null && audioCacheService != null) {
						AudioItem ae = playlist.getItem(position);
						if(ae != null) audioCacheService.cancelDownload(ae.uri);
					}
				}
				break;
				case 19: {
					// Deletes the cached copy of the row, through the bound service when present
					// or through a DELETE intent otherwise.
					if(playlist != null) {
						AudioItem ae = playlist.getItem(position);
						if(ae != null) {
							if(audioCacheService == null) {
								Intent intent = new Intent("com.ixlerel.dev733660.app919278.AudioCache.action.DELETE",
									null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.ixlerel.dev733660.app919278.extra.FROM_URI", ae.uri);
								startService(intent);
							} else audioCacheService.deleteItem(ae.uri);
						}
					}
				}
				break;
				case 16: {
					// Pause and stop act only when the service is playing this same list and the
					// position is the current row. Otherwise the item is silently ignored.
					if(audioService != null && playlist != null && (playlist.isSamePlaylist(audioService.getPlaylist())
						&& playlist.isCurrent(position))) {
						// The error count and the autoplay flag are reset before the pause is
						// sent.
						audioService.errorCount = 0;
						audioService.setAutoPlay(false);
						Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this,
							audioService.getClass());
						startService(pauseIntent);
					}
				}
				break;
				case 17: {
					if(audioService != null && playlist != null && (playlist.isSamePlaylist(audioService.getPlaylist())
						&& playlist.isCurrent(position))) {
						audioService.errorCount = 0;
						audioService.setAutoPlay(false);
						Intent stopIntent = new Intent(audioService.getStopAction(), null, this,
							audioService.getClass());
						startService(stopIntent);
					}
				}
				break;
				case 18: {
					// Restart from the beginning. For the current row of the list the service is
					// playing, the player seeks to 0 and the stored progress is reset. For any
					// other row only the stored progress is reset, which needs the cache service.
					// The rows are redrawn only when something changed.
					if(audioService != null && playlist != null) {
						boolean needsUpdate = false;
						if(playlist != null && (playlist.isSamePlaylist(audioService.getPlaylist())
							&& playlist.isCurrent(position))) {
							audioService.errorCount = 0;
							audioService.setAutoPlay(false);
							audioService.seekTo(0);
							if(audioCacheService != null) audioCacheService.setItemProgress(
								playlist.getUri(position), 0);
							needsUpdate = true;
						} else if(audioCacheService != null) {
							audioCacheService.setItemProgress(playlist.getUri(position), 0);
							needsUpdate = true;
						}
						if(needsUpdate) {
							RecyclerView.Adapter adapter = recyclerView.getAdapter();
							if(adapter != null) adapter.notifyDataSetChanged();
						}
					}
				}
				break;
				default:
					// Groups not listed here, for example from menus added by the superclass, go
					// to the superclass.
					handled = super.onContextItemSelected(item);
					break;
			}
			return handled;
		} else return super.onContextItemSelected(item);
	}

	protected void setContentView() {
		setContentView(R.layout.audio_main);
	}

	protected String getActivityTypeForAnalytics() {
		return "Audio";
	}

	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Audioplayer_1600231860_ca6e589fb3_activity_title);
	}

	public String[] getParentClassNamesArray() {
		// The parent class names used for up-navigation come from a resource string array.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected boolean isParentReachable() {
		boolean valid = parentNavigationHelper.isReachable(this, "material");
		return valid;
	}

	protected boolean isDetailActivity() {
		return false;
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * A toolbar colour of -0x1 means there is none, and the controls background is left alone. The
	 * text colour always goes to applyColorTheme, where -0x1 falls back to the theme.
	 */
	protected void onToolbarSwatchReady(int toolbarColor, int textColor) {
		if(toolbarColor != -0x1) {
			toolbarSwatch = toolbarColor;
			LinearLayout controls = (LinearLayout) this.findViewById(R.id.music_controls);
			if(controls != null) controls.setBackgroundColor(toolbarSwatch);
		}
		applyColorTheme(textColor);
	}

	public void onStart() {
		super.onStart();
		// Read on every start, so a stream type changed elsewhere since the last start takes
		// effect here.
		streamType = PodcastPreferences.getStreamType(this);
		if(!serviceBound && !bindRequested) {
			// The bind intent carries the START action and player type 0. BIND_AUTO_CREATE creates
			// the service if it is not running, and onServiceConnected finishes the setup.
			bindRequested = true;
			Intent startIntent = new Intent("com.ixlerel.dev733660.app919278.audio.action.START", null, this,
				AudioService.class);
			startIntent.putExtra("com.ixlerel.dev733660.app919278.extra.PLAYER_TYPE", 0);
			bindService(startIntent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		if(audioServiceReceiver == null) {
			// The service receiver listens for state, now-playing text, position, track change and
			// error broadcasts. AudioServiceReceiver ignores them unless the service holds this
			// list.
			IntentFilter serviceFilter = new IntentFilter("com.ixlerel.dev733660.app919278.broadcast.STATE_CHANGED");
			serviceFilter.addAction("com.ixlerel.dev733660.app919278.broadcast.NOW_PLAYING_TEXT_CHANGED");
			serviceFilter.addAction("com.ixlerel.dev733660.app919278.broadcast.POSITION_CHANGED");
			serviceFilter.addAction("com.ixlerel.dev733660.app919278.broadcast.TRACK_CHANGED");
			serviceFilter.addAction("com.ixlerel.dev733660.app919278.broadcast.ERROR");
			serviceFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver();
			if(audioServiceReceiver != null) broadcastManager.registerReceiver(audioServiceReceiver, serviceFilter);
		}
		if(ringtoneReceiver == null) {
			IntentFilter ringtoneFilter = new IntentFilter(
				"com.ixlerel.dev733660.app919278.SetRingtoneService.RINGTONE_SET");
			ringtoneFilter.addAction("com.ixlerel.dev733660.app919278.SetRingtoneService.ERROR");
			ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new SetRingtoneReceiver();
			if(ringtoneReceiver != null) broadcastManager.registerReceiver(ringtoneReceiver, ringtoneFilter);
		}
		if(playlistReceiver == null) {
			// These five manager broadcasts report the outcome of the load, expand and save
			// requests sent by loadPlaylist, expandPlaylist and savePlaylistFile.
			IntentFilter pmFilter = new IntentFilter(
				"com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.broadcast.PLAYLIST_LOADED");
			pmFilter.addAction("com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			pmFilter.addAction("com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.broadcast.PLAYLIST_SAVED");
			pmFilter.addAction("com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			pmFilter.addAction("com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.broadcast.ERROR");
			pmFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new PlaylistManagerReceiver();
			if(playlistReceiver != null) broadcastManager.registerReceiver(playlistReceiver, pmFilter);
		}
		// Redraws the controls from whatever service state is already known. A service bound in an
		// earlier start is still referenced here.
		updateSeekBar();
	}

	public void onResume() {
		super.onResume();
	}

	protected void onRestart() {
		super.onRestart();
		// After returning from the stopped state, an expandable list is read again according to
		// the status the manager last stored. EXPANDED starts a new expansion from the resources,
		// and SAVED reloads the file with a maximum age of one day. Other statuses leave the
		// current list alone.
		if(playlistExpandable) {
			PlaylistStatus savedStatus = Audioplayer_1600231860_ca6e589fb3_PlaylistManager.readStatus(this);
			if(savedStatus == PlaylistStatus.EXPANDED) expandPlaylist();
			else if(savedStatus == PlaylistStatus.SAVED) loadPlaylist(DateUtils.DAY_IN_MILLIS);
		}
	}

	public void onPause() {
		super.onPause();
		// The scroll position, player state and current track are stored on each pause so
		// restoreListPosition can return to them.
		saveListPosition();
		// Cleared on each pause and set again by onRetainCustomNonConfigurationInstance when the
		// activity is being recreated.
		retaining = false;
	}

	protected void onUserLeaveHint() {}

	/**
	 * An expanded list is written first, unless the manager is saving or expanding. Both binding flags
	 * are reset so the next onStart binds again.
	 */
	public void onStop() {
		super.onStop();
		if(playlistExpandable && !Audioplayer_1600231860_ca6e589fb3_PlaylistManager.isSavingOrExpanding(this)) savePlaylistFile();
		if(cacheSyncTask != null) {
			// Cancelling with interruption lets doInBackground stop at its next isCancelled check,
			// and onPostExecute then skips the redraw.
			cacheSyncTask.cancel(true);
			cacheSyncTask = null;
		}
		if(serviceBound) {
			unbindService(audioConnection);
			serviceBound = bindRequested = false;
		}
		if(audioServiceReceiver != null) {
			broadcastManager.unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if(ringtoneReceiver != null) {
			broadcastManager.unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		if(playlistReceiver != null) {
			broadcastManager.unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}
		// Both views are looked up again after the next start. With seekBar null, progressRunnable
		// and position broadcasts stop touching the bar.
		titleView = null;
		seekBar = null;
		// Also clears startProgressWhenReady, so a spinner request does not survive a stop.
		hideRefreshAction();
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The item is written only when set. On restore a missing key gives null, which counts as
		// no pending lookup.
		if(pendingTrackItem != null) outState.putParcelable("GettingTrackInfo", pendingTrackItem);
		outState.putString("LastBad7Html", lastBadHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is read from the live dialog only while it is shown. Otherwise the
		// last stored trackInfoScrollY is not written.
		if(showingTrackInfo && trackInfoView != null) {
			View scroller = trackInfoView.findViewById(R.id.scrollview);
			if(scroller != null) {
				trackInfoScrollY = scroller.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void onDestroy() {
		// Cancels the lookup still running and drops the service reference. The bound connection
		// itself was already released in onStop.
		if(pendingTask != null) {
			pendingTask.cancel(true);
			pendingTask = null;
		}
		pendingTrackItem = null;
		audioService = null;
		super.onDestroy();
	}

	public Object onRetainCustomNonConfigurationInstance() {
		// Marks that the activity is being recreated rather than finished. onPause clears the flag
		// again.
		retaining = true;
		return super.onRetainCustomNonConfigurationInstance();
	}

	protected Dialog onCreateDialog(int dialogId) {
		Dialog dialog = null;
		switch(dialogId) {
			// Dialog 2 shows track info in a view that onPrepareDialog fills each time it is
			// shown. Closing it with OK or by cancelling clears showingTrackInfo, so it is not
			// shown again after recreation.
			case 2: {
				trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this).setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showingTrackInfo = false;
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							showingTrackInfo = false;
						}
					}).create();
			}
			break;
			case 3: {
				// Dialog 3 is an indeterminate spinner shown during a lookup. Cancelling it stops
				// the task and removes the dialog, so the next showDialog(3) builds a new one.
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						// Only acts while a task is pending. Once showTrackInfo has run,
						// pendingTask is already null.
						if(pendingTask != null) {
							pendingTask.cancel(true);
							pendingTask = null;
							pendingTrackItem = null;
							removeDialog(3);
						}
					}
				});
			}
			break;
			default:
				dialog = super.onCreateDialog(dialogId);
				break;
		}
		return dialog;
	}

	/**
	 * Each row is shown only when its text is non-empty.
	 */
	protected void onPrepareDialog(int dialogId, Dialog dialog) {
		super.onPrepareDialog(dialogId, dialog);
		if(dialogId == 2) {
			if(showingTrackInfo && trackInfoView != null) {
				TextView title = (TextView) trackInfoView.findViewById(R.id.title_text);
				// A missing or empty title shows the track_has_no_title string instead of a blank
				// line.
				if(title != null)
					title.setText(trackInfoTitle != null && trackInfoTitle.length() > 0 ? trackInfoTitle : getString(
						R.string.track_has_no_title));
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading),
					artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if(trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if(artistHeading != null) artistHeading.setVisibility(View.VISIBLE);
					if(artistLine != null) artistLine.setVisibility(View.VISIBLE);
					if(artistText != null) {
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				} else {
					if(artistHeading != null) artistHeading.setVisibility(View.GONE);
					if(artistLine != null) artistLine.setVisibility(View.GONE);
					if(artistText != null) artistText.setVisibility(View.GONE);
				}
				View albumHeading = trackInfoView.findViewById(R.id.album_heading),
					albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
				if(trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if(albumHeading != null) albumHeading.setVisibility(View.VISIBLE);
					if(albumLine != null) albumLine.setVisibility(View.VISIBLE);
					if(albumText != null) {
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				} else {
					if(albumHeading != null) albumHeading.setVisibility(View.GONE);
					if(albumLine != null) albumLine.setVisibility(View.GONE);
					if(albumText != null) albumText.setVisibility(View.GONE);
				}
				View yearHeading = trackInfoView.findViewById(R.id.year_heading),
					yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
				if(trackInfoYear != null && trackInfoYear.length() > 0) {
					if(yearHeading != null) yearHeading.setVisibility(View.VISIBLE);
					if(yearLine != null) yearLine.setVisibility(View.VISIBLE);
					if(yearText != null) {
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				} else {
					if(yearHeading != null) yearHeading.setVisibility(View.GONE);
					if(yearLine != null) yearLine.setVisibility(View.GONE);
					if(yearText != null) yearText.setVisibility(View.GONE);
				}
				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading),
					shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if(trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if(shoutcastHeading != null) shoutcastHeading.setVisibility(View.VISIBLE);
					if(shoutcastLine != null) shoutcastLine.setVisibility(View.VISIBLE);
					if(shoutcastText != null) {
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				} else {
					if(shoutcastHeading != null) shoutcastHeading.setVisibility(View.GONE);
					if(shoutcastLine != null) shoutcastLine.setVisibility(View.GONE);
					if(shoutcastText != null) shoutcastText.setVisibility(View.GONE);
				}
				View description_heading = trackInfoView.findViewById(R.id.description_heading),
					description_line = trackInfoView.findViewById(R.id.description_line);
				TextView description_text = (TextView) trackInfoView.findViewById(R.id.description_text);
				if(trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if(description_heading != null) description_heading.setVisibility(View.VISIBLE);
					if(description_line != null) description_line.setVisibility(View.VISIBLE);
					if(description_text != null) {
						description_text.setText(trackInfoDescription);
						description_text.setVisibility(View.VISIBLE);
						// The saved offset is applied through post, so it runs after this
						// preparation returns and the new description text is in place.
						final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if(scrollView != null) scrollView.post(new Runnable() {
							@Override
							public void run() {
								scrollView.scrollTo(0, trackInfoScrollY);
							}
						});
					}
				} else {
					if(description_heading != null) description_heading.setVisibility(View.GONE);
					if(description_line != null) description_line.setVisibility(View.GONE);
					if(description_text != null) description_text.setVisibility(View.GONE);
				}
			}
		} else if(dialogId == 3) {
			// Preparing dialog 3 starts the lookup. Live streams use AudioLoader on the uri, asset
			// items read tags from an asset file descriptor, and other items use FetchTask on the
			// uri. Every callback ends in showTrackInfo, and an error counts as a null result.
			final AudioItem ae = pendingTrackItem;
			if(ae != null) {
				if(ae.type.isLiveStream()) {
					// A stream whose last lookup failed is not fetched again; empty info is shown
					// at once. A null uri also takes this path, since isDifferentFromLastBad
					// returns false for it.
					if(isDifferentFromLastBad(ae.uri)) {
						pendingTrackItem = ae;
						TaskCallback<LoadResult> listener = new TaskCallback<LoadResult>() {
							@Override
							public void onTaskComplete(LoadResult result) {
								// remember the stream whose info could not be read
								if(result == null) lastBadHtml = ae.uri;
								showTrackInfo(ae, result, null);
							}

							@Override
							public void onTaskError(Exception error) {
								onTaskComplete(null);
							}
						};
						AudioLoader liveTask = new AudioLoader(listener);
						pendingTask = liveTask;
						liveTask.execute(new String[]{ae.uri});
					} else showTrackInfo(ae, LoadResult.empty(), null);
				} else {
					pendingTrackItem = ae;
					TaskCallback<FetchResult> listener = new TaskCallback<FetchResult>() {
						@Override
						public void onTaskComplete(FetchResult result) {
							showTrackInfo(ae, null, result);
						}

						@Override
						public void onTaskError(Exception error) {
							onTaskComplete(null);
						}
					};
					if(ae.isAsset()) {
						AssetLoadTask assetTask = new AssetLoadTask(listener);
						pendingTask = assetTask;
						try {
							String uri = ae.uri;
							String folder = playlist.folder;
							// Asset paths are relative to the playlist folder. Example: folder
							// "music" and uri "a.mp3" open "music/a.mp3", and an empty folder
							// leaves the uri as it is.
							if(folder != null && !"".equals(folder)) uri = folder + "/" + uri;
							AssetFileDescriptor fd = getAssets().openFd(uri);
							assetTask.execute(new AssetFileDescriptor[]{fd});
						} catch(IOException e) {
							e.printStackTrace();
							pendingTask = null;
							pendingTrackItem = null;
							if(handler != null) handler.post(new Runnable() {
								public void run() {
									showTrackInfo(ae, LoadResult.empty(), null);
								}
							});
						}
					} else {
						FetchTask metadataTask = new FetchTask(listener);
						pendingTask = metadataTask;
						metadataTask.execute(new String[]{ae.uri});
					}
				}
			} else if(handler != null) handler.post(new Runnable() {
				@Override
				public void run() {
					removeDialog(3);
				}
			});
		}
	}

	/**
	 * The pending state is cleared at once, and the dialog switch happens on the handler. Artist,
	 * album and year come from the tags of a file lookup; a live stream has none, so they are
	 * blanked. The scroll resets to the top.
	 */
	void showTrackInfo(final AudioItem item, final LoadResult result, final FetchResult tags) {
		pendingTask = null;
		pendingTrackItem = null;
		if(handler != null) handler.post(new Runnable() {
			public void run() {
				removeDialog(3);
				String props = "";
				// A live-stream result other than the shared empty marker puts the current song
				// under the item title and builds a block of server figures. Example: item "Radio"
				// and song "X" give "Radio", two line breaks, then "X".
				if(result != null && result != LoadResult.empty()) {
					String newline = System.getProperty("line.separator");
					if(result.getSongTitle().length() > 0) trackInfoTitle = item.title + newline + newline + result.getSongTitle();
					else trackInfoTitle = item.title;
					props = getString(
						result.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline) + newline + getString(
						R.string.metadata_current_listeners, result.currentListeners, result.uniqueListeners)
						+ newline + getString(R.string.metadata_peak_listeners, result.peakListeners) + newline
						+ getString(R.string.metadata_max_listeners, result.maxListeners) + newline + getString(
						R.string.metadata_bitrate, result.bitrate);
				} else trackInfoTitle = tags != null && tags.title != null && tags.title.length() > 0 ? tags.title : item.title;
				trackInfoShoutcast = props;
				trackInfoArtist = tags != null ? tags.artist : "";
				trackInfoAlbum = tags != null ? tags.album : "";
				trackInfoYear = tags != null ? tags.year : "";
				trackInfoDescription = item.description;
				trackInfoScrollY = 0;
				showingTrackInfo = true;
				showDialog(2);
				isDifferentFromLastBad(item.uri);
			}
		});
	}

	/**
	 * Shuffle on applies the accent colour to the current drawable. Off resets the default shuffle
	 * drawable with the tint colour, so the two states differ in colour.
	 */
	private void updateShuffleIcon(final ShuffleMode shuffleMode) {
		final ImageButton shuffleButton = (ImageButton) this.findViewById(R.id.indicator_shuffle);
		if(shuffleButton == null) return;
		switch(shuffleMode) {
			case SHUFFLE: {
				shuffleButton.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			}
			break;
			case SEQUENTIAL:
			default: {
				shuffleButton.setImageDrawable(this.getResources().getDrawable(
					R.drawable.ic_shuffle_black_24dp));
				shuffleButton.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
			}
			break;
		}
	}

	/**
	 * The saved preference wins. The playlist's mode, then the service's mode, then OFF are used
	 * only when readSavedRepeatMode returns null.
	 */
	private RepeatMode getCurrentRepeatMode() {
		RepeatMode repeatMode = readSavedRepeatMode();
		if(repeatMode == null) {
			if(playlist != null) repeatMode = playlist.repeatMode; else if(audioService != null) repeatMode =
				audioService.getRepeatMode(); else repeatMode = RepeatMode.OFF;
		}
		return repeatMode;
	}

	private ShuffleMode getCurrentShuffleMode() {
		ShuffleMode shuffleMode = readSavedShuffleMode();
		if(shuffleMode == null) {
			if(playlist != null) shuffleMode = playlist.shuffleMode; else if(audioService != null) shuffleMode =
				audioService.getShuffleMode(); else shuffleMode = ShuffleMode.SEQUENTIAL;
		}
		return shuffleMode;
	}

	private RepeatMode readSavedRepeatMode() {
		final SharedPreferences preferences = this.getPrefs();
		RepeatMode repeatMode = null;
		// The stored name defaults to OFF. Enum valueOf throws IllegalArgumentException if the
		// stored text names no RepeatMode constant.
		if(preferences != null) repeatMode = RepeatMode.valueOf(
			preferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		return repeatMode;
	}

	private ShuffleMode readSavedShuffleMode() {
		final SharedPreferences preferences = this.getPrefs();
		ShuffleMode shuffleMode = null;
		// Same scheme as the repeat mode, stored under PLAYLIST_MODE with SEQUENTIAL as the
		// default.
		if(preferences != null) shuffleMode = ShuffleMode.valueOf(
			preferences.getString("PLAYLIST_MODE", ShuffleMode.SEQUENTIAL.name()));
		return shuffleMode;
	}

	private SharedPreferences getPrefs() {
		// One private file holds both modes. It is separate from the per-activity getPreferences
		// file that saveListPosition writes.
		return this.getSharedPreferences("com.ixlerel.dev733660.app919278.AudioActivity", Context.MODE_PRIVATE);
	}

	/**
	 * Applies the mode to the activity's list, shuffling it for SHUFFLE, and then to the service's
	 * list. The service list is shuffled only when hasSameOrder reports an order different from
	 * the freshly shuffled activity list, and it is shuffled unconditionally when the activity has
	 * no list. The icon, the stored PLAYLIST_MODE and the optional toast follow.
	 */
	private void setShuffleMode(ShuffleMode shuffleMode, String msg) {
		if(playlist != null) {
			playlist.shuffleMode = shuffleMode;
			if(shuffleMode == ShuffleMode.SHUFFLE) playlist.shuffle();
		}
		Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
		if(servicePlaylist != null) {
			servicePlaylist.shuffleMode = shuffleMode;
			if(shuffleMode == ShuffleMode.SHUFFLE) {
				boolean needsShuffle = true;
				if(playlist != null) needsShuffle = !servicePlaylist.hasSameOrder(playlist);
				if(needsShuffle) servicePlaylist.shuffle();
			}
		}
		updateShuffleIcon(shuffleMode);
		SharedPreferences preferences = getPrefs();
		if(preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if(editor != null) {
				editor.putString("PLAYLIST_MODE", shuffleMode.name());
				// commit writes synchronously, so getCurrentShuffleMode read right after sees the
				// new value.
				editor.commit();
			}
		}
		if(msg != null && msg.length() > 0) showToast(msg);
	}

	/**
	 * ONE_TRACK uses the repeat-one drawable and ALL_TRACKS the repeat drawable, both in the
	 * accent colour. OFF uses the repeat drawable in the tint colour.
	 */
	private void updateRepeatIcon(final RepeatMode repeatMode) {
		final ImageView repeatIcon = (ImageView) this.findViewById(R.id.indicator_repeat);
		if(repeatIcon == null) return;
		switch(repeatMode) {
			case ONE_TRACK: {
				repeatIcon.setImageDrawable(this.getResources().getDrawable(
					R.drawable.ic_repeat_one_black_24dp));
				repeatIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			}
			break;
			case ALL_TRACKS: {
				repeatIcon.setImageDrawable(this.getResources().getDrawable(
					R.drawable.ic_repeat_black_24dp));
				repeatIcon.setColorFilter(ThemeUtils.getAttrColor(this, R.attr.colorPrimary));
				repeatIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
			}
			break;
			case OFF:
			default: {
				repeatIcon.setImageDrawable(this.getResources().getDrawable(
					R.drawable.ic_repeat_black_24dp));
				repeatIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
			}
			break;
		}
	}

	/**
	 * Sets the mode on the service and the playlist, updates the icon, stores the name under
	 * REPEAT_MODE and shows msg when it is non-empty.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String msg) {
		if(audioService != null) audioService.setRepeatMode(repeatMode);
		if(playlist != null) playlist.repeatMode = repeatMode;
		updateRepeatIcon(repeatMode);
		SharedPreferences preferences = getPrefs();
		if(preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if(editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		if(msg != null && msg.length() > 0) showToast(msg);
	}

	private void showToast(String msg) {
		if(msg != null && msg.length() > 0) {
			if(toast == null) toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if(toast != null) {
				toast.setText(msg);
				toast.show();
			}
		}
	}

	/**
	 * Play hands this activity's list to the service and starts it at the list's current index, or
	 * 0 without a list. Prev and next go to the service only when it holds this list. Otherwise
	 * they just move this list's cursor and redraw the rows, without starting playback.
	 */
	public void onClick(final View view) {
		if(view != null) {
			final int id = view.getId();
			if(id == R.id.play) {
				if(audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.errorCount = 0;
					Intent playIntent = new Intent(audioService.getPlayAction(), null, this,
						audioService.getClass());
					int index = playlist != null ? playlist.getCurrentIndex() : 0;
					playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.TRACK_INDEX", index);
					playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.PLAYER_TYPE", 0);
					startService(playIntent);
				}
			} else if(id == R.id.pause) {
				if(audioService != null) {
					Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this,
						audioService.getClass());
					startService(pauseIntent);
				}
			} else if(id == R.id.stop) {
				if(audioService != null) {
					Intent stopIntent = new Intent(audioService.getStopAction(), null, this,
						audioService.getClass());
					startService(stopIntent);
				}
			} else if(id == R.id.prev) {
				if(serviceHasThisPlaylist()) {
					Intent prevIntent = new Intent(audioService.getPreviousAction(), null, this,
						audioService.getClass());
					startService(prevIntent);
				} else if(playlist != null) {
					playlist.previous();
					RecyclerView.Adapter adapter = recyclerView.getAdapter();
					if(adapter != null) adapter.notifyDataSetChanged();
				} else Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			} else if(id == R.id.next) {
				if(serviceHasThisPlaylist()) {
					Intent nextIntent = new Intent(audioService.getNextAction(), null, this,
						audioService.getClass());
					startService(nextIntent);
				} else if(playlist != null) {
					playlist.next(AdvanceCause.MANUAL);
					RecyclerView.Adapter adapter = recyclerView.getAdapter();
					if(adapter != null) adapter.notifyDataSetChanged();
				} else Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			} else if(id == R.id.indicator_shuffle) {
				// The shuffle button toggles between the two modes and announces the new state in
				// a toast.
				if(getCurrentShuffleMode() == ShuffleMode.SEQUENTIAL) setShuffleMode(ShuffleMode.SHUFFLE,
					getString(R.string.audio_shuffle_is_on));
				else setShuffleMode(ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
			} else if(id == R.id.indicator_repeat) {
				// The repeat button cycles OFF, then ONE_TRACK, then ALL_TRACKS, then OFF again,
				// with a toast for each step.
				final RepeatMode mode = getCurrentRepeatMode();
				switch(mode) {
					case ONE_TRACK: {
						setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
						break;
					}
					case ALL_TRACKS: {
						setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
						break;
					}
					case OFF: {
						setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
						break;
					}
				}
			}
		}
	}

	public void onCreate(final Bundle inState) {
		super.onCreate(inState);
		// Must run before onStart, which registers the receivers through this manager.
		broadcastManager = LocalBroadcastManager.getInstance(this);
		this.setToolbarTitle(R.string.Audioplayer_1600231860_ca6e589fb3_activity_title);
		final ViewStub controls = (ViewStub) this.findViewById(R.id.music_controls);
		if(controls != null) {
			controls.setLayoutResource(R.layout.music_controls);
			// With NO_ID the inflated controls keep the id given in their own layout.
			controls.setInflatedId(View.NO_ID);
			View view = controls.inflate();
			// If inflation yields no view, the stub is hidden so no empty controls area is left.
			if(view == null) controls.setVisibility(View.GONE);
		}
		if(playButton == null) playButton = (ImageButton) findViewById(R.id.play);
		if(playButton != null) playButton.setOnClickListener(this);
		if(pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
		if(pauseButton != null) pauseButton.setOnClickListener(this);
		final ImageButton previousButton = (ImageButton) this.findViewById(R.id.prev);
		if(previousButton != null) previousButton.setOnClickListener(this);
		final ImageButton nextButton = (ImageButton) this.findViewById(R.id.next);
		if(nextButton != null) nextButton.setOnClickListener(this);
		final ImageButton shuffleButton = (ImageButton) this.findViewById(R.id.indicator_shuffle);
		if(shuffleButton != null) shuffleButton.setOnClickListener(this);
		final ImageButton repeatButton = (ImageButton) this.findViewById(R.id.indicator_repeat);
		if(repeatButton != null) repeatButton.setOnClickListener(this);
		recyclerView = (RecyclerView) this.findViewById(R.id.recycler);
		// Fixed size lets RecyclerView skip a relayout of itself when row contents change.
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		boolean trackInfoPending = false;
		if(inState != null) {
			// The keys read here must match those written in onSaveInstanceState. Absent booleans
			// read as false and absent strings as null.
			showingTrackInfo = inState.getBoolean("ShowingTrackInfo");
			lastBadHtml = inState.getString("LastBad7Html");
			pendingTrackItem = inState.getParcelable("GettingTrackInfo");
			// A track info request that survives recreation makes the playlist load below use a
			// max age of 0 instead of one day.
			trackInfoPending = pendingTrackItem != null;
			trackInfoTitle = inState.getString("TrackInfoTitle");
			trackInfoAlbum = inState.getString("TrackInfoAlbum");
			trackInfoArtist = inState.getString("TrackInfoArtist");
			trackInfoYear = inState.getString("TrackInfoYear");
			trackInfoShoutcast = inState.getString("TrackInfoShoutcast");
			trackInfoDescription = inState.getString("TrackInfoDescription");
			trackInfoScrollY = inState.getInt("TrackInfoScrollY", 0);
			statusText = inState.getString("StatusText");
			// A restored status text is put back into the title view at once.
			if(statusText != null) setTrackTitle(statusText);
			startProgressWhenReady = inState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = inState.getBoolean("NeedRefreshAction");
			playlistExpandable = inState.getBoolean("PlaylistIsExpandable");
		}
		Intent intent = getIntent();
		if(intent != null) {
			// The row to start playing once the service connects or the list is refreshed, or -1
			// for none.
			autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
			intent.getBooleanExtra("fromNotification", false);
		}
		refreshPending = false;
		// While the manager is not loading or expanding, expandable lists are loaded through it, and
		// fixed lists are built here straight from the resource arrays.
		if(!Audioplayer_1600231860_ca6e589fb3_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1600231860_ca6e589fb3_track_types,
				R.array.Audioplayer_1600231860_ca6e589fb3_track_files);
			if(playlistExpandable) {
				needRefreshAction = true;
				loadPlaylist(showingTrackInfo || trackInfoPending ? 0 : DateUtils.DAY_IN_MILLIS);
			} else {
				// A fixed list is built at once from the four resource arrays, with this screen's
				// list id, the AUTOMATIC type, the saved modes and this class as owner, and then
				// shown.
				Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(null, null);
				builder.id = "Audioplayer_1600231860_ca6e589fb3/playlist_11";
				Playlist.PlaylistBuilder tracksBuilder = builder.fromResources(this,
					R.array.Audioplayer_1600231860_ca6e589fb3_track_files, R.array.Audioplayer_1600231860_ca6e589fb3_track_titles,
					R.array.Audioplayer_1600231860_ca6e589fb3_track_descriptions, R.array.Audioplayer_1600231860_ca6e589fb3_track_types);
				tracksBuilder.type = Playlist.PlaylistType.AUTOMATIC;
				tracksBuilder.shuffleMode = getCurrentShuffleMode();
				tracksBuilder.repeatMode = getCurrentRepeatMode();
				tracksBuilder.ownerClassName = this.getClass().getName();
				playlist = tracksBuilder.build();
				refreshTrackList();
			}
		} else {
			// When the manager is already busy, the flags are computed only on a fresh start.
			// After recreation the restored values are kept.
			if(inState == null) needRefreshAction = playlistExpandable =
				Playlist.isExpandable(this, R.array.Audioplayer_1600231860_ca6e589fb3_track_types,
					R.array.Audioplayer_1600231860_ca6e589fb3_track_files);
			// The spinner is shown while an expansion is running. The PLAYLIST_EXPANDED broadcast
			// or an expansion error hides it again.
			if(Audioplayer_1600231860_ca6e589fb3_PlaylistManager.isExpanding(this)) showRefreshAction();
		}
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		final LinearLayout adLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout, AdConfig.Slot.CONTENT);
		final Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if(display != null) {
			lastRotation = display.getRotation();
		}
		// Passing -0x1 colours the controls from the theme until onToolbarSwatchReady supplies a
		// toolbar text colour.
		applyColorTheme(-0x1);
	}

	private void applyColorTheme(int color) {
		// With -0x1 the accent becomes the contrast colour of the toolbar theme's colour when that
		// theme attribute resolves; otherwise the previous accent is kept. The tint is derived
		// from the toolbar colour and the accent, or equals the accent when the attribute is
		// missing.
		if(color == -0x1) {
			int attrId = ThemeUtils.getStyleResId(this, R.attr.toolbar_theme);
			if(attrId != 0) {
				color = ThemeUtils.getContrastColor(ThemeUtils.getStyleColor(this, attrId));
				accentColor = color;
			}
		} else accentColor = color;
		tintColor = accentColor;
		int attrId = ThemeUtils.getStyleResId(this, R.attr.toolbar_theme);
		if(attrId != 0) {
			tintColor = ThemeUtils.getSecondaryColor(ThemeUtils.getStyleColor(this, attrId), accentColor);
		}
		// Transport buttons and time labels get the accent, while the shuffle and repeat
		// indicators get the tint. Later icon updates replace the indicator colours according to
		// the mode.
		ImageView icon = (ImageView) findViewById(R.id.play);
		if(icon != null) icon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		icon = (ImageView) findViewById(R.id.pause);
		if(icon != null) icon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		TextView txt = (TextView) findViewById(R.id.track_title);
		if(txt != null) txt.setTextColor(accentColor);
		txt = (TextView) findViewById(R.id.time_current);
		if(txt != null) txt.setTextColor(accentColor);
		icon = (ImageView) findViewById(R.id.prev);
		if(icon != null) icon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		icon = (ImageView) findViewById(R.id.next);
		if(icon != null) icon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
		icon = (ImageView) findViewById(R.id.indicator_shuffle);
		if(icon != null) icon.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
		icon = (ImageView) findViewById(R.id.indicator_repeat);
		if(icon != null) icon.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
		txt = (TextView) findViewById(R.id.time_total);
		if(txt != null) txt.setTextColor(accentColor);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 50 is the write-settings screen opened by requestWriteSettingsPermission. The
		// result code is not consulted; canWriteSettings is checked again, and the stored request
		// moves on to the storage step only if it now passes.
		if(requestCode == 50) {
			if(canWriteSettings()) {
				if(pendingRequestCode != -1 && pendingTrackPosition != -1) requestSoundPermission(
					pendingRequestCode, pendingTrackPosition);
			} else {
				pendingRequestCode = pendingTrackPosition = -1;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean canWriteSettings() {
		boolean canWriteSettings = true;
		// Before API 23 there is no runtime check for writing settings, so the method returns true
		// there.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) canWriteSettings =
			Settings.System.canWrite(this);
		return canWriteSettings;
	}

	/**
	 * Request codes 1 to 3 match the context menu groups and choose the RingtoneManager type.
	 * pendingTrackPosition holds the list position. The pending fields are cleared
	 * afterwards whether or not the grant succeeded, and also for codes this class does not
	 * handle.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode) {
			case 1: {
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					setRingtoneFromItem(pendingTrackPosition, RingtoneManager.TYPE_RINGTONE);
				break;
			}
			case 2: {
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					setRingtoneFromItem(pendingTrackPosition, RingtoneManager.TYPE_NOTIFICATION);
				break;
			}
			case 3: {
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					setRingtoneFromItem(pendingTrackPosition, RingtoneManager.TYPE_ALARM);
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
		pendingRequestCode = pendingTrackPosition = -1;
	}

	/**
	 * requestCode is 1 for ringtone, 2 for notification or 3 for alarm, the same numbers as the
	 * context menu groups. position is the list position. Both are kept in the pending fields so that
	 * onRequestPermissionsResult or the rationale dialog can resume the request. Every path that
	 * ends the request sets both fields back to -1.
	 */
	private void requestSoundPermission(int requestCode, int position) {
		pendingRequestCode = requestCode;
		pendingTrackPosition = position;
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
			!= PackageManager.PERMISSION_GRANTED) {
			// The rationale dialog is shown when the user has already refused once. Otherwise the
			// system prompt is requested directly, and its answer arrives in
			// onRequestPermissionsResult.
			if(ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				showPermissionDialog(message, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch(which) {
							case DialogInterface.BUTTON_NEGATIVE:
								// cancelled
								pendingRequestCode = pendingTrackPosition = -1;
								break;
							case DialogInterface.BUTTON_POSITIVE:
								// pendingRequestCode becomes the request code, so the switch in
								// onRequestPermissionsResult picks the matching sound type.
								ActivityCompat.requestPermissions(Audioplayer_1600231860_ca6e589fb3.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									pendingRequestCode);
								break;
							default:
								pendingRequestCode = pendingTrackPosition = -1;
								break;
						}
					}
				}, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						pendingRequestCode = pendingTrackPosition = -1;
					}
				});
			} else ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
		} else {
			// With storage permission already granted, the sound is set at once and the pending
			// fields are cleared.
			switch(requestCode) {
				case 1:
					setRingtoneFromItem(pendingTrackPosition, RingtoneManager.TYPE_RINGTONE);
					break;
				case 2:
					setRingtoneFromItem(pendingTrackPosition, RingtoneManager.TYPE_NOTIFICATION);
					break;
				case 3:
					setRingtoneFromItem(pendingTrackPosition, RingtoneManager.TYPE_ALARM);
					break;
			}
			pendingRequestCode = pendingTrackPosition = -1;
		}
	}

	/**
	 * Stores the request and then asks the user to open the system screen for modifying system
	 * settings for this package. onActivityResult with code 50 resumes from there, and the
	 * negative button, any other button or a cancel clears the pending fields.
	 */
	private void requestWriteSettingsPermission(int requestCode, int position) {
		pendingRequestCode = requestCode;
		pendingTrackPosition = position;
		String message = getString(R.string.write_settings_permission_request);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch(which) {
					case DialogInterface.BUTTON_NEGATIVE:
						// cancelled
						pendingRequestCode = pendingTrackPosition = -1;
						break;
					case DialogInterface.BUTTON_POSITIVE:
						Intent intent =
							new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
						intent.setData(Uri.parse("package:com.ixlerel.dev733660.app919278"));
						startActivityForResult(intent, 50);
						break;
					default:
						pendingRequestCode = pendingTrackPosition = -1;
						break;
				}
			}
		};
		DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				pendingRequestCode = pendingTrackPosition = -1;
			}
		};
		showPermissionDialog(message, listener, cancelListener);
	}

	private void showPermissionDialog(String message, DialogInterface.OnClickListener listener,
									  DialogInterface.OnCancelListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, listener);
		// Both buttons share one listener, which tells them apart through the which argument.
		builder.setNegativeButton(android.R.string.cancel, listener);
		builder.setOnCancelListener(cancelListener);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * index is a playlist position, carried here through pendingTrackPosition, and type is a
	 * RingtoneManager type. The checks run in order: storage mounted, playlist present, valid
	 * index, not a live stream, and a phone present when the type is a ringtone. Only when all
	 * pass is SetRingtoneService started; every other path ends in a toast.
	 */
	private void setRingtoneFromItem(final int index, final int type) {
		if(isStorageMounted()) {
			if(playlist != null) {
				AudioItem item = null;
				if(playlist.isValidIndex(index)) item = playlist.getItem(index);
				if(item != null) {
					if(item.type.isLiveStream()) {
						String msg = getString(R.string.unable_to_set_live_stream, getSoundTypeName(type));
						Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
					} else if(!hasPhoneService() && type == RingtoneManager.TYPE_RINGTONE) {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					} else {
						// The service receives the item, the playlist folder and the
						// RingtoneManager type, and reports back through the RINGTONE_SET or ERROR
						// broadcasts.
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.ixlerel.dev733660.app919278.SetRingtoneService.AUDIO_ITEM", item);
						intent.putExtra("com.ixlerel.dev733660.app919278.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
						intent.putExtra("com.ixlerel.dev733660.app919278.SetRingtoneService.RINGTONE_TYPE", type);
						startService(intent);
					}
				} else Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG)
					.show();
			} else Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		} else {
			String msg = getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(type));
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	private boolean hasPhoneService() {
		TelephonyManager telephonyService =
			(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A missing TelephonyManager counts as having a phone; only PHONE_TYPE_NONE counts as no
		// phone.
		boolean hasPhone = telephonyService == null || telephonyService.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
		return hasPhone;
	}

	private static boolean isStorageMounted() {
		// Only the fully mounted state passes. A read-only mount reports a different state and
		// fails this check.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private String getSoundTypeName(int type) {
		int nameId;
		switch(type) {
			case RingtoneManager.TYPE_NOTIFICATION:
				nameId = R.string.notification_sound;
				break;
			case RingtoneManager.TYPE_ALARM:
				nameId = R.string.alarm_sound;
				break;
			case RingtoneManager.TYPE_RINGTONE:
				nameId = R.string.ringtone;
				break;
			default:
				// Callers in this class pass only the three RingtoneManager types handled above.
				// Any other value throws.
				throw new IllegalArgumentException("Invalid type: ".concat(String.valueOf(type)));
		}
		return getString(nameId);
	}

	private void showRefreshAction() {
		// Without a menu item yet, the request is remembered in startProgressWhenReady, and
		// onCreateOptionsMenu starts the spinner once the item exists.
		if(refreshMenuItem != null) {
			MenuItemCompat.setActionView(refreshMenuItem, R.layout.refresh_progress);
			startProgressWhenReady = false;
		} else startProgressWhenReady = true;
	}

	private void hideRefreshAction() {
		if(refreshMenuItem != null) MenuItemCompat.setActionView(refreshMenuItem, null);
		startProgressWhenReady = false;
	}

	private void playTrack(int index) {
		// The cursor moves even when nothing can play yet. Playback starts only if the adapter
		// returns an item at the index and the service is known.
		if(playlist != null) playlist.setCurrentIndex(index);
		PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
		AudioItem item = adapter != null ? (AudioItem) adapter.getItem(index) : null;
		if(item != null && audioService != null) {
			audioService.setPlaylist(playlist);
			audioService.errorCount = 0;
			audioService.setAutoPlay(false);
			final Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService
				.getClass());
			playIntent.putExtra("com.ixlerel.dev733660.app919278.extra.TRACK_INDEX", index);
			startService(playIntent);
			// Cleared so the next setTrackTitle looks the view up again.
			titleView = null;
			// Without a bound connection the play intent is also used to bind. Otherwise the seek
			// bar is redrawn at once for the new track.
			if(!serviceBound) {
				bindRequested = true;
				bindService(playIntent, Audioplayer_1600231860_ca6e589fb3.this.audioConnection, Context.BIND_AUTO_CREATE);
			} else {
				updateSeekBar();
			}
		}
	}

	private void refreshTrackList() {
		if(recyclerView == null) return;
		final RecyclerView.Adapter adapter = recyclerView.getAdapter();
		// The first call creates the adapter; later calls swap in the current playlist, and then
		// the saved scroll position is restored.
		if(adapter == null) recyclerView.setAdapter(
			new PlaylistAdapter(this, this, this, playlist, R.layout.audio_list_row_audioplayer_1600231860_ca6e589fb3));
		else {
			final PlaylistAdapter playlistAdapter = (PlaylistAdapter) recyclerView.getAdapter();
			if(playlistAdapter != null) playlistAdapter.setPlaylist(playlist);
		}
		restoreListPosition();
		// With the service known, autoPlayTrack is played and consumed, or track 0 is played for
		// refreshPending. Either happens only while the service is stopped, or paused on a
		// different list. Without either request the method returns before clearing
		// refreshPending.
		if(playlist != null && audioService != null) {
			if(autoPlayTrack >= 0) {
				boolean sameQueue = playlist.isSamePlaylist(audioService.getPlaylist());
				if(audioService.isStopped() || (audioService.isPaused() && !sameQueue)) playTrack(autoPlayTrack);
				autoPlayTrack = -1;
			} else if(refreshPending) {
				boolean sameQueue = playlist.isSamePlaylist(audioService.getPlaylist());
				if(audioService.isStopped() || (audioService.isPaused() && !sameQueue)) playTrack(0);
			} else return;
			refreshPending = false;
		}
	}

	private void saveListPosition() {
		if(layoutManager != null) {
			// Uses the first fully visible row, falling back to 0 when none is fully visible, for
			// example when the list is empty.
			int listIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
			if(listIndex == RecyclerView.NO_POSITION) listIndex = 0;
			final SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
			if(preferences != null) {
				final SharedPreferences.Editor editor = preferences.edit();
				if(editor != null) {
					editor.putInt("listIndex", listIndex);
					if(playlist != null) {
						// The player state and the current track are stored beside the scroll row,
						// but restoreListPosition reads back only the row.
						editor.putString("playerState", playlist.playerState.name());
						editor.putInt("currentTrack", playlist.getCurrentIndex());
					}
					editor.commit();
				}
			}
		}
	}

	private void restoreListPosition() {
		int listIndex = 0;
		final SharedPreferences preferences = this.getPreferences(MODE_PRIVATE);
		if(preferences != null) {
			// Only the scroll position is restored here; the current track is not.
			listIndex = preferences.getInt("listIndex", 0);
			if(layoutManager != null) layoutManager.scrollToPosition(listIndex);
		}
	}

	private void loadPlaylist(long maxAgeMillis) {
		// Asks the manager to load the JSON list file if it is no older than maxAgeMillis. The
		// result comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and the latter leads to an
		// expansion.
		Intent loadIntent = new Intent(
			"com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.action.LOAD", null, this,
			Audioplayer_1600231860_ca6e589fb3_PlaylistManager.class);
		loadIntent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILENAME",
			"Audioplayer_1600231860_ca6e589fb3_playlist.json");
		loadIntent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(loadIntent);
	}

	private void savePlaylistFile() {
		// Writes the activity's current list to the same JSON file that loadPlaylist reads.
		Intent saveIntent = new Intent(
			"com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.action.SAVE", null, this,
			Audioplayer_1600231860_ca6e589fb3_PlaylistManager.class);
		saveIntent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILENAME",
			"Audioplayer_1600231860_ca6e589fb3_playlist.json");
		// The manager's current playlist is set before the service starts, so the save action finds it.
		Audioplayer_1600231860_ca6e589fb3_PlaylistManager.setCurrentPlaylist(playlist);
		startService(saveIntent);
	}

	private void expandPlaylist() {
		// Puts a new list with this screen's id, type, modes and owner into the manager, then asks
		// it to fill that list from the four resource arrays and save the result to the JSON file.
		// Any previous manager list is replaced first.
		Intent expandIntent = new Intent(
			"com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.action.EXPAND", null,
			getApplicationContext(), Audioplayer_1600231860_ca6e589fb3_PlaylistManager.class);
		Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(null, null);
		builder.id = "Audioplayer_1600231860_ca6e589fb3/playlist_11";
		builder.type = Playlist.PlaylistType.AUTOMATIC;
		builder.shuffleMode = getCurrentShuffleMode();
		builder.repeatMode = getCurrentRepeatMode();
		builder.ownerClassName = this.getClass().getName();
		Audioplayer_1600231860_ca6e589fb3_PlaylistManager.setCurrentPlaylist(builder.build());
		expandIntent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILES_RES_ID",
			R.array.Audioplayer_1600231860_ca6e589fb3_track_files);
		expandIntent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.TITLES_RES_ID",
			R.array.Audioplayer_1600231860_ca6e589fb3_track_titles);
		expandIntent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
			R.array.Audioplayer_1600231860_ca6e589fb3_track_descriptions);
		expandIntent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.TRACK_TYPES_RES_ID",
			R.array.Audioplayer_1600231860_ca6e589fb3_track_types);
		expandIntent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.FILENAME",
			"Audioplayer_1600231860_ca6e589fb3_playlist.json");
		expandIntent.putExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
		startService(expandIntent);
		// The spinner stays until PLAYLIST_EXPANDED or an ERROR_EXPANDING status arrives.
		showRefreshAction();
	}

	private boolean serviceHasThisPlaylist() {
		// False whenever either side is missing. Many controls use this to decide whether to act
		// on the service or only on the local list.
		return (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()));
	}

	 // ************************************************* RECYCLER VIEW METHODS

	@Override
	public void onItemClick(int index) {
		// A negative index, such as a row position that is no longer valid, is ignored.
		if(index < 0) return;
		playTrack(index);
	}

	  // ************************************************* STATUSBAR METHODS

	private void setTrackTitle(String title) {
		// The text is stored so it survives recreation under the StatusText key.
		statusText = title;
		if(titleView == null) titleView = (TextView) this.findViewById(R.id.track_title);
		if(titleView != null) titleView.setText(title);
	}

	 // ************************************************* PLAYBACK METHODS

	private void setCurrentTime(String time) {
		if(currentTimeView == null) currentTimeView = (TextView) this.findViewById(R.id.time_current);
		if(currentTimeView != null) currentTimeView.setText(time);
	}

	private void updateSeekBar() {
		// The bar is enabled only when the service holds this list. With a loaded track its
		// maximum is the duration, the title is filled if it is unset or still the placeholder,
		// and progress polling starts while playing. Otherwise everything resets to 0:00 and the
		// no_track title, and the rows are redrawn.
		seekBar = (SeekBar) this.findViewById(R.id.seekbar);
		if(seekBar != null) {
			if(audioService != null && serviceHasThisPlaylist()) {
				seekBar.setEnabled(true);
				if(audioService.isTrackLoaded()) {
					seekBar.setMax(audioService.getDuration());
					if(titleView == null || statusText == null || statusText.equals(getString(
						R.string.no_track))) setTrackTitle(audioService.getNowPlayingText());
					String position = "0:00";
					int i = audioService.getCurrentPosition();
					// A position of -1 means none is known. The bar goes to 0 and the label keeps
					// 0:00.
					if(i != -1) {
						seekBar.setProgress(i);
						position = TimeFormatter.format(i);
					} else seekBar.setProgress(0);
					setCurrentTime(position);
					String duration = "0:00";
					i = audioService.getDuration();
					if(i != -1) duration = TimeFormatter.format(i);
					this.setTotalTime(duration);
					// progressRunnable runs 1000 ms later and reschedules itself while playback
					// continues.
					if(audioService.isPlaying()) seekBar.postDelayed(progressRunnable, 1000);
				} else seekBar.setProgress(0);
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						// Only drags by the user seek, and only when the service holds this list.
						// The time label follows the drag either way.
						if(fromUser) if(audioService != null) {
							if(serviceHasThisPlaylist()) audioService.seekTo(progress);
							setCurrentTime(TimeFormatter.format(progress));
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
				updatePlayControls(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
				seekBar.setProgress(0);
				updatePlayControls(false);
				setCurrentTime("0:00");
				setTotalTime("0:00");
				setTrackTitle(getString(R.string.no_track));
				stopTimeBlink();
				final RecyclerView.Adapter adapter = recyclerView.getAdapter();
				if(adapter != null) adapter.notifyDataSetChanged();
			}
		}
	}

	private void stopTimeBlink() {
		// Stops blinking and leaves the time label visible, in case a tick had left it hidden.
		if(blinkTask != null && currentTimeView != null) {
			blinkTask.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	private void setTotalTime(String time) {
		if(totalTimeView == null) totalTimeView = (TextView) this.findViewById(R.id.time_total);
		if(totalTimeView != null) totalTimeView.setText(time);
	}

	private void updatePlayControls(boolean started) {
		// Playing counts only when the service holds this list, so a service busy with another
		// list shows the play button here.
		if(started && serviceHasThisPlaylist()) started = true; else started = false;
		if(playButton == null) playButton = (ImageButton) findViewById(R.id.play);
		if(playButton != null) if(started) playButton.setVisibility(View.GONE);
		else playButton.setVisibility(View.VISIBLE);
		if(pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
		if(pauseButton != null) if(started) pauseButton.setVisibility(View.VISIBLE);
		else pauseButton.setVisibility(View.GONE);
	}

	 // ************************************************* SERVICE BINDING

	private ServiceConnection audioConnection = new ServiceConnection() {
		public void onServiceConnected(final ComponentName name, final IBinder service) {
			// Takes the service from the binder's reference. The checks below handle a null
			// result.
			audioService = (AudioService) ((ServiceBinder) service).serviceReference.get();
			serviceBound = true;
			updateSeekBar();
			// A service already paused on this list starts the time label blinking.
			if(audioService != null && serviceHasThisPlaylist() && audioService.getState() == AudioService.PlaybackState.Paused) {
				if(blinkTask != null) blinkTask.start();
			}
			if(playlist != null && audioService != null) {
				final Playlist serviceQueue = audioService.getPlaylist();
				// A service with no queue, or an empty one, receives this list. A queue for the
				// same list replaces the activity's instance, so both work on one object and the
				// adapter shows it. A queue for a different list is left alone.
				if(serviceQueue == null || serviceQueue.size() == 0) {
					audioService.setPlaylist(playlist);
					audioService.errorCount = 0;
					audioService.setAutoPlay(false);
				} else if(playlist.isSamePlaylist(serviceQueue)) {
					playlist = serviceQueue;
					audioService.errorCount = 0;
					audioService.setAutoPlay(false);
					final PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
					if(adapter != null) adapter.setPlaylist(serviceQueue);
				}
				// A pending autoplay row wins over a pending refresh, and each is consumed here.
				if(autoPlayTrack >= 0) {
					playTrack(autoPlayTrack);
					autoPlayTrack = -1;
					refreshPending = false;
				} else if(refreshPending) {
					playTrack(0);
					refreshPending = false;
				}
			}
			updateShuffleIcon(getCurrentShuffleMode());
			updateRepeatIcon(getCurrentRepeatMode());
		}

		@Override
		public void onServiceDisconnected(final ComponentName name) {
			// Only the flag is reset; audioService keeps its last reference until onDestroy.
			serviceBound = false;
		}
	};

	private ServiceConnection cacheConnection = new ServiceConnection() {
		// Sets the shared cache file name and merges this screen's own cache file into it.
		public void onServiceConnected(final ComponentName name, final IBinder service) {
			audioCacheService = (AudioCacheService) ((ServiceBinder) service).serviceReference.get();
			cacheBound = true;
			audioCacheService.setCurrentFilename("audio_cache.dat");
			audioCacheService.mergeAndDeleteCache("Audioplayer_1600231860_ca6e589fb3_cache.dat");
		}

		@Override
		public void onServiceDisconnected(final ComponentName name) {
			cacheBound = false;
			cacheBinding = null;
		}
	};

	/**
	 * Walks the playlist in the background and reconciles each row's cache entry with the files on
	 * disk and with the player. It returns whether anything changed, so onPostExecute redraws the
	 * rows only then. It reads the activity's fields through its activity field and stops early
	 * once cancelled.
	 */
	final class CacheSyncTask extends AsyncTask {
		Audioplayer_1600231860_ca6e589fb3 activity;

		@Override
		protected void onCancelled() {
		}

		@Override
		protected Object doInBackground(Object[] params) {
			boolean changed = false;
			if(activity.playlist != null && activity.audioCacheService != null) {
				final boolean fileCheckEnabled = CacheSettings.isFileCheckEnabled();
				final boolean resumeEnabled = CacheSettings.isResumeEnabled();
				if(activity.audioService != null) {
					boolean sameQueue = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
					// The player's current item is used only when the service holds this list.
					// Otherwise AudioItem.empty() stands in for it.
					AudioItem current = sameQueue ? activity.audioService.getCurrentItem() : AudioItem.empty();
					for(int i = 0, size = activity.playlist.size(); i < size && !isCancelled(); i++) {
						AudioItem ae = activity.playlist.getItem(i);
						if(ae != null) {
							String audioItemUri = ae.uri;
							boolean same = ae.isSameItem(current);
							if(activity.audioCacheService.isItemAvailable(audioItemUri)) {
								CacheItem cacheItem = activity.audioCacheService.getItem(audioItemUri);
								// A flagged entry keeps its flag only while the file check is enabled
								// and its file still exists on disk.
								if(cacheItem.downloaded) {
									if(!(fileCheckEnabled && activity.isStorageCached(cacheItem.fileName))) {
										activity.audioCacheService.setItemFlag(audioItemUri, false);
										changed = true;
									}
								} else {
									CacheState cacheState = cacheItem.state;
									// A DOWNLOADED entry becomes flagged if its file is present
									// and the file check is on. Otherwise it drops to NONE.
									if(cacheState == CacheState.DOWNLOADED) {
										if(fileCheckEnabled && activity.isStorageCached(cacheItem.fileName))
											activity.audioCacheService.setItemFlag(audioItemUri, true);
										else activity.audioCacheService.setItemStatus(audioItemUri, CacheState.NONE);
										changed = true;
									}
								}
								CacheState currentState = cacheItem.state;
								// When resume is enabled, rows left queued restart their download
								// if they are downloadable and not live streams.
								if(resumeEnabled && currentState == CacheState.QUEUED) {
									if(ae.isDownloadable() && !ae.type.isLiveStream()) activity.audioCacheService
										.startDownload(ae.uri);
								} else if(currentState == CacheState.PLAYING || currentState ==
									CacheState.STREAMING) {
									// A row still marked playing or streaming that is not the
									// service's current item in this list is set back to STOPPED.
									if(!sameQueue || !same) {
										activity.audioCacheService.setItemStatus(audioItemUri,
											CacheState.STOPPED);
										changed = true;
									}
								}
							}
							// The current row takes its state from the player: STREAMING or
							// PLAYING while playing, PAUSED while paused.
							if(sameQueue && same) {
								if(activity.audioService.isPlaying()) {
									if(activity.audioService.isStreaming()) activity.audioCacheService.setItemStatus(
										audioItemUri, CacheState.STREAMING);
									else activity.audioCacheService.setItemStatus(audioItemUri, CacheState.PLAYING);
									changed = true;
								} else if(activity.audioService.isPaused()) {
									activity.audioCacheService.setItemStatus(audioItemUri, CacheState.PAUSED);
									changed = true;
								}
							}
						}
					}
				} else {
					// Without the service, only the file checks on downloaded entries run.
					for(int i = 0, size = activity.playlist.size(); i < size && !isCancelled(); i++) {
						AudioItem ae = activity.playlist.getItem(i);
						if(ae != null) {
							String audioItemUri = ae.uri;
							if(activity.audioCacheService.isItemAvailable(audioItemUri)) {
								CacheItem cacheItem = activity.audioCacheService.getItem(audioItemUri);
								if(cacheItem.downloaded) {
									if(!(fileCheckEnabled && activity.isStorageCached(cacheItem.fileName))) {
										activity.audioCacheService.setItemFlag(audioItemUri, false);
										changed = true;
									}
								} else {
									CacheState cacheState = cacheItem.state;
									if(cacheState == CacheState.DOWNLOADED) {
										if(fileCheckEnabled && activity.isStorageCached(cacheItem.fileName))
											activity.audioCacheService.setItemFlag(audioItemUri, true);
										else activity.audioCacheService.setItemStatus(audioItemUri, CacheState.NONE);
										changed = true;
									}
								}
							}
						}
					}
				}
			}
			return changed;
		}

		@Override
		protected void onPostExecute(Object result) {
			// doInBackground returns an autoboxed boolean, so this cast holds for every result it
			// produces.
			Boolean changed = (Boolean) result;
			if(!isCancelled() && changed && activity.recyclerView != null) {
				final RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
				if(adapter != null) adapter.notifyDataSetChanged();
			}
		}
	}

	public class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Broadcasts are ignored while the service does not hold this list, so another list's
			// playback leaves these controls alone.
			if(!serviceHasThisPlaylist()) return;
			if("com.ixlerel.dev733660.app919278.broadcast.STATE_CHANGED".equals(action)) {
				final String stateName =
					intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.STATE");
				intent.getIntExtra("com.ixlerel.dev733660.app919278.extra.PLAYER_TYPE", 0);
				// The STATE extra must be the name of a PlaybackState constant; valueOf throws for
				// a null or unknown name.
				final AudioService.PlaybackState state =
					AudioService.PlaybackState.valueOf(stateName);
				switch(state) {
					// Preparing shows the pause button, stops the blink and resets the position
					// display to 0:00.
					case Preparing: {
						if(audioService != null) setTrackTitle(audioService.getNowPlayingText());
						updatePlayControls(true);
						stopTimeBlink();
						if(seekBar != null) seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					break;
					case Playing: {
						updateSeekBar();
						updatePlayControls(true);
						stopTimeBlink();
					}
					break;
					// Paused shows the play button and starts the time label blinking.
					case Paused: {
						updatePlayControls(false);
						if(blinkTask != null) blinkTask.start();
					}
					break;
					case Stopped: {
						if(seekBar == null) seekBar = (SeekBar) findViewById(R.id.seekbar);
						if(seekBar != null) seekBar.setProgress(0);
						setCurrentTime("0:00");
						updatePlayControls(false);
						stopTimeBlink();
						// When stopped, a real title is blanked, while the no_track placeholder is
						// left as it is.
						if(statusText != null && !statusText.equals(getString(R.string.no_track)))
							setTrackTitle("");
					}
					break;
					default:
						break;
				}
				// Every state change redraws the rows.
				final RecyclerView.Adapter adapter = recyclerView.getAdapter();
				if(adapter != null) adapter.notifyDataSetChanged();
			} else if("com.ixlerel.dev733660.app919278.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String text = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.NOW_PLAYING_TEXT");
				// An empty text shows the placeholder. While stopped, a real text becomes empty
				// unless the current title is the placeholder.
				if(text == null || text.length() == 0) text = getString(R.string.no_track);
				else if(audioService != null && audioService.getState() == AudioService.PlaybackState.Stopped) {
					if(statusText != null && !statusText.equals(getString(R.string.no_track)))
						text = "";
				}
				setTrackTitle(text);
			} else if("com.ixlerel.dev733660.app919278.broadcast.POSITION_CHANGED".equals(action)) {
				// The position is shown only while the seek bar is known; onStop nulls it.
				if(seekBar != null) {
					int position = intent.getIntExtra("com.ixlerel.dev733660.app919278.extra.SEEK_POSITION", 0);
					seekBar.setProgress(position);
					setCurrentTime(TimeFormatter.format(position));
				}
			} else if("com.ixlerel.dev733660.app919278.broadcast.TRACK_CHANGED".equals(action)) {
			} else if("com.ixlerel.dev733660.app919278.broadcast.ERROR".equals(action)) {
				final String message = intent.getStringExtra("com.ixlerel.dev733660.app919278.extra.ERROR_MESSAGE");
				if(message != null) setTrackTitle(message);
			}
		}
	}

	public class PlaylistManagerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if("com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.broadcast.PLAYLIST_LOADED"
				.equals(action)) {
				// Computed before the list is swapped: false when there is no service or the
				// service holds a different list, true when the service holds no list or the same
				// list.
				boolean same = true;
				if(audioService == null || (audioService.getPlaylist() != null
					&& !audioService.getPlaylist().isSamePlaylist(playlist))) same = false;
				RepeatMode currentRepeatMode = getCurrentRepeatMode();
				ShuffleMode currentShuffleMode = getCurrentShuffleMode();
				// LOADED and EXPANDED both take the manager's list as this activity's list, keep
				// the modes from preferences, push it to the service and rebuild the rows. LOADED
				// also writes the list back to file and redraws the seek bar.
				Playlist loadedPlaylist = Audioplayer_1600231860_ca6e589fb3_PlaylistManager.getCurrentPlaylist();
				if(loadedPlaylist != null) {
					playlist = loadedPlaylist;
					playlist.repeatMode = currentRepeatMode;
					playlist.shuffleMode = currentShuffleMode;
					setPlaylistFromManager(playlist);
					refreshTrackList();
					updateShuffleIcon(getCurrentShuffleMode());
					updateRepeatIcon(getCurrentRepeatMode());
					savePlaylistFile();
					if(same) {
						// same is true only with a service present, so audioService is non-null
						// here.
						audioService.setPlaylist(playlist);
						audioService.errorCount = 0;
					}
					updateSeekBar();
					if(audioService != null && serviceHasThisPlaylist() && audioService.getState() == AudioService.PlaybackState.Paused) {
						if(blinkTask != null) blinkTask.start();
					}
				}
			} else if("com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
				// When the file could not be loaded, the list is built again by expanding the
				// resource arrays.
				expandPlaylist();
			} else if("com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
				boolean same = true;
				if(audioService == null || (audioService.getPlaylist() != null
					&& !audioService.getPlaylist().isSamePlaylist(playlist))) same = false;
				RepeatMode currentRepeatMode = getCurrentRepeatMode();
				ShuffleMode currentShuffleMode = getCurrentShuffleMode();
				Playlist loadedPlaylist = Audioplayer_1600231860_ca6e589fb3_PlaylistManager.getCurrentPlaylist();
				if(loadedPlaylist != null) {
					playlist = loadedPlaylist;
					playlist.repeatMode = currentRepeatMode;
					playlist.shuffleMode = currentShuffleMode;
					setPlaylistFromManager(playlist);
					refreshTrackList();
					updateShuffleIcon(getCurrentShuffleMode());
					updateRepeatIcon(getCurrentRepeatMode());
					if(same) {
						audioService.setPlaylist(playlist);
						audioService.errorCount = 0;
					}
				}
				// The spinner is hidden even when the manager had no list to hand over.
				hideRefreshAction();
			} else if("com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action))
				;
			else if("com.ixlerel.dev733660.app919278.Audioplayer_1600231860_ca6e589fb3.PlaylistManager.broadcast.ERROR"
				.equals(action)) {
				String statusCode = intent.getStringExtra("com.ixlerel.dev733660.app919278.PlaylistManager.extra.STATUS");
				if(statusCode != null) {
					// The STATUS extra must name a PlaylistStatus constant. Only ERROR_EXPANDING
					// changes anything, by hiding the spinner.
					PlaylistStatus status = PlaylistStatus.valueOf(statusCode);
					switch(status) {
						case ERROR_EXPANDING:
							hideRefreshAction();
							break;
						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * Hands the manager's list to the service while keeping its place. Callers have already set
	 * playlist to fromManager. When the service's list does not match it, the handover goes ahead
	 * only if both are the same list, with the current index taken from the service's list.
	 */
	private void setPlaylistFromManager(Playlist fromManager) {
		if(audioService == null || fromManager == null) return;
		Playlist servicePlaylist = audioService.getPlaylist();
		if(servicePlaylist != null) {
			Playlist.checkConsistency();
			if(!servicePlaylist.matches(playlist)) {
				// A service playing a different list keeps that list.
				if(!servicePlaylist.isSamePlaylist(fromManager)) return;
				int currentIndex = servicePlaylist.getCurrentIndex();
				// If the service list's index no longer points at the playing item, the item is
				// looked up in the new list, first as an item and then by uri. Example: the
				// playing item was at 3 and sits at 5 in the new list, so the index becomes 5.
				if(currentIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(currentIndex),
					audioService.getCurrentItem())) {
					AudioItem ae = audioService.getCurrentItem();
					if(ae != null) {
						currentIndex = fromManager.indexOf(ae);
						if(currentIndex == -1) currentIndex = fromManager.indexOf(ae.uri);
					} else currentIndex = -1;
				}
				if(fromManager.isValidIndex(currentIndex)) fromManager.setCurrentIndex(currentIndex);
			}
			// The new list records the player's state so it matches what the service is doing.
			fromManager.playerState = audioService.getState();
		}
		audioService.setPlaylist(fromManager);
		audioService.errorCount = 0;
	}

	public class SetRingtoneReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(!"com.ixlerel.dev733660.app919278.SetRingtoneService.RINGTONE_SET".equals(action)) {
				"com.ixlerel.dev733660.app919278.SetRingtoneService.ERROR".equals(action);
			}
		}
	}

	public class AudioCacheServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

	private boolean isStorageCached(String fileName) {
		// True only with the cache service present, a non-empty file name, and a file existing at
		// the service's path for it.
		return audioCacheService != null && fileName != null && fileName.length() > 0
			&& new File(audioCacheService.getFilePath(fileName)).exists();
	}

	@Override
	public void onDelayedAdLoad() {
		// Loads the content ad into the same layout and slot as onCreate.
		super.onDelayedAdLoad();
		final LinearLayout adLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adLayout, AdConfig.Slot.CONTENT);
	}

	private boolean isDifferentFromLastBad(String uri) {
		// False for a null uri, so such a stream never starts a lookup and shows empty info.
		return uri != null && !uri.equals(lastBadHtml);
	}

	private Runnable progressRunnable = new Runnable() {
		public void run() {
			// Stops rescheduling once the service reference or the seek bar is gone, for example
			// after onStop.
			if(audioService == null || seekBar == null) return;
			int currentPosition = audioService.getCurrentPosition();
			if(currentPosition != -1) {
				seekBar.setProgress(currentPosition);
				setCurrentTime(TimeFormatter.format(currentPosition));
			} else {
				// The bar receives -1, which ProgressBar clamps to its minimum, and the label
				// shows 0:00.
				seekBar.setProgress(currentPosition);
				setCurrentTime("0:00");
			}
			// Reschedules itself every 1000 ms only while the service reports playing, so a pause
			// ends the polling.
			if(audioService.isPlaying()) seekBar.postDelayed(progressRunnable, 1000);
		}
	};

	private BlinkTimer blinkTask = new BlinkTimer(new Runnable() {
		@Override
		public void run() {
			// Each tick flips the current-time label between visible and invisible. stopTimeBlink
			// makes it visible again when blinking ends.
			if(currentTimeView != null) {
				currentTimeView.setVisibility(
					blinkVisible ? View.VISIBLE : View.INVISIBLE);
				blinkVisible = !blinkVisible;
			}
		}
	});

}
