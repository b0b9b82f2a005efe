/*
 * Holds a playlist's tracks and its playback cursor and moves through them. items keeps the list
 * order, order holds a shuffled play order of indexes, and next, previous and setCurrentIndex
 * share currentIndex. PlaylistBuilder fills the tracks from a page's arrays and may read M3U or
 * PLS files over the network. PlaylistLoader persists a playlist through toJson and fromJson.
 * build turns a builder into a plain Playlist by a JSON round trip, so only the fields that toJson
 * writes survive. Loader and builder share the LoaderState values, which another thread may set to
 * CANCELLED.
 */
package com.ixlerel.dev733660.app919278;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A list of tracks with a header: id, name, asset folder, play modes and the descriptive fields
 * that the playlist managers carry over when they expand a playlist. Built with a PlaylistBuilder,
 * kept in a JSON file of the app's files directory by a PlaylistLoader.
 */
public class Playlist {
    public enum RepeatMode { OFF, ONE_TRACK, ALL_TRACKS }

    public enum ShuffleMode { SEQUENTIAL, SHUFFLE }

    /** Why the current track changes: a skip, or the end of the track. */
    public enum AdvanceCause { MANUAL, COMPLETED }

    /** How the playlist came about: AUTOMATIC is built from a page's track arrays. */
    public enum PlaylistType { AUTOMATIC }

    /**
     * isSamePlaylist compares only this field; two playlists whose ids are both null count as the
     * same.
     */
    String id;
    /** Asset folder of the FILE tracks; build() sets it to the id when none is given. */
    String folder;
    String name, description, subtitle, author, artwork, category;
    String settings, options, metadata, extras, properties, attributes;
    PlaylistType type;
    /** Class name of the page that shows this playlist; the playback notification opens it. */
    String ownerClassName;
    /** The service's state when the playlist was handed over, for the page to store. */
    AudioService.PlaybackState playerState = AudioService.PlaybackState.Stopped;
    ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
    RepeatMode repeatMode = RepeatMode.OFF;
    /** Index of the current track, -1 for none. */
    int currentIndex = -1;
    int currentPosition, firstTrack, lastTrack, trackCount, trackOffset;
    int startItemsCount, startRandomItemsCount, endItemsCount;
    /** The tracks in the order of the page's list: a row's position is its track's index. */
    final List<AudioItem> items = new ArrayList<>();
    /** The track indexes in play order while shuffled; apart from items, whose order stays. */
    final List<Integer> order = new ArrayList<>();

    /**
     * Writes every field except playerState. A null value is left out, because JSONObject.put
     * removes a key whose value is null, and fromJson reads a missing key back as null. Enums are
     * stored by constant name.
     */
    JSONObject toJson() throws JSONException {
        JSONArray tracks = new JSONArray();
        for (AudioItem item : items) {
            // Only these four track fields are written, and the type is stored by its constant
            // name.
            tracks.put(new JSONObject().put("title", item.title).put("uri", item.uri)
                    .put("description", item.description).put("type", item.type.name()));
        }
        return new JSONObject().put("items", tracks).put("order", new JSONArray(order)).put("id", id).put("folder", folder)
                .put("name", name).put("description", description).put("subtitle", subtitle)
                .put("author", author).put("artwork", artwork).put("category", category)
                .put("settings", settings).put("options", options).put("metadata", metadata)
                .put("extras", extras).put("properties", properties).put("attributes", attributes)
                .put("type", nameOf(type)).put("ownerClassName", ownerClassName).put("shuffleMode", nameOf(shuffleMode))
                .put("repeatMode", nameOf(repeatMode)).put("currentIndex", currentIndex)
                .put("currentPosition", currentPosition).put("firstTrack", firstTrack)
                .put("lastTrack", lastTrack).put("trackCount", trackCount).put("trackOffset", trackOffset)
                .put("startItemsCount", startItemsCount).put("startRandomItemsCount", startRandomItemsCount)
                .put("endItemsCount", endItemsCount);
    }

