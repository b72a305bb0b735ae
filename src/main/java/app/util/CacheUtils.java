/*
 * Unrelated static helpers. The billing pair relies on RESPONSE_CODES and RESPONSE_MESSAGES
 * keeping the same order, since a code's position in one picks its text in the other. The file
 * helpers split a copy into steps: copyToCache starts FileImportTask on a new thread, while
 * queryDisplayName, createTargetFile, copyStream, runOnMain and notifyError name, write and report
 * a copy.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;

import app.adb.FileImportTask;
import app.install.FileSelectionListener;
import app.tasks.TaskRunnable;

import com.android.billingclient.api.BillingClient.BillingResponseCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers. Billing: a BillingResponseCode is mapped to an index (mapResponseCode), and the
 * index to the text shown or logged for it (responseMessage); unknown codes count as ERROR.
 * Files: copying a picked file into app storage, clearing folders; the VPN check.
 */
public final class CacheUtils {
    /**
     * Index 9 is ERROR, the fallback of mapResponseCode; inserting or reordering entries here must
     * be mirrored in RESPONSE_MESSAGES and in that fallback.
     */
    private static final int[] RESPONSE_CODES = {BillingResponseCode.SERVICE_TIMEOUT, BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingResponseCode.SERVICE_DISCONNECTED, BillingResponseCode.OK, BillingResponseCode.USER_CANCELED,
            BillingResponseCode.SERVICE_UNAVAILABLE, BillingResponseCode.BILLING_UNAVAILABLE, BillingResponseCode.ITEM_UNAVAILABLE,
            BillingResponseCode.DEVELOPER_ERROR, BillingResponseCode.ERROR, BillingResponseCode.ITEM_ALREADY_OWNED,
            BillingResponseCode.ITEM_NOT_OWNED, BillingResponseCode.NETWORK_ERROR};
    private static final String[] RESPONSE_MESSAGES = {"Service timeout", "Feature not supported", "Service disconnected",
            "OK", "User canceled", "Service unavailable", "Billing unavailable", "Item unavailable", "Developer error",
            "Error", "Item already owned", "Item not owned", "Network error"};

    private CacheUtils() {
    }

    /**
     * Linear search for the code's position; any code not listed returns 9, so responseMessage
     * gives "Error".
     */
    public static int mapResponseCode(int responseCode) {
        for (int i = 0; i < RESPONSE_CODES.length; i++) {
            if (RESPONSE_CODES[i] == responseCode) {
                return i;
            }
        }
        return 9;
    }

    /**
     * No bounds check: index must be 0 to 12, as mapResponseCode returns.
     */
    public static String responseMessage(int index) {
        return RESPONSE_MESSAGES[index];
    }

    /**
     * Copies the picked file into dir on a worker thread. The listener gets the copy or an error
     * text on the main thread.
     */
    public static void copyToCache(Context context, Uri uri, File dir, FileSelectionListener listener) {
        new Thread(new FileImportTask(dir, listener, context, uri, 2)).start();
    }

    public static void runOnMain(Runnable runnable) {
        // Posts even when already on the main thread, so the runnable runs later and not inside
        // this call.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void notifyError(FileSelectionListener listener, String error) {
        runOnMain(new TaskRunnable(listener, 22, error));
    }

    /**
     * The provider's display name, or null when it has none.
     */
    public static String queryDisplayName(Context context, Uri uri) {
        // try-with-resources closes the cursor and skips a null one; a null cursor and a cursor
        // with no row both give null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    /**
     * A file named after the last path segment of name inside dir.
     */
    public static File createTargetFile(File dir, String name) {
        // getName drops directories: a name of "a/b/c.apk" gives dir/c.apk.
        return new File(dir, new File(name).getName());
    }

    public static void copyStream(InputStream in, File target) throws IOException {
        // FileOutputStream truncates an existing target; only out is closed here, and in stays the
        // caller's to close.
        try (FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static boolean isVpnActive(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        // Any missing link (no manager, no active network, no capabilities) gives false; only the
        // active network is checked.
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
