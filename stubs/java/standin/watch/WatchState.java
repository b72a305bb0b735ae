/*
 * Stand-in for the watch (no real device here): the state its companion app reports through the
 * Wearable stand-in. It is the same state the stand-in adb (stubs/adb/libadb.so) answers from:
 * <nativeLibraryDir>/watch/state.json next to the app's libadb.so. get() reads it; save() writes
 * back what the companion changes (its adb switch).
 */
package standin.watch;

import android.app.ActivityThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a fresh snapshot of the state file on each get(): a missing file gives an empty, unpaired
 * state, and a missing required key fails with IllegalStateException. Only installed packages are
 * kept, each with its first APK. save() writes back just adb_running and last_command_path, merged
 * into a fresh read of the file under the shared .lock file and moved into place atomically, so
 * the other writer's edits survive, while other fields changed on this object are never persisted.
 */
public final class WatchState {

    /** One installed app on the watch. */
    public static final class App {
        public final String packageName;
        public final String label;
        public final String apkPath;
        public final boolean system;

        public App(String packageName, String label, String apkPath, boolean system) {
            this.packageName = packageName;
            this.label = label;
            this.apkPath = apkPath;
            this.system = system;
        }
    }

    /** Paired and reachable from the phone. */
    public boolean connected;
    public String nodeId = "";
    public String displayName = "";
    /** The phone app the watch is paired through (the Wear OS app). */
    public String phoneCompanionPackage = "";
    /** The companion app is installed and declares {@link #capability}. */
    public boolean companionInstalled;
    public String capability = "";
    /** The companion listens on "/start_<pathName>" and "/<pathName>_app_status" and answers on "/<pathName>_ip|_pkgs|_app_status". */
    public String pathName = "";
    /** How long a message takes to reach the watch (a slow link); the send completes, and the companion answers, after it. */
    public int deliverySeconds;
    /** Wireless debugging switch and the address adbd listens on (loopback stand-in, never a LAN address). */
    public boolean wirelessDebugging;
    public String address = "";
    public int port;
    /** Set by the companion while it keeps adb on for the phone ("adb_connect" ... "adb_disconnect"). */
    public boolean adbRunning;
    /** The path the last adb_ command came on (the start path, or the status path while adb runs). */
    public String lastCommandPath = "";
    public final List<App> apps = new ArrayList<>();

    private final JSONObject json;

    private WatchState(JSONObject json) throws JSONException {
        this.json = json;
        if (json == null) {
            return; // no stand-in watch installed: nothing is paired with the phone
        }
        JSONObject companion = json.getJSONObject("companion");
        connected = companion.getBoolean("connected");
        nodeId = companion.getString("node_id");
        displayName = companion.getString("display_name");
        phoneCompanionPackage = companion.getString("phone_package");
        companionInstalled = companion.getBoolean("installed");
        capability = companion.getString("capability");
        pathName = companion.getString("path_name");
        deliverySeconds = companion.getInt("delivery_seconds");
        adbRunning = companion.getBoolean("adb_running");
        lastCommandPath = companion.optString("last_command_path");
        JSONObject wireless = json.getJSONObject("wireless");
        wirelessDebugging = wireless.getBoolean("adb_enabled");
        address = wireless.getString("host");
        port = wireless.getInt("connect_port");
        JSONArray packages = json.getJSONArray("packages");
        for (int i = 0; i < packages.length(); i++) {
            JSONObject p = packages.getJSONObject(i);
            if (p.getBoolean("installed")) {
                apps.add(new App(p.getString("name"), p.getString("label"), p.getJSONArray("apks").getString(0),
                        p.getBoolean("system")));
            }
        }
    }

    /** The state file of the stand-in watch: watch/state.json beside the app's libadb.so. */
    public static File file() {
        return new File(ActivityThread.currentApplication().getApplicationInfo().nativeLibraryDir, "watch/state.json");
    }

    public static synchronized WatchState get() {
        try {
            if (!file().exists()) {
                return new WatchState(null);
            }
            return new WatchState(new JSONObject(new String(Files.readAllBytes(file().toPath()), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stand-in watch state " + file(), e);
        }
    }

    /** Writes the companion's adb switch (and the path that set it) back to the state file. */
    public synchronized void save() {
        if (json == null) {
            return;
        }
        // Under the lock the stand-in adb takes, so neither overwrites the other's change.
        try (FileChannel lock = FileChannel.open(new File(file().getPath() + ".lock").toPath(),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE); FileLock held = lock.lock()) {
            JSONObject now = new JSONObject(new String(Files.readAllBytes(file().toPath()), StandardCharsets.UTF_8));
            now.getJSONObject("companion").put("adb_running", adbRunning).put("last_command_path", lastCommandPath);
            File temp = new File(file().getPath() + ".java.tmp");
            Files.write(temp.toPath(), now.toString(1).getBytes(StandardCharsets.UTF_8));
            Files.move(temp.toPath(), file().toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stand-in watch state " + file(), e);
        }
    }
}
