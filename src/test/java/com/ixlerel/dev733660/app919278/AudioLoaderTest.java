package com.ixlerel.dev733660.app919278;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixlerel.dev733660.app919278.stub.StreamServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioLoaderTest {

    /** Reads the live figures in their order, and a song title that holds commas whole. */
    @Test
    public void parsesStatusPageOfStreamServer() throws Exception {
        File file = File.createTempFile("stream", ".mp3");
        file.deleteOnExit();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[4096]);
        out.close();
        StreamServer server = new StreamServer(file, 64, 5, "Band, The - Song, Live");
        int port = server.start(0);
        try {
            String uri = "http://127.0.0.1:" + port + "/;stream.mp3";
            new URL(uri).openConnection().getInputStream();
            new URL(uri).openConnection().getInputStream();
            final LoadResult[] got = new LoadResult[1];
            AudioLoader loader = new AudioLoader(new TaskCallback<LoadResult>() {
                @Override
                public void onTaskComplete(LoadResult result) {
                    got[0] = result;
                }

                @Override
                public void onTaskError(Exception error) {
                    throw new AssertionError(error);
                }
            });
            loader.execute(uri).get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            LoadResult r = got[0];
            assertEquals("Band, The - Song, Live", r.getSongTitle());
            assertEquals(1, r.status);
            assertEquals(2, r.currentListeners);
            assertEquals(1, r.uniqueListeners);
            assertEquals(2, r.peakListeners);
            assertEquals(5, r.maxListeners);
            assertEquals(64, r.bitrate);
        } finally {
            server.stop();
        }
    }
}
