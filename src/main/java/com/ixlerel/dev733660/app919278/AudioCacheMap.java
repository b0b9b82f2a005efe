/*
 * Keeps entries in an access-ordered LinkedHashMap, so every get or put moves a key to the most
 * recent end. removeEldestEntry then evicts the least recently used entry once size exceeds
 * capacity. Setters go through item, which creates missing entries; getters go through getItem,
 * which returns a shared empty item and adds nothing. load and save stream the same field order
 * through an AtomicFile.
 */
package com.ixlerel.dev733660.app919278;

import android.content.Context;
import android.os.Environment;
import android.support.v4.util.AtomicFile;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL-keyed index of cached audio files, bounded to a capacity: the least recently used entry is
 * evicted and its file deleted. Items store a file name; the files live in getCachePath(). The
 * methods are synchronized because a saver thread may write the map while the service changes it.
 */
public class AudioCacheMap {
    /**
     * Called only when the evicted entry had a file name and its file existed. Other evictions are
     * silent.
     */
    public interface EvictListener {
        /**
         * url is the evicted URL key, path its file's path, deleted whether the file is gone.
         */
        void onEvicted(String url, String path, boolean deleted);
    }

    /**
     * Stands for "no cache yet"; it is replaced before anything is stored.
     */
    public static final AudioCacheMap EMPTY = new AudioCacheMap(0, null);

    StatusListener statusListener;
    EvictListener evictListener;

    private final LinkedHashMap<String, CacheItem> items;

    public AudioCacheMap() {
        this(AudioCacheService.defaultCacheSize(), null);
    }

