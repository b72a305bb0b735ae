/*
 * Copies, truncates, creates and deletes files for the app, with two copy paths: a plain stream
 * copy, and from API 29 on, an insert into MediaStore under Downloads/FOLDER_NAME. copyFileCompat
 * and restoreFromExternal choose the path by SDK level. The external files directory is used as a
 * one-slot inbox: moveFromExternal and restoreFromExternal act only when it holds exactly one
 * entry, and clearExternalFiles empties it. The static helpers need no instance; the instance
 * methods rely on the context set by a Context constructor.
 */
package app.common;

import app.adb.BackgroundTask;
import app.font.FontHolder;
import app.model.PairingState;
import app.wear.compat.FileStore;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;


import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * File copy and cleanup helpers.
 */
public final class StorageHelper {
    /**
     * The one folder under the public Downloads directory that holds everything the app saves.
     */
    public static final String FOLDER_NAME = "RenbeZaWearOSManager";
    /**
     * Left null by the no-arg constructor; moveFromExternal, restoreFromExternal,
     * clearExternalFiles and the MediaStore copy dereference it and then throw
     * NullPointerException.
     */
    public Context context;

    /**
     * Stores the given context unchanged; the byte parameter only selects this overload.
     */
    public StorageHelper(Context context, byte marker) {
        this.context = context;
    }

    public StorageHelper(Context context, int variant) {
        // Both branches store the application context, so the variant value makes no difference.
        switch (variant) {
            case 2:
                this.context = context.getApplicationContext();
                return;
            default:
                this.context = context.getApplicationContext();
                return;
        }
    }

    public StorageHelper() {}

    /**
     * Streams the file in 8 KiB chunks. With append true, the bytes are added after outputFile's
     * existing contents instead of replacing them. Any IOException is printed to stdout and yields
     * false, and a partially written output is left in place.
     */
    public static boolean copyFile(File inputFile, File outputFile, boolean append) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(inputFile);
            out = new FileOutputStream(outputFile, append);

            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream; the > 0 test also ends the loop on a zero-byte
            // read.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            return true;
        } catch (IOException e) {
            System.out.println("Error " + e + " copying " + inputFile.toString() + " to " + outputFile.toString());
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException closeEx) {
                closeEx.printStackTrace();
            }
        }
    }

    public static void truncateFile(File file) {
        // Opening without append truncates the file to zero length, or creates it if its parent
        // directory exists.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write("".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates or truncates fileName in the app's external files directory and returns the File
     * even when the write failed.
     */
    public static File createEmptyFile(Context context, String fileName) {
        File file = new File(context.getExternalFilesDir(null), fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write("".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Depth-first: children are deleted before their directory because File.delete fails on a
     * non-empty directory. Individual failures are ignored.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    /**
     * Removes the cache directory itself as well as its contents.
     */
    public static void clearCache(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir.isDirectory()) {
            deleteRecursively(cacheDir);
        }
    }

    public void copyFileCompat(File source, File destination, String relativePath) {
        // API 29 and up goes through MediaStore, where destination's directory is ignored; older
        // versions append to destination directly. The boolean result is discarded on both paths.
        if (Build.VERSION.SDK_INT >= 29){
            copyFileViaMediaStore(source, destination, relativePath);
        } else {
            copyFile(source, destination, true);
        }
    }

    /**
     * Only outputFile's name is used; its directory is ignored. Its name must contain a dot.
     * relativePath must have text after "/RenbeZaWearOSManager/", or the split index throws an
     * unchecked exception.
     */
    public boolean copyFileViaMediaStore(File inputFile, File outputFile, String relativePath) {
        FileInputStream in = null;
        OutputStream out = null;
        // The display name is the text up to the last dot, so "backup.tar.gz" becomes
        // "backup.tar".
        String result = outputFile.getName().substring(0, outputFile.getName().lastIndexOf("."));
        try {
            // Index 1 is the text between the first and second occurrences of the folder segment,
            // so a path naming the folder twice keeps only the middle part.
            String shortenedRelativePath = relativePath.split("/" + FOLDER_NAME + "/")[1];
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, result);
            // The MIME type comes from inputFile's extension, not from outputFile's name.
            values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(inputFile));
            // For relativePath ".../RenbeZaWearOSManager/saves/a" the entry lands under
            // Downloads + "/RenbeZaWearOSManager/saves/a".
            values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + FOLDER_NAME + "/" + shortenedRelativePath);

            Uri externalUri = MediaStore.Files.getContentUri("external");

            Uri uri = context.getContentResolver().insert(externalUri, values);
            // Bytes go through the content resolver into the new MediaStore entry; nothing is
            // written at outputFile's own path.
            out = context.getContentResolver().openOutputStream(uri);

            in = new FileInputStream(inputFile);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException yields false; any other failure in this method propagates as an
            // exception.
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException closeEx) {
                closeEx.printStackTrace();
            }
        }
    }

    /**
     * Renames the only file in the external files directory to destinationFile. With zero files or
     * several files, nothing happens.
     */
    public void moveFromExternal(File destinationFile) {
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir.exists()) {
            File[] files = externalFilesDir.listFiles();
            if (files != null && files.length == 1) {
                File backup = files[0];
                backup.renameTo(destinationFile);
            }
        }
    }

    /**
     * Uses the same single-file rule as moveFromExternal but copies instead of moving, so the
     * source stays in place. On older SDKs the copy overwrites destinationFile (append false),
     * whereas copyFileCompat appends.
     */
    public boolean restoreFromExternal(File destinationFile, String relativePath) {
        File imported = null;
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir.exists()) {
            File[] files = externalFilesDir.listFiles();
            if (files != null && files.length == 1) {
                imported = files[0];
            }
        }

        if (imported != null){
            if (Build.VERSION.SDK_INT >= 29){
                return copyFileViaMediaStore(imported, destinationFile, relativePath);
            } else {
                return copyFile(imported, destinationFile, false);
            }
        }
        // Returns false when the directory is missing, empty, or holds more than one entry.
        return false;
    }


    /**
     * Deletes direct children only; File.delete fails on non-empty subdirectories, so those
     * remain.
     */
    public void clearExternalFiles() {
        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir.exists()) {
            File[] files = externalFilesDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Uri.fromFile yields a file: URI, so the content-resolver branch never runs for a File and
     * the type always comes from the extension. An unknown or missing extension gives null.
     */
    public String getMimeType(File file) {
        Uri uri = Uri.fromFile(file);
        String mimeType;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver cr = context.getContentResolver();
            mimeType = cr.getType(uri);
        } else {
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return mimeType;
    }
}
