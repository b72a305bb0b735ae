/*
 * Runnable that covers billing, console output and logcat work, picked by kind. Kinds 2 and 3 run
 * with a PurchaseManager, take a product id from a Purchase or a given string, and post kind 0 to
 * the billing fragment's UI thread. Kind 0 thanks the user and then either polls billing or
 * queries one-time purchases. Kind 1 shows text in the adb shell fragment and queues it to its
 * file store. Any other kind runs adb logcat on a LogRecorder's device, optionally clearing the
 * log first, and posts each line to the UI thread.
 */
package app.adb;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.renbeza.wearosmanager.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.adb2.LogFlushTask;
import app.adb2.LogRecorder;
import app.billing.CallbackTask;
import app.billing.PurchaseManager;
import app.tasks.TaskRunnable;
import app.wear.compat.MultiWrapper;

public final class MultiTask implements Runnable {
    public final int kind;
    /**
     * Holds a fragment, PurchaseManager, MultiWrapper or LogRecorder depending on kind; each
     * branch casts it to the type it needs.
     */
    public final Object owner;
    /**
     * Means replace rather than append for kind 1, poll rather than query for kind 0, and clear
     * the log first for the logcat branch.
     */
    public final boolean flag;
    public final Object value;

    public MultiTask(PurchaseManager purchaseManager, Object obj, boolean z, int i) {
        this.kind = i;
        this.owner = purchaseManager;
        this.value = obj;
        this.flag = z;
    }

    /**
     * Used for the kinds whose value is a String: 0, 1 and the logcat branch.
     */
    public MultiTask(int i, Object obj, String str, boolean z) {
        this.kind = i;
        this.owner = obj;
        this.flag = z;
        this.value = str;
    }

