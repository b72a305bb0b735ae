/*
 * Receives the async results of the notifier's connect, install and connection-state calls and
 * chains the next step of an InstallerThread. Mode 0 reads the connection state: "true" starts the
 * install with mode 3 (the default branch), and anything else runs connect with mode 2. Mode 2
 * starts the install with mode 1 once the output reports a connection. Modes 1 and the default
 * branch judge the install output. Each UI step is posted to the session's activity with
 * runOnUiThread, and the sleeps block whatever thread delivers the result.
 */
package app.adb;

import java.io.File;
import java.util.function.Consumer;

import app.adb2.AdbManager;

/**
 * Consumes async {@link AdbManager} results and chains the next step.
 */
public final class ResultConsumer implements Consumer<String> {

    public final int mode;
    /**
     * Supplies the session fragment and the APK File in target, and receives the trimmed install
     * output in command.
     */
    public final InstallerThread task;

    public ResultConsumer (InstallerThread thread, int mode ){
     this.mode = mode;
     this.task = thread;
    }

    @Override
    public final void accept(String value) {
        switch (mode){
            case 0:{
                InstallerThread receiver = task;
                AdbShellFragment imgSrc = receiver.session;
                String caseValue;
                // Only the exact string "true" counts as connected; "True" or "true\n" take the
                // connect path.
                caseValue = value.equals("true") ? "connected" : "disconnected";
                if (caseValue.equals("disconnected")){
                    imgSrc.activity.runOnUiThread(new InstallTask(receiver,4));
                    AdbManager manager = imgSrc.notifier;
                    ResultConsumer next = new ResultConsumer(receiver,2);
                    manager.runAsync("connect",next);
                } else {
                    imgSrc.activity.runOnUiThread(new InstallTask(receiver,5));
                    AdbManager manager = imgSrc.notifier;
                    ResultConsumer next = new ResultConsumer(receiver,3);
                    // target must hold a File, or this cast throws ClassCastException.
                    File apk = (File)receiver.target;
                    manager.runAsync("install",next, apk.getAbsolutePath());
                }
                break;
            }
            // Mode 1 ends an install started from mode 2. The trimmed output is kept as the
            // command, and "success" is matched as a substring, ignoring case.
            case 1:{
                InstallerThread receiver = task;
                AdbShellFragment imgSrc = receiver.session;
                receiver.command = value.trim();
                if (value.toLowerCase().contains("success")) {
                    imgSrc.activity.runOnUiThread(new InstallTask(receiver,3));
                } else {
                    imgSrc.activity.runOnUiThread(new ErrorLogTask(receiver, value,0));
                }
                break;
            }
            case 2:{
                InstallerThread receiver = task;
                AdbShellFragment imgSrc = receiver.session;
                String caseValue;
                // A case-sensitive substring test: "already connected to x" counts as connected,
                // "failed" does not. Because "disconnected" contains "connected", the next line
                // has to override it.
                caseValue = !value.contains("connected") ? "disconnected" : "connected";
                if (value.contains("disconnected")) caseValue = "disconnected";
                if (caseValue.equals("disconnected")){
                    imgSrc.activity.runOnUiThread(new InstallTask(receiver,9));
                } else {
                    imgSrc.activity.runOnUiThread(new InstallTask(receiver,0));
                    try{
                        AdbManager manager = imgSrc.notifier;
                        ResultConsumer next = new ResultConsumer(receiver,1);
                        File apk = (File)receiver.target;
                        // runAsync returns without waiting for the install, so the 500 ms sleep
                        // only delays UI step 1 and does not wait for the result.
                        manager.runAsync("install",next, apk.getAbsolutePath());
                        Thread.sleep(500L);
                        imgSrc.activity.runOnUiThread(new InstallTask(receiver,1));
                    } catch (InterruptedException ignored){
                        // If the sleep is interrupted, step 2 is posted instead of step 1.
                        imgSrc.activity.runOnUiThread(new InstallTask(receiver,2));
                    }
                }
                break;
            }
            // Reached from mode 0's install, with mode 3 or any other value.
            default:{
                InstallerThread receiver = task;
                AdbShellFragment imgSrc = receiver.session;
                receiver.command = value.trim();
                // Lower-casing lets "Success" and "SUCCESS" match as well.
                if (value.toLowerCase().contains("success")) {
                    imgSrc.activity.runOnUiThread(new InstallTask(receiver,6));
                } else {
                    imgSrc.activity.runOnUiThread(new ErrorLogTask(receiver, value,1));
                }
                // The 500 ms pause runs after the success or error step is posted, then step 7
                // follows, or step 8 if the sleep is interrupted.
                try{
                    Thread.sleep(500L);
                    imgSrc.activity.runOnUiThread(new InstallTask(receiver,7));
                } catch (InterruptedException ignored){
                    imgSrc.activity.runOnUiThread(new InstallTask(receiver,8));
                }
            }
        }

    }



}
