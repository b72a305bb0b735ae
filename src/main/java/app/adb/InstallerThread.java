/*
 * Starts an install by asking the session's notifier whether a connection exists and passing the
 * answer to a consumer chosen by kind. The list constructor sets kind 1, stores the ArrayList as
 * target and builds command from the files' paths. The File constructor sets kind 0 and leaves
 * command unset.
 */
package app.adb;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public final class InstallerThread extends Thread {
    public final int kind;
    public boolean verbose;
    public final AdbShellFragment session;
    public final Serializable target;
    public String command;

    public InstallerThread(AdbShellFragment session, ArrayList files) {
        this.kind = 1;
        this.session = session;
        verbose = false;
        this.target = files;

        ArrayList<String> paths = new ArrayList<String>();
        int size = files.size();
        for (int i = 0; i < size; i++) {
            File file = (File) files.get(i);
            paths.add(file.getAbsolutePath());
        }
        // Paths are joined with single spaces: files /a.apk and /b.apk give "/a.apk /b.apk", and
        // an empty list gives an empty string.
        command = String.join(" ", paths);
    }

    public InstallerThread(AdbShellFragment session, File target) {
        this.kind = 0;
        this.session = session;
        verbose = false;
        this.target = target;
    }

    @Override
    public final void run() {
        // kind 0 installs a single file, otherwise a list of files
        if (kind != 0) {
            session.notifier.runAsync("isConnected", new ConnectionStateConsumer(this, 0));
        } else {
            session.notifier.runAsync("isConnected", new ResultConsumer(this, 0));
        }
    }
}
