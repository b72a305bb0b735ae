/*
 * Reads the text output that AdbManager.runAsync passes back and posts the matching UiUpdateTask,
 * chosen by kind. Kind 0 follows "pair": a line containing "paired" posts kinds 1 and 2, which end
 * pairing and start the connect; otherwise it posts kind 3. Kind 1 follows "connectDiscovery", and
 * any other kind follows "pairDiscovery". In both, a line containing "success" sets dialog.port
 * from text before a colon and posts the success kinds, and no such line posts a failure kind. All
 * UI work goes through runOnUiThread, whatever thread delivers the output.
 */
package app.adb2;

import android.app.Activity;

import java.util.function.Consumer;

public final class ScanResultConsumer implements Consumer {
    public final int kind;
    public final ScanDialog dialog;

    public ScanResultConsumer(ScanDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void accept(Object obj) {
        String str;
        switch (this.kind) {
            case 0 -> {
                str = (String) obj;
                ScanDialog dialog = this.dialog;
                Activity activity = dialog.activity;

                // Output is split into lines and matched case-insensitively; only the first
                // matching line counts.
                String[] lines = str.split("\n");
                boolean cnt = false;
                for (String s : lines) {
                    if (s.toLowerCase().contains("paired")) {
                        activity.runOnUiThread(new UiUpdateTask(dialog, 1));
                        activity.runOnUiThread(new UiUpdateTask(dialog, 2));
                        cnt = true;
                        break;
                    }
                }
                if (!cnt) {
                    activity.runOnUiThread(new UiUpdateTask(dialog, 3));
                    return;
                }
                return;
            }
            case 1 -> {
                str = (String) obj;
                ScanDialog dialog = this.dialog;
                Activity activity = dialog.activity;

                String[] lines = str.split("\n");
                boolean cnt = false;
                for (String s : lines) {
                    if (s.toLowerCase().contains("success")) {
                        String[] parts = s.split(":");
                        // For a line such as "40213:success" the port becomes "40213".
                        dialog.port = parts[0];
                        activity.runOnUiThread(new UiUpdateTask(dialog, 0));
                        cnt = true;
                        break;
                    }
                }
                if (!cnt) {
                    activity.runOnUiThread(new UiUpdateTask(dialog, 8));
                    return;
                }
                return;
            }
            default -> {
                str = (String) obj;
                ScanDialog dialog = this.dialog;
                Activity activity = dialog.activity;

                String[] lines = str.split("\n");

                boolean cnt = false;
                for (int i = 0; i < lines.length; i++) {
                    if (lines[i].toLowerCase().contains("success")) {
                        String[] parts = lines[i == 0 ? 1 : 0].split(":");
                        dialog.port = parts[0];
                        activity.runOnUiThread(new UiUpdateTask(dialog, 5));
                        // "0" is the filler that UiUpdateTask kind 4 adds when only one port was
                        // found, so no connecting port is known yet and the scan is scheduled
                        // again.
                        if (dialog.port.equals("0")) {
                            activity.runOnUiThread(new UiUpdateTask(dialog, 6));
                            activity.runOnUiThread(dialog::scheduleScan);
                        } else {
                            activity.runOnUiThread(new UiUpdateTask(dialog, 0));
                        }
                        cnt = true;
                        break;
                    }
                }
                if (!cnt) {
                    activity.runOnUiThread(new UiUpdateTask(dialog, 7));
                    return;
                }
                return;
            }
        }
    }
}
