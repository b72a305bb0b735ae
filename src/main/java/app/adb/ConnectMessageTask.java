package app.adb;

import com.renbeza.wearosmanager.R;

/**
 * Runs on the host fragment's UI thread to report a failed connection or pull
 * from a {@link ConnectResultConsumer}.
 *
 * <ul>
 *   <li>{@code 0} — connection failed: prints the error lines and, without a
 *       paired node, a retry hint; then returns to idle.</li>
 *   <li>other — pull failed: prints the captured message and, without a paired
 *       node, an extra hint; then re-enables the UI.</li>
 * </ul>
 */
public final class ConnectMessageTask implements Runnable {

    /** Selects which message branch the body executes. */
    public final int kind;

    /** Outer {@link PackageCheckThread} → reach {@code host} via {@code owner.host}. */
    public final PackageCheckThread owner;

    /** User-facing message captured at construction time. */
    public final String message;

    public ConnectMessageTask(PackageCheckThread owner,
                                    String message, int kind) {
        this.kind      = kind;
        this.owner = owner;
        this.message   = message;
    }

    @Override
    public void run() {
        switch (kind) {
            // Lines print in call order: tag, noun, captured message, retry prompt.
            case 0: {
                AdbShellFragment fragment = owner.host;
                // Error lines around the captured message.
                String errorTag    = fragment.context.getString(
                        R.string.message_something_happened);
                String errorNoun   = fragment.context.getString(
                        R.string.prefs_connect_before_backup);
                String retryPrompt = fragment.context.getString(
                        R.string.message_connect_wifi_3);
                fragment.appendOutput(errorTag, "append");
                fragment.appendOutput(errorNoun, "append");
                fragment.appendOutput(message, "append");
                fragment.appendOutput(retryPrompt, "append");

                // Add a retry hint when no node is currently paired.
                boolean hasNode = fragment.adbManager.hasNodes;
                // The hint is built only when hasNodes is false. The builder goes to
                // appendToBuilder together with the exported-url string.
                if (!hasNode) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(fragment.context.getString(
                            R.string.retry_hint));
                    AppendUtil.appendToBuilder(fragment.context, R.string.message_exported_url,
                            builder, fragment, "append");
                }
                // Phase 0 is set only on connection failure. The pull-failure branch leaves the
                // phase as it is and only clears busy.
                fragment.setPhase(0);
                fragment.setBusy(false);
                break;
            }
            default: {
                AdbShellFragment fragment = owner.host;
                fragment.appendOutput(message, "append");

                // Without a paired node, prefs_connect_before_backup is printed here and again
                // below.
                if (!fragment.adbManager.hasNodes) {
                    fragment.appendOutput(fragment.context.getString(
                            R.string.prefs_connect_before_backup), "append");
                    fragment.appendOutput(fragment.context.getString(
                            R.string.message_exported_url), "append");
                }

                fragment.appendOutput(fragment.context.getString(
                        R.string.prefs_connect_before_backup), "append");
                AppendUtil.appendString(fragment.context,
                        R.string.message_backuping_running,
                        fragment, "append", 1);

                // Busy is cleared last, after every message has been appended.
                fragment.setBusy(false);
                break;
            }
        }
        }
    }
