/*
 * Starts a connection check on its own thread. run fills the two placeholders of string resource
 * 2131886361 and submits the result as "isConnected" with a ConnectStepConsumer that receives this
 * thread.
 */
package app.adb;

import java.io.File;

public final class StatusCheckThread extends Thread {
    public final AdbShellFragment activity;
    public final String token;
    public final String label;
    public final File fileOut;
    public final File directory;
    public final String hostName;

    /**
     * The parameters arrive in a different order from the fields: dir, outputFile, label, token,
     * id.
     */
    public StatusCheckThread(AdbShellFragment adbShellFragment, File dir, File outputFile, String label, String token, String id) {
        this.activity = adbShellFragment;
        this.token = token;
        this.label = label;
        this.fileOut = outputFile;
        this.directory = dir;
        this.hostName = id;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public final void run() {
        AdbShellFragment adbShellFragment = activity;
        // Matching ignores case, and XXX is replaced before YYY, so a token that contains YYY is
        // itself rewritten with hostName. Both values are regex replacement strings, in which $
        // and backslash have special meanings.
        String string = adbShellFragment.context.getString(2131886361)
                .replaceAll("(?i)XXX", token)
                .replaceAll("(?i)YYY", hostName);
        adbShellFragment.notifier.runAsync("isConnected", new ConnectStepConsumer(this, string, 0));
    }
}
