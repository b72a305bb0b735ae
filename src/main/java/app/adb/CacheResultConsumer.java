/*
 * Turns one line of command output into follow-up work, chosen by kind. StatusConsumer builds kind
 * 0 with an earlier first output line as extra. Kind 0 compares that line with the new reply and
 * posts one or two LogMessageRunnable steps on the host activity's UI thread. Any other kind
 * writes its verdict into the caller's one-element boolean and String arrays instead of returning
 * it.
 */
package app.adb;

import java.io.Serializable;
import java.util.function.Consumer;

public final class CacheResultConsumer implements Consumer {
    /**
     * 0 selects the logcat connection check; any other value selects the cache-clear result
     * handling.
     */
    public final int kind;
    public final Object target;
    public final Serializable extra;

    public CacheResultConsumer(Object obj, Serializable serializable, int i2) {
        this.kind = i2;
        this.target = obj;
        this.extra = serializable;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                LogcatReader serverStarter = (LogcatReader) this.target;
                String str = (String) this.extra;
                String str2 = (String) obj;
                LogcatFragment logcatFragment = (LogcatFragment) serverStarter.target;
                // "disconnected" also contains "connected", so an earlier line that says
                // disconnected still takes the first or last branch, never the middle one.
                if (str.contains("connected") && str2.toLowerCase().contains("error")) {
                    logcatFragment.hostActivity.runOnUiThread(new LogMessageRunnable(serverStarter, 1));
                    return;
                } else if (!str.contains("connected")) {
                    logcatFragment.hostActivity.runOnUiThread(new LogMessageRunnable(serverStarter, 2));
                    return;
                } else {
                    // Step 3 sets the fragment's busy and autoReconnect flags. The 500 ms pause
                    // then blocks the calling thread, not the UI thread, before step 4 sets
                    // connection state 1. If the sleep is interrupted, the trace is printed and
                    // step 4 is still posted.
                    logcatFragment.hostActivity.runOnUiThread(new LogMessageRunnable(serverStarter, 3));
                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                    logcatFragment.hostActivity.runOnUiThread(new LogMessageRunnable(serverStarter, 4));
                    return;
                }
            default:
                boolean[] zArr = (boolean[]) this.target;
                String[] strArr = (String[]) this.extra;
                String str3 = (String) obj;
                // target and extra must each have at least one slot, because they serve as
                // out-parameters. A blank reply such as "  " counts as cleared, and so does
                // exactly "success". "Success" does not count, since equals is case-sensitive.
                zArr[0] = str3.trim().isEmpty() || str3.equals("success");
                // The earlier text in strArr[0] goes through MessageHelper.joinLines with a
                // newline argument before this call's message is added after it.
                strArr[0] = MessageHelper.joinLines(new StringBuilder(), strArr[0], "\n");
                strArr[0] = new StringBuilder().append(strArr[0]).append(zArr[0] ? "Cleared watch cache" : "Error, failed to remove video from watch").toString();
                return;
        }
    }
}
