/*
 * Formats a resource reference held in data. Ids strictly between 0x1030000 and 0x1031000 are
 * looked up in ResourceTable.frameworkStyles. Other ids are matched against the table's entries,
 * and the entry with the best locale and config score is printed as @package/key when no locale is
 * given, or through its own resolve call otherwise. Without a table or a chosen entry, the result
 * is resourceId:0x followed by the hex id.
 */
package app.resource.value;

import app.resource.table.PackageRef;
import app.resource.table.ResourceConfig;
import app.resource.table.ResourceEntry;
import app.resource.table.ResourceTable;
import app.resource.table.TableEntry;
import app.support.DefaultLocale;
import app.carousel.ResourceValue;

import java.util.List;
import java.util.Locale;

public final class ResourceReferenceValue extends ResourceValue {
    public ResourceReferenceValue(int data) {
        super(data);
    }

    @Override
    public final String format(ResourceTable resourceTable, Locale locale) {
        long resourceId = data;
        // Masking makes the id unsigned, so the range check and the hex output see 0x80000001
        // rather than a negative number.
        resourceId &= 0xFFFFFFFFL;

        if (resourceId > 0x1030000L && resourceId < 0x1031000L) {
            return "@android:style/" + ResourceTable.frameworkStyles.get((int) resourceId);
        }

        String defaultResult = "resourceId:0x" + Long.toHexString(resourceId);

        if (resourceTable != null) {
            List<TableEntry> entries = resourceTable.getEntries(resourceId);

            int filterMatch = -1;
            int configScore = -1;

            PackageRef bestPackage = null;
            ResourceEntry bestResource = null;

            for (TableEntry val : entries) {
                ResourceConfig config = val.config;

           bestPackage = val.packageRef;
           ResourceEntry resource = val.entry;

           Locale locale2 = config.locale;
           Locale defaultLocale = DefaultLocale.LOCALE;

           int curFilterMatch;

                // Locale score is 3 for same language and country, 2 for same language with a
                // country-less entry, and 0 for same language with another country or for another
                // language with both parts set. Every other case scores 1, and without a locale
                // every entry gets -1.
                if (locale == null) {
                    curFilterMatch = -1;
                } else {
                    if (locale.getLanguage().equals(locale2.getLanguage())) {
                        if (locale.getCountry().equals(locale2.getCountry())) {
                            curFilterMatch = 3;
                        } else if (locale2.getCountry().isEmpty()) {
                            curFilterMatch = 2;
                        } else {
                        curFilterMatch = 0;
                    }
                } else if (!locale2.getCountry().isEmpty() && !locale2.getLanguage().isEmpty()) {
                    curFilterMatch = 0;
                } else {
                    curFilterMatch = 1;
                }
            }

                int setConfigValue = config.configValue;

            int curConfigScore;

                // 65534 and 65535 rank lowest at -1; any other value, 0 included, is its own
                // score.
                if (setConfigValue == 65534 || setConfigValue == 65535) {
                    curConfigScore = -1;
                } else if (setConfigValue == 0) {
                    curConfigScore = 0;
                } else {
                    curConfigScore = setConfigValue;
                }

                // An entry replaces the best when its locale score is higher, or else when its
                // config score is higher: for en-US, en (2,0) is taken, then en-US (3,0) beats it,
                // then en-US (3,160) wins on config.
                if (curFilterMatch <= filterMatch) {
                    if (curConfigScore <= configScore) {
                        continue;
                    }
                } else {
                    filterMatch = curFilterMatch;
                }

                configScore = curConfigScore;
                bestResource = resource;
            }
            if (bestResource != null) {
                if (locale == null) {
                    return "@" + bestPackage.name + "/" + bestResource.key;
                } else {
                    return bestResource.resolve(resourceTable, locale);
                }
            }
        }
        return defaultResult;
    }
}
