package app.adb;

import com.renbeza.wearosmanager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Thread that sends an {@code isConnected} probe and hands the result to a
 * {@link ConnectResultConsumer}, which then pulls the APKs.
 *
 * <ul>
 *   <li>{@code host} — outer {@link AdbShellFragment}.</li>
 *   <li>{@code fileName} — substituted into the progress message.</li>
 *   <li>{@code apkNames} — {@code Arrays.asList} view of the given array.</li>
 *   <li>{@code paths} — list passed on to the pull task.</li>
 * </ul>
 */
public final class PackageCheckThread extends Thread {

    /** Outer fragment. */
    public final AdbShellFragment host;

    /** Captured file name; substituted into the progress template. */
    public final String fileName;

    /** {@code Arrays.asList} view of the array given at construction. */
    public final List apkNames;

    /** List passed on to the pull task. */
    public final ArrayList paths;

    public PackageCheckThread(AdbShellFragment host,
                                    ArrayList paths, String[] apkNames, String fileName) {
        super();
        this.host     = host;
        this.fileName = fileName;
        // This is a fixed-size view backed by the caller's array. Writes to either one show in
        // both, and add or remove throws.
        this.apkNames = Arrays.asList(apkNames);
        this.paths    = paths;
    }

    @Override
    public void run() {
        AdbShellFragment h = host;
        // Build the progress message for this file.
        String template = h.context.getString(
                R.string.pull_completion_message);
        // The match is case-insensitive, so "xxx" is replaced too. fileName is a regex replacement
        // string, so a '$' or '\' in it is read as a group reference or escape.
        String msg = template
                .replaceAll("(?i)XXX", fileName)
                .replaceAll("(?i)YYY", "apk");
        // Kind 3 selects the "isConnected" branch of ConnectResultConsumer.
        h.notifier.runAsync("isConnected",
                new ConnectResultConsumer(this, msg, 3));
    }
}
