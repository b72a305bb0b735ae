/*
 * Turns a language setting into a context that uses that locale for resource lookups.
 */
package locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class LocaleHelper {
    private LocaleHelper() {
    }

    /**
     * Returns a context whose resources use the given language, which also becomes the default locale.
     * The language is a language tag ("de", "de-DE") or a comma-separated list of them, as the "Device"
     * entry gives, of which the first is used.
     */
    public static Context wrapContext(Context context, String language) {
        // Only the first tag counts: "de-DE,en" gives de-DE.
        Locale locale = Locale.forLanguageTag(language.split(",")[0]);
        // setDefault changes the locale for the whole process, not just for the returned context.
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        // Right-to-left languages also flip the layout direction.
        config.setLayoutDirection(locale);
        return context.createConfigurationContext(config);
    }
}
