/*
 * Resource value that prints the low bytes of data in hex, byteCount/2 of them, from most to least
 * significant.
 */
package app.resource.value;

import app.resource.table.ResourceTable;
import app.carousel.ResourceValue;

import java.util.Locale;

public final class RawBytesValue extends ResourceValue {
    public final int byteCount;

    public RawBytesValue(int data, int byteCount) {
        super(data);
        this.byteCount = byteCount;
    }

    @Override
    public final String format(ResourceTable resourceTable, Locale locale) {
        StringBuilder stringBuilder = new StringBuilder();
        int len = byteCount;
        int i = data;

        for (int b = len / 2 - 1; b >= 0; b--) {
            int newData = i >> b * 8;
            // Bytes are not zero-padded: byteCount 4 and data 0x0A05 give b=1 → "a" and b=0 → "5",
            // so "a5"; an odd byteCount rounds down, and 0 or 1 prints nothing.
            stringBuilder.append(Integer.toHexString(newData & 0xFF));
        }

        return stringBuilder.toString();
    }
}
