/*
 * Helpers shared by the MainActivity tests: preference access, activity startup, lookup of pager
 * tabs, small HTTP servers that serve fixed HTML, and a polling wait. start fills in a local
 * update URL only when none is stored, so a URL set by serveUpdatePage beforehand is kept. Every
 * server goes into a static list that stopServers must empty after each test.
 */
package com.renbeza.wearosmanager;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared test helpers: the app's "sharedPrefs", starting MainActivity, a page served on 127.0.0.1, polling. */
public final class LocalWeb {
    static final List<HttpServer> servers = new ArrayList<>();

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
    }

    /** Unless a test set one, the update page MainActivity's home tab fetches is a closed local port. */
    public static void noOutsidePages() {
        if (!prefs().contains("updatePageUrl")) prefs().edit().putString("updatePageUrl", "http://127.0.0.1:9/").commit();
    }

    static MainActivity start() {
        noOutsidePages();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs tasks posted during setup before the caller inspects views or dialogs.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(MainActivity activity, int position) {
        // Relies on ViewPager2's FragmentStateAdapter tagging fragments "f" plus the item id,
        // which equals the position with default ids. Returns null for a tab not created yet; a
        // wrong type fails at the caller's assignment.
        return (T) activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    /** Serves html at every path and makes it the update page, until stopServers(). */
    static void serveUpdatePage(String html) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the stored
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The content length is the UTF-8 byte count, not the character count.
            byte[] body = html.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        servers.add(server);
        prefs().edit().putString("updatePageUrl", "http://127.0.0.1:" + server.getAddress().getPort()
                + "/store/apps/details?id=com.example.watchmanager").commit();
    }

    static void stopServers() {
        // stop(0) does not wait for open exchanges to finish.
        for (HttpServer server : servers) server.stop(0);
        servers.clear();
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Sleeping gives background threads time to progress, and idling then runs the
            // callbacks they posted to the main thread.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        // Rechecked after the loop so a condition met right at the deadline still passes.
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }
}