    public AudioCacheMap(final int capacity, EvictListener evictListener) {
        this.evictListener = evictListener;
        // 16 and 0.75 are the usual initial size and load factor. true selects access order, which
        // is what makes eviction least recently used.
        items = new LinkedHashMap<String, CacheItem>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, CacheItem> eldest) {
                // Runs after each put. Example: with capacity 2, a third distinct key makes size
                // 3, so the least recently touched entry is removed. With capacity 0, as in EMPTY,
                // every insert is evicted at once.
                if (size() <= capacity) {
                    return false;
                }
                final File file = new File(getCachePath(), eldest.getValue().fileName);
                // An empty file name would make file the cache directory itself, so no delete is
                // tried. The entry is removed from the map even if the delete fails.
                if (eldest.getValue().fileName.length() > 0 && file.exists()) {
                    final boolean deleted = file.delete();
                    if (AudioCacheMap.this.evictListener != null) {
                        AudioCacheMap.this.evictListener.onEvicted(eldest.getKey(), file.getPath(), deleted);
                    }
                }
                return true;
            }
        };
    }

    /**
     * Returns the entry for key, created in state NONE if absent.
     */
    private CacheItem item(String key) {
        CacheItem item = items.get(key);
        if (item == null) {
            item = new CacheItem();
            items.put(key, item);
        }
        return item;
    }

    /**
     * Copies references, so both maps share the same CacheItem objects afterwards. Each inserted
     * key can trigger eviction in this map.
     */
    public synchronized void mergeFrom(AudioCacheMap other) {
        synchronized (other) {
            items.putAll(other.items);
        }
    }

    public synchronized void setItemFlag(String key, boolean downloaded) {
        item(key).downloaded = downloaded;
    }

    public synchronized void setItemState(String key, int progress, CacheItem.CacheState state) {
        item(key).progress = progress;
        // Progress is stored first; the state then goes through setItemStatus, so the listener
        // fires only when the state actually differs.
        setItemStatus(key, state);
    }

    public synchronized void setItemProgress(String key, int progress) {
        item(key).progress = progress;
    }

    /**
     * A changed state is passed to the status listener.
     */
    public synchronized void setItemStatus(String key, CacheItem.CacheState state) {
        final CacheItem item = item(key);
        if (item.state != state) {
            item.state = state;
            if (statusListener != null) {
                statusListener.onStatusChanged(key, state);
            }
        }
    }

    public synchronized CacheItem.CacheState getItemStatus(String key) {
        // Uses getItem, so an unknown key reports the empty item's state without being added.
        return getItem(key).state;
    }

    public synchronized boolean containsItem(String key) {
        return items.containsKey(key);
    }

    public synchronized boolean isItemAvailable(String key) {
        // Same as containsItem: any entry counts, whatever its state or downloaded flag.
        return containsItem(key);
    }

    public synchronized CacheItem getItem(String key) {
        final CacheItem item = items.get(key);
        return item != null ? item : CacheItem.empty();
    }

    public synchronized void setItemFileName(String key, String fileName) {
        item(key).fileName = fileName;
    }

    public synchronized String getItemFileName(String key) {
        return getItem(key).fileName;
    }

    /**
     * The full path of the item's file, or "" when it has no file name.
     */
    public synchronized String getItemPath(String key) {
        final String fileName = getItemFileName(key);
        return fileName.length() > 0 ? new File(getCachePath(), fileName).getPath() : "";
    }

    public String getCachePath() {
        // Lives on shared external storage under the package's data folder, not in the private
        // files directory that holds the index.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.ixlerel.dev733660.app919278/cache/audio").getPath();
    }

    /**
     * A name not yet taken in the cache directory: a hash of the URL plus its extension.
     */
    public String createItemFileName(String key) {
        // getFileExtensionFromUrl gives an empty string when it finds no extension, which leaves a
        // bare hash name.
        final String extension = MimeTypeMap.getFileExtensionFromUrl(key);
        final String suffix = extension.length() > 0 ? "." + extension : "";
        // Different URLs can share a hash, so the loop adds _1, _2 and so on until no file of that
        // name exists on disk. Example: base 1f with 1f.mp3 present gives 1f_1.mp3.
        final String base = Integer.toHexString(key.hashCode());
        String name = base + suffix;
        for (int i = 1; new File(getCachePath(), name).exists(); i++) {
            name = base + "_" + i + suffix;
        }
        return name;
    }

    /**
     * Adds the entries of the index file fileName in the app's files directory. A missing file
     * throws FileNotFoundException. A cancel stops the reading and leaves the map partly filled.
     */
    public void load(Context context, String fileName, CacheCancelHandle cancel) throws IOException {
        // AtomicFile.openRead first restores a backup left by an interrupted write. An absent file
        // throws FileNotFoundException.
        final DataInputStream in = new DataInputStream(new BufferedInputStream(new AtomicFile(context.getFileStreamPath(fileName)).openRead()));
        try {
            // Format: an int count, then for each entry the key, the state name and the file name
            // as UTF strings, the downloaded boolean and the progress int, matching save. Cancel
            // is checked before each entry.
            for (int count = in.readInt(); count > 0 && !cancel.isCancelled(); count--) {
                final String key = in.readUTF();
                final CacheItem item = new CacheItem();
                item.state = CacheItem.CacheState.valueOf(in.readUTF());
                item.fileName = in.readUTF();
                item.downloaded = in.readBoolean();
                item.progress = in.readInt();
                // Only the put holds the lock, so other threads can use the map between entries
                // while the file streams in. Eviction also applies to these puts.
                synchronized (this) {
                    items.put(key, item);
                }
            }
        } finally {
            in.close();
        }
    }

    /**
     * Writes the map to fileName in the app's files directory. The old file stays whole until the
     * new one is complete, so a cancelled or failed save leaves it unchanged.
     */
    public synchronized void save(Context context, String fileName, CacheCancelHandle cancel) throws IOException {
        final AtomicFile file = new AtomicFile(context.getFileStreamPath(fileName));
        final FileOutputStream stream = file.startWrite();
        try {
            final DataOutputStream out = new DataOutputStream(new BufferedOutputStream(stream));
            // The count is written first, so every entry must follow. The method holds the lock
            // throughout, so the map cannot change mid-save.
            out.writeInt(items.size());
            for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
                if (cancel.isCancelled()) {
                    // failWrite discards the partial new file and restores the previous one. The
                    // method then returns normally, so callers must check their cancel handle.
                    file.failWrite(stream);
                    return;
                }
                out.writeUTF(entry.getKey());
                out.writeUTF(entry.getValue().state.name());
                out.writeUTF(entry.getValue().fileName);
                out.writeBoolean(entry.getValue().downloaded);
                out.writeInt(entry.getValue().progress);
            }
            out.flush();
            // finishWrite syncs and closes the stream and deletes the backup of the old file that
            // startWrite made.
            file.finishWrite(stream);
        } catch (IOException e) {
            file.failWrite(stream);
            throw e;
        }
    }
}