    /**
     * items and the nine int fields are required, and getJSONArray or getInt throws JSONException
     * when one is absent. order and every string or enum may be missing: order then stays empty
     * and the others become null, so a missing shuffleMode or repeatMode becomes null instead of
     * SEQUENTIAL or OFF.
     */
    static Playlist fromJson(JSONObject json) throws JSONException {
        Playlist playlist = new Playlist();
        JSONArray tracks = json.getJSONArray("items");
        for (int i = 0; i < tracks.length(); i++) {
            JSONObject track = tracks.getJSONObject(i);
            playlist.items.add(new AudioItem(track.optString("title", null), track.getString("uri"),
                    track.optString("description", null), StreamType.valueOf(track.getString("type"))));
        }
        JSONArray order = json.optJSONArray("order");
        // A missing order array leaves order empty, and isShuffled rebuilds it when it is first
        // used in SHUFFLE.
        for (int i = 0; order != null && i < order.length(); i++) {
            playlist.order.add(order.getInt(i));
        }
        playlist.id = json.optString("id", null);
        playlist.folder = json.optString("folder", null);
        playlist.name = json.optString("name", null);
        playlist.description = json.optString("description", null);
        playlist.subtitle = json.optString("subtitle", null);
        playlist.author = json.optString("author", null);
        playlist.artwork = json.optString("artwork", null);
        playlist.category = json.optString("category", null);
        playlist.settings = json.optString("settings", null);
        playlist.options = json.optString("options", null);
        playlist.metadata = json.optString("metadata", null);
        playlist.extras = json.optString("extras", null);
        playlist.properties = json.optString("properties", null);
        playlist.attributes = json.optString("attributes", null);
        playlist.type = valueOf(PlaylistType.class, json.optString("type", null));
        playlist.ownerClassName = json.optString("ownerClassName", null);
        playlist.shuffleMode = valueOf(ShuffleMode.class, json.optString("shuffleMode", null));
        playlist.repeatMode = valueOf(RepeatMode.class, json.optString("repeatMode", null));
        playlist.currentIndex = json.getInt("currentIndex");
        playlist.currentPosition = json.getInt("currentPosition");
        playlist.firstTrack = json.getInt("firstTrack");
        playlist.lastTrack = json.getInt("lastTrack");
        playlist.trackCount = json.getInt("trackCount");
        playlist.trackOffset = json.getInt("trackOffset");
        playlist.startItemsCount = json.getInt("startItemsCount");
        playlist.startRandomItemsCount = json.getInt("startRandomItemsCount");
        playlist.endItemsCount = json.getInt("endItemsCount");
        return playlist;
    }

    private static String nameOf(Enum<?> value) {
        return value == null ? null : value.name();
    }

    private static <E extends Enum<E>> E valueOf(Class<E> type, String name) {
        // Enum.valueOf throws IllegalArgumentException for a name that is not one of the
        // constants.
        return name == null ? null : Enum.valueOf(type, name);
    }

    int size() {
        return items.size();
    }

    boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    /** The track at index; null for an index outside the list. */
    AudioItem getItem(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    String getUri(int index) {
        AudioItem item = getItem(index);
        return item != null ? item.uri : null;
    }

    int getCurrentIndex() {
        return currentIndex;
    }

    /** In SHUFFLE, a track chosen apart from the play order starts a new round with it. */
    void setCurrentIndex(int index) {
        // Setting the index the playlist already has changes nothing. Any other index, even -1 or
        // one out of range, reshuffles in SHUFFLE.
        boolean chosen = index != currentIndex;
        currentIndex = index;
        if (chosen && shuffleMode == ShuffleMode.SHUFFLE) {
            shuffle();
        }
    }

    AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    boolean isCurrent(int index) {
        return index == currentIndex;
    }

    /** Index of the first track that is the same item (see AudioItem.isSame), -1 if none. */
    int indexOf(AudioItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (AudioItem.isSame(items.get(i), item)) {
                return i;
            }
        }
        return -1;
    }

    /** Index of the first track with this uri, -1 if none. */
    int indexOf(String uri) {
        for (int i = 0; i < items.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null uri finds a track whose uri is
            // null.
            if (TextUtils.equals(items.get(i).uri, uri)) {
                return i;
            }
        }
        return -1;
    }

    /** The same playlist (the same id), whatever copy or order of its tracks. */
    boolean isSamePlaylist(Playlist other) {
        return other != null && TextUtils.equals(id, other.id);
    }

