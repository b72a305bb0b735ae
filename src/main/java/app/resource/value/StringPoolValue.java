/*
 * Resource value whose data indexes the String[] held in pool.target.
 */
package app.resource.value;

import app.resource.table.ResourceTable;
import app.carousel.ResourceValue;
import app.wear.compat.MultiWrapper;

import java.util.Locale;

public final class StringPoolValue extends ResourceValue {
    public final MultiWrapper pool;

    public StringPoolValue(int data, MultiWrapper pool) {
        super(data);
        this.pool = pool;
    }

    @Override
    public final String format(ResourceTable resourceTable, Locale locale) {
        // A negative index formats as null without reading the array; data 2 returns the third
        // string.
        return data >= 0 ? ((String[]) pool.target)[data] : null;
    }

    @Override
    public final String toString() {
        // Shows index and string together, e.g. 2:text.
        return data + ":" + ((String[]) pool.target)[data];
    }
}
