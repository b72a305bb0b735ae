/*
 * ResourceChunk subtype that adds length, offset and flags fields, which the constructor leaves at
 * zero.
 */
package app.resource.value;

public final class ExtendedChunk extends ResourceChunk {
    public long length;
    public long offset;
    public int flags;

    public ExtendedChunk(int type, int headerSize, long size) {
        super(type, headerSize, size);
    }
}
