/*
 * Drives the Settings tab through its buttons and checks what ends up on disk, in shared
 * preferences and on screen. Backup folders go in a backups directory beside the app's external
 * files. Exported ZIPs and list files appear under Download in StorageHelper.FOLDER_NAME. Files to
 * import come from a TemporaryFolder through TestSupport.pick. Jobs that finish later are waited
 * for with StandInWatch.await on their closing toast or snackbar. Direct button effects are
 * checked right after the click.
 */
package com.renbeza.wearosmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.adb.BackupFragment;
import app.common.StorageHelper;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import net.lingala.zip4j.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Settings tab (BackupFragment): backup ZIPs, saved lists, custom installer, tips, switches. */
@RunWith(RobolectricTestRunner.class)
public class BackupTabTest {
    /**
     * Holds ZIPs and text files to pick, outside the app's own storage, so only an import can
     * bring them in.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the tab reads and writes, as the list, installer and switch tests
     * show by reading their results back here.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);

    private File backups() {
        // Uses the parent of the app's external files dir, so backups sits beside files rather
        // than inside it.
        return new File(app.getExternalFilesDir(null).getParentFile(), "backups");
    }

    private static File downloads(String sub) {
        return new File(Environment.getExternalStorageDirectory(), "Download/" + StorageHelper.FOLDER_NAME + "/" + sub);
    }

    /** A backup folder as the backup job leaves it: backups/<name>/<package>/base.apk. */
    private static File backupFolder(File parent, String name) throws Exception {
        // Returns the <name> folder, two levels above base.apk, which export and addFolder both
        // treat as the root.
        File apk = new File(parent, name + "/com.example.app/base.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "apk".getBytes());
        return apk.getParentFile().getParentFile();
    }

    @Test
    public void exportsABackupFolderAsZipToDownloads() throws Exception {
        BackupFragment tab = TestSupport.openTab(4);
        backupFolder(backups(), "watch1");
        backupFolder(backups(), "watch2");
        tab.exportCommandsButton.performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The order of the choice list is not fixed, so the test looks up the index of watch1.
        // Clicking the other item first checks that only the last pick is exported, because watch2
        // must produce no ZIP.
        int wanted = "watch1".equals(choice.getListView().getAdapter().getItem(0).toString()) ? 0 : 1;
        shadowOf(choice).clickOnItem(1 - wanted);
        shadowOf(choice).clickOnItem(wanted);
        choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Compressing finishes asynchronously; the success toast marks the end of the job.
        StandInWatch.await(() -> ShadowToast.showedToast("Successfully compressed the backup folder"));

        ZipFile zip = new ZipFile(downloads("CompressedBackups/watch1.gman.zip"));
        // The export stamps the package name as the ZIP comment. The import tests below accept a
        // ZIP that carries this comment and refuse one without it.
        assertEquals(app.getPackageName(), zip.getComment());
        assertNotNull(zip.getFileHeader("watch1/com.example.app/base.apk"));
        // No working copy is left in the app's files dir.
        assertFalse(new File(app.getExternalFilesDir(null), "watch1.gman.zip").exists());
        assertFalse(downloads("CompressedBackups/watch2.gman.zip").exists());
        assertFalse(tab.loadingDialog.isShowing());
    }

    private ZipFile zipOfBackup(String name) throws Exception {
        // addFolder stores entries under the folder's own name, giving
        // <name>/com.example.app/base.apk, the same layout the exporter writes; no comment is set
        // here.
        ZipFile zip = new ZipFile(new File(tmp.getRoot(), name + ".zip"));
        zip.addFolder(backupFolder(tmp.newFolder(), name));
        return zip;
    }

    /** Picks {@code file} in the backup ZIP picker and waits for the toast {@code result}. */
    private static void importZip(BackupFragment tab, File file, String result) throws Exception {
        // viewCommandsButton opens the ZIP picker, which TestSupport.pick then answers.
        tab.viewCommandsButton.performClick();
        TestSupport.pick(tab.requireActivity(), file);
        StandInWatch.await(() -> ShadowToast.showedToast(result));
        // The loading dialog must be closed after success and after refusal alike.
        assertFalse(tab.loadingDialog.isShowing());
    }

    @Test
    public void importsABackupZipIntoTheBackupsFolder() throws Exception {
        BackupFragment tab = TestSupport.openTab(4);
        ZipFile zip = zipOfBackup("old");
        // The package-name comment is what makes this ZIP acceptable; the same layout without it
        // is refused below.
        zip.setComment(app.getPackageName());
        importZip(tab, zip.getFile(), "Backup Extracted, cache cleaned…");
        assertEquals("apk", new String(Files.readAllBytes(new File(backups(), "old/com.example.app/base.apk").toPath())));
    }

    @Test
    public void rejectsFilesThatAreNotBackupZips() throws Exception {
        BackupFragment tab = TestSupport.openTab(4);
        File text = tmp.newFile("notes.txt");
        Files.write(text.toPath(), "not a zip".getBytes());
        // A ZIP without the comment and a file that is not a ZIP both end in the same toast. The
        // toast log is reset each round, so the second check cannot pass on the first toast.
        for (File picked : new File[] {zipOfBackup("other").getFile(), text}) {
            ShadowToast.reset();
            importZip(tab, picked, "Invalid Backup zip file!");
        }
        assertFalse(new File(backups(), "other").exists());
    }

    @Test
    public void showsExportsAndImportsASavedList() throws Exception {
        // The stored value starts with base.apk= and holds two entries joined by the separator,
        // which the dialog lists as Calendar and com.example.b.
        prefs.edit().putString("DisableList", "base.apk=Calendar‚‗‚com.example.b").commit();
        BackupFragment tab = TestSupport.openTab(4);
        tab.restoreDisableButton.performClick();
        ListView shown = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.simpleListview);
        assertEquals("Calendar", shown.getAdapter().getItem(0));
        assertEquals("com.example.b", shown.getAdapter().getItem(1));

        // restoreDebloatButton exports the DisableList to SettingsExport as one file whose name
        // carries a date and time between the parentheses.
        tab.restoreDebloatButton.performClick();
        File[] exported = downloads("SettingsExport").listFiles();
        assertEquals(1, exported.length);
        assertTrue(exported[0].getName().matches("DisableList-\\(\\d\\d\\.\\d\\d\\.\\d{4}_\\d\\d\\.\\d\\d\\)\\.gman\\.txt"));
        // The file holds a single writeUTF string: the fixed header naming the list, then content
        // in which the plain entry names do not appear.
        try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(exported[0].toPath()))) {
            String body = in.readUTF();
            assertTrue(body.startsWith("THIS_IS_SAMPLEDEV_WEAROS_MANAGER_EXPORT_FILE:DisableList:DO_NOT_CHANGE:"));
            assertFalse(body.contains("Calendar"));
        }

        // Clearing the key first means the value read after import can only have come from the
        // file, and it must match exactly, base.apk= prefix included.
        prefs.edit().remove("DisableList").commit();
        tab.removeDebloatButton.performClick();
        TestSupport.pick(tab.requireActivity(), exported[0]);
        StandInWatch.await(() -> ShadowToast.showedToast("DisableList list imported."));
        assertEquals("base.apk=Calendar‚‗‚com.example.b", prefs.getString("DisableList", ""));
    }

    @Test
    public void rejectsEmptyListsTooLongListsAndAnotherListsFile() throws Exception {
        // 70000 characters is more than the 65535 encoded bytes one writeUTF string can hold. The
        // export shows file_exported_error and creates no SettingsExport folder.
        prefs.edit().putString("DisableList", "base.apk=" + "x".repeat(70000)).commit();
        BackupFragment tab = TestSupport.openTab(4);
        tab.restoreDebloatButton.performClick();
        assertEquals(tab.getString(R.string.file_exported_error), ShadowToast.getTextOfLatestToast());
        assertFalse(downloads("SettingsExport").exists());
        // With DebloatList and BackupList absent, these two buttons only report that their list is
        // empty.
        tab.importDebloatButton.performClick();
        assertEquals("The list is empty.", ShadowToast.getTextOfLatestToast());
        tab.importBackupButton.performClick();
        assertEquals("The list is empty, nothing to export.", ShadowToast.getTextOfLatestToast());

        File other = tmp.newFile("DebloatList.gman.txt");
        // A well-formed export file whose header names DebloatList, encrypted with the tab's own
        // cipher, so its only fault is the list name.
        try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(other.toPath()))) {
            out.writeUTF("THIS_IS_SAMPLEDEV_WEAROS_MANAGER_EXPORT_FILE:DebloatList:DO_NOT_CHANGE:"
                    + tab.cipher.encrypt("com.example.a"));
        }
        tab.exportBackupButton.performClick();
        // Picked through the BackupList import, it is refused with a snackbar instead of a toast,
        // and BackupList stays empty.
        TestSupport.pick(tab.requireActivity(), other);
        View screen = tab.requireActivity().getWindow().getDecorView();
        // The snackbar appears only after the pick is handled, so the decor view is searched until
        // it shows up.
        StandInWatch.await(() -> snackbarText(screen) != null);
        assertEquals("This is not a valid BackupList list file.", snackbarText(screen));
        assertEquals("", prefs.getString("BackupList", ""));
    }

    /**
     * Searches depth-first for the first view with the snackbar text id and returns null while no
     * snackbar is attached.
     */
    private static String snackbarText(View view) {
        if (view.getId() == R.id.snackbar_text) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = snackbarText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    @Test
    public void setsAndResetsTheCustomInstaller() {
        BackupFragment tab = TestSupport.openTab(4);
        tab.setInstallerButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("com.android.vending");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the positive button's handling finish before the saved value and the label are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("com.android.vending", prefs.getString("customInstallerCmd", ""));
        assertEquals("Installer: com.android.vending", tab.installerCmdText.getText().toString());
        // The set button stays hidden while a custom installer is saved and comes back after the
        // reset.
        assertEquals(View.GONE, tab.setInstallerButton.getVisibility());

        tab.removeInstallerButton.performClick();
        // The null default proves that reset stores an empty string and does not remove the key.
        assertEquals("", prefs.getString("customInstallerCmd", null));
        assertEquals("Installer: default", tab.installerCmdText.getText().toString());
        assertEquals(View.VISIBLE, tab.setInstallerButton.getVisibility());
    }

    @Test
    public void tipsViewerCyclesForwardAndBack() {
        BackupFragment tab = TestSupport.openTab(4);
        tab.topButton.performClick();
        Dialog tips = ShadowDialog.getLatestDialog();
        TextView label = tips.findViewById(R.id.textSmsSender);
        TextView body = tips.findViewById(R.id.textSmsBody);
        assertEquals("Tip 1", label.getText().toString());
        // Tip 1 shows tip_hotspot, and each later tip n shows the string at themeColorIds[n - 1].
        assertEquals(app.getString(R.string.tip_hotspot), body.getText().toString());
        tips.findViewById(R.id.iconPlus).performClick();
        assertEquals("Tip 2", label.getText().toString());
        assertEquals(app.getString(tab.themeColorIds[1]), body.getText().toString());
        // Two steps back from Tip 2 pass Tip 1 and wrap round to Tip 4, the last tip.
        tips.findViewById(R.id.iconMinus).performClick();
        tips.findViewById(R.id.iconMinus).performClick();
        assertEquals("Tip 4", label.getText().toString());
        assertEquals(app.getString(tab.themeColorIds[3]), body.getText().toString());
        tips.findViewById(R.id.closeSvg).performClick();
        assertFalse(tips.isShowing());
    }

    @Test
    public void settingsSwitchesStoreTheirValuesAndShowThemAgain() {
        BackupFragment tab = TestSupport.openTab(4);
        // With showTurnOffAdbDialog unset the switch starts checked. Unchecking it stores the
        // string no, while the other two switches store booleans.
        assertTrue(tab.turnOffAdbSwitch.isChecked());
        tab.turnOffAdbSwitch.performClick();
        tab.autoSplitSwitch.performClick();
        tab.autoExportSwitch.performClick();
        assertEquals("no", prefs.getString("showTurnOffAdbDialog", ""));
        assertTrue(prefs.getBoolean("autoSplitApksFile", false));
        assertTrue(prefs.getBoolean("autoExportBackups", false));

        BackupFragment again = TestSupport.openTab(4);
        assertFalse(again.turnOffAdbSwitch.isChecked());
        assertTrue(again.autoSplitSwitch.isChecked());
        assertTrue(again.autoExportSwitch.isChecked());
    }
}
