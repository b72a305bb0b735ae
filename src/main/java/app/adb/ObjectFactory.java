/*
 * Builds a fresh object on each get call, with the type chosen by kind: an ArrayList, fixed-size
 * byte or char arrays, a soft-referenced ArrayDeque, a StringBuilder presized to 1024, a String
 * array or an identity map. Kind 7, kind 8 and any unlisted value fall to the default and return a
 * new IdentityHashMap.
 */
package app.adb;

import java.lang.ref.SoftReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.function.Supplier;

public final class ObjectFactory implements Supplier {
    public final int kind;

    public ObjectFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return new ArrayList();
            case 1:
                return new byte[8192];
            case 2:
                return new SoftReference(new ArrayDeque());
            case 3:
                return new StringBuilder(1024);
            case 4:
                return new char[2];
            case 5:
                return new String[512];
            case 6:
                return new char[2048];
            case 8:
            default:
                return new IdentityHashMap();
        }
    }
}
