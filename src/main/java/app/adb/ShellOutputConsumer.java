/*
 * Consumes the text result of an adb command and chains the next step of a connection attempt
 * through fragment.notifier.runAsync. UI changes are posted with runOnUiThread as
 * StatusUpdateRunnable or AppendMessageRunnable. Kind 0 reads a true/false state: anything but
 * "true" runs "connect", handled by kind 2, and "true" runs "shell" for thread.serial, handled by
 * kind 3. Kind 2 checks the connect output and on success runs "shell", handled by kind 1. Kinds 1
 * and 3 append the output, then post a final status.
 */
package app.adb;

import android.util.Log;

import java.util.function.Consumer;

// Receives adb command output; kind selects which step of the connection flow it handles.
public final class ShellOutputConsumer implements Consumer {
    public final int kind;
    public final ConnectionThread thread;

    @Override
    public final void accept(Object obj) {
        int kind = this.kind;
        String output = (String) obj;
        
        switch (kind) {
            case 0:
                ConnectionThread thread = this.thread;
                AdbShellFragment fragment = thread.session;
                // Only the exact string "true" counts as connected; "true\n" or "TRUE" leads to a
                // connect.
                String state = output.equals("true") ? "connected" : "disconnected";
                
                if (state.equals("disconnected")) {
                    fragment.activity.runOnUiThread(new StatusUpdateRunnable(thread, 2));
                    fragment.notifier.runAsync("connect", new ShellOutputConsumer(thread, 2));
                } else {
                    fragment.activity.runOnUiThread(new StatusUpdateRunnable(thread, 3));
                    try {
                        // Waits half a second before the shell command. An interrupt posts status
                        // 4 instead, and no shell command runs.
                        Thread.sleep(500L);
                        fragment.notifier.runAsync("shell", new ShellOutputConsumer(thread, 3), thread.serial);
                    } catch (InterruptedException e) {
                        fragment.activity.runOnUiThread(new StatusUpdateRunnable(thread, 4));
                    }
                }
                break;
                
            case 1:
                ConnectionThread thread1 = this.thread;
                AdbShellFragment fragment_1 = thread1.session;
                try {
                    // Two half-second pauses space out the message and the final status. An
                    // interrupt is only logged, so any posts after it are skipped.
                    Thread.sleep(500L);
                    fragment_1.activity.runOnUiThread(new AppendMessageRunnable(thread1, output, 0));
                    Thread.sleep(500L);
                    fragment_1.activity.runOnUiThread(new StatusUpdateRunnable(thread1, 1));
                } catch (InterruptedException e) {
                    Log.e(fragment_1.tag, "Error occurred:", e);
                }
                break;
                
            case 2:
                ConnectionThread thread2 = this.thread;
                AdbShellFragment fragment_2 = thread2.session;
                // "connected to device" counts as connected, while "disconnected" contains
                // "connected" too and needs the next check.
                String state_2 = output.contains("connected") ? "connected" : "disconnected";
                // ...except output that says "disconnected".
                if (output.contains("disconnected")) state_2 = "disconnected";
                
                if (state_2.equals("disconnected")) {
                    // Status 6 reports the failure and resets phase and busy; kind 7 continues.
                    fragment_2.activity.runOnUiThread(new StatusUpdateRunnable(thread2, 6));
                } else {
                    fragment_2.activity.runOnUiThread(new StatusUpdateRunnable(thread2, 7));
                    try {
                        Thread.sleep(500L);
                        fragment_2.notifier.runAsync("shell", new ShellOutputConsumer(thread2, 1), thread2.serial);
                    } catch (InterruptedException e) {
                        fragment_2.activity.runOnUiThread(new StatusUpdateRunnable(thread2, 0));
                    }
                }
                break;
                
            default:
                ConnectionThread thread3 = this.thread;
                AdbShellFragment fragment_3 = thread3.session;
                // Blank output is replaced by three concatenated strings; otherwise the trimmed
                // output is shown.
                String message = output.trim().isEmpty() 
                    ? fragment_3.context.getString(2131886588) + fragment_3.context.getString(2131886336) + fragment_3.context.getString(2131886705)
                    : output.trim();
                try {
                    Thread.sleep(500L);
                    fragment_3.activity.runOnUiThread(new AppendMessageRunnable(thread3, message, 1));
                    Thread.sleep(500L);
                    fragment_3.activity.runOnUiThread(new StatusUpdateRunnable(thread3, 5));
                } catch (InterruptedException e) {
                    Log.e(fragment_3.tag, "Error occurred:", e);
                }
                break;
        }
    }

    /**
     * The int becomes kind; the thread supplies the session fragment and serial.
     */
    public ShellOutputConsumer(ConnectionThread connectionThread, int i) {
        this.kind = i;
        this.thread = connectionThread;
    }

}
