package app.adb;

import com.renbeza.wearosmanager.R;

import com.renbeza.wearosmanager.MainActivity;

/**
 * UI update posted by {@link AdbShellFragment}.
 *
 * <ul>
 *   <li>{@code kind = 0} — sync {@code outputBar} visibility with the connect-button
 *       text (visible when disconnected, hidden when connected).</li>
 *   <li>other — apply one of the states {@code DISCONNECTED} / {@code CONNECTED} /
 *       {@code LOCK_ALL} to the button, hint text and panels.</li>
 * </ul>
 */
public final class StateUpdateTask implements Runnable {

    /** Selects the body — see class javadoc. */
    public final int kind;

    /** Outer {@link AdbShellFragment} (UI refs + adbManager). */
    public final AdbShellFragment host;

    /**
     * Index into the state-name array
     * ({@code {DISCONNECTED, CONNECTED}} for kind 0,
     * {@code {DISCONNECTED, CONNECTED, LOCK_ALL}} otherwise).
     */
    public final int state;

    /**
     * state must be 0-1 for kind 0 and 0-2 otherwise; a larger index throws
     * ArrayIndexOutOfBoundsException.
     */
    public StateUpdateTask(AdbShellFragment host,
                                  int state, int kind) {
        this.kind    = kind;
        this.host      = host;
        this.state   = state;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {                                        // sync outputBar visibility
                String connectLabel = host.context.getString(
                        R.string.connect_button_label);
                String currentLabel = host.adbButton.getText().toString();

                // The bar shows only with a paired node, the button on its connect label, and
                // state 0. Every other combination hides it.
                if (host.adbManager.hasNodes && currentLabel.equals(connectLabel)) {
                    String stateName = new String[] {"DISCONNECTED", "CONNECTED"}[state];
                    switch (stateName) {
                        case "DISCONNECTED":
                            // 0 is View.VISIBLE and 8 is View.GONE.
                            host.outputBar.setVisibility(0); break;
                        case "CONNECTED":
                            host.outputBar.setVisibility(8); break;
                    }
                } else {
                    host.outputBar.setVisibility(8);
                }
                break;
            }

            default: {                                       // apply state
                String[] states = new String[] {
                        "DISCONNECTED", "CONNECTED", "LOCK_ALL" };
                // Built as ipAddress:portNumber for every state, but shown only by CONNECTED.
                String connectedStatus = host.ipAddress + ":"
                        + host.portNumber;
                String stateName = states[state];
                switch (stateName) {
                    case "DISCONNECTED":
                        // Disconnect if still running, reset the button and hint.
                        if (host.adbManager.adbRunning) {
                            // Disconnect is sent only while adbRunning is true.
                            host.adbManager.runAdbCommand("adb_disconnect");
                        }
                        host.updateConnectButton(true);
                        host.adbButton.setText(
                                R.string.connect_button_label);

                        host.hintText.setText(
                                R.string.default_hint1);
                        MainActivity.setInteractionLocked(0);

                host.animatePanel(1, host.logPanel, true);
                host.animatePanel(1, host.topBar, true);
                host.animatePanel(0, host.cmdBar, true);
                host.animatePanel(0, host.outputBar, true);

                        // This is posted after the label reset above, so the kind-0 check compares
                        // against connect_button_label. From the UI thread, runOnUiThread runs it
                        // at once.
                        host.activity.runOnUiThread(
                                new StateUpdateTask(host, 0, 0));

                        host.toggleRow.setVisibility(0);
                        break;

                    case "CONNECTED":
                        // Show the address and switch the button to the running label.
                        host.adbButton.setText(
                                R.string.button_running_label);
                        MainActivity.setInteractionLocked(1);

                        host.hintText.setText(connectedStatus);

                        host.animatePanel(0, host.topBar, true);
                        host.animatePanel(0, host.logPanel, true);
                        host.animatePanel(0, host.cmdBar, true);
                        host.animatePanel(1, host.outputBar, true);

                        // With state 1, the kind-0 body always hides outputBar, whatever hasNodes
                        // is.
                        host.activity.runOnUiThread(
                                new StateUpdateTask(host, 1, 0));

                        host.toggleRow.setVisibility(8);
                        break;

                    case "LOCK_ALL":
                        // Lock every panel.
                        host.adbButton.setText(
                                R.string.prefs_port_default);
                        MainActivity.setInteractionLocked(1);

                        host.animatePanel(1, host.topBar, true);
                        host.animatePanel(1, host.logPanel, true);
                        host.animatePanel(1, host.cmdBar, true);
                        host.animatePanel(1, host.outputBar, true);

                        // LOCK_ALL reuses state 1 for the sync, so outputBar ends up hidden.
                        host.activity.runOnUiThread(
                                new StateUpdateTask(host, 1, 0));

                        host.toggleRow.setVisibility(8);
                        break;
                }
                break;
            }
        }
        }
    }
