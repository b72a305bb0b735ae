/*
 * Receives the output of one install command per call and reports it through the worker's host
 * activity on the UI thread. The one-element counter array is shared state that numbers the
 * results across calls. Each call counts the latch down once, so a thread awaiting it resumes
 * after as many calls as its initial count.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

// Handles the result of each command and reports the progress
public final class CommandResultConsumer implements Consumer<String> {

    public final int mode;
    public final ConnectionCheckThread worker;
    public final int[] counter;
    public final String label;
    public final File outputFile;
    public final CountDownLatch latch;

    public CommandResultConsumer(final ConnectionCheckThread worker, final int[] counter, final String label, final File outputFile, final CountDownLatch latch, final int mode) {

        this.mode = mode;
        this.worker = worker;
        this.counter = counter;
        this.label = label;
        this.outputFile = outputFile;
        this.latch = latch;
    }

    @Override
    public void accept(final String result) {

        // Update the UI with command result and progress
        final String values = String.valueOf(counter[0]);
        // Any mode other than 0 is handed on as 1 to the three UI tasks.
        int i = mode == 0 ? 0 : 1;
        // XXX is replaced case-insensitively, giving a progress text such as 3/10 when counter[0]
        // is 3 and the worker's total is 10, and the second string puts the label in place of XXX.
        worker.host.activity.runOnUiThread(new AppendOutputTask(worker,
                worker.host.context.getString(R.string.msg_installing_0).replaceAll("(?i)XXX",
                        values + "/" + worker.total),
                worker.host.context.getString(R.string.msg_installing_for_0).replaceAll("(?i)XXX", label),
                i));

        // Case-insensitive substring test: output such as "Success" logs the counter value, and
        // anything else, including empty output, passes the raw result and the output file to the
        // append task.
        if (result.toLowerCase().contains("success")) {
            worker.host.activity.runOnUiThread(new LogWriteTask(worker, values, i));
        } else {
            worker.host.activity.runOnUiThread(new LogAppendRunnable(worker, result, outputFile, i));
        }

        // The increment comes after the tasks are built, so they keep the pre-increment number as
        // a string.
        counter[0]++;
        latch.countDown();
    }
}
