/*
 * Robolectric tests of the Guides tab that never leave the machine. Before each test a local
 * HttpServer serves the playlist and the "playlistUrl" preference is pointed at it; openTab then
 * starts MainActivity and switches the pager to the tab. Tests first change the served body, the
 * status or the stall flag, toggle the shadow network, drive the player through its JavaScript
 * bridge, and assert on requests, toasts, images, buttons and loaded URLs. A playlist is
 * "title=+=videoId" entries joined by "---".
 */
package app.adb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.renbeza.wearosmanager.LocalWeb;
import com.renbeza.wearosmanager.MainActivity;
import com.renbeza.wearosmanager.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.callbacks.ContentSink;
import app.state.InputState;
import app.youtube.PlaylistPlayer;

/** The Guides tab (DebloatFragment): playlist served from 127.0.0.1, player driven through its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class GuidesTabTest {
    /** The 17 guide buttons in playlist order (button i plays entry i). */
    static final int[] BUTTONS = {R.id.debloatFresh, R.id.debloatPackages2, R.id.debloatGithub, R.id.debloatYouTube,
            R.id.debloatIndex, R.id.debloatRefresh, R.id.debloatQuickFix, R.id.debloatBackup, R.id.debloatRestore,
            R.id.debloatPackage, R.id.debloatPackages, R.id.debloatDisable, R.id.debloatSystem, R.id.debloatSamsung,
            R.id.debloatHardReset, R.id.debloatBoot, R.id.debloatDownload};

    final Context app = RuntimeEnvironment.getApplication();
    final ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
    /**
     * Counts playlist requests seen by the server, incremented on the server's own thread.
     */
    final AtomicInteger requests = new AtomicInteger();
    /**
     * Holds a stalled response until the test ends; stop counts it down.
     */
    final CountDownLatch release = new CountDownLatch(1);
    /**
     * Two entries, Intro with video abc123 and Two with def456; tests assign another body before
     * openTab.
     */
    volatile String body = "Intro=+=abc123---Two=+=def456";
    volatile int status = 200;
    /**
     * When set, each request blocks on release for up to 60 s before it is answered.
     */
    volatile boolean stall;
    /**
     * Mirrors the last network call so openTab knows whether a fetch can finish.
     */
    boolean online;
    HttpServer server;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void serve() throws Exception {
        // Port 0 takes any free port; the real port is read back to build the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.incrementAndGet();
            if (stall) {
                try { release.await(60, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            }
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent, so the client sees a complete body; with status 404
            // the same body still goes out.
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        // commit writes synchronously, so the activity built later reads the local URL.
        app.getSharedPreferences("sharedPrefs", 0).edit()
                .putString("playlistUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/links.txt").commit();
        network(true);
    }

    @After
    public void stop() {
        // A live activity would be recreated by a later test's night-mode change.
        if (controller != null) controller.pause().stop().destroy();
        // Released before stopping, so a handler still blocked in a stall returns and the server
        // can close.
        release.countDown();
        server.stop(0);
    }

    void network(boolean on) {
        online = on;
        // Capabilities without a transport mean no usable network; adding WIFI makes the network
        // online.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (on) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 s of real time. Each round runs posted main-thread
        // work, so results from background threads arrive, and the final assert fails the test on
        // timeout.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the Guides tab and waits for the playlist fetch to end. */
    DebloatFragment openTab() throws Exception {
        LocalWeb.noOutsidePages();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        ((ViewPager2) activity.findViewById(2131362525)).setCurrentItem(6, false);
        ShadowLooper.idleMainLooper();
        // ViewPager2's adapter tags its fragments "f" plus the item id, hence "f6".
        DebloatFragment page = (DebloatFragment) activity.getSupportFragmentManager().findFragmentByTag("f6");
        // Offline or stalled, playlistLoaded never turns true in time, so waiting would fail the
        // test.
        if (online && !stall) waitFor(() -> page.poller.playlistLoaded);
        return page;
    }

    /** Plays the system and the web player: network available, IFrame API and player ready. */
    WebView readyPlayer(DebloatFragment page) {
        // Calls every registered network callback as if a network had come up.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(cm.getActiveNetwork());
        ShadowLooper.idleMainLooper();
        WebView web = webView(page.panelTwo);
        // The two bridge calls mimic the page reporting the IFrame API loaded and then the player
        // ready.
        bridge(web).sendYouTubeIFrameAPIReady();
        bridge(web).sendReady();
        ShadowLooper.idleMainLooper();
        return web;
    }

    static YouTubePlayerBridge bridge(WebView web) {
        return (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
    }

    /**
     * Depth-first search through child views; null when the tree holds no WebView.
     */
    static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    static int shownImage(DebloatFragment page) {
        assertEquals(View.VISIBLE, page.logo.getVisibility());
        // Returns the resource id the logo's drawable was created from, so tests compare it
        // against R.drawable ids.
        return shadowOf(page.logo.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openingTheTabLoadsThePlaylistAndCuesTheFirstVideo() throws Exception {
        DebloatFragment page = openTab();
        assertEquals(1, requests.get());
        // The first button is still disabled right after loading and is enabled after 5 s of
        // looper time.
        assertFalse(page.buttonContainer.getChildAt(0).isEnabled());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(page.buttonContainer.getChildAt(0).isEnabled());
        WebView web = readyPlayer(page);
        // The first entry is cued, not played, from 0.0 s.
        assertEquals("javascript:cueVideo('abc123',0.0)", shadowOf(web).getLastLoadedUrl());
        // Only after the player reports CUED does panelOne show.
        bridge(web).sendStateChange("CUED");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, page.panelOne.getVisibility());
    }

    @Test
    public void withoutANetworkNothingIsFetchedUntilARetryFindsOne() throws Exception {
        network(false);
        DebloatFragment page = openTab();
        // With no network, 5 s of looper time bring no request; once back online, the next retry
        // fetches once and parses both entries.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0, requests.get());
        network(true);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor(() -> page.poller.links.length == 2);
        assertEquals(1, requests.get());
    }

    @Test
    public void aFailedFetchShowsTheToastThenTheErrorImageAndAButtonFetchesAgain() throws Exception {
        status = 404;
        DebloatFragment page = openTab();
        // A 404 shows the toast at once and the mirror_off image 5 s later, with the buttons
        // enabled.
        assertEquals("Unable to get Links from Github!", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(R.drawable.mirror_off, shownImage(page));
        assertTrue(page.buttonContainer.getChildAt(0).isEnabled());
        status = 200;
        // The first guide button doubles as a retry and makes the second request.
        activity.findViewById(R.id.debloatFresh).performClick();
        waitFor(() -> page.poller.links.length == 2);
        assertEquals(2, requests.get());
    }

    @Test
    public void aFetchStillRunningAfterSixPollsIsGivenUp() throws Exception {
        stall = true;
        DebloatFragment page = openTab();
        // The server has the request and is now blocked, so the fetch stays running.
        waitFor(() -> requests.get() == 1);
        // 35 s of looper time lets the poller give up, which hides the logo.
        ShadowLooper.idleMainLooper(35, TimeUnit.SECONDS);
        assertEquals(View.GONE, page.logo.getVisibility());
        // Pausing and resuming the tab then shows the error image for the abandoned fetch.
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.mirror_off, shownImage(page));
    }

    @Test
    public void eachGuideButtonHighlightsItselfAndPlaysItsVideo() throws Exception {
        StringBuilder list = new StringBuilder();
        // Builds "Guide 0=+=vid0---Guide 1=+=vid1---...", one entry per button.
        for (int i = 0; i < 17; i++) list.append(i == 0 ? "" : "---").append("Guide ").append(i).append("=+=vid").append(i);
        body = list.toString();
        DebloatFragment page = openTab();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        WebView web = readyPlayer(page);
        int purple = activity.getColor(R.color.md_purple_50);
        for (int i = 0; i < 17; i++) {
            Button button = activity.findViewById(BUTTONS[i]);
            button.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("javascript:loadVideo('vid" + i + "',0.0)", shadowOf(web).getLastLoadedUrl());
            // Counts purple buttons: exactly one, the one just clicked, may be highlighted.
            int highlighted = 0;
            for (int b = 0; b < page.buttonContainer.getChildCount(); b++) {
                View child = page.buttonContainer.getChildAt(b);
                if (child.getBackgroundTintList().getDefaultColor() == purple) highlighted++;
            }
            assertEquals(purple, button.getBackgroundTintList().getDefaultColor());
            assertEquals(1, highlighted);
        }
    }

    @Test
    public void anUnavailableEntryShowsTheUnderConstructionImage() throws Exception {
        // The second entry has an empty video id, which the tab treats as not yet available.
        body = "Intro=+=abc123---Soon=+=";
        DebloatFragment page = openTab();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // debloatPackages2 is the second button, so it plays that entry.
        activity.findViewById(R.id.debloatPackages2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.underconstruction, shownImage(page));
        assertEquals(View.GONE, page.panelOne.getVisibility());
    }

    @Test
    public void playerErrorsShowTheirTextsAndTheErrorImage() throws Exception {
        DebloatFragment page = openTab();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        WebView web = readyPlayer(page);
        // Codes 100 and 150 have their own texts; any other code, here 5, falls back to the
        // unknown-error text.
        String[][] errors = {{"100", "Error: Video not found!"},
                {"150", "Error: Video cannot be played in embedded mode."}, {"5", "An unknown error occurred."}};
        for (String[] error : errors) {
            bridge(web).sendError(error[0]);
            ShadowLooper.idleMainLooper();
            assertEquals(error[1], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(R.drawable.mirror_off, shownImage(page));
    }

    /** A device without a WebView: making one throws, as WebViewFactory does when none is installed. */
    @Implements(WebView.class)
    public static class NoWebView extends ShadowWebView {
        /**
         * Replaces the WebView constructor, so every attempt to create one throws.
         */
        @Implementation
        protected void __constructor__(Context context) {
            throw new android.util.AndroidRuntimeException("No WebView installed");
        }
    }

    @Test
    @Config(shadows = NoWebView.class)
    public void withoutAWebViewTheDialogOpensTheVideoInYouTubeOrCloses() throws Exception {
        openTab();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog text is two strings joined by a newline.
        assertEquals(activity.getString(R.string.msg_webview_missing) + "\n" + activity.getString(R.string.msg_open_in_youtube_question),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Open in YouTube", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Open in YouTube starts a VIEW intent for the cued first video, abc123.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://youtu.be/abc123", view.getDataString());

        // Choosing the second entry shows the dialog again; Close dismisses it without starting
        // anything.
        activity.findViewById(R.id.debloatPackages2).performClick();
        ShadowLooper.idleMainLooper();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Close", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(shadows = NoWebView.class)
    public void withoutAWebViewOrAnActivityTheVideoOpensInANewTask() throws Exception {
        DebloatFragment page = openTab();
        // A fresh InputState whose callback is a ContentSink on the page, handed to the player as
        // its loader.
        InputState loader = new InputState("");
        loader.callback = new ContentSink(1, page);
        // Built with the application context, not the activity, so starting YouTube needs
        // FLAG_ACTIVITY_NEW_TASK.
        PlaylistPlayer player = new PlaylistPlayer(page.host, app, page.panelOne, page.panelTwo, page.logo, page.progressBar, loader);
        // This player fetches the playlist on its own, hence the wait for both links.
        waitFor(() -> player.links.length == 2);
        // Index 1 is the entry Two, video def456.
        player.playAt(1);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://youtu.be/def456", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
