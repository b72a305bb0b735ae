/*
 * Writes completion text for a PackageCheckThread into its host's output. Kind 0 writes one line;
 * kind 1 writes a closing block and a tool header and clears busy; any other kind writes the block
 * but leaves busy as it is.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import android.content.Context;

public final class DoneMessageRunnable implements Runnable {
    public final int kind;
    public final PackageCheckThread owner;

    public DoneMessageRunnable(final PackageCheckThread owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                final AdbShellFragment x = owner.host;
                final Context c = x.context;
                x.appendOutput(c.getString(2131886292), "append");
            }
            case 1 -> {
                final AdbShellFragment x = owner.host;
                final Context c = x.context;
                x.appendOutput(c.getString(R.string.message20), "append");
                // (?i) makes the match case-insensitive, and every occurrence is replaced, so
                // "Step XXXXX, xxxxx" becomes "Step done, done".
                x.appendOutput(c.getString(R.string.message14).replaceAll("(?i)XXXXX", "done"), "append");
                x.appendOutput(c.getString(R.string.message20), "append");
                MessageHelper.appendString(c, R.string.tool_header4, x, "append", 1);
                x.setBusy(false);
            }
            default -> {
                final AdbShellFragment x = owner.host;
                final Context c = x.context;
                x.appendOutput(c.getString(R.string.message20), "append");
                x.appendOutput(c.getString(R.string.message14).replaceAll("(?i)XXXXX", "done"), "append");
            }
        }
    }
}
