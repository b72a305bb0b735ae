package app.adb;

import java.io.File;
import java.util.Comparator;

public final class FileComparator implements Comparator {
    public final int switchingField;

    public FileComparator(int i) {
        this.switchingField = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.switchingField) {
            case 0:
                String path1 = (String) obj;
                String path2 = (String) obj2;
                // The arguments are swapped to give descending order; a path with no file behind
                // it has length 0 and sorts last.
                return Long.compare(new File(path2).length(), new File(path1).length());
            case 1:
                byte[] bytes1 = (byte[]) obj;
                byte[] bytes2 = (byte[]) obj2;
                if (bytes1.length != bytes2.length) {
                    return bytes1.length - bytes2.length;
                }
                for (int i = 0; i < bytes1.length; i++) {
                    if (bytes1[i] != bytes2[i]) {
                        // Bytes compare as signed values, e.g. 0xFF (-1) against 0x01 gives -2, so
                        // 0xFF sorts first.
                        return bytes1[i] - bytes2[i];
                    }
                }
                return 0;
            default:
                return ((String) obj2).length() - ((String) obj).length();
        }
    }
}
