/*
 * Carries one message event (request id, path, payload bytes and source node id) and writes it
 * into a Parcel as numbered fields; toString shows the payload length rather than its contents.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.AbstractSafeParcelable;
import app.adb.MessageHelper;
import app.writer.CacheUtils;

public final class MessageEventParcelable extends AbstractSafeParcelable {
    public static final Parcelable.Creator<MessageEventParcelable> CREATOR = new WebIconCreator(17);
    public final byte[] data;
    public final int requestId;
    public final String path;
    public final String sourceNodeId;

    public MessageEventParcelable(int i, String str, byte[] bArr, String str2) {
        this.requestId = i;
        this.path = str;
        this.data = bArr;
        this.sourceNodeId = str2;
    }

    public final String toString() {
        byte[] bArr = this.data;
        // Gives the array length, or the text null when there is no payload, so the bytes
        // themselves never appear in the string.
        String size = (bArr == null ? "null" : Integer.valueOf(bArr.length)).toString();
        return MessageHelper.appendAndBuild(new StringBuilder("MessageEventParcelable[").append(this.requestId).append(",").append(this.path).append(", size="), size, "]");
    }

    @Override // app.safeparcel.AbstractSafeParcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // start is the position returned by beginObject, and it must be handed to finishObject
        // after every field is written.
        int start = CacheUtils.beginObject(parcel, 20293);
        // Field 2 is written as a header followed by a raw int, while fields 3 to 5 go through
        // helpers; the field numbers identify each value in the written layout.
        CacheUtils.writeHeader(parcel, 2, 4);
        parcel.writeInt(this.requestId);
        CacheUtils.writeString(parcel, 3, this.path);
        CacheUtils.writeByteArray(parcel, 4, this.data);
        CacheUtils.writeString(parcel, 5, this.sourceNodeId);
        CacheUtils.finishObject(parcel, start);
    }
}
