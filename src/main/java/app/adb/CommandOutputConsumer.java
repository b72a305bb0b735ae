/*
 * Handles one line of shell output for one package in a batch run by a ConnectionCheckThread3.
 * accept stores the line in the shared outputLines list and posts a progress report to the UI
 * thread. It then turns the worker's action into a localized past-tense word. Next it either
 * counts a success and updates the host's selectedItems or packageList, or posts a failure report
 * that carries the output. When this consumer's index is the last in the batch, it also posts a
 * final status line and a console update. Every UI change goes through runOnUiThread, while the
 * 250 ms sleeps block the calling thread.
 */
package app.adb;

import android.util.Log;

import com.renbeza.wearosmanager.R;

import java.util.ArrayList;
import java.util.function.Consumer;

    public final class CommandOutputConsumer implements Consumer {
        public final ConnectionCheckThread3 worker;
        public final ArrayList outputLines;
        public final String label; public final String title; public final String action;
        /**
         * index is this package's zero-based position in the batch; accept compares index + 1 with
         * worker.total to detect the last item.
         */
        public final String command; public final String packageName; public final int index;
        public CommandOutputConsumer(ConnectionCheckThread3 worker,
                ArrayList outputLines, String label, String title,
                String command, String packageName, String action, int index, int mode){
            this.mode=mode;this.worker=worker; this.outputLines=outputLines;
            this.label=label; this.title=title; this.action=action;
            this.command=command; this.packageName=packageName;
            this.index = index;
        }
        /**
         * Mode 0 takes the first branch; any other value takes the default branch, which differs
         * only in the variant codes passed to the UI tasks.
         */
        public final int mode;

        @Override
        public final void accept(Object o){
            switch(mode) {
            case 0:
                var output = (String) o;
                {
                    // The switches below read the worker's action, lower-cased, while the posted
                    // tasks receive this consumer's own action field; a null worker action throws
                    // when lower-cased.
                    final String action = worker.action;
                    var tag = worker.host.tag;
                    outputLines.add(output);
                    synchronized (outputLines) { } // publishes the add to ShellCommandConsumer's wait loop
                    try {
                        // The pauses space out the UI updates, but they sleep whichever thread
                        // calls accept: at least 500 ms per line, or 1 s for the last item, so
                        // accept has to be called off the UI thread.
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        Log.e(tag, "Error occurred:", e);
                    }
                    worker.host.activity.runOnUiThread(
                            new ReportTask(this.worker, label, title, command, 3));
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        Log.e(tag, "Error occurred:", e);
                    }
                    String actionTask;
                    // Any action other than enable, disable or restore, compared
                    // case-insensitively, is reported with the uninstalled word.
                    switch (action.toLowerCase()) {
                        case "enable":
                            actionTask = worker.host.context.getString(R.string.generic_word_enabled);
                            break;
                        case "disable":
                            actionTask = worker.host.context.getString(R.string.generic_word_disabled);
                            break;
                        case "restore":
                            actionTask = worker.host.context.getString(R.string.generic_word_restored);
                            break;
                        default:
                            actionTask = worker.host.context.getString(R.string.generic_word_uninstalled);
                            break;
                    }
                    // Success is judged from the text alone: output without the substring "Exit
                    // code" counts as done, while output containing it is posted as a failure with
                    // the raw text.
                    if (!output.contains("Exit code")) {
                        // processedCount grows only on successful lines, so after a batch it can
                        // be lower than total.
                        ++this.worker.processedCount;
                        switch (action.toLowerCase()) {
                            case "enable":
                                // Enable and disable mirror each other on the host's
                                // selectedItems: enable removes the package, disable adds it.
                                worker.host.selectedItems.remove(packageName);
                                worker.host.activity.runOnUiThread(new LogLineTask(this.worker, this.action, actionTask, 1));
                                break;
                            case "disable":
                                worker.host.selectedItems.add(packageName);
                                worker.host.activity.runOnUiThread(new LogLineTask(this.worker, this.action, actionTask, 1));
                                break;
                            case "restore":
                                // A restored package leaves packageList; the uninstall branch
                                // below is the only place in this class that adds to it.
                                worker.host.packageList.remove(packageName);
                                worker.host.activity.runOnUiThread(new LogLineTask(this.worker, this.action, actionTask, 1));
                                break;
                            default:
                                // Only uninstall commands containing "-k --user 0" record the
                                // package in packageList; both paths post the same log line.
                                if (command.contains("-k --user 0")) {
                                    worker.host.packageList.add(packageName);
                                    worker.host.activity.runOnUiThread(new LogLineTask(this.worker, this.action, actionTask, 1));
                                } else {
                                    worker.host.activity.runOnUiThread(new LogLineTask(this.worker, this.action, actionTask, 1));
                                }
                        }
                    } else {
                        worker.host.activity.runOnUiThread(new ReportTask(worker, this.action, actionTask, output, 0));
                    }
                    // Completion is keyed on position, not on the success count: with total 3, the
                    // consumer with index 2 posts the final status and console tasks even if
                    // earlier lines failed.
                    if (worker.total == this.index + 1) {
                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException e) {
                            Log.e(tag, "Error occurred:", e);
                        }
                        worker.host.activity.runOnUiThread(new StatusLineTask(worker, actionTask, 0));
                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException e) {
                            Log.e(tag, "Error occurred:", e);
                        }
                        worker.host.activity.runOnUiThread(new ConsoleTask(worker, 0));
                    }
                }
                break;
            // Runs the same sequence as mode 0 with the other variant codes: ReportTask 1, or 2 on
            // failure, then LogLineTask 0, StatusLineTask 1 and ConsoleTask 1.
            default:
                {
                    String line = (String) o;
                    {
                        final String action = worker.action;
                        var tag = worker.host.tag;
                        outputLines.add(line);
                        synchronized (outputLines) { } // publishes the add to ShellCommandConsumer's wait loop
                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException e) {
                            Log.e(tag, "Error occurred:", e);
                        }
                        worker.host.activity.runOnUiThread(
                                new ReportTask(this.worker, label, title, command, 1));
                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException e) {
                            Log.e(tag, "Error occurred:", e);
                        }
                        String actionTask;
                        switch (action.toLowerCase()) {
                            case "enable":
                                actionTask = worker.host.context.getString(R.string.generic_word_enabled);
                                break;
                            case "disable":
                                actionTask = worker.host.context.getString(R.string.generic_word_disabled);
                                break;
                            case "restore":
                                actionTask = worker.host.context.getString(R.string.generic_word_restored);
                                break;
                            default:
                                actionTask = worker.host.context.getString(R.string.generic_word_uninstalled);
                                break;
                        }
                        if (!line.contains("Exit code")) {
                            ++this.worker.processedCount;
                            switch (action.toLowerCase()) {
                                case "enable":
                                    worker.host.selectedItems.remove(packageName);
                                    worker.host.activity.runOnUiThread(new LogLineTask(this.worker, this.action, actionTask, 0));
                                    break;
                                case "disable":
                                    worker.host.selectedItems.add(packageName);
                                    worker.host.activity.runOnUiThread(new LogLineTask(this.worker, this.action, actionTask, 0));
                                    break;
                                case "restore":
                                    worker.host.packageList.remove(packageName);
                                    worker.host.activity.runOnUiThread(new LogLineTask(this.worker, this.action, actionTask, 0));
                                    break;
                                default:
                                    if (command.contains("-k --user 0")) {
                                        worker.host.packageList.add(packageName);
                                        worker.host.activity.runOnUiThread(new LogLineTask(this.worker, this.action, actionTask, 0));
                                    } else {
                                        worker.host.activity.runOnUiThread(new LogLineTask(this.worker, this.action, actionTask, 0));
                                    }
                            }
                        } else {
                            worker.host.activity.runOnUiThread(new ReportTask(worker, this.action, actionTask, line, 2));
                        }
                        if (worker.total == this.index + 1) {
                            try {
                                Thread.sleep(250);
                            } catch (InterruptedException e) {
                                Log.e(tag, "Error occurred:", e);
                            }
                            worker.host.activity.runOnUiThread(new StatusLineTask(worker, actionTask, 1));
                            try {
                                Thread.sleep(250);
                            } catch (InterruptedException e) {
                                Log.e(tag, "Error occurred:", e);
                            }
                            worker.host.activity.runOnUiThread(new ConsoleTask(worker, 1));
                        }
                    }
                }
            }
        }
    }
