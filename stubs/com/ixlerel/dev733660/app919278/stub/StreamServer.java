package com.ixlerel.dev733660.app919278.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for a Shoutcast-style stream server, which can't be had here. It serves one audio file
 * as an endless live stream at "/" (paced at its bitrate, looping the file) and the classic status
 * page "/7.html", whose body is one line: current listeners, stream status (1 online), peak
 * listeners, max listeners, unique listeners (distinct client addresses now connected), bitrate,
 * song title. Listeners are its own open stream connections; past the max it answers 503.
 *
 * Run: java -cp target/classes com.ixlerel.dev733660.app919278.stub.StreamServer PORT FILE
 * [BITRATE_KBPS [MAX_LISTENERS [TITLE]]]
 */
public class StreamServer {
    private final byte[] audio;
    private final String contentType;
    private final int bitrate;
    private final int maxListeners;
    private final String title;
    /** Open stream connections per client address. */
    private final Map<String, Integer> listeners = new HashMap<>();
    private int current;
    private int peak;
    private HttpServer server;
    private ExecutorService executor;

    public StreamServer(File file, int bitrate, int maxListeners, String title) throws IOException {
        this.audio = Files.readAllBytes(file.toPath());
        String name = file.getName().toLowerCase();
        this.contentType = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".ogg") ? "audio/ogg"
         : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        this.bitrate = bitrate;
        this.maxListeners = maxListeners;
        this.title = title;
    }

    /** Starts serving on 127.0.0.1 at port (0 picks a free one) and returns the bound port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stream(exchange);
            }
        });
        server.createContext("/7.html", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = ("<html><body>" + status() + "</body></html>").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    synchronized String status() {
        // The second field is fixed at 1, whereas a Shoutcast server reports 0 there while no
        // source feeds the stream.
        return current + ",1," + peak + "," + maxListeners + "," + listeners.size() + ","
         + bitrate + "," + title;
    }

    private void stream(HttpExchange exchange) throws IOException {
        String client = exchange.getRemoteAddress().getAddress().getHostAddress();
        synchronized (this) {
            if (current >= maxListeners) {
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
                return;
            }
            current++;
            peak = Math.max(peak, current);
            Integer open = listeners.get(client);
            listeners.put(client, (open == null) ? 1 : open + 1);
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.getResponseHeaders().set("icy-br", String.valueOf(bitrate));
            exchange.getResponseHeaders().set("icy-name", title);
            // A length of 0 makes HttpServer send an HTTP/1.1 reply with a chunked body, and no
            // icy-metaint header or in-stream title is ever sent; a Shoutcast v1 server answers
            // with an ICY 200 OK status line and inserts title metadata for clients that send
            // Icy-MetaData: 1.
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            // A quarter second of audio at the bitrate every quarter second.
            int chunk = Math.max(1, bitrate * 1000 / 8 / 4);
            for (int pos = 0; ; ) {
                int n = Math.min(chunk, audio.length - pos);
                out.write(audio, pos, n);
                out.flush();
                pos = (pos + n) % audio.length;
                Thread.sleep(250);
            }
        } catch (IOException | InterruptedException e) {
            // The listener left or the server stops.
        } finally {
            synchronized (this) {
                current--;
                int open = listeners.get(client) - 1;
                if (open == 0) {
                    listeners.remove(client);
                } else {
                    listeners.put(client, open);
                }
            }
            exchange.close();
        }
    }

    public static void main(String[] args) throws IOException {
        File file = new File(args[1]);
        StreamServer server = new StreamServer(file,
         (args.length > 2) ? Integer.parseInt(args[2]) : 128,
         (args.length > 3) ? Integer.parseInt(args[3]) : 32,
         (args.length > 4) ? args[4] : file.getName().replaceFirst("\\.[^.]*$", ""));
        System.out.println("Stream at http://127.0.0.1:" + server.start(Integer.parseInt(args[0])) + "/");
    }
}
