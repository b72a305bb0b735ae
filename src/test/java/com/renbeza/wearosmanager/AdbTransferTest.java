/*
 * Tests file transfers between the ADB tab and a connected StandInWatch: typed pulls, screen
 * recording, app backups and restores, APK pulls, and installs from picked files. setUp connects
 * through AdbTabTest before each test, then registers MediaStore output streams so whatever the
 * app saves into Download lands in the written buffers. savedDownloads pairs each recorded insert
 * with its buffer by order. Watch files live in StandInWatch's JSON state as Base64 text, written
 * by putWatchFile and read by watchFile, while apk builds the zips the watch reads package names
 * from. Tests drive the tab through clicks, fragment results and activity results, then wait on
 * console text with awaitOutput.
 */
package com.renbeza.wearosmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import app.adb.AdbShellFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.lingala.zip4j.ZipFile;
import org.json.JSONObject;
import standin.media.MediaStoreStandIn;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The ADB tab's transfers with a connected watch: backup/restore, pulls, installs and the screen recording. */
@RunWith(RobolectricTestRunner.class)
public class AdbTransferTest {
    /**
     * Used as a helper rather than run as a test; its connect sequence and watch are the starting
     * point for every test here.
     */
    final AdbTabTest adb = new AdbTabTest();
    AdbShellFragment tab;

    @Before
    public void setUp() throws Exception {
        adb.setUp();
        // Every test here needs a connected watch, so connecting is part of setUp rather than of
        // each test.
        adb.connect();
        tab = adb.tab;
        // The output streams must exist before the first save, because a save with no stream
        // registered for its ID has nowhere to write.
        mediaStore();
    }

    @After
    public void tearDown() throws Exception {
        adb.tearDown();
    }