    /** The same track objects in the same play order, as two references to one playlist have. */
    boolean hasSameOrder(Playlist other) {
        // Tracks are compared element by element with AudioItem.equals, and the play orders must
        // match as well. Two unshuffled playlists, both with an empty order, are therefore
        // compared by their items alone.
        return other != null && items.equals(other.items) && order.equals(other.order);
    }

    /** The same playlist with the same tracks in the same order. */
    boolean matches(Object other) {
        return other instanceof Playlist && isSamePlaylist((Playlist) other) && hasSameOrder((Playlist) other);
    }

    /** Called before playlists are compared. Playlists share no state, so there is nothing to check. */
    static void checkConsistency() {
    }

    /** Makes a new random play order that starts with the current track; the list keeps its order. */
    void shuffle() {
        // Example with 4 tracks and currentIndex 2: order becomes [2, a, b, c], where a, b and c
        // are 0, 1 and 3 in random order. With currentIndex -1, all indexes are shuffled and none
        // is put first.
        order.clear();
        for (int i = 0; i < items.size(); i++) {
            if (i != currentIndex) {
                order.add(i);
            }
        }
        Collections.shuffle(order);
        if (isValidIndex(currentIndex)) {
            order.add(0, currentIndex);
        }
    }

    /** True in SHUFFLE, after making the play order if the tracks have none. */
    private boolean isShuffled() {
        if (shuffleMode != ShuffleMode.SHUFFLE) {
            return false;
        }
        // A size that differs from items means the order is missing or stale, for example after
        // fromJson without an order; it is then rebuilt around the current track.
        if (order.size() != items.size()) {
            shuffle();
        }
        return true;
    }

