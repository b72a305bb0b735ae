/*
 * Represents a certificate as a binder object that answers two transaction codes: code 1 replies
 * with the bytes from getCertificateBytes wrapped in a BinderWrapper, and code 2 replies with the
 * cached hash. The constructor hashes its 25-byte input once and stores the result in hash, which
 * hashCode returns and equals checks first. Subclasses supply the bytes through
 * getCertificateBytes. Because equals compares hashes before bytes, two instances are equal only
 * when both their constructor hashes and their current bytes match.
 */
package app.common;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import app.binder.BinderBase;
import app.parcel.ParcelSupport;
import app.util.CopyCommandListener;
import app.wrapper.BinderWrapper;

public abstract class CertificateBase extends BinderBase implements CopyCommandListener {
    /**
     * Hash of the constructor's byte array, computed once; hashCode returns it and onTransact code
     * 2 writes it.
     */
    public final int hash;

    public CertificateBase(byte[] bytes) {
        super("com.google.android.gms.common.internal.ICertData", 2);
        // An array of any length other than 25 is rejected before hashing, and a null array throws
        // NullPointerException on .length.
        if (bytes.length != 25) {
            throw new IllegalArgumentException();
        } else {
            hash = Arrays.hashCode(bytes);
        }
    }

    /**
     * Each char becomes one byte; ISO-8859-1 is a charset every Java platform must support, so the
     * catch is treated as unreachable.
     */
    public static byte[] toLatin1Bytes(String value) {
        try {
            return value.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && (obj instanceof CopyCommandListener)) {
            try {
                // keeps the RemoteException handler below valid for the compiler
                if (false) {
                    throw (RemoteException) null;
                }
                CopyCommandListener other = (CopyCommandListener) obj;
                // Only another CertificateBase carries the hash and bytes compared below.
                if (!(other instanceof CertificateBase)) {
                    return false;
                }
                CertificateBase otherCertificate = (CertificateBase) other;
                // Different hashes mean different construction bytes, so getCertificateBytes is
                // never called on that path.
                if (otherCertificate.hash != this.hash) {
                    return false;
                } else {
                    // The other instance's bytes pass through a BinderWrapper and are read back
                    // from its wrapped field before the array comparison.
                    byte[] bytesToCompare = (byte[]) new BinderWrapper(((CertificateBase) other).getCertificateBytes()).wrapped;

                    return Arrays.equals(this.getCertificateBytes(), bytesToCompare);
                }
            } catch (RemoteException e) {
                // A remote failure while fetching bytes is logged and counts as not equal.
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply) {
        // Code 1 writes the no-exception header, then the certificate bytes wrapped in a
        // BinderWrapper as a strong binder.
        if (code == 1) {
            byte[] certificateBytes = this.getCertificateBytes();
            BinderWrapper wrapper = new BinderWrapper(certificateBytes);
            reply.writeNoException();
            int parcelValue = ParcelSupport.value;
            reply.writeStrongBinder(wrapper);
            return true;
        } else if (code == 2) {
            reply.writeNoException();
            reply.writeInt(this.hashCode());
            return true;
        } else {
            // Unknown codes return false, leaving the transaction unhandled.
            return false;
        }
    }

    public abstract byte[] getCertificateBytes();
}
