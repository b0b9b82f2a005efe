/*
 * Runs each request on the IntentService worker thread, one at a time. onHandleIntent reads the
 * item, its asset folder and the sound type; copyTrack puts the audio file in the matching public
 * folder; register adds it to the media store; and the resulting content uri becomes the system
 * default for that type. Any IOException or RuntimeException along the way turns the outcome into
 * ERROR, and that includes a missing item. Success is decided only by reading the default back.
 */
package com.ixlerel.dev733660.app919278;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Makes one track the default ringtone, notification or alarm sound. The track is copied to the
 * public folder of that sound type on external storage, an asset from the APK and a URL item by
 * downloading it, then registered with the media store. The outcome is a local RINGTONE_SET or
 * ERROR broadcast carrying the item's uri and the sound type.
 */
public class SetRingtoneService extends IntentService {
    private static final String EXTRA_AUDIO_ITEM = "com.ixlerel.dev733660.app919278.SetRingtoneService.AUDIO_ITEM";
    private static final String EXTRA_AUDIO_FOLDER = "com.ixlerel.dev733660.app919278.SetRingtoneService.AUDIO_FOLDER";
    private static final String EXTRA_RINGTONE_TYPE = "com.ixlerel.dev733660.app919278.SetRingtoneService.RINGTONE_TYPE";
    private static final String BROADCAST_RINGTONE_SET = "com.ixlerel.dev733660.app919278.SetRingtoneService.RINGTONE_SET";
    private static final String BROADCAST_ERROR = "com.ixlerel.dev733660.app919278.SetRingtoneService.ERROR";
    private static final String EXTRA_FROM_URI = "com.ixlerel.dev733660.app919278.extra.FROM_URI";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioItem item = intent.getParcelableExtra(EXTRA_AUDIO_ITEM);
        String folder = intent.getStringExtra(EXTRA_AUDIO_FOLDER);
        // Without a type extra the track becomes the phone ringtone.
        int ringtoneType = intent.getIntExtra(EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        boolean set = false;
        try {
            // A null item fails here with a NullPointerException, which the catch below turns into
            // an ERROR broadcast.
            File file = copyTrack(item, folder, ringtoneType);
            Uri soundUri = register(file, item.title, ringtoneType);
            // The default is written through system settings; a SecurityException from that write
            // is a RuntimeException and also ends in ERROR.
            RingtoneManager.setActualDefaultRingtoneUri(this, ringtoneType, soundUri);
            // The system ignores a uri it cannot resolve to audio, so success is read back.
            set = soundUri != null && soundUri.equals(RingtoneManager.getActualDefaultRingtoneUri(this, ringtoneType));
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        // The broadcast is local to this app and carries CATEGORY_DEFAULT. It reuses the request's
        // type key, so receivers tell ringtone, notification and alarm outcomes apart by the same
        // extra.
        Intent result = new Intent(set ? BROADCAST_RINGTONE_SET : BROADCAST_ERROR);
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.putExtra(EXTRA_FROM_URI, item != null ? item.uri : null);
        result.putExtra(EXTRA_RINGTONE_TYPE, ringtoneType);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    /**
     * A FILE item is the asset folder + "/" + uri; any other item is downloaded from its URL.
     */
    private File copyTrack(AudioItem item, String folder, int ringtoneType) throws IOException {
        // Notification and alarm types get their own public folders; TYPE_RINGTONE and any other
        // value fall through to Ringtones.
        String directory = ringtoneType == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
                : ringtoneType == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS : Environment.DIRECTORY_RINGTONES;
        File dir = Environment.getExternalStoragePublicDirectory(directory);
        // mkdirs creates the folder and any missing parents, and does nothing when the folder
        // already exists.
        dir.mkdirs();
        if (item.type != StreamType.FILE) {
            // The file name comes from the URL: a URL ending in /song.mp3 is saved as song.mp3,
            // replacing an earlier file of that name.
            File file = new File(dir, URLUtil.guessFileName(item.uri, null, null));
            // The listener discards both the total size and every progress report.
            HttpDownloader.download(item.uri, file, null, null, new HttpDownloader.ProgressListener() {
                @Override
                public void setTotalBytes(long totalBytes) {
                }

                @Override
                public boolean onProgress(long progressBytes) {
                    return false;
                }

                @Override
                public int getProgressInterval() {
                    return Integer.MAX_VALUE;
                }
            });
            return file;
        }
        // Only the last path segment names the copy: an item uri of tracks/noon.mp3 is read from
        // folder/tracks/noon.mp3 and written as noon.mp3.
        File file = new File(dir, new File(item.uri).getName());
        InputStream in = getAssets().open(folder + "/" + item.uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the asset, and each pass writes only the n bytes it
            // read.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    /**
     * An earlier entry for the same file is replaced, so setting a track twice leaves one entry.
     */
    private Uri register(File file, String title, int ringtoneType) {
        String path = file.getAbsolutePath();
        // The MIME type is guessed from the file extension; when no type is known, audio/mpeg is
        // stored instead.
        String mimeType = URLConnection.guessContentTypeFromName(file.getName());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : "audio/mpeg");
        // Exactly one of the three flags is true for a ringtone, notification or alarm type; any
        // other type value leaves all three false.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, ringtoneType == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, ringtoneType == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, ringtoneType == RingtoneManager.TYPE_ALARM);
        // Deleting by the DATA path first removes any entry for this file, so the insert below
        // starts from no row for that path.
        getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        // insert returns the new entry's content uri, or null if nothing was added; a null uri
        // leaves set false in onHandleIntent.
        return getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }
}
