/*
 * Thread whose run only schedules an asynchronous "isConnected" request through the session's
 * notifier and returns without waiting for the answer. The constructor used picks the handler:
 * without a serial, mode 0 passes a BulkCommandResultHandler, and with a serial, mode 1 passes a
 * ShellOutputConsumer. Both handlers receive this thread.
 */
package app.adb;

public final class ConnectionThread extends Thread {
    public String serial;
    // The bulk package-scan command, set by ShellStatusUpdater mode 28 before "bulkShell" runs.
    public String command;
	public final int mode;
    /**
     * Starts false, and nothing shown here sets it.
     */
    public boolean connected = false;
    
    public final AdbShellFragment session;
	
    public ConnectionThread(AdbShellFragment session) {
        super();
        mode = 0;
        this.session = session;
    }
    
    public ConnectionThread(AdbShellFragment session, String serial) {
        super();
        mode = 1;
        this.session = session;
        this.serial = serial;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                AdbShellFragment session = this.session;
                // run ends once the request is handed off, so the result is only seen later inside
                // the handler.
                session.notifier.runAsync("isConnected", new BulkCommandResultHandler(this, 0));
                break;

            default:
                AdbShellFragment session2 = this.session;
                session2.notifier.runAsync("isConnected", new ShellOutputConsumer(this, 0));
                break;
        }
    }
}
