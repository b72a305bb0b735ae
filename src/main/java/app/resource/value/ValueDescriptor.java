/*
 * Formats a typed resource value by type: empty text, boolean, decimal, a dimension with its unit,
 * a percentage-style value, or hex for any other type.
 */
package app.resource.value;

import app.resource.table.ResourceTable;
import app.carousel.ResourceValue;

import java.util.Locale;

public final class ValueDescriptor extends ResourceValue {
    /**
     * Shared instance with type 0, so it always formats as an empty string.
     */
    public static final ValueDescriptor EMPTY = new ValueDescriptor(-1, 0);
    public final int type;

    public ValueDescriptor(int data, int type) {
        super(data);
        this.type = type;
    }

    @Override
    public final String format(ResourceTable resourceTable, Locale locale) {
        switch (type) {
            case 0: return "";
            // Any nonzero data formats as true.
            case 1: return String.valueOf(data != 0);
            case 2: return String.valueOf(data);
            case 3: {
                int len = data;
                // The low byte picks the unit and the arithmetic shift keeps the sign of the rest:
                // 0x1001 gives 16dp and 0x1009 gives 16unknown unit:0x9.
                short unitIndex = (short) (len & 0xFF);
                StringBuilder unitName = new StringBuilder();
                StringBuilder sb2 = new StringBuilder();
                sb2.append(len >> 8);

                switch (unitIndex) {
                    case 0: {
                        unitName.append("px");
                        break;
                    }
                    case 1: {
                        unitName.append("dp");
                        break;
                    }
                    case 2: {
                        unitName.append("sp");
                        break;
                    }
                    case 3: {
                        unitName.append("pt");
                        break;
                    }
                    case 4: {
                        unitName.append("in");
                        break;
                    }
                    case 5: {
                        unitName.append("mm");
                        break;
                    }
                    default: {
                        unitName.append("unknown unit:0x");
                        unitName.append(Integer.toHexString(unitIndex));
                        break;
                    }
                }
                sb2.append(unitName);

                return sb2.toString();
            }
            case 4: {
                int len2 = data;
                // Only the low four bits pick % or %p; the rest, shifted right by four, are
                // reinterpreted as float bits rather than converted, so data 0x10 gives
                // Float.intBitsToFloat(1) followed by %.
                short unitIndex2 = (short) (len2 & 0xF);
                StringBuilder unitName2 = new StringBuilder();

                switch (unitIndex2) {
                    case 0: {
                        unitName2.append("%");
                        break;
                    }
                    case 1: {
                        unitName2.append("%p");
                        break;
                    }
                    default: {
                        unitName2.append("unknown type:0x");
                        unitName2.append(Integer.toHexString(unitIndex2));
                        break;
                    }
                }

                return Float.intBitsToFloat((len2 >> 4)) + unitName2.toString();
            }
            default: {
                // Any other type prints data in hex without padding, e.g. 255 as 0xff.
                return "0x" + Integer.toHexString(data);
            }
        }
    }
}
