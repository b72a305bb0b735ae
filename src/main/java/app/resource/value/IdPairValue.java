/*
 * Resource value printed as a pair of a type id and its data.
 */
package app.resource.value;

import app.resource.table.ResourceTable;
import app.carousel.ResourceValue;

import java.util.Locale;

public final class IdPairValue extends ResourceValue {
    public final short typeId;

    public IdPairValue(int data, short typeId) {
        super(data);
        this.typeId = typeId;
    }

    @Override
    public final String format(ResourceTable resourceTable, Locale locale) {
        // data is widened as unsigned, so data -1 with typeId 3 formats as {3:4294967295}.
        return "{" + typeId + ":" + ((long) data & 0xFFFFFFFFL) + "}";
    }
}
