package app.adb;

import java.io.File;

import app.adb2.ScreenRecorder;

public final class ScreenRecordThread extends Thread {
    public String label;
    public final AdbShellFragment activity;
    public boolean running = false;
    public final String fileName;
    public final File outputFile;
    public final File logFile;

    public ScreenRecordThread(AdbShellFragment adbShellFragment, String str, File file, File file2) {
        this.activity = adbShellFragment;
        this.fileName = str;
        this.outputFile = file;
        this.logFile = file2;
    }

    @Override
    public final void run() {
        final AdbShellFragment adbShellFragment = this.activity;
        final String string = adbShellFragment.context.getString(2131886363);
        final String fileName = this.fileName;
        // For the file name "clip.mp4" this gives "screenrecord /sdcard/screenrecords/clip.mp4",
        // the same path as str3.
        final String str2 = "screenrecord /sdcard/screenrecords/" + fileName;
        // Commands joined with ";" run in order whatever each returns: create the folder, delete
        // everything already in it, then send the wake-up key.
        final String stringJoin = String.join(
                ";",
                "mkdir /sdcard/screenrecords",
                "rm /sdcard/screenrecords/*",
                "input keyevent KEYCODE_WAKEUP");
        final String str3 = "/sdcard/screenrecords/" + fileName;
        final ScreenRecorder screenRecorder = new ScreenRecorder(adbShellFragment.context);
        String ipAddress = adbShellFragment.ipAddress;
        String string2 = adbShellFragment.portNumber;
        screenRecorder.ip = ipAddress;
        // The IP and port strings are read once here; later reassignments on the fragment do not
        // reach this recorder.
        screenRecorder.port = string2;
        adbShellFragment.notifier.runAsync("isConnected", new ConnectionResultConsumer(this, string, stringJoin, str2, screenRecorder, str3, 0));
    }
}
