package app.adb;

import net.lingala.zip4j.model.FileHeader;

import java.util.function.Predicate;

/**
 * Stream filter: kinds 0-2 keep non-empty strings, kinds 3-15 keep non-blank strings,
 * any other kind keeps zip entries whose name contains {@code .apk}.
 */
public final class EntryFilter implements Predicate {

    /** Selects the body. */
    public final int kind;

    public EntryFilter(int kind) { this.kind = kind; }

    @Override
    public boolean test(Object each) {
        // Kinds 0-2 keep a whitespace-only string, and kinds 3-15 drop it. Kinds 0-15 expect
        // Strings and other kinds FileHeader; a mismatch throws ClassCastException.
        switch (kind) {
            case 0:  return !((String) each).isEmpty();
            case 1:   return !((String) each).isEmpty();
            case 2:       return !((String) each).isEmpty();
            case 3:       return !((String) each).trim().isEmpty();
            case 4: return !((String) each).trim().isEmpty();
            case 5:       return !((String) each).trim().isEmpty();
            case 6:     return !((String) each).trim().isEmpty();
            case 7:     return !((String) each).trim().isEmpty();
            case 8:  return !((String) each).trim().isEmpty();
            case 9:     return !((String) each).trim().isEmpty();
            case 10:       return !((String) each).trim().isEmpty();
            case 11: return !((String) each).trim().isEmpty();
            case 12:  return !((String) each).trim().isEmpty();
            case 13:       return !((String) each).trim().isEmpty();
            case 14:    return !((String) each).trim().isEmpty();
            case 15:             return !((String) each).trim().isEmpty();
            // Substring match anywhere in the path, so "/data/app/x/base.apk" and "a.apk.bak" both
            // pass.
            default:   return ((FileHeader) each).getFileName().contains(".apk");
        }
    }
}
