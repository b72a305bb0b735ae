/*
 * Appends the proceeding-for line to the host's output, with XXX replaced by the count it was
 * built with. Mode 1 and every other mode produce the same line.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

// Updates the progress text
public final class ProgressTextRunnable implements Runnable {

    public final int mode;
    public final ConnectionCheckThread2 owner;
    public final Integer count;

    public ProgressTextRunnable(final ConnectionCheckThread2 src, final Integer dst, final int mode) {

        this.mode = mode;
        owner = src;
        count = dst;
    }

    // Appends the progress string to the output text view
    @Override
    public void run() {

        AdbShellFragment host;
        switch (mode) {
            default /*case 0*/ -> {
                host = owner.activity;
                // String.valueOf turns a null count into "null" instead of failing; a count of 7
                // puts 7 in place of XXX, matched in any case.
                host.appendOutput(host.context.getString(R.string.indicate_proceeding_for_0)
                        .replaceAll("(?i)XXX", String.valueOf(count)), "append");
            }
            case 1 -> {
                host = owner.activity;
                host.appendOutput(host.context.getString(R.string.indicate_proceeding_for_0)
                        .replaceAll("(?i)XXX", String.valueOf(count)), "append");
            }
        }

    }
}
