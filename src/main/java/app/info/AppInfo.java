/*
 * Plain record of one watch app, shared by the app lists. Its fields are public and changed in
 * place, for example when a label or icon arrives later.
 */
package app.info;

import android.graphics.Bitmap;

/**
 * One app on the watch, as listed by pm (with the label aapt read) or as sent by the companion
 * app.
 */
public final class AppInfo {
    public String packageName;
    /**
     * The app label; the package name until aapt or the companion app gives one.
     */
    public String label;
    /**
     * Null when no icon is known; the lists then show a default one.
     */
    public Bitmap icon;
    /**
     * Path of the app's APK on the watch.
     */
    public String path;
    /**
     * True for an app pm does not list as third-party (pm list packages -3).
     */
    public boolean isSystem;
    /**
     * "ANDROID" when pm lists the app only with -u, that is it is removed for the user but kept on
     * the watch; "" otherwise.
     */
    public String origin;
    /**
     * A note shown under the app ("" for none); "AndroidOS" marks an app of the watch's OS.
     */
    public String note;

    /**
     * The icon is not taken here, so it starts null and the lists show their default until one is
     * set.
     */
    public AppInfo(String packageName, String label, String path, boolean isSystem, String origin, String note) {
        this.packageName = packageName;
        this.label = label;
        this.path = path;
        this.isSystem = isSystem;
        this.origin = origin;
        this.note = note;
    }
}
