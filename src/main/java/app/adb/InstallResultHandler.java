/*
 * Installs a ConnectionCheckThread's queued APK files and split-APK folders once ADB is connected,
 * reporting each stage through InstallStatusUpdater on the UI thread. Mode 0 reads a connection
 * check: on "true" it installs at once, otherwise it requests a connect whose result reaches the
 * default branch. Installing starts one asynchronous install call per item, then blocks on a latch
 * sized to the item count before posting the summary and closing steps.
 */
package app.adb;

import android.util.Log;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

public final class InstallResultHandler implements Consumer {
    public final int mode;
    public final ConnectionCheckThread owner;

    public InstallResultHandler(ConnectionCheckThread connectionCheckThread, int i) {
        this.mode = i;
        this.owner = connectionCheckThread;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        int i = this.mode;
        String str = (String) obj;
        ConnectionCheckThread connectionCheckThread = this.owner;
        // total sets both the loop bound and the latch count, so items must hold at least total
        // entries.
        int i2 = connectionCheckThread.total;
        AdbShellFragment adbFragment = connectionCheckThread.host;
        switch (i) {
            case 0:
                if ((str.equals("true") ? "connected" : "disconnected").equals("disconnected")) {
                    // Not connected yet: connect first, then install from the callback
                    adbFragment.activity.runOnUiThread(new InstallStatusUpdater(connectionCheckThread, 2));
                    adbFragment.notifier.runAsync("connect", new InstallResultHandler(connectionCheckThread, 1));
                    return;
                } else {
                    adbFragment.activity.runOnUiThread(new InstallStatusUpdater(connectionCheckThread, 3));
                    // Example: with total 0 the latch starts at zero, the loop does nothing and
                    // await returns at once, so only the summary steps run.
                    CountDownLatch countDownLatch = new CountDownLatch(i2);
                    // A one-element array, so that every CommandResultConsumer of this batch
                    // shares one mutable value, starting at 1.
                    int[] iArr = new int[1];
                    iArr[0] = 1;
                    for (int i3 = 0; i3 < i2; i3++) {
                        File file = (File) connectionCheckThread.items.get(i3);
                        String name = file.getName();
                        // A directory is installed as a split APK: listSplitApkPaths supplies its
                        // paths, which are joined with spaces into one argument.
                        if (file.isDirectory()) {
                            String join = String.join(" ", AdbShellFragment.listSplitApkPaths(adbFragment, file));
                            adbFragment.notifier.runAsync("splitInstall", new CommandResultConsumer(connectionCheckThread, iArr, name, file, countDownLatch, 0), join);
                        } else {
                            String absolutePath = file.getAbsolutePath();
                            adbFragment.notifier.runAsync("install", new CommandResultConsumer(connectionCheckThread, iArr, name, file, countDownLatch, 0), absolutePath);
                        }
                    }
                    try {
                        // Waits until the latch, which is handed to every consumer, reaches zero;
                        // the summary step posted next reports owner.index.
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait early and is only logged; the summary is
                        // still posted.
                        Log.e(adbFragment.tag, "Error occurred:", e);
                    }
                    adbFragment.activity.runOnUiThread(new InstallStatusUpdater(connectionCheckThread, 4));
                    try {
                        Thread.sleep(250L);
                    } catch (InterruptedException e2) {
                        Log.e(adbFragment.tag, "Error occurred:", e2);
                    }
                    adbFragment.activity.runOnUiThread(new InstallStatusUpdater(connectionCheckThread, 5));
                    return;
                }
            default:
                // Any result containing "connected" continues. Other text goes to mode 6, which
                // reports failure and clears the busy state.
                if ((!str.contains("connected") ? "disconnected" : "connected").equals("disconnected")) {
                    adbFragment.activity.runOnUiThread(new InstallStatusUpdater(connectionCheckThread, 6));
                    return;
                }
                adbFragment.activity.runOnUiThread(new InstallStatusUpdater(connectionCheckThread, 7));
                // Same batch as mode 0, with consumers created in mode 1 and reporting through
                // status modes 7, 0 and 1.
                CountDownLatch countDownLatch2 = new CountDownLatch(i2);
                int[] iArr2 = new int[1];
                iArr2[0] = 1;
                for (int i4 = 0; i4 < i2; i4++) {
                    File file2 = (File) connectionCheckThread.items.get(i4);
                    String name2 = file2.getName();
                    if (file2.isDirectory()) {
                        String join2 = String.join(" ", AdbShellFragment.listSplitApkPaths(adbFragment, file2));
                        adbFragment.notifier.runAsync("splitInstall", new CommandResultConsumer(connectionCheckThread, iArr2, name2, file2, countDownLatch2, 1), join2);
                    } else {
                        String absolutePath2 = file2.getAbsolutePath();
                        adbFragment.notifier.runAsync("install", new CommandResultConsumer(connectionCheckThread, iArr2, name2, file2, countDownLatch2, 1), absolutePath2);
                    }
                }
                try {
                    countDownLatch2.await();
                } catch (InterruptedException e3) {
                    Log.e(adbFragment.tag, "Error occurred:", e3);
                }
                adbFragment.activity.runOnUiThread(new InstallStatusUpdater(connectionCheckThread, 0));
                try {
                    Thread.sleep(250L);
                } catch (InterruptedException e4) {
                    Log.e(adbFragment.tag, "Error occurred:", e4);
                }
                adbFragment.activity.runOnUiThread(new InstallStatusUpdater(connectionCheckThread, 1));
                return;
        }
    }
}