    @Override
    public final void run() {
        PurchaseManager purchaseManager;
        MultiWrapper wrapper;
        switch (this.kind) {
            case 0:
                BillingFragment billingFragment = (BillingFragment) ((MultiWrapper) this.owner).target;
                Toast.makeText(billingFragment.context, "Thank you for your support \u2661", 1).show();
                if (this.flag) {
                    billingFragment.setProgressVisible(true);
                    billingFragment.pollBilling(0);
                } else {
                    purchaseManager = billingFragment.billingHelper;
                    BillingClient client = purchaseManager.billingClient;
                    // The product id is handed to the callback along with the INAPP purchase
                    // query.
                    client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new CallbackTask(purchaseManager, 0, (String) this.value));
                }
                return;
            case 1:
                AdbShellFragment adbShellFragment = (AdbShellFragment) this.owner;
                adbShellFragment.outputText.setVisibility(0);
                if (this.flag) {
                    adbShellFragment.outputText.setText((String) this.value);
                } else {
                    adbShellFragment.outputText.append((String) this.value);
                }
                // An OutputTask of kind 4 is posted to the scroll view's queue, so it runs after
                // this text update.
                adbShellFragment.outputScroll.post(new OutputTask(adbShellFragment, 4));
                // Blank-line separators are shown but never written to the file store.
                if (!((String) this.value).equals(adbShellFragment.context.getString(R.string.empty_line))) {
                    adbShellFragment.fileStore.enqueueText((String) this.value);
                    return;
                }
                return;
            case 2:
                purchaseManager = (PurchaseManager) this.owner;
                wrapper = (MultiWrapper) purchaseManager.wrapper;
                // Element 0 of the list from getProducts() is the product used, so an empty list throws
                // IndexOutOfBoundsException.
                String product = (String) ((Purchase) this.value).getProducts().get(0);
                ((BillingFragment) wrapper.target).activity.runOnUiThread(new MultiTask(0, wrapper, product, this.flag));
                return;
            case 3:
                purchaseManager = (PurchaseManager) this.owner;
                wrapper = (MultiWrapper) purchaseManager.wrapper;
                ((BillingFragment) wrapper.target).activity.runOnUiThread(new MultiTask(0, wrapper, (String) this.value, this.flag));
                return;
            default:
                LogRecorder logRecorder = (LogRecorder) this.owner;
                String filter = (String) this.value;
                String adbPath = logRecorder.adbPath;
                Activity activity = logRecorder.activity;
                Context context = logRecorder.context;
                try {
                    // Clear the device log first when requested
                    if (this.flag) {
                        // The target is host:port, e.g. host 'watch' with port 5555 gives -s
                        // watch:5555.
                        ProcessBuilder processBuilder = new ProcessBuilder(Arrays.asList(new String[]{adbPath, "-s", logRecorder.deviceHost + ":" + logRecorder.devicePort, "logcat", "-c"}));
                        Map<String, String> environment = processBuilder.environment();
                        // HOME and TMPDIR point adb at app-private directories, and the working
                        // directory is the external files dir; the logcat process gets the same
                        // setup.
                        environment.put("HOME", context.getFilesDir().getPath());
                        environment.put("TMPDIR", context.getCacheDir().getPath());
                        processBuilder.directory(context.getExternalFilesDir(null));
                        processBuilder.redirectErrorStream(true);
                        Process start = processBuilder.start();
                        // Waits for the clear to finish before logcat starts reading.
                        start.waitFor();
                        start.destroy();
                    }
                    // The filter's words after its leading "logcat" go to adb as separate arguments,
                    // a quoted word without its quotes (adb quotes each argument for the watch's shell).
                    List<String> logcatArgs = new ArrayList<>(Arrays.asList(adbPath, "-s", logRecorder.deviceHost + ":" + logRecorder.devicePort, "logcat"));
                    // The leading logcat is removed only when whitespace follows it, e.g. the
                    // filter 'logcat -v time "my tag"' adds -v, time and my tag. A filter that
                    // does not start with logcat keeps every word.
                    Matcher word = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(filter.replaceFirst("^\\s*logcat\\s", ""));
                    while (word.find()) {
                        logcatArgs.add(word.group(1) != null ? word.group(1) : word.group(2));
                    }
                    ProcessBuilder processBuilder2 = new ProcessBuilder(logcatArgs);
                    Map<String, String> environment2 = processBuilder2.environment();
                    environment2.put("HOME", context.getFilesDir().getPath());
                    environment2.put("TMPDIR", context.getCacheDir().getPath());
                    processBuilder2.directory(context.getExternalFilesDir(null));
                    processBuilder2.redirectErrorStream(true);
                    Process start2 = processBuilder2.start();
                    logRecorder.logReader = new BufferedReader(new InputStreamReader(start2.getInputStream()));
                    while (true) {
                        String readLine = logRecorder.logReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        try {
                            // Each line is posted as its own TaskRunnable of kind 15; if posting
                            // runs out of memory, reading stops and a LogFlushTask of kind 0 is
                            // posted.
                            activity.runOnUiThread(new TaskRunnable(logRecorder, 15, readLine));
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            activity.runOnUiThread(new LogFlushTask(logRecorder, 0));
                            break;
                        }
                    }
                    // Reached at end of stream or after an out-of-memory stop; waits for adb to
                    // exit and then destroys the process.
                    start2.waitFor();
                    start2.destroy();
                    return;
                } catch (IOException e2) {
                    e2.printStackTrace();
                    // IO and interrupt failures are both reported as TaskRunnable kind 16 carrying
                    // the exception, while out-of-memory outside the read loop posts LogFlushTask
                    // kind 1.
                    activity.runOnUiThread(new TaskRunnable(logRecorder, 16, e2));
                } catch (OutOfMemoryError e3) {
                    e3.printStackTrace();
                    activity.runOnUiThread(new LogFlushTask(logRecorder, 1));
                } catch (InterruptedException e4) {
                    e4.printStackTrace();
                    activity.runOnUiThread(new TaskRunnable(logRecorder, 16, e4));
                }
                return;
        }
    }
}
