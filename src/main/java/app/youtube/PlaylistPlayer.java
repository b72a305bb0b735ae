/*
 * Drives an embedded YouTube player from a remote playlist of video ids. The constructor reads the
 * playlist address and starts loadPlaylist, which runs a PlaylistFetcher when a network is active;
 * the fetcher fills links and sets the loaded flags. playAt picks an entry, and loadVideoAt either
 * reuses the ready player or creates the player view with a PlayerListener; without WebView
 * support it offers to open the video elsewhere. retry, reposted through handler every 5 s,
 * follows the fetch state, while setLoading and showStatus swap between the player container and
 * the thumbnail.
 */
package app.youtube;

import com.renbeza.wearosmanager.R;
import app.adb.UiActionRunnable;
import app.state.InputState;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.concurrent.ExecutorService;

public final class PlaylistPlayer {

    public YouTubePlayerView player;
    public final Context context;
    public final Activity activity;
    public final LinearLayout container;
    public final LinearLayout playerContainer;
    public final ImageView thumbnail;
    public final ProgressBar progressBar;
    public final InputState loader;

    /**
     * Set by PlayerListener.onReady, and null until the first player is ready.
     */
    public YouTubePlayer activePlayer;
    /**
     * The listener most recently added to player, kept so a newer choice can remove it before it
     * cues.
     */
    public PlayerListener pendingListener;
    public final Handler handler;
    /**
     * The one DelayedAction that calls retry; a single instance lets removeCallbacks cancel a
     * pending post.
     */
    public final DelayedAction retryTask;
    /**
     * Counts 5 s reschedules while a fetch is in flight, and is reset to 0 after the sixth or
     * whenever retry runs with retrying false.
     */
    public int retryCount;
    public boolean playlistLoaded;
    public boolean retriesExhausted;
    public boolean retrying;
    public String playlistUrl;
    /**
     * Playlist entries, empty until a fetch succeeds; while it is empty, playAt refetches instead
     * of indexing.
     */
    public String[] links;
    /**
     * True while the thumbnail stands in for the player; PlayerListener reads it to keep the
     * container hidden.
     */
    public boolean showingPlaceholder = false;

    public PlaylistPlayer(AppCompatActivity activity,Context context, LinearLayout container, LinearLayout playerContainer, ImageView thumbnail, ProgressBar progressBar, InputState loader) {
        // Bound to the main looper, so retryTask runs on the UI thread whichever thread posts it.
        this.handler = new Handler(Looper.getMainLooper());
        this.retryTask = new DelayedAction(this, 1);
        this.retryCount = 0;
        this.playlistLoaded = false;
        this.retriesExhausted = false;
        this.retrying = false;
        this.activity = activity;
        this.context = context;
        this.container = container;
        this.playerContainer = playerContainer;
        this.thumbnail = thumbnail;
        this.progressBar = progressBar;
        this.loader = loader;
        this.links = new String[0];
        this.loader.setActive(true);
        this.playlistUrl = "https://raw.githubusercontent.com/example-dev/example-app/refs/heads/main/Youtube-links.txt";
        // The setting "playlistUrl" overrides the address (runs and tests serve the playlist locally).
        this.playlistUrl = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getString("playlistUrl", this.playlistUrl);
        // The fetch starts as soon as the object is built.
        loadPlaylist();
    }

    public void showStatus(String status) {
        if (status.equals("underConstruction")) {
            this.thumbnail.setImageResource(R.drawable.underconstruction);
        } else {
            this.thumbnail.setImageResource(R.drawable.mirror_off);
        }
        if (this.container.getVisibility() == View.VISIBLE) {
            this.container.setVisibility(View.GONE);
        }
    }

    public void scheduleHide() {
        // Each call posts a new kind-0 DelayedAction on the calling thread's looper that hides the
        // progress bar after 3000 ms; earlier posts are not cancelled.
        new Handler().postDelayed(new DelayedAction(this, 0), 3000L);
    }

