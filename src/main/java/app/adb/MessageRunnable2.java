/*
 * Posts connection results on behalf of a ConnectThread to its fragment. Kinds 1 and 3 only set
 * adbConnected; kind 2 writes status lines and resets phase and busy; any other kind writes
 * error110 and a tool header and clears busy.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import android.content.Context;

public final class MessageRunnable2 implements Runnable {
    public final int kind;
    public final ConnectThread owner;

    public MessageRunnable2(final ConnectThread owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        final AdbShellFragment x = owner.activity;
        final Context ctx = x.context;
        switch (kind) {
            case 1, 3 -> x.adbConnected = true;
            case 2 -> {
                x.appendOutput(ctx.getString(R.string.status_info9), "append");
                x.appendOutput(ctx.getString(R.string.message20), "append");
                x.appendOutput(ctx.getString(R.string.message18), "append");
                // The extra info7 and status_info3 line is added only when adbManager reports no
                // nodes.
                if (!x.adbManager.hasNodes) {
                    final StringBuilder q4 = new StringBuilder();
                    q4.append(ctx.getString(R.string.info7));
                    MessageHelper.appendBuilder(ctx, R.string.status_info3, q4, x, "append");
                }
                x.setPhase(0);
                x.setBusy(false);
            }
            default -> {
                x.appendOutput(ctx.getString(R.string.error110), "append");
                x.appendOutput(ctx.getString(R.string.message20), "append");
                MessageHelper.appendString(ctx, R.string.tool_header4, x, "append", 1);
                x.setBusy(false);
            }
        }
    }
}
