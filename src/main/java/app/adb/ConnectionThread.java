package app.adb;

/**
 * The constructor fixes mode: 0 without a serial, 1 with one. Both modes send the same
 * "isConnected" request and differ only in the result handler.
 */
public final class ConnectionThread extends Thread {
    public String serial;
	public final int mode;
    public boolean connected = false;
    
    public final AdbFragment session;
	
    public ConnectionThread(AdbFragment session) {
        super();
        mode = 0;
        this.session = session;
    }
    
    public ConnectionThread(AdbFragment session, String serial) {
        super();
        mode = 1;
        this.session = session;
        this.serial = serial;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                AdbFragment session = this.session;
                session.notifier.request("isConnected", new BulkCommandResultHandler(this, 0));
                break;

            default:
                AdbFragment session2 = this.session;
                session2.notifier.request("isConnected", new ShellOutputConsumer(this, 0));
                break;
        }
    }
}