    public void loadPlaylist() {
        // Does nothing when there is no active network or its transports include none of Wi-Fi,
        // cellular, Ethernet or Bluetooth. Then retrying is left as it was, and retry, while
        // nothing has loaded, calls this again every 5 s.
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork != null) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
            if (caps != null && (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))) {
                PlaylistFetcher fetcher = new PlaylistFetcher(this, this.playlistUrl);
                PlaylistPlayer owner = fetcher.owner;
                // retrying is set before the fetch starts, so a retry in the meantime only
                // reschedules itself.
                owner.retrying = true;
                owner.progressBar.setVisibility(View.VISIBLE);
                owner.thumbnail.setVisibility(View.GONE);
                owner.container.setVisibility(View.GONE);
                // shutdown after execute lets the queued task finish and then ends the thread;
                // each fetch uses a new fetcher and so a new executor.
                ExecutorService executor = (ExecutorService) fetcher.executor;
                executor.execute(new UiActionRunnable(7, fetcher));
                if (!executor.isShutdown()) {
                    executor.shutdown();
                }
            }
        }
    }

    public void retry() {
        // While a fetch is in flight, retry reposts itself up to 6 more times, about 30 s, then
        // gives up and marks the list loaded but exhausted. Otherwise it fetches when nothing has
        // loaded, plays entry 0 after a successful load, or shows the error image after a failed
        // one.
        if (this.retrying) {
            this.handler.removeCallbacks(this.retryTask);
            if (this.retryCount < 6) {
                this.retryCount++;
                this.handler.postDelayed(this.retryTask, 5000L);
                return;
            }
            this.retryCount = 0;
            this.retrying = false;
            this.playlistLoaded = true;
            this.retriesExhausted = true;
            return;
        }
        this.retryCount = 0;
        this.handler.removeCallbacks(this.retryTask);
        if (!this.playlistLoaded) {
            loadPlaylist();
            this.handler.removeCallbacks(this.retryTask);
            this.handler.postDelayed(this.retryTask, 5000L);
        } else if (!this.retriesExhausted) {
            loadVideoAt(0);
        } else {
            this.loader.setActive(false);
            scheduleHide();
            showStatus("error");
            setLoading(true);
        }
    }

    public void playAt(int index) {
        // With an empty list it rereads the address and refetches instead of playing.
        if (this.links.length == 0) {
            this.loader.setActive(true);
            this.playlistUrl = "https://raw.githubusercontent.com/example-dev/example-app/refs/heads/main/Youtube-links.txt";
            this.playlistUrl = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getString("playlistUrl", this.playlistUrl);
            loadPlaylist();
            return;
        }
        // Pausing the current video and calling setLoading(false) bring back the player container
        // before the next video loads.
        this.loader.setActive(true);
        this.progressBar.setVisibility(View.VISIBLE);
        if (this.activePlayer != null) {
            this.activePlayer.pause();
        }
        this.showingPlaceholder = false;
        setLoading(false);
        // Indexes 1 to 16 play that entry, and any other value, including 0 and negatives, plays
        // entry 0.
        switch (index) {
            case 1:
                loadVideoAt(1);
                return;
            case 2:
                loadVideoAt(2);
                return;
            case 3:
                loadVideoAt(3);
                return;
            case 4:
                loadVideoAt(4);
                return;
            case 5:
                loadVideoAt(5);
                return;
            case 6:
                loadVideoAt(6);
                return;
            case 7:
                loadVideoAt(7);
                return;
            case 8:
                loadVideoAt(8);
                return;
            case 9:
                loadVideoAt(9);
                return;
            case 10:
                loadVideoAt(10);
                return;
            case 11:
                loadVideoAt(11);
                return;
            case 12:
                loadVideoAt(12);
                return;
            case 13:
                loadVideoAt(13);
                return;
            case 14:
                loadVideoAt(14);
                return;
            case 15:
                loadVideoAt(15);
                return;
            case 16:
                loadVideoAt(16);
                return;
            default:
                loadVideoAt(0);
                return;
        }
    }

    public void loadVideoAt(int index) {
        Context context = this.context;
        // The index must be below links.length, or this access throws.
        String videoId = links[index];
        // Strip an optional prefix ending in "=+="
        int sep = videoId.indexOf("=+=");
        // For "Intro=+=abc123", sep is 5 and the id becomes "abc123". An entry such as "Intro=+="
        // yields an empty id, which shows the under-construction image.
        if (sep != -1) {videoId = videoId.substring(sep + 3);}
        if (videoId.isEmpty()) {
            this.showingPlaceholder = true;
            showStatus("underConstruction");
            setLoading(true);
            scheduleHide();
            loader.setActive(false);
            return;
        }
        this.showingPlaceholder = false;
        this.loader.setActive(false);
        // A ready player just loads the new id; otherwise the listener cues it once the player
        // reports ready.
        if (this.activePlayer != null) {
            this.activePlayer.loadVideo(videoId, 0f);
        } else {
            try {
                // Constructing a throwaway WebView probes whether the platform can host the
                // web-based player view.
                new WebView(context);
            } catch (Exception | Error e) {
                // WebView unavailable: offer to open the video externally
                Activity act = null;
                // Unwraps ContextWrapper layers until an Activity turns up, if any.
                for (Context ctx = context; ctx instanceof ContextWrapper; ctx = ((ContextWrapper) ctx).getBaseContext()) {
                    if (ctx instanceof Activity) {
                        act = (Activity) ctx;
                        break;
                    }
                }
                if (act == null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/" + videoId));
                    // A start from outside an Activity needs its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(intent);
                } else if (!act.isFinishing() && !act.isDestroyed()) {
                    // The message joins three string resources.
                    String message = act.getString(2131886791) + act.getString(2131886581) + act.getString(2131886603);
                    String url1 = "https://youtu.be/" + videoId;
                    final int colorAdb = ContextCompat.getColor(act, R.color.siAdb);
                    final int colorGrey = ContextCompat.getColor(act, R.color.grey);
                    act.runOnUiThread(new ErrorDialogTask(this, act, message, url1, colorAdb, colorGrey));
                }
                // The container is hidden in both branches, and the progress bar hides after 3 s.
                this.container.setVisibility(View.GONE);
                scheduleHide();
                return;
            }
            // The view is created once and added to playerContainer; later calls reuse it.
            if (this.player == null) {
                this.player = new YouTubePlayerView(this.context);
                this.playerContainer.addView(this.player);
            }
            PlayerListener PL = new PlayerListener(this, videoId);
            // Only the latest choice is cued once the player is ready.
            if (this.pendingListener != null) this.player.removeYouTubePlayerListener(this.pendingListener);
            this.pendingListener = PL;
            this.player.addYouTubePlayerListener(PL);
        }
    }

    public void setLoading(boolean isLoading) {
        // true shows the thumbnail and hides the player container, and false does the reverse.
        if (isLoading) {
            this.container.setVisibility(View.GONE);
            this.thumbnail.setVisibility(View.VISIBLE);
            return;
        }
        this.container.setVisibility(View.VISIBLE);
        this.thumbnail.setVisibility(View.GONE);
    }
}
