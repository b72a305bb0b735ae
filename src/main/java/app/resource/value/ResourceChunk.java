/*
 * Base for resource chunk headers that stores type and header size narrowed to short, and the
 * total size converted through AnimUtils.toInt.
 */
package app.resource.value;

import app.util.AnimUtils;

public abstract class ResourceChunk {
    public final short type;
    public final short headerSize;
    public final int size;

    public ResourceChunk(int type, int headerSize, long size) {
        this.type =  (short) type;
        this.headerSize = (short) headerSize;
        this.size = AnimUtils.toInt(size);
    }

    public final int getDataSize() {
        // Bytes after the header: size 100 with headerSize 8 gives 92.
        return size - headerSize;
    }
}