    void putWatchFile(String path, String text) {
        // The content is stored as Base64 without line wrapping, so the JSON string holds no line
        // breaks; mode is an octal literal.
        adb.watch.edit(s -> s.getJSONObject("files").put(path, new JSONObject().put("mode", 0666)
                .put("data", Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))));
    }

    /** A file on the watch as text, "" when there is none. */
    String watchFile(String path) {
        try {
            // ISO_8859_1 maps each byte to one char, so binary content such as video compares
            // unchanged; a missing path makes getJSONObject throw, which the catch turns into "".
            return new String(Base64.decode(adb.watch.read().getJSONObject("files").getJSONObject(path).getString("data"), 0), StandardCharsets.ISO_8859_1);
        } catch (Exception e) {
            return "";
        }
    }

    String output() {
        return tab.outputText.getText().toString();
    }

    void awaitOutput(String text) throws Exception {
        // The AssertionError is rethrown with the whole console, so a failed wait shows what was
        // printed instead.
        try {
            StandInWatch.await(() -> output().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in:\n" + output());
        }
    }

    /**
     * Buffer i - 1 receives the bytes written for MediaStore ID i.
     */
    final List<ByteArrayOutputStream> written = new ArrayList<>();

    /** Gives the files the app saves into Download through MediaStore (entries 1, 2, ...) something to write to. */
    ShadowContentResolver mediaStore() {
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // IDs start at 1 and rise with each insert, so the n-th insert writes into written.get(n -
        // 1).
        resolver.setNextDatabaseIdForInserts(1);
        // Twenty streams cover all the saves one test makes; an insert beyond ID 20 would have no
        // stream.
        for (int i = 1; i <= 20; i++) {
            written.add(new ByteArrayOutputStream());
            resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), i), written.get(i - 1));
        }
        return resolver;
    }

    /** The files saved into Download, "relative path/display name" to the text written. */
    Map<String, String> savedDownloads() {
        Map<String, String> saved = new LinkedHashMap<>();
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
        // The i-th insert got ID i + 1 and so wrote into written.get(i); for example the second
        // save pairs with written.get(1).
        for (int i = 0; i < inserts.size(); i++) {
            ContentValues v = inserts.get(i).getContentValues();
            // Keys such as "Download/RenbeZaWearOSManager/PulledFiles/(1)-notes" join the relative
            // path and the display name, and the LinkedHashMap keeps insert order for the keySet
            // comparisons.
            saved.put(v.getAsString(MediaStore.Files.FileColumns.RELATIVE_PATH) + "/" + v.getAsString(MediaStore.MediaColumns.DISPLAY_NAME),
                    written.get(i).toString(StandardCharsets.ISO_8859_1));
        }
        return saved;
    }

    /** A zip the app saved into Download, opened from a copy of its bytes. */
    ZipFile savedZip(String download) throws Exception {
        File copy = File.createTempFile("saved", ".zip");
        // Encoding the ISO_8859_1 text back gives the original bytes, written to a temporary file
        // because ZipFile opens files.
        Files.write(copy.toPath(), savedDownloads().get(download).getBytes(StandardCharsets.ISO_8859_1));
        return new ZipFile(copy);
    }

    void typeCommand(String command) {
        tab.commandInput.setText(command);
        // recordButton runs the typed command, the same as in AdbShellJobsTest.
        tab.recordButton.performClick();
    }

    @Test
    public void typedPullSavesTheFileIntoPulledFilesNumberingADuplicate() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Download/RenbeZaWearOSManager/PulledFiles");
        // A notes.txt already in the folder forces the new save to be numbered, hence the
        // "(1)-notes" display name.
        assertTrue(folder.mkdirs() && new File(folder, "notes.txt").createNewFile());
        putWatchFile("/sdcard/notes.txt", "hello");
        typeCommand("pull /sdcard/notes.txt");
        awaitOutput("Pull done.");
        // The pulled text reaches Download exactly once, under the numbered name and without the
        // extension.
        assertEquals(Map.of("Download/RenbeZaWearOSManager/PulledFiles/(1)-notes", "hello"), savedDownloads());
    }

    @Test
    public void typedPullOfAMissingFileOrOfNoPathReportsIt() throws Exception {
        // "pull " with no path is refused by a toast before anything runs.
        typeCommand("pull ");
        assertEquals(tab.getString(R.string.toast_pull_needs_path), ShadowToast.getTextOfLatestToast());
        typeCommand("pull /sdcard/missing.txt");
        // A missing watch file is reported as a timed-out copy, and nothing is saved.
        awaitOutput("Copying missing.txt (file) timed out");
        assertTrue(savedDownloads().isEmpty());
    }

    @Test
    public void recordingTheScreenRunsUntilStopThenTheWatchWritesTheVideo() throws Exception {
        // connectButton opens the recording prompt; its positive button starts recording.
        tab.connectButton.performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitOutput(tab.getString(2131886657));
        // Registers the MediaStoreStandIn provider class under MediaStore.AUTHORITY before the
        // stop.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // The button is re-enabled as "Stop" while the watch keeps recording.
        StandInWatch.await(tab.connectButton::isEnabled);
        assertEquals("Stop", tab.connectButton.getText().toString());
        tab.connectButton.performClick();
        File video = new File(Environment.getExternalStorageDirectory(), "Download/RenbeZaWearOSManager/ScreenRecordings/watch_screen_recording.mp4");
        // Done once the video file exists locally and the watch's copy has been deleted.
        StandInWatch.await(() -> video.exists() && watchFile("/sdcard/screenrecords/watch_screen_recording.mp4").isEmpty());
        // The first MediaStore save holds the video bytes as the watch wrote them, frames
        // included.
        assertTrue(written.get(0).toString(StandardCharsets.ISO_8859_1).contains("ftypmp42frame 0\nframe 1"));
        awaitOutput("Screen recording saved.");
        assertEquals("Record screen", tab.connectButton.getText().toString());
    }

    /** The app picker's answer for a backup of these "apk path=package" entries; returns the name dialog. */
    AlertDialog chooseForBackup(String... entries) {
        // pendingAction decides what the picker's result means when it arrives; "Backup" sends it
        // to the naming step.
        tab.pendingAction = "Backup";
        Bundle result = new Bundle();
        result.putString("bundleResults", "Positive");
        // Entries are joined with "::", and "Positive" marks a confirmed pick, as the picker's
        // result bundle carries them.
        result.putString("bundlePkgsResults", String.join("::", entries));
        tab.getParentFragmentManager().setFragmentResult("dialogBackupDebloatRequest", result);
        // Idling runs the fragment result listener, which shows the name dialog returned here.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backingUpSelectedAppsPullsTheirApksIntoTheNamedBackup() throws Exception {
        String weather = "/data/app/~~Qw3=/com.example.weather-1/base.apk=com.example.weather";
        AlertDialog named = chooseForBackup(weather);
        ((EditText) shadowOf(named).getView()).setText("my backup!");
        named.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(tab.getString(2131886411), ShadowToast.getTextOfLatestToast());
        named = chooseForBackup(weather, "/system/app/DeskClock/DeskClock.apk=com.google.android.deskclock");
        ((EditText) shadowOf(named).getView()).setText("my_backup");
        named.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // "App 2 backed up." appears after the second of the two chosen apps.
        awaitOutput("App 2 backed up.");
        // Backups are stored in a backups folder next to the app's external files directory, one
        // folder per name.
        Path backup = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getParentFile().toPath().resolve("backups/my_backup");
        try (Stream<Path> files = Files.walk(backup)) {
            // A single-APK app is saved as its APK file at the top level, while a split app gets a
            // folder with its base and split APKs.
            assertEquals("[DeskClock.apk, com.example.weather/base.apk, com.example.weather/split_config.xhdpi.apk]", files.filter(Files::isRegularFile)
                    .map(f -> backup.relativize(f).toString()).sorted().collect(Collectors.toList()).toString());
        }
        assertTrue(new String(Files.readAllBytes(backup.resolve("com.example.weather/base.apk"))).contains("package=\"com.example.weather\""));
    }

    @Test
    public void withAutoExportTheBackupIsAlsoZippedIntoDownload() throws Exception {
        // With autoExportBackups on, the finished backup is also zipped into Download as a .gman
        // file.
        tab.prefs.putBoolean("autoExportBackups", true);
        AlertDialog named = chooseForBackup("/data/app/~~Zx8=/com.example.compass-1/base.apk=com.example.compass");
        ((EditText) shadowOf(named).getView()).setText("exported");
        named.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String exported = "Download/RenbeZaWearOSManager/CompressedBackups/exported.gman";
        // The wait is on non-empty content, since the insert can be recorded before its bytes are
        // written.
        StandInWatch.await(() -> savedDownloads().getOrDefault(exported, "").length() > 0);
        try (ZipFile backup = savedZip(exported)) {
            // Inside the zip, entries sit under the backup's name, with the single APK named after
            // its package.
            assertTrue(backup.getFileHeaders().stream().anyMatch(h -> h.getFileName().equals("exported/com.example.compass.apk")));
        }
    }

    @Test
    public void restoringABackupInstallsItsAppsOnTheWatch() throws Exception {
        Path backup = RuntimeEnvironment.getApplication().getExternalFilesDir(null).getParentFile().toPath().resolve("backups/old");
        Files.createDirectories(backup);
        // A backup folder named "old" with one APK is created beforehand as the one the restore
        // will find.
        Files.write(backup.resolve("com.example.notes.apk"), apk("<manifest package=\"com.example.notes\"/>"));
        tab.refreshButton.performClick();
        ShadowLooper.idleMainLooper();
        // On the backup/restore choice, the negative button takes the restore path.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        for (int stage = 0; stage < 2; stage++) {  // the backup, then its apps
            AlertDialog backups = ShadowAlertDialog.getLatestAlertDialog();
            // Each stage takes row 0 and confirms: first the backup "old", then its one app.
            shadowOf(backups).clickOnItem(0);
            backups.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        awaitOutput("Installing 1/1");
        awaitOutput("Item 1 installed successfully.");
        // The installed package now appears in the watch's package list.
        assertTrue(adb.watch.read().getJSONArray("packages").toString().contains("\"name\":\"com.example.notes\""));
    }

    @Test
    public void installingAnApkPickedFromStorageInstallsItOnTheWatch() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "notes.apk");
        Files.write(picked.toPath(), apk("<manifest package=\"com.example.notes\"/>"));
        // pushButton opens a file picker, which TestSupport.pick answers with the APK.
        tab.pushButton.performClick();
        TestSupport.pick(tab.getActivity(), picked);
        awaitOutput("Installation finished.");
        assertTrue(adb.watch.read().getJSONArray("packages").toString().contains("\"name\":\"com.example.notes\""));
    }

    /** Searches the ADB tab's pull-APK chooser for label, picks the one row left and confirms it. */
    void pullApkOf(String label) throws Exception {
        // rebootButton opens the pull-APK chooser; its list and search field are found by numeric
        // id.
        tab.rebootButton.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = shadowOf(chooser).getView().findViewById(2131362321);
        ((EditText) shadowOf(chooser).getView().findViewById(2131362389)).setText(label);
        // The search filters in the background, so the wait is for the count to drop to one row.
        StandInWatch.await(() -> list.getAdapter().getCount() == 1);
        // populateItems lays out the list's child views so getChildAt(0) has the row to check.
        shadowOf(list).populateItems();
        assertEquals(label, ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        shadowOf(list).performItemClick(0);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void pullingAnAppsApkThroughTheChooserSavesItIntoPulledApks() throws Exception {
        // The first press here shows a warning dialog, and accepting it shows the shell-command
        // warning toast.
        tab.rebootButton.performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(tab.getString(R.string.msgShellCommandWarning), ShadowToast.getTextOfLatestToast());
        pullApkOf("Compass");
        awaitOutput("Pull done.");
        // A single-APK app is saved into PulledAPKs under its label alone.
        assertEquals("[Download/RenbeZaWearOSManager/PulledAPKs/Compass]", savedDownloads().keySet().toString());
        assertTrue(savedDownloads().get("Download/RenbeZaWearOSManager/PulledAPKs/Compass").contains("package=\"com.example.compass\""));
    }

    @Test
    public void pullingASplitAppSavesEachApkIntoItsFolderOrOneApksWithAutoSplit() throws Exception {
        pullApkOf("Weather");
        awaitOutput("Pull done.");
        // Without auto split, each APK of a split app is saved separately into a folder named
        // after the label plus ".apk".
        assertEquals("[Download/RenbeZaWearOSManager/PulledSplitApks/Weather.apk/base, Download/RenbeZaWearOSManager/PulledSplitApks/Weather.apk/split_config.xhdpi]",
                savedDownloads().keySet().toString());
        // With autoSplitApksFile on, the same pull saves one zip, bringing the total to 3 saves.
        tab.prefs.putBoolean("autoSplitApksFile", true);
        pullApkOf("Weather");
        StandInWatch.await(() -> savedDownloads().size() == 3);
        try (ZipFile zip = savedZip("Download/RenbeZaWearOSManager/PulledSplitApks/Weather.apk")) {
            assertEquals("[base.apk, split_config.xhdpi.apk]", zip.getFileHeaders().stream().map(h -> h.getFileName()).sorted().collect(Collectors.toList()).toString());
            // The zip's comment is this app's package name, and its entries are the APK files.
            assertEquals(tab.context.getPackageName(), zip.getComment());
        }
    }

    /** Opens the install chooser and takes button ("APKS/ZIP" or "Multiple APK"), then the APK prompt if one comes. */
    void installFrom(int button) {
        // screenButton opens the install chooser; the positive choice shows one more prompt before
        // the picker.
        tab.screenButton.performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        if (button == AlertDialog.BUTTON_POSITIVE) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void installingSeveralPickedApksInstallsThemAsOneApp() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File base = new File(dir, "base.apk"), split = new File(dir, "split.apk");
        Files.write(base.toPath(), apk("<manifest package=\"com.example.notes\"/>"));
        Files.write(split.toPath(), apk("<manifest package=\"com.example.notes\" split=\"config.xhdpi\"/>"));
        installFrom(AlertDialog.BUTTON_POSITIVE);
        // Both picked APKs travel in one ClipData, the way a multi-select picker returns them.
        ClipData picked = ClipData.newRawUri("apks", Uri.fromFile(base));
        picked.addItem(new ClipData.Item(Uri.fromFile(split)));
        Intent result = new Intent();
        result.setClipData(picked);
        ShadowActivity activity = shadowOf(tab.getActivity());
        // The result is delivered to the intent the tab started for a result, as the picker would.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        awaitOutput("Installed 2 files.");
        // The packages array's JSON text shows slashes as \/, so the split path is matched in that
        // form.
        assertTrue(adb.watch.read().getJSONArray("packages").toString().contains("com.example.notes-1\\/split_config.xhdpi.apk"));
    }

    @Test
    public void installingAnApksBundleUnpacksItAndInstallsItsApksUnlessItHasTwoBases() throws Exception {
        File bundle = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "notes.apks");
        // The LinkedHashMap keeps the zip entry order, with the split APK written first.
        Map<String, byte[]> entries = new LinkedHashMap<>();
        entries.put("split_config.xhdpi.apk", apk("<manifest package=\"com.example.notes\" split=\"config.xhdpi\"/>"));
        entries.put("base.apk", apk("<manifest package=\"com.example.notes\"/>"));
        // A second base APK in a subfolder makes the first bundle define the base twice, so its
        // install fails.
        entries.put("old/base.apk", apk("<manifest package=\"com.example.notes\"/>"));
        for (int bundles = 0; bundles < 2; bundles++) {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bundle))) {
                for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                    zip.putNextEntry(new ZipEntry(entry.getKey()));
                    zip.write(entry.getValue());
                }
            }
            installFrom(AlertDialog.BUTTON_NEGATIVE);
            TestSupport.pick(tab.getActivity(), bundle);
            // The first round fails with the duplicate-split error and installs nothing; the
            // second installs both APKs.
            awaitOutput(bundles == 0 ? "Split null was defined multiple times" : "Installed 2 files.");
            assertEquals(bundles == 1, adb.watch.read().getJSONArray("packages").toString().contains("com.example.notes"));
            // Removing the extra base before the second round leaves one base and one split.
            entries.remove("old/base.apk");
        }
    }

    /** An APK as the stand-in watch reads it: a zip whose manifest names the package (and split). */
    static byte[] apk(String manifest) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The manifest is stored as plain text, which StandInWatch reads the package and split
            // from.
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(manifest.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
