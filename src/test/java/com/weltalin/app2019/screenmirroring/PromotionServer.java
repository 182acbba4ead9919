/*
 * Starts a real HTTP server on a free loopback port for tests. It answers each path from the
 * bodies map first and otherwise from a file under stubs/server. It points AdConfig's three feed
 * addresses at itself and empties the shared lists, so each test starts with no apps. Its static
 * helpers save feed text where the offline readers look, simulate a missing network, and pump the
 * main looper while background fetches finish. Use it in try-with-resources so close stops the
 * server.
 */
package com.weltalin.app2019.screenmirroring;

import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import config.AdConfig;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Serves stubs/server (or a given body per path) on a free loopback port and points AdConfig at it. */
public final class PromotionServer implements AutoCloseable {
    public static final Path ROOT = Paths.get("stubs/server");
    public final Map<String, String> bodies = new HashMap<>();
    private final HttpServer server;

    public PromotionServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back below. A backlog of 0
        // selects the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The leading slash is dropped so the request path resolves inside ROOT. A path with
            // neither a body entry nor a regular file there gets a 404.
            Path file = ROOT.resolve(path.substring(1));
            byte[] body = bodies.containsKey(path) ? bodies.get(path).getBytes(StandardCharsets.UTF_8)
                    : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            // A length of -1 declares no body, which the 404 case needs. The stream is still
            // closed to end the exchange.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        AdConfig.appListUrl = base + "splash.json";
        AdConfig.secondaryAppListUrl = base + "featured.json";
        AdConfig.exitAppListUrl = base + "exit.json";
        AdConfig.appList.clear();
        AdConfig.secondaryAppList.clear();
    }

    public static String feed(String name) throws IOException {
        return new String(Files.readAllBytes(ROOT.resolve(name)), StandardCharsets.UTF_8);
    }

    /** Saves a feed's text under the preference key that the screens' offline readers use. */
    public static void save(String key, String json) {
        // commit writes synchronously, so the value is stored before the activity under test reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences(AdConfig.PREFS_NAME, 0).edit().putString(key, json).commit();
    }

    public static void offline() {
        // A null active network makes AdConfig.isNetworkAvailable report offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds, waiting for background threads. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Waits at most 200 rounds of 50 ms, about ten seconds. Each round idles the main looper
        // so callbacks posted by loader threads run. The final assert fails the test if the
        // condition never holds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
