/*
 * Stand-in for the watch (no real device here): the state its companion app reports through the
 * Wearable stand-in. For now it is kept in this class; it is to read the stand-in watch's state on
 * disk (the same state the stand-in libadb.so answers from) once that exists.
 */
package standin.watch;

import java.util.ArrayList;
import java.util.List;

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
    public boolean connected = true;
    public String nodeId = "5e1a7c0d";
    public String displayName = "Stand-in Watch";
    /** The phone app the watch is paired through (the Wear OS app). */
    public String phoneCompanionPackage = "com.google.android.wearable.app";
    /** The companion app is installed and declares {@link #capability}. */
    public boolean companionInstalled = true;
    public String capability = "wear_manager_app";
    /** Wireless debugging switch and the address adbd listens on (loopback stand-in, never a LAN address). */
    public boolean wirelessDebugging = true;
    public String address = "127.0.0.2";
    public int port = 5555;
    /** Set by the companion while it keeps adb on for the phone ("adb_connect" ... "adb_disconnect"). */
    public boolean adbRunning;
    public final List<App> apps = new ArrayList<>();

    private static WatchState current;

    public static synchronized WatchState get() {
        if (current == null) {
            current = new WatchState();
            current.apps.add(new App("com.google.android.apps.wearable.settings", "Settings",
                    "/system/priv-app/ClockworkSettings/ClockworkSettings.apk", true));
            current.apps.add(new App("com.google.android.deskclock", "Clock",
                    "/system/app/DeskClock/DeskClock.apk", true));
            current.apps.add(new App("com.example.weather", "Weather",
                    "/data/app/com.example.weather-1/base.apk", false));
        }
        return current;
    }
}