    /**
     * Moves to the next track and returns its index. After a COMPLETED track the repeat mode
     * decides: ONE_TRACK stays on it, OFF ends after the last track (-1, the index stays) and
     * ALL_TRACKS starts over; a MANUAL skip always starts over. A shuffled playlist follows its
     * play order and starts each new round in a new order.
     */
    int next(AdvanceCause cause) {
        if (items.isEmpty()) {
            return -1;
        }
        // ONE_TRACK holds only after a natural end. A MANUAL skip moves on even in ONE_TRACK.
        if (cause == AdvanceCause.COMPLETED && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex)) {
            return currentIndex;
        }
        boolean shuffled = isShuffled();
        // step is the current position in play order. For currentIndex -1 it is -1 in both modes,
        // because -1 is never in order, so the first track in play order comes next.
        int step = shuffled ? order.indexOf(currentIndex) : currentIndex;
        // Example, sequential with 3 tracks at index 1: step 1 gives 2 < 3, so index 2 is stored
        // and returned. At index 2 the test fails, and the end-of-list rules below apply.
        if (step + 1 < items.size()) {
            return currentIndex = shuffled ? order.get(step + 1) : step + 1;
        }
        if (cause == AdvanceCause.COMPLETED && repeatMode == RepeatMode.OFF) {
            return -1;
        }
        if (shuffled) {
            // Clearing the index first keeps shuffle from putting any track at the front, so the
            // new round is fully random, and the track that just finished may come first again.
            currentIndex = -1;
            shuffle();
        }
        return currentIndex = shuffled ? order.get(0) : 0;
    }

    /** Moves to the track before in play order, from the first to the last, and returns its index. */
    int previous() {
        if (items.isEmpty()) {
            return -1;
        }
        boolean shuffled = isShuffled();
        int step = shuffled ? order.indexOf(currentIndex) : currentIndex;
        // Wraps from the first position to the last. With 3 tracks, step 0 gives 2 and step 2
        // gives 1; currentIndex -1 also gives 2, since -1 is not above 0.
        step = (step > 0 ? step : items.size()) - 1;
        return currentIndex = shuffled ? order.get(step) : step;
    }

    /**
     * True when a page's track arrays hold a playlist file (see PlaylistBuilder.addTracks). The page
     * then has its playlist manager expand the list in the background and keep the result in a
     * file, and offers Refresh to expand it again; otherwise it builds the playlist at once.
     */
    static boolean isExpandable(Context context, int trackTypesRes, int filesRes) {
        String[] trackTypes = context.getResources().getStringArray(trackTypesRes);
        String[] files = context.getResources().getStringArray(filesRes);
        // Walks as many entries as files has; trackTypes must be at least as long, or indexing
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < files.length; i++) {
            if (isPlaylistFile(StreamType.fromTrackType(trackTypes[i]), files[i])) {
                return true;
            }
        }
        return false;
    }

    /** A stream or live track whose URL names an M3U or PLS file lists the real streams. */
    private static boolean isPlaylistFile(StreamType type, String file) {
        // Case is ignored, but the whole string must end in the extension: "radio.M3U" matches and
        // "radio.m3u?x=1" does not. FILE tracks are never expanded.
        return type != StreamType.FILE && file.toLowerCase(Locale.US).matches(".*\\.(m3u|pls)");
    }

    /** The stream URLs of an M3U file (its lines that are not comments) or a PLS file (FileN=). */
    private static List<String> readPlaylistFile(String url) throws IOException {
        // The format is chosen by the URL's ending; isPlaylistFile has already required .m3u or
        // .pls before this is called.
        boolean pls = url.toLowerCase(Locale.US).endsWith(".pls");
        List<String> uris = new ArrayList<>();
        for (String line : readText(new URL(url).openStream()).split("\n")) {
            line = line.trim();
            // The key "fileN=" is matched in any case, but the value keeps its own case. Only the
            // first '=' splits, so "File1=stream/a?b=c" adds "stream/a?b=c". Other PLS lines, such
            // as Title or Length, are skipped.
            if (pls && line.toLowerCase(Locale.US).matches("file\\d+=.+")) {
                uris.add(line.substring(line.indexOf('=') + 1));
            } else if (!pls && !line.isEmpty() && !line.startsWith("#")) {
                uris.add(line);
            }
        }
        return uris;
    }

    private static String readText(InputStream in) throws IOException {
        // Decodes as UTF-8, and try-with-resources closes the stream even when a read fails. Every
        // line, the last one included, ends up followed by '\n'.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            StringBuilder text = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                text.append(line).append('\n');
            }
            return text.toString();
        }
    }

    /**
     * Reads a playlist from, or writes one to, a JSON file of the app's files directory. A manager
     * makes one per load or save and may set its state to CANCELLED from another thread.
     */
    static class PlaylistLoader {
        /** The states of a load or save; a PlaylistBuilder goes through the same ones. */
        enum LoaderState { PENDING, RUNNING, DONE, FAILED, CANCELLED }

        /**
         * Volatile, so a CANCELLED written by the manager's thread is seen by the thread running
         * load or save.
         */
        volatile LoaderState state = LoaderState.PENDING;
        /** When the file that load read was last written, in ms since the epoch. */
        long timestamp;
        private Playlist playlist;
        private JSONObject json;

        PlaylistLoader() {
        }

        PlaylistLoader(Playlist playlist) {
            this.playlist = playlist;
        }

        /** Reads the file; a missing one throws FileNotFoundException. */
        void load(Context context, String filename) throws IOException {
            state = LoaderState.RUNNING;
            boolean done = false;
            try {
                // Read before the file is opened. For a missing file, lastModified gives 0, and
                // openFileInput then throws FileNotFoundException, which leaves the state FAILED.
                timestamp = context.getFileStreamPath(filename).lastModified();
                // Reads the whole file into memory and only parses it here; turning it into a
                // Playlist waits for createPlaylist.
                json = new JSONObject(readText(context.openFileInput(filename)));
                done = true;
            } catch (JSONException e) {
                throw new IOException(e);
            } finally {
                finish(done);
            }
        }

        /** The playlist of the file that load read. */
        Playlist createPlaylist(Context context) throws IOException {
            try {
                // Needs a successful load first, because json stays null until then.
                return fromJson(json);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }

        /** Writes the playlist given to the constructor, replacing the file. */
        void save(Context context, String filename) throws IOException {
            state = LoaderState.RUNNING;
            boolean done = false;
            // MODE_PRIVATE replaces any earlier content, and try-with-resources closes the writer
            // even when toJson throws.
            try (Writer out = new OutputStreamWriter(context.openFileOutput(filename, Context.MODE_PRIVATE), "UTF-8")) {
                out.write(playlist.toJson().toString());
                done = true;
            } catch (JSONException e) {
                throw new IOException(e);
            } finally {
                finish(done);
            }
        }

        private void finish(boolean done) {
            // Only RUNNING becomes DONE or FAILED, so a CANCELLED set from another thread during
            // the work is kept.
            if (state == LoaderState.RUNNING) {
                state = done ? LoaderState.DONE : LoaderState.FAILED;
            }
        }

        boolean isPending() {
            return state == LoaderState.PENDING;
        }

        boolean isRunning() {
            return state == LoaderState.RUNNING;
        }

        boolean isCancelled() {
            return state == LoaderState.CANCELLED;
        }

        boolean hasFailed() {
            return state == LoaderState.FAILED;
        }
    }

    /**
     * Builds a playlist from the header fields set on it and the tracks of a page's four parallel
     * string-arrays. A manager may cancel it from another thread while addTracks runs.
     */
    static class PlaylistBuilder extends Playlist {
        /**
         * Its own field, separate from any loader, using the same states. It is volatile so that
         * the addTracks loop sees a cancel made from another thread.
         */
        private volatile PlaylistLoader.LoaderState state = PlaylistLoader.LoaderState.PENDING;

        PlaylistBuilder(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Adds one track per entry: file (asset file name or URL), title, description and track type
         * (see StreamType). Expanding: a stream or live entry whose URL names an M3U or PLS file
         * is read from the network and adds one track of its type per stream the file lists,
         * with the entry's title and description. That network read is why a list holding such
         * an entry is expanded by the playlist manager in the background (see isExpandable).
         */
        PlaylistBuilder addTracks(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
            // Set without a check, so a cancel takes effect only after addTracks has started; an
            // earlier cancel is overwritten.
            state = PlaylistLoader.LoaderState.RUNNING;
            boolean done = false;
            try {
                // Cancel is checked before each entry, not during a network read, so a slow
                // playlist file is read to its end first. files sets the length, and the other
                // three arrays must be at least as long.
                for (int i = 0; i < files.length && state == PlaylistLoader.LoaderState.RUNNING; i++) {
                    StreamType type = StreamType.fromTrackType(trackTypes[i]);
                    if (isPlaylistFile(type, files[i])) {
                        // A playlist file that lists no streams adds no tracks for its entry.
                        for (String uri : readPlaylistFile(files[i])) {
                            items.add(new AudioItem(titles[i], uri, descriptions[i], type));
                        }
                    } else {
                        items.add(new AudioItem(titles[i], files[i], descriptions[i], type));
                    }
                }
                done = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (state == PlaylistLoader.LoaderState.RUNNING) {
                state = done ? PlaylistLoader.LoaderState.DONE : PlaylistLoader.LoaderState.FAILED;
            }
            return this;
        }

        /** addTracks with a page's four string-arrays. */
        PlaylistBuilder fromResources(Context context, int filesRes, int titlesRes, int descriptionsRes, int trackTypesRes) {
            Resources res = context.getResources();
            return addTracks(res.getStringArray(filesRes), res.getStringArray(titlesRes),
                    res.getStringArray(descriptionsRes), res.getStringArray(trackTypesRes));
        }

        /** A new playlist with this header and these tracks; null if cancelled or a read failed. */
        Playlist build() {
            // A builder whose addTracks never ran is still PENDING and builds a playlist with no
            // tracks.
            if (isCancelled() || state == PlaylistLoader.LoaderState.FAILED) {
                return null;
            }
            if (folder == null) {
                // Assigns the builder's own field, so the builder is changed as well as the copy.
                folder = id;
            }
            try {
                // The round trip gives a plain Playlist instead of the builder, with new track
                // objects, and with playerState back to Stopped because toJson leaves it out.
                return fromJson(toJson());
            } catch (JSONException e) {
                return null;
            }
        }

        void cancel() {
            state = PlaylistLoader.LoaderState.CANCELLED;
        }

        boolean isPending() {
            return state == PlaylistLoader.LoaderState.PENDING;
        }

        boolean isRunning() {
            return state == PlaylistLoader.LoaderState.RUNNING;
        }

        boolean isCancelled() {
            return state == PlaylistLoader.LoaderState.CANCELLED;
        }
    }
}
