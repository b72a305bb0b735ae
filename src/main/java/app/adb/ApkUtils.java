/*
 * Two checks on an APK, used for install hints. packageNameOf asks PackageManager for the package
 * name written in the APK file itself. isListed then looks for that name among the watch's package
 * list lines, matching only an entry that ends with "=" and the name.
 */
package app.adb;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * APK checks used by the install error hints.
 */
public final class ApkUtils {

    // Package name declared by the APK file, or null when the file cannot be read as an APK.
    public static String packageNameOf(Context context, File apk) {
        // Flags 0 asks for no extra parts of the package; a null result means the file could not
        // be parsed.
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        return info != null ? info.packageName : null;
    }

    // commandList holds the watch's "pm list packages -f" entries as "path=package".
    public static boolean isListed(String packageName, ArrayList<String> commandList) {
        for (String entry : commandList) {
            // The "=" prefix stops a name from matching the tail of a longer one: "com.app" would
            // otherwise also match an entry ending in "=org.com.app".
            if (entry.endsWith("=" + packageName)) {
                return true;
            }
        }
        // An empty list gives false.
        return false;
    }
}
