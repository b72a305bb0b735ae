/*
 * Static helpers with no shared state. buildWatchApps turns pm listings into AppInfo objects,
 * applyAaptOutput then sets their labels by matching list position, toDetailedStrings turns them
 * into stored strings, and parseEntry reads one stored string back.
 */
package app.util;

import android.view.View;

import app.info.AppInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The watch-app list helpers (built from pm output, labelled from aapt output, stored as strings)
 * and the fade used for progress overlays.
 *
 * A stored entry is "packageName|path|isSystem|origin|note|label"; the label comes last and may
 * itself contain '|'. An entry with fewer fields (for example a bare package name) leaves the
 * missing ones empty, false, and the label equal to the package name.
 */
public final class AnimUtils {
    private AnimUtils() {}

    /**
     * Fades the view to alpha, then sets its visibility. A view being shown is made visible first
     * so the fade can be seen.
     */
    public static void animateVisibility(final View view, final int visibility, float alpha) {
        if (visibility == View.VISIBLE && view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        // The end action sets the visibility only after the fade, so a view being hidden stays on
        // screen while it fades out.
        view.animate().alpha(alpha).setDuration(200L).withEndAction(() -> view.setVisibility(visibility));
    }

    /**
     * One AppInfo per line of pmAll ("pm list packages -f -U": "package:path=pkg uid:N") that has a
     * " uid:" part, in the same order as the aapt commands built from that listing. An app not in
     * pmThird ("pm list packages -f -3") is a system app; origin "ANDROID" marks an APK on the system
     * image. pmUninstalled ("-u") adds nothing the installed list lacks for these apps.
     */
    public static ArrayList<AppInfo> buildWatchApps(String pmAll, String pmUninstalled, String pmThird) {
        // The package name is what follows the last '=' of each line, for example
        // "package:/data/app/x/base.apk=com.foo" gives "com.foo"; lines without '=' are skipped.
        List<String> thirdParty = Arrays.asList(pmThird.replace("package:", "").split("\n"));
        ArrayList<String> thirdPackages = new ArrayList<>();
        for (String line : thirdParty) {
            if (line.contains("=")) {
                thirdPackages.add(line.substring(line.lastIndexOf('=') + 1).trim());
            }
        }
        ArrayList<AppInfo> apps = new ArrayList<>();
        for (String line : pmAll.replace("package:", "").split("\n")) {
            // Example: "/data/app/x/base.apk=com.foo uid:10123" splits into
            // "/data/app/x/base.apk=com.foo" and "10123"; a line without " uid:" gives one part
            // and is skipped.
            String[] parts = line.trim().split(" uid:");
            if (line.trim().isEmpty() || parts.length < 2) {
                continue;
            }
            // lastIndexOf keeps any '=' inside the path; with no '=' at all the path is empty and
            // the whole first part becomes the package name.
            String path = parts[0].substring(0, Math.max(parts[0].lastIndexOf('='), 0));
            String packageName = parts[0].substring(parts[0].lastIndexOf('=') + 1);
            boolean isSystem = !thirdPackages.contains(packageName);
            // The label starts as the package name and the note as empty; applyAaptOutput may
            // replace the label.
            apps.add(new AppInfo(packageName, packageName, path, isSystem, path.startsWith("/system/") ? "ANDROID" : "", ""));
        }
        return apps;
    }

    /**
     * lines holds one "pkg=label" line per app, in list order. A line for another package, or with
     * no label, leaves the app as it is.
     */
    public static void applyAaptOutput(ArrayList apps, ArrayList<String> lines) {
        // Stops at the shorter list, so extra lines or extra apps are left alone.
        for (int i = 0; i < apps.size() && i < lines.size(); i++) {
            AppInfo app = (AppInfo) apps.get(i);
            String line = lines.get(i).trim();
            int separator = line.indexOf('=');
            // separator > 0 needs a package name and separator < length - 1 needs a non-empty
            // label: "com.foo=Foo" sets "Foo", while "com.foo=" changes nothing. Splitting at the
            // first '=' lets the label itself contain '='.
            if (separator > 0 && line.substring(0, separator).equals(app.packageName) && separator < line.length() - 1) {
                app.label = line.substring(separator + 1);
            }
        }
    }

    public static ArrayList<String> toDetailedStrings(ArrayList apps) {
        ArrayList<String> entries = new ArrayList<>();
        for (Object o : apps) {
            AppInfo app = (AppInfo) o;
            entries.add(app.packageName + "|" + app.path + "|" + app.isSystem + "|" + app.origin + "|" + app.note + "|" + app.label);
        }
        return entries;
    }

    public static AppInfo parseEntry(String entry) {
        // The limit of 6 leaves any '|' after the fifth separator inside the label, which matches
        // toDetailedStrings writing the label last.
        String[] fields = entry.split("\\|", 6);
        String packageName = fields[0].trim();
        // Example: "com.foo" alone gives label "com.foo", an empty path, origin and note, and
        // isSystem false. isSystem is true only for "true" in any letter case, and only the
        // package name is trimmed.
        return new AppInfo(packageName,
                fields.length > 5 && !fields[5].isEmpty() ? fields[5] : packageName,
                fields.length > 1 ? fields[1] : "",
                fields.length > 2 && Boolean.parseBoolean(fields[2]),
                fields.length > 3 ? fields[3] : "",
                fields.length > 4 ? fields[4] : "");
    }
}
