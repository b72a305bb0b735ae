package app.adb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.renbeza.wearosmanager.R;

import java.util.Map;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.util.CacheUtils;
import app.common.StorageHelper;

/**
 * Mode 0 and mode 1 handle file-picker results. Any other mode handles the result map of a
 * permission request.
 */
public final class ActivityResultHandler implements ActivityResultCallback {

    public final int mode;
    public final BackupFragment f;

    public ActivityResultHandler(final BackupFragment f, final int mode) {

        this.mode = mode;
        this.f = f;
    }

    @Override
    public void onActivityResult(final Object o) {

        switch (mode) {
            default -> {
                // The map holds one grant flag per requested permission. A single false value
                // counts as a denial. An empty map notifies nothing.
                final Map map = (Map) o;
                // Notify when any of the requested permissions was denied.
                if (map.containsValue(Boolean.FALSE)) {
                    f.storagePermissionHelper.onPermissionsDenied();
                }
            }

            case 0 -> {
                // Picker mode 0 passes the cached copy to callback mode 1. Only an OK result with
                // a non-null intent and URI proceeds. Anything else, including a cancelled picker,
                // shows the not-selected toast.
                final ActivityResult result = (ActivityResult) o;
                final int resultCode = result.getResultCode();
                final Intent data = result.getData();

                // Handle the result from SAF.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {

                    // Get the URI of the file selected! W00t.
                    final Uri pickedFile = data.getData();

                    // Empty the cache before proceeding...
                    StorageHelper.clearCache(f.ctx);

                    // Pass along the cache directory. This will map the picked file to cache.
                    CacheUtils.copyToCache(f.ctx, pickedFile, f.ctx.getCacheDir(), new ExportImportCallback(f, 1));

                } else {
                    // The user had possibly canceled the file picker dialog. Give notice.
                    AppendUtil.showToast(f.ctx, R.string.prompt_file_not_selected, f.ctx, Toast.LENGTH_SHORT);
                }
            }

            // This mirrors mode 0, but it passes callback mode 0. Keep this crossed pairing if
            // either side is renumbered. The cache is cleared before each copy is made into it.
            case 1 -> {
                final ActivityResult result1 = (ActivityResult) o; // Cast the result back to the expected object.
                final int resultCode1 = result1.getResultCode();
                final Intent data1 = result1.getData();

                // Handle the result from SAF.
                if (resultCode1 == Activity.RESULT_OK && data1 != null && data1.getData() != null) {

                    // Get the URI of the file selected! W00t.
                    final Uri pickedFile = data1.getData();

                    // Empty the cache before proceeding...
                    StorageHelper.clearCache(f.ctx);

                    // Pass along the cache directory. This will map the picked file to cache.
                    CacheUtils.copyToCache(f.ctx, pickedFile, f.ctx.getCacheDir(), new ExportImportCallback(f, 0));

                } else {
                    // The user had possibly canceled the file picker dialog. Give notice.
                    AppendUtil.showToast(f.ctx, R.string.prompt_file_not_selected, f.ctx, Toast.LENGTH_SHORT);
                }
            }
        }
    }
}
