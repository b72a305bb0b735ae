/*
 * Routes four callbacks for a LogcatFragment. An activity result carrying a picked document is
 * copied into the cache, and a permission result reports denials to the file store. A text value
 * is passed to a TaskRunnable on the UI thread, and a finished setting may reload the IP address
 * and port and reset the version checker.
 */
package app.adb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.callback.ValueCallback;
import app.adb2.ConnectionCallback;
import app.tasks.TaskRunnable;
import app.wear.compat.MultiWrapper;
import app.common.StorageHelper;
import app.state.InputState;
import app.util.CacheUtils;

/**
 * One class serves three callback interfaces. kind matters only in onActivityResult: 1 handles a
 * permission map and any other value handles an activity result.
 */
public final class ResultListener implements ValueCallback, ActivityResultCallback, ConnectionCallback {
    public final int kind;
    public final LogcatFragment session;

    public ResultListener(LogcatFragment session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public void onActivityResult(Object obj) {
        switch (this.kind) {
            default:
                ActivityResult activityResult = (ActivityResult) obj;
                int resultCode = activityResult.getResultCode();
                Intent intent = activityResult.getData();
                LogcatFragment logcatFragment = this.session;
                // resultCode -1 is Activity.RESULT_OK. A cancelled result, a missing intent or an
                // intent without a URI all show the same message and return before the cache is
                // touched.
                if (resultCode != -1 || intent == null || intent.getData() == null) {
                    Context context = logcatFragment.appContext;
                    AppendUtil.showMessage(context, 2131886356, context, 0);
                    return;
                }
                Uri data = intent.getData();
                // The cache is cleared first, then the URI is copied into getCacheDir, with a
                // MultiWrapper of kind 4 that wraps the fragment passed as the last argument.
                StorageHelper.clearCache(logcatFragment.appContext);
                Context context2 = logcatFragment.appContext;
                CacheUtils.copyToCache(context2, data, context2.getCacheDir(), new MultiWrapper(4, logcatFragment));
                return;
            case 1:
                Map permissions = (Map) obj;
                logcatFragment = this.session;
                // any denied permission
                if (permissions.containsValue(Boolean.FALSE)) {
                    // A single denial is enough to report it. An empty map reports nothing,
                    // as it holds no denial.
                    logcatFragment.fileStore.onPermissionsDenied();
                }
                return;
        }
    }

    @Override
    public void onResult(String str) {
        LogcatFragment logcatFragment = this.session;
        // The value is handed to a TaskRunnable of kind 1 through runOnUiThread, so the fragment
        // handles it on the UI thread whichever thread calls onResult.
        logcatFragment.hostActivity.runOnUiThread(new TaskRunnable(logcatFragment, 1, str));
    }

    @Override
    public void onFinished(String key, boolean enabled) {
        // Nothing happens when enabled is false. For key "ip", the address and port are reloaded
        // and the info dialog is shown; for any key, the version checker's text is then emptied
        // and it is made inactive.
        if (enabled) {
            if (key.equals("ip")) {
                LogcatFragment logcatFragment2 = this.session;
                // Both values are read from preferences before showAdbInfoDialog runs, so the
                // dialog opens after the fields hold the stored values.
                logcatFragment2.ipAddressValue = logcatFragment2.preferences.getStringPreference("ipAddress");
                LogcatFragment logcatFragment3 = this.session;
                logcatFragment3.portNumber = logcatFragment3.preferences.getStringPreference("portNumber");
                LogcatFragment logcatFragment4 = this.session;
                logcatFragment4.showAdbInfoDialog();
            }
            InputState inputState = this.session.versionChecker;
            inputState.text = "";
            inputState.setActive(false);
        }
    }
}
