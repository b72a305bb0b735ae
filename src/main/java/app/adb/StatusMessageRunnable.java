/*
 * Writes status text and adjusts widgets of the AdbShellFragment behind a ScreenRecordThread, one
 * job per kind. It sets views, so it must run on the UI thread. ConnectionResultConsumer posts
 * these kinds in paced runs: 8 before a reconnect, 10 to 14 after a successful connect, and 24 to
 * 28 when already connected. Kinds share state through the session: 8 sets running, which 10 and
 * 24 read, and 3 or 18 store the elapsed-time label that 4 or 19 print. Kinds 15 to 22 repeat 0 to
 * 7, 23 repeats 9, and 24 to 28 repeat 10 to 14, while 8 has no twin.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import app.common.StorageHelper;

import java.io.File;

public final class StatusMessageRunnable implements Runnable {
    /**
     * Values 0 to 27 select their own case. Any other value, 28 included, runs the default, which
     * does the same as kind 14.
     */
    public final int kind;
    public final ScreenRecordThread session;

    public StatusMessageRunnable(ScreenRecordThread screenRecordThread, int i2) {
        this.kind = i2;
        this.session = screenRecordThread;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            // Ends a run by clearing busy only after its closing lines and the
            // MessageHelper.appendMessage text have been queued.
            case 0:
                AdbShellFragment adbShellFragment = this.session.activity;
                adbShellFragment.appendOutput(adbShellFragment.context.getString(2131886211), "append");
                adbShellFragment.appendOutput(adbShellFragment.context.getString(2131886328), "append");
                MessageHelper.appendMessage(adbShellFragment.context, 2131886798, adbShellFragment, "append", 1);
                adbShellFragment.setBusy(false);
                return;
            case 1:
                // "(?i)X" replaces every X in either case, turning "Time: X seconds" into "Time: 0
                // seconds". The text must keep this shape, because kind 3 strips the "Time: "
                // prefix from it. Visibility 0 below is View.VISIBLE.
                String replaceAll = "Time: X seconds".replaceAll("(?i)X", "0");
                AdbShellFragment adbShellFragment2 = this.session.activity;
                adbShellFragment2.titleText.setText(replaceAll);
                adbShellFragment2.titleText.setVisibility(0);
                adbShellFragment2.appendOutput(adbShellFragment2.context.getString(2131886328), "append");
                adbShellFragment2.appendOutput(adbShellFragment2.context.getString(2131886659), "append");
                adbShellFragment2.appendOutput(adbShellFragment2.context.getString(2131886336), "append");
                return;
            case 2:
                AdbShellFragment adbShellFragment3 = this.session.activity;
                adbShellFragment3.connectButton.setText(2131886722);
                // setLogVisibility is static and takes the fragment explicitly. Mode 0 is used
                // here, and kinds 4 and 19 use mode 1.
                AdbShellFragment.setLogVisibility(adbShellFragment3, 0);
                adbShellFragment3.appendOutput(adbShellFragment3.context.getString(2131886328), "append");
                adbShellFragment3.appendOutput(adbShellFragment3.context.getString(2131886657), "append");
                return;
            case 3:
                ScreenRecordThread screenRecordThread = this.session;
                AdbShellFragment adbShellFragment4 = screenRecordThread.activity;
                // Saves the elapsed time for kind 4 before the title is cleared. String.replace
                // removes every literal "Time: ", so "Time: 12 seconds" becomes "12 seconds".
                // Visibility 8 is View.GONE.
                screenRecordThread.label = adbShellFragment4.titleText.getText().toString().replace("Time: ", "");
                adbShellFragment4.titleText.setText("");
                adbShellFragment4.titleText.setVisibility(8);
                return;
            case 4:
                ScreenRecordThread screenRecordThread2 = this.session;
                AdbShellFragment adbShellFragment5 = screenRecordThread2.activity;
                // Prints session.label as kind 3 stored it. If kind 3 has not run first, whatever
                // label held before is printed.
                AdbShellFragment.setLogVisibility(adbShellFragment5, 1);
                adbShellFragment5.appendOutput(adbShellFragment5.context.getString(2131886328), "append");
                adbShellFragment5.appendOutput(adbShellFragment5.context.getString(2131886658), "append");
                // The three parts are joined directly, so any spacing must come from the resources
                // themselves.
                adbShellFragment5.appendOutput(adbShellFragment5.context.getString(2131886756) + adbShellFragment5.context.getString(2131886336) + screenRecordThread2.label, "append");
                return;
            case 5:
                AdbShellFragment adbShellFragment6 = this.session.activity;
                // The adb command is started first, and the two lines are written after it.
                adbShellFragment6.adbManager.runAdbCommand("adb_connect");
                adbShellFragment6.appendOutput(adbShellFragment6.context.getString(2131886328), "append");
                adbShellFragment6.appendOutput(adbShellFragment6.context.getString(2131886646), "append");
                return;
            case 6:
                AdbShellFragment adbShellFragment7 = this.session.activity;
                adbShellFragment7.appendOutput(adbShellFragment7.context.getString(2131886328), "append");
                adbShellFragment7.appendOutput(adbShellFragment7.context.getString(2131886247), "append");
                return;
            case 7:
                ScreenRecordThread screenRecordThread3 = this.session;
                AdbShellFragment adbShellFragment8 = screenRecordThread3.activity;
                adbShellFragment8.appendOutput(adbShellFragment8.context.getString(2131886328), "append");
                // Each backslash pair in the literal yields one backslash. For example, fileName
                // "rec.mp4" gives "(Download\FOLDER_NAME\ScreenRecordings\rec.mp4)!" with
                // StorageHelper.FOLDER_NAME in place. The saved and saved-to words come from
                // resources, with char_space_sep between the parts.
                adbShellFragment8.appendOutput(adbShellFragment8.context.getString(R.string.rec_saved_word) + adbShellFragment8.context.getString(R.string.char_space_sep) + adbShellFragment8.context.getString(R.string.rec_saved_to_word) + adbShellFragment8.context.getString(R.string.char_space_sep) + "(Download\\" + StorageHelper.FOLDER_NAME + "\\ScreenRecordings\\" + screenRecordThread3.fileName + ")!", "append");
                return;
            case 8:
                ScreenRecordThread screenRecordThread4 = this.session;
                // Posted before ConnectionResultConsumer reissues "connect". The running flag it
                // sets is what kinds 10 and 24 check before adding their extra lines.
                screenRecordThread4.running = true;
                AdbShellFragment adbShellFragment9 = screenRecordThread4.activity;
                adbShellFragment9.appendOutput(adbShellFragment9.context.getString(2131886292), "append");
                return;
            case 9:
                ScreenRecordThread screenRecordThread5 = this.session;
                AdbShellFragment adbShellFragment10 = screenRecordThread5.activity;
                adbShellFragment10.appendOutput(adbShellFragment10.context.getString(2131886328), "append");
                File file = screenRecordThread5.outputFile;
                boolean exists = file.exists();
                File file2 = screenRecordThread5.logFile;
                // The message depends on which files exist. When only the log file exists, it uses
                // resource 2131886309. In every other case, including when neither file exists, it
                // uses resource 2131886359 with XXXXX replaced by the output path. The choice is
                // then put into resource 2131886246 the same way. Paths go in as regex replacement
                // strings, so $ or backslash in them have special meanings.
                String string = file2.exists() && !exists ? adbShellFragment10.context.getString(2131886309) : adbShellFragment10.context.getString(2131886359).replaceAll("(?i)XXXXX", file.getPath());
                adbShellFragment10.appendOutput(adbShellFragment10.context.getString(2131886246).replaceAll("(?i)XXXXX", string), "append");
                return;
            case 10:
                ScreenRecordThread screenRecordThread6 = this.session;
                AdbShellFragment adbShellFragment11 = screenRecordThread6.activity;
                // recording is set on the fragment before any text, whether or not running is set.
                adbShellFragment11.recording = true;
                // The extra block appears only when running is true, as kind 8 leaves it.
                if (screenRecordThread6.running) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(adbShellFragment11.context.getString(2131886654)).append(adbShellFragment11.context.getString(2131886336));
                    MessageHelper.appendText(adbShellFragment11.context, 2131886334, sb, adbShellFragment11, "append");
                    adbShellFragment11.appendOutput(adbShellFragment11.context.getString(2131886328), "append");
                }
                StringBuilder sb2 = new StringBuilder();
                // The closing text is built on every path as resource 2131886148, then "! ", then
                // whatever appendText adds for resource 2131886334.
                sb2.append(adbShellFragment11.context.getString(2131886148)).append("! ");
                MessageHelper.appendText(adbShellFragment11.context, 2131886334, sb2, adbShellFragment11, "append");
                return;
            case 11:
                AdbShellFragment adbShellFragment12 = this.session.activity;
                // Kinds 11 to 14 each write one line. ConnectionResultConsumer posts them 250 ms
                // apart, so the lines appear in sequence.
                adbShellFragment12.appendOutput(adbShellFragment12.context.getString(2131886328), "append");
                return;
            case 12:
                AdbShellFragment adbShellFragment13 = this.session.activity;
                adbShellFragment13.appendOutput(adbShellFragment13.context.getString(2131886297), "append");
                return;
            case 13:
                AdbShellFragment adbShellFragment14 = this.session.activity;
                adbShellFragment14.appendOutput(adbShellFragment14.context.getString(2131886310), "append");
                return;
            case 14:
                AdbShellFragment adbShellFragment15 = this.session.activity;
                adbShellFragment15.appendOutput(adbShellFragment15.context.getString(2131886339), "append");
                return;
            case 15:
                // Kinds 15 to 22 do the same as 0 to 7 respectively. An edit to one kind is not
                // reflected in its twin.
                AdbShellFragment adbShellFragment16 = this.session.activity;
                adbShellFragment16.appendOutput(adbShellFragment16.context.getString(2131886211), "append");
                adbShellFragment16.appendOutput(adbShellFragment16.context.getString(2131886328), "append");
                MessageHelper.appendMessage(adbShellFragment16.context, 2131886798, adbShellFragment16, "append", 1);
                adbShellFragment16.setBusy(false);
                return;
            case 16:
                String replaceAll2 = "Time: X seconds".replaceAll("(?i)X", "0");
                AdbShellFragment adbShellFragment17 = this.session.activity;
                adbShellFragment17.titleText.setText(replaceAll2);
                adbShellFragment17.titleText.setVisibility(0);
                adbShellFragment17.appendOutput(adbShellFragment17.context.getString(2131886328), "append");
                adbShellFragment17.appendOutput(adbShellFragment17.context.getString(2131886659), "append");
                adbShellFragment17.appendOutput(adbShellFragment17.context.getString(2131886336), "append");
                return;
            case 17:
                AdbShellFragment adbShellFragment18 = this.session.activity;
                adbShellFragment18.connectButton.setText(2131886722);
                AdbShellFragment.setLogVisibility(adbShellFragment18, 0);
                adbShellFragment18.appendOutput(adbShellFragment18.context.getString(2131886328), "append");
                adbShellFragment18.appendOutput(adbShellFragment18.context.getString(2131886657), "append");
                return;
            case 18:
                ScreenRecordThread screenRecordThread7 = this.session;
                AdbShellFragment adbShellFragment19 = screenRecordThread7.activity;
                screenRecordThread7.label = adbShellFragment19.titleText.getText().toString().replace("Time: ", "");
                adbShellFragment19.titleText.setText("");
                adbShellFragment19.titleText.setVisibility(8);
                return;
            case 19:
                ScreenRecordThread screenRecordThread8 = this.session;
                AdbShellFragment adbShellFragment20 = screenRecordThread8.activity;
                AdbShellFragment.setLogVisibility(adbShellFragment20, 1);
                adbShellFragment20.appendOutput(adbShellFragment20.context.getString(2131886328), "append");
                adbShellFragment20.appendOutput(adbShellFragment20.context.getString(2131886658), "append");
                adbShellFragment20.appendOutput(adbShellFragment20.context.getString(2131886756) + adbShellFragment20.context.getString(2131886336) + screenRecordThread8.label, "append");
                return;
            case 20:
                AdbShellFragment adbShellFragment21 = this.session.activity;
                adbShellFragment21.adbManager.runAdbCommand("adb_connect");
                adbShellFragment21.appendOutput(adbShellFragment21.context.getString(2131886328), "append");
                adbShellFragment21.appendOutput(adbShellFragment21.context.getString(2131886646), "append");
                return;
            case 21:
                AdbShellFragment adbShellFragment22 = this.session.activity;
                adbShellFragment22.appendOutput(adbShellFragment22.context.getString(2131886328), "append");
                adbShellFragment22.appendOutput(adbShellFragment22.context.getString(2131886247), "append");
                return;
            case 22:
                ScreenRecordThread screenRecordThread9 = this.session;
                AdbShellFragment adbShellFragment23 = screenRecordThread9.activity;
                adbShellFragment23.appendOutput(adbShellFragment23.context.getString(2131886328), "append");
                adbShellFragment23.appendOutput(adbShellFragment23.context.getString(R.string.rec_saved_word) + adbShellFragment23.context.getString(R.string.char_space_sep) + adbShellFragment23.context.getString(R.string.rec_saved_to_word) + adbShellFragment23.context.getString(R.string.char_space_sep) + "(Download\\" + StorageHelper.FOLDER_NAME + "\\ScreenRecordings\\" + screenRecordThread9.fileName + ")!", "append");
                return;
            case 23:
                // Performs the same file check as kind 9.
                ScreenRecordThread screenRecordThread10 = this.session;
                AdbShellFragment adbShellFragment24 = screenRecordThread10.activity;
                adbShellFragment24.appendOutput(adbShellFragment24.context.getString(2131886328), "append");
                File file3 = screenRecordThread10.outputFile;
                boolean exists2 = file3.exists();
                File file4 = screenRecordThread10.logFile;
                String string2 = file4.exists() && !exists2 ? adbShellFragment24.context.getString(2131886309) : adbShellFragment24.context.getString(2131886359).replaceAll("(?i)XXXXX", file3.getPath());
                adbShellFragment24.appendOutput(adbShellFragment24.context.getString(2131886246).replaceAll("(?i)XXXXX", string2), "append");
                return;
            case 24:
                // Same as kind 10. ConnectionResultConsumer posts this kind when the first check
                // already reported connected.
                ScreenRecordThread screenRecordThread11 = this.session;
                AdbShellFragment adbShellFragment25 = screenRecordThread11.activity;
                adbShellFragment25.recording = true;
                if (screenRecordThread11.running) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append(adbShellFragment25.context.getString(2131886654)).append(adbShellFragment25.context.getString(2131886336));
                    MessageHelper.appendText(adbShellFragment25.context, 2131886334, sb3, adbShellFragment25, "append");
                    adbShellFragment25.appendOutput(adbShellFragment25.context.getString(2131886328), "append");
                }
                StringBuilder sb4 = new StringBuilder();
                sb4.append(adbShellFragment25.context.getString(2131886148)).append("! ");
                MessageHelper.appendText(adbShellFragment25.context, 2131886334, sb4, adbShellFragment25, "append");
                return;
            case 25:
                // Kinds 25 to 27 and the default match 11 to 14 and are posted 250 ms apart on the
                // already-connected path.
                AdbShellFragment adbShellFragment26 = this.session.activity;
                adbShellFragment26.appendOutput(adbShellFragment26.context.getString(2131886328), "append");
                return;
            case 26:
                AdbShellFragment adbShellFragment27 = this.session.activity;
                adbShellFragment27.appendOutput(adbShellFragment27.context.getString(2131886297), "append");
                return;
            case 27:
                AdbShellFragment adbShellFragment28 = this.session.activity;
                adbShellFragment28.appendOutput(adbShellFragment28.context.getString(2131886310), "append");
                return;
            default:
                // Reached for kind 28 and for any kind outside 0 to 27.
                AdbShellFragment adbShellFragment29 = this.session.activity;
                adbShellFragment29.appendOutput(adbShellFragment29.context.getString(2131886339), "append");
                return;
        }
    }
}
