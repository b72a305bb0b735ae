/*
 * Gathers AdbShellFragment's callbacks into one object. onFinished reacts to a finished command,
 * onResult sends a status to the UI thread, handleResults parses a package list from a Bundle, and
 * onActivityResult handles picker and permission results. Each picker branch takes persistable
 * permission where it can, clears the cache, and copies the picked file into the cache directory.
 * The FileResultCallback number it passes (0 to 3) tells which import finished.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import app.callback.ValueCallback;
import app.common.StorageHelper;
import app.adb2.ConnectionCallback;
import app.util.CacheUtils;

/**
 * One object serves several callback interfaces. kind is read only by onActivityResult(), where
 * it picks the branch.
 */
public final class ResultCallback implements ActivityResultCallback,
        ConnectionCallback,
        ValueCallback {
    public final int kind;
    public final AdbShellFragment owner;

    public ResultCallback(final AdbShellFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onFinished(String str, boolean flag) {
        // When flag is false nothing happens, not even the pkgStore reset below.
        if (!flag) return;
        AdbShellFragment o = owner;
        // str must be non-null, since equals is called on it; any text other than pkgs takes the
        // pairing branch.
        if (str.equals("pkgs")) {
            o.watchApps = o.adbManager.packageInfos;
            o.showWatchAppsDialog();
        } else {
            // The address and port are reloaded from preferences before showPairingDialog, so the
            // dialog uses the stored values.
            o.ipAddress = o.prefs.getStringPreference("ipAddress");
            o.portNumber = o.prefs.getStringPreference("portNumber");
            o.showPairingDialog();
        }
        // Both branches then clear pkgStore's text and mark it inactive.
        o.pkgStore.text = "";
        o.pkgStore.setActive(false);
    }

    @Override
    public void onResult(final String status) {
        final AdbShellFragment owner = this.owner;
        // ActionRunnable kind 1 gets the status on the UI thread; runOnUiThread runs it at once
        // when already on that thread.
        owner.activity.runOnUiThread(
                new ActionRunnable(owner, status, 1));
    }

    public void handleResults(final Bundle data) {
        final String results = data.getString("bundleResults");
        // A missing bundleResults becomes an empty string, which matches no case; a missing
        // bundlePkgsResults skips everything.
        final String flag = results != null ? results : "";
        final String rawPackages = data.getString("bundlePkgsResults");
        if (rawPackages != null) {
            final AdbShellFragment activity = owner;

            switch (flag) {
                case "Positive" -> {
                    // Entries are separated by ::, so "a::b" gives [a, b]; groups 1 and 2 of each
                    // entry give the names and paths, which must be equal in count to go on.
                    final ArrayList<String> entries = new ArrayList<>(Arrays.asList(rawPackages.split("::")));
                    final ArrayList<String> appNames = activity.extractGroups(1, entries);
                    final ArrayList<String> appPaths = activity.extractGroups(2, entries);
                    if (appNames.size() == appPaths.size()) {
                        activity.runSelectedAction(appNames, appPaths);
                    } else {
                        final Context pendingDialog = activity.context;
                        MessageHelper.showToast(pendingDialog, R.string.error109, pendingDialog, 1);
                    }
                }

                // Neutral only shows a toast, though rawPackages must still be present to get
                // here.
                case "Neutral" -> {
                    final Context context2 = activity.context;
                    Toast.makeText(context2, R.string.message30, Toast.LENGTH_LONG).show();
                }

                case "Negative" -> {
                    final String key = MessageHelper.join(new StringBuilder(), activity.pendingAction, "List");
                    final ArrayList<String> entries = new ArrayList<>(Arrays.asList(rawPackages.split("::")));
                    final ArrayList<String> appNames = activity.extractGroups(1, entries);
                    final ArrayList<String> appPaths = activity.extractGroups(2, entries);
                    // Unlike Positive, the raw entries are saved under pendingAction joined with
                    // List, and this happens before the size check, so they are saved even when
                    // the counts differ.
                    activity.prefs.putStringList(key, entries);
                    if (appNames.size() == appPaths.size()) {
                        activity.runSelectedAction(appNames, appPaths);
                    } else {
                        final Context context = activity.context;
                        MessageHelper.showToast(context, R.string.error109, context, 1);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(final Object value) {
        switch (kind) {
            case 1 -> {
                final ActivityResult result1 = (ActivityResult) value;
                final AdbShellFragment owner2 = owner;
                // A cancelled pick, a missing intent or a missing Uri shows a toast and stops.
                if (result1.getResultCode() != Activity.RESULT_OK || result1.getData() == null || result1.getData().getData() == null) {
                    MessageHelper.showToast(owner2.context, R.string.printMessageText, owner2.context, 0);
                    return;
                }
                final Uri dataOne = result1.getData().getData();
                // Only the read and write bits of the returned flags are passed to
                // takePersistableUriPermission; a SecurityException is ignored and the copy still
                // goes ahead.
                final int flagBundle = result1.getData().getFlags() &
                        (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    owner2.context.getContentResolver().takePersistableUriPermission(dataOne, flagBundle);
                } catch (SecurityException ignored) {
                }
                StorageHelper.clearCache(owner2.context);
                final Context cache = owner2.context;
                // Single document, finished through FileResultCallback kind 0.
                CacheUtils.copyToCache(cache, dataOne, cache.getCacheDir(), new FileResultCallback(owner2, 0));
            }
            case 2 -> {
                final ActivityResult result2 = (ActivityResult) value;
                final AdbShellFragment owner3 = owner;
                // Only the intent is required here; a missing Uri is handled further down.
                if (result2.getResultCode() != Activity.RESULT_OK || result2.getData() == null) {
                    MessageHelper.showToast(owner3.context, 2131886355, owner3.context, 0);
                    return;
                }
                final int flags = result2.getData().getFlags() &
                        (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                StorageHelper.clearCache(owner3.context);
                final ClipData clipData = result2.getData().getClipData();
                // With multiple selection the picks come in ClipData. Each Uri gets the permission
                // call, then one FileImportTask on a new thread copies them all and reports
                // through FileResultCallback kind 2.
                if (clipData != null && clipData.getItemCount() > 0) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        final Uri uri = clipData.getItemAt(i).getUri();
                        try {
                            owner3.context.getContentResolver().takePersistableUriPermission(uri, flags);
                        } catch (SecurityException ignored) {
                        }
                    }
                    final Context context = owner3.context;
                    final File cacheDir = context.getCacheDir();
                    final FileResultCallback callback = new FileResultCallback(owner3, 2);
                    final FileImportTask thread = new FileImportTask(cacheDir, callback, clipData, context, 1);
                    new Thread(thread).start();
                } else {
                    // A single pick arrives in getData and finishes through kind 3; with neither
                    // ClipData nor a Uri, a toast is shown.
                    final Uri next = result2.getData().getData();
                    if (next != null) {
                        try {
                            owner3.context.getContentResolver().takePersistableUriPermission(next, flags);
                        } catch (SecurityException exception) {
                            /* ignore */ }
                        final Context context = owner3.context;
                        CacheUtils.copyToCache(context, next, context.getCacheDir(), new FileResultCallback(owner3, 3));
                    } else {
                        MessageHelper.showToast(owner3.context, R.string.printMessageText, owner3.context, 0);
                    }
                }
            }
            case 3 -> {
                final AdbShellFragment owner4 = owner;
                // value is the map of permission grants; any false entry calls
                // onPermissionsDenied, and an empty map does nothing.
                final Map grants = (Map) value;
                if (grants.containsValue(false)) {
                    owner4.storageHelper.onPermissionsDenied();
                }
            }
            default -> {
                // Same steps as kind 1, but the copy finishes through FileResultCallback kind 1.
                final ActivityResult result0 = (ActivityResult) value;
                final int code = result0.getResultCode();
                final Intent payload = result0.getData();
                final AdbShellFragment owner = this.owner;
                if (code != Activity.RESULT_OK || payload == null || payload.getData() == null) {
                    MessageHelper.showToast(owner.context, R.string.printMessageText, owner.context, 0);
                    return;
                }
                final Uri uri = payload.getData();
                final int takeFlags = payload.getFlags() &
                        (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    owner.context.getContentResolver().takePersistableUriPermission(uri, takeFlags);
                } catch (SecurityException ignored) {
                }
                StorageHelper.clearCache(owner.context);
                final Context owner4 = owner.context;
                final File cacheDir3 = owner4.getCacheDir();
                final FileResultCallback finish = new FileResultCallback(owner, 1);
                CacheUtils.copyToCache(owner4, uri, cacheDir3, finish);
            }
        }
    }
}
