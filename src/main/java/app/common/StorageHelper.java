package app.common;

import app.adb.BackgroundTask;
import app.anim.AnimUtils;
import app.binding.BindingRegistry;
import app.drawable.DrawableShapeHolder;
import app.emoji.FontRequestWrapper;
import app.emoji.NamedThreadFactory;
import app.factory.DelegatingFactory;
import app.font.FontHolder;
import app.graph.ComponentGraph;
import app.graph.ContextSource;
import app.inject.ContextModule;
import app.inject.ProviderFactory;
import app.model.PairingState;
import app.provider.Provider;
import app.state.SavedStateRegistry;
import app.wear.compat.FileStore;
import app.util.TaskRunner;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.lifecycle.N_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * File copy and cleanup helpers, a process-wide instance, the emoji initializer hook and
 * construction of the component graph.
 */
public final class StorageHelper implements FontRequestWrapper {
    public Context context;
    public static StorageHelper instance;

    /**
     * Keeps the context exactly as passed, not its application context; the marker argument is not
     * read.
     */
    public StorageHelper(Context context, byte marker) {
        this.context = context;
    }

    /**
     * Both branches store the application context, so variant changes nothing here.
     */
    public StorageHelper(Context context, int variant) {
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
     * Copies in 8192-byte chunks. With append true, bytes are added after existing content. A
     * missing input or a write failure gives false. Close failures are only printed, so the result
     * stays true.
     */
    public static boolean copyFile(File inputFile, File outputFile, boolean append) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(inputFile);
            out = new FileOutputStream(outputFile, append);

            byte[] buffer = new byte[8192];
            int read;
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

    /**
     * Opening without append cuts the file to zero length; the empty write adds nothing.
     */
    public static void truncateFile(File file) {
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write("".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file is returned even when creating it failed, so callers must check exists()
     * themselves.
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
     * Children go first because File.delete fails on a non-empty directory. If listFiles returns
     * null, the directory delete may silently fail.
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
     * Locks StorageHelper.class, then ApplicationContextHolder.class; keep this order anywhere
     * both are taken. The holder context is set only once; a second initialization just logs.
     */
    public static StorageHelper getInstance(Context context) {
        TaskRunner.checkNotNull(context);
        synchronized (StorageHelper.class) {
            if (instance == null) {
                HolderState state = ApplicationContextHolder.state;
                synchronized (ApplicationContextHolder.class) {
                    if (ApplicationContextHolder.context == null) {
                        ApplicationContextHolder.context = context.getApplicationContext();
                    } else {
                        Log.w("GoogleCertificates", "GoogleCertificates has been initialized already");
                    }
                }
                // Variant 0 stores the application context, so the shared instance never holds an
                // activity.
                instance = new StorageHelper(context, 0);
            }
        }
        return instance;
    }

    /**
     * Removes the cache directory itself, not just its contents.
     */
    public static void clearCache(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir.isDirectory()) {
            deleteRecursively(cacheDir);
        }
    }

    /**
     * Null package or null signatures give false. Without userPresent, only the first known
     * certificate is accepted.
     */
    public static final boolean isPackageTrusted(PackageInfo packageInfo, boolean userPresent) {
        CertificateBase[] knownCertificates;
        PackageInfo targetPackage = packageInfo;
        if (userPresent) {
            if (packageInfo == null) {
                targetPackage = null;
            } else {
                if ("com.android.vending".equals(packageInfo.packageName) || "com.google.android.gms".equals(packageInfo.packageName)) {
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    // 129 = system app or updated system app
                    if (!(appInfo != null && (appInfo.flags & 129) != 0)) {
                        // A store or services package that is not a system app drops to the
                        // stricter single-certificate check.
                        userPresent = false;
                    }
                }
                targetPackage = packageInfo;
            }
        }
        if (packageInfo == null || targetPackage.signatures == null) {
            return false;
        }
        if (userPresent) {
            return matchCertificate(targetPackage, KnownCertificates.certificates) != null;
        }
        knownCertificates = KnownCertificates.certificates;
        return matchCertificate(targetPackage, knownCertificates[0]) != null;
    }

    /**
     * Exactly one signature is required; an empty or multi-entry array gives null. Returns the
     * matching known instance, not the one built from the package.
     */
    public static final CertificateBase matchCertificate(PackageInfo packageInfo, CertificateBase... knownCertificates) {
        if (packageInfo.signatures != null) {
            if (packageInfo.signatures.length != 1) {
                Log.w("GoogleSignatureVerifier", "Package has more than one signature.");
                return null;
            }
            ByteCertificate signatureCert = new ByteCertificate(packageInfo.signatures[0].toByteArray());
            for (int i = 0; i < knownCertificates.length; i++) {
                if (knownCertificates[i].equals(signatureCert)) {
                    return knownCertificates[i];
                }
            }
        }
        return null;
    }

    @Override
    public void initialize(AnimUtils emojiCompat) {
        NamedThreadFactory threadFactory = new NamedThreadFactory("EmojiCompatInitializer");
        // No core threads and an unbounded queue: tasks run one at a time on at most one thread,
        // which exits after 15 idle seconds.
        ThreadPoolExecutor executorService = new ThreadPoolExecutor(
                0, 1,
                15L, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>(),
                threadFactory);
        executorService.allowCoreThreadTimeOut(true);
        executorService.execute(new BackgroundTask(this, emojiCompat, executorService, 8));
    }

    public ComponentGraph createComponents() {
        final Context applicationContext = this.context;
        // The no-argument constructor leaves context null, so its instances fail here.
        if (applicationContext == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }

        ComponentGraph graph = new ComponentGraph();

        graph.contextProvider = ProviderFactory.create(ContextSource.INSTANCE);

        ContextModule clientHolder = new ContextModule(applicationContext);
        graph.clientHolder = clientHolder;

        DrawableShapeHolder keyHolder = new DrawableShapeHolder(clientHolder);

        // storageProvider and contextProvider are assigned before the factories below read them
        // back from graph.
        SavedStateRegistry registryFactory = new SavedStateRegistry(clientHolder, keyHolder, 12, false);
        Provider rawStore = ProviderFactory.create(registryFactory);
        graph.storageProvider = rawStore;

        ContextModule contextHolder = graph.clientHolder;
        DelegatingFactory httpClientFactory = new DelegatingFactory(contextHolder, 1);
        graph.gateProvider = httpClientFactory;

        SavedStateRegistry dataSourceProviderFactory = new SavedStateRegistry(httpClientFactory, ProviderFactory.create(new DelegatingFactory(contextHolder, 0)), 16, false);
        Provider dataSourceProvider = ProviderFactory.create(dataSourceProviderFactory);
        graph.fileProvider = dataSourceProvider;

        N_2 timeSource = new N_2(3);
        PairingState dataSourceFactory = new PairingState(
                graph.clientHolder, dataSourceProvider, timeSource, 17);

        Provider contextSourceProvider = graph.contextProvider;
        Provider storageProviderRef = graph.storageProvider;

        FontHolder cacheDirFactory = new FontHolder(
                contextSourceProvider, storageProviderRef,
                dataSourceFactory, dataSourceProvider, dataSourceProvider
        );

        BindingRegistry tileKeyFactory = new BindingRegistry();
        tileKeyFactory.contextRef = contextHolder;
        tileKeyFactory.clientRef = storageProviderRef;
        tileKeyFactory.downloaderRef = dataSourceProvider;
        tileKeyFactory.pairingRef = dataSourceFactory;
        tileKeyFactory.sourceRef = contextSourceProvider;
        tileKeyFactory.fileRef = dataSourceProvider;
        tileKeyFactory.cacheRef = dataSourceProvider;

        FileStore cacheFactory = new FileStore(contextSourceProvider, dataSourceProvider, dataSourceFactory, dataSourceProvider);

        Provider fontProvider = ProviderFactory.create(new PairingState(cacheDirFactory, tileKeyFactory, cacheFactory, 14));
        graph.fontProvider = fontProvider;

        return graph;
    }

    /**
     * From API 29 the copy goes through MediaStore. Below that it appends, so an existing
     * destination grows rather than being replaced.
     */
    public void copyFileCompat(File source, File destination, String relativePath) {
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
        // Drops the extension: "backup.zip" becomes "backup".
        String result = outputFile.getName().substring(0, outputFile.getName().lastIndexOf("."));
        try {
            String shortenedRelativePath = relativePath.split("/RenbeZaWearOSManager/")[1];
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, result);
            values.put(MediaStore.MediaColumns.MIME_TYPE, getMimeType(inputFile));
            // For relativePath ".../RenbeZaWearOSManager/saves/a" the entry lands under
            // Downloads + "/RenbeZaWearOSManager/saves/a".
            values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/RenbeZaWearOSManager/" + shortenedRelativePath);

            Uri externalUri = MediaStore.Files.getContentUri("external");

            Uri uri = context.getContentResolver().insert(externalUri, values);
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
     * Acts only when the external files directory holds exactly one entry. The rename result is
     * ignored. External storage must be available, since a null directory is not handled.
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
     * Picks the file only when it is the sole entry. Unlike copyFileCompat, the pre-29 path
     * overwrites instead of appending.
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
        return false;
    }


    /**
     * Removes top-level entries only; non-empty subdirectories stay because File.delete fails on
     * them.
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
     * Uri.fromFile always yields a file scheme, so the extension lookup is always used. Unknown
     * extensions give null.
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
