/*
 * Opens the app from its launch intent and reports what the screen shows, and supplies the helpers
 * the other tests use to reach pages. start() shows the launch activity and may tap a home entry
 * named by the page property. It serves that page's live tracks locally while the page is shown,
 * may open a track's info dialog, prints the visible texts, and saves the window as a PNG under
 * target. show() binds a new AudioService before building each activity, and the static
 * audioService field holds the latest one. open(), tap() and pick() find views by the text they
 * show, not by id.
 */
package com.ixlerel.dev733660.app919278;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlerel.dev733660.app919278.stub.StreamServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its launcher does: mvn -q test -Dtest=Start [-Dpage=<home entry> [-Dinfo=<track>]].
 * Prints the shown texts top to bottom and writes a PNG of the window; with info, the texts of that
 * track's info dialog. The live streams of an audio page come from the stand-in stream server
 * (stubs/), started on their ports meanwhile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** What the stand-in stream server streams. */
    static final File STREAM_FILE = new File("src/main/assets/Audioplayer_1600153469_4a228e3a78/playlist_6/track1.ogg");

    /** The AudioService that the pages shown by show() bind (Robolectric binds none by itself). */
    static AudioService audioService;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent names the app's launcher activity. show builds it through setup, so it
        // comes back resumed and laid out.
        Activity activity = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String page = System.getProperty("page");
        List<StreamServer> streams = new ArrayList<>();
        try {
            // Without a page property, only the home screen is printed and drawn.
            if (page != null) {
                tap(activity, page);
                Intent intent = shadowOf(activity).getNextStartedActivity();
                // getShortClassName starts with a dot for a class in the app's package, so
                // substring(1) leaves the bare class name that prefixes the page's arrays. The
                // servers start before show so the page's live URLs answer from the start.
                streams = startStreams(app, intent.getComponent().getShortClassName().substring(1));
                activity = show(intent);
            }
            View shown = activity.getWindow().getDecorView();
            String info = System.getProperty("info");
            if (info != null) {
                // The titles array is named after the activity class plus _track_titles, and
                // indexOf turns the wanted title into its row position.
                List<String> titles = Arrays.asList(app.getResources().getStringArray(app.getResources().getIdentifier(
                        activity.getClass().getSimpleName() + "_track_titles", "array", app.getPackageName())));
                pick(activity, titles.indexOf(info), app.getString(R.string.audio_context_menu_track_info));
                // The dialog can appear only after later main-looper work, so its texts are read
                // once awaitTrackInfo sees it showing.
                shown = awaitTrackInfo().getWindow().getDecorView();
            }
            for (TextView text : shownTexts(shown)) {
                System.out.println(text.getText());
            }
        } finally {
            for (StreamServer stream : streams) {
                stream.stop();
            }
        }
        // The picture is always of the activity window, even when info switched the printed texts
        // to the dialog.
        View window = activity.getWindow().getDecorView();
        // The size comes from the last layout. NATIVE graphics mode lets the canvas draw real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // Named after the page, so -Dpage=Songs writes target/Songs.png, and no page writes
        // target/home.png.
        File png = new File("target", (page == null ? "home" : page) + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png);
    }

    /** Opens the page that the home entry reading title opens. */
    static Activity open(String title) throws ClassNotFoundException {
        // A fresh home activity on each call, so its started-activity queue holds only this tap.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home, title);
        return show(shadowOf(home).getNextStartedActivity());
    }

    static Activity show(Intent intent) throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Each call replaces the static field and the shadow's binding with a new service, so the
        // activity built last binds the newest one.
        audioService = Robolectric.buildService(AudioService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), audioService.onBind(null));
        // The class comes from the intent's component. asSubclass throws ClassCastException if
        // that class is not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Serves each live track of the page's track arrays on its port. */
    static List<StreamServer> startStreams(Context app, String page) throws IOException {
        List<StreamServer> streams = new ArrayList<>();
        Resources res = app.getResources();
        // getIdentifier returns 0 when the page has no track types array, and the loop condition
        // then stops at once, so such pages start no servers.
        int types = res.getIdentifier(page + "_track_types", "array", app.getPackageName());
        for (int i = 0; types != 0 && i < res.getStringArray(types).length; i++) {
            // Only entries typed live get a server. The titles and files arrays are read at the
            // same index i, so all three arrays must line up.
            if ("live".equals(res.getStringArray(types)[i])) {
                String title = res.getStringArray(res.getIdentifier(page + "_track_titles", "array", app.getPackageName()))[i];
                String url = res.getStringArray(res.getIdentifier(page + "_track_files", "array", app.getPackageName()))[i];
                StreamServer stream = new StreamServer(STREAM_FILE, 32, 8, title);
                // Uri.getPort gives the port written in the track's URL, or -1 when the URL names
                // none.
                stream.start(Uri.parse(url).getPort());
                streams.add(stream);
            }
        }
        return streams;
    }

    /** Long-presses the list row at position and picks the context-menu entry that reads label. */
    static void pick(Activity page, int position, String label) {
        ((RecyclerView) page.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // findViewHolderForAdapterPosition returns a holder only for rows that are laid out. The
        // long click opens the context menu as the latest AlertDialog, whose list items are
        // MenuItems matched by title.
        ListView entries = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < entries.getCount(); i++) {
            if (label.contentEquals(((MenuItem) entries.getItemAtPosition(i)).getTitle())) {
                entries.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("No entry " + label);
    }

    /** Idles the main looper until the track-info dialog (id 2) shows, for at most ten seconds. */
    static Dialog awaitTrackInfo() throws InterruptedException {
        // Polls every 20 ms, idling the main looper each time. A dialog counts only once it shows
        // and contains title_text, which sets the info dialog apart from other dialogs.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.title_text) != null) {
                return dialog;
            }
        }
        throw new AssertionError("No track info");
    }

    /** Taps the shown text that reads label. */
    static void tap(Activity activity, String label) {
        for (TextView text : shownTexts(activity.getWindow().getDecorView())) {
            // contentEquals compares characters with any CharSequence, so styled text still
            // matches. The first match in reading order wins.
            if (label.contentEquals(text.getText())) {
                text.performClick();
                return;
            }
        }
        throw new AssertionError("No entry " + label);
    }

    /** The shown TextViews of a window, row by row (by their middle) from the top, each row left to right. */
    static List<TextView> shownTexts(View window) {
        List<TextView> found = new ArrayList<>();
        collect(window, found);
        // The sort key is the vertical middle, top plus half height, with ties ordered by left
        // edge. For example, a label at top 100 with height 40 and one at top 110 with height 20
        // both have middle 120, so they share a row and the one further left comes first.
        found.sort(Comparator.comparingInt((TextView text) -> location(text)[1] + text.getHeight() / 2).thenComparingInt(text -> location(text)[0]));
        return found;
    }

    static void collect(View view, List<TextView> found) {
        // Only shown, non-empty TextViews are kept, subclasses such as buttons included. The whole
        // tree is walked depth first.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    static int[] location(View view) {
        int[] location = new int[2];
        // Screen coordinates put views from different parents, dialogs included, on one scale.
        view.getLocationOnScreen(location);
        return location;
    }
}
