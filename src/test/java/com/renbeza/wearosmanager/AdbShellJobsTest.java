/*
 * Drives the ADB tab's shell features through Robolectric, reusing AdbTabTest to own the
 * StandInWatch and to open or connect the tab. Each test first calls open (offline features) or
 * connected (watch jobs). It then clicks the tab's buttons and checks console text, stored
 * preferences, toasts, or the package state StandInWatch reports back. The dialog helpers idle the
 * main looper before reading the newest AlertDialog, so dialogs shown from posted work are visible
 * first. The picker helpers press through a button's confirm dialogs to the package picker
 * fragment, tick rows by package name and press the picker's buttons. setUp and tearDown only
 * forward to the helper, so each test gets a fresh watch that is closed afterwards.
 */
package com.renbeza.wearosmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.adb.AdbShellFragment;
import app.ui.dialogs.PackageListDialog;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The ADB tab's shell commands, saved commands, debloat/disable/enable/restore, watch-apps list, guide and prompts. */
@RunWith(RobolectricTestRunner.class)
public class AdbShellJobsTest {
    /**
     * Used as a helper object rather than run as a test here; its watch, connect sequence and tab
     * field are what these tests build on.
     */
    final AdbTabTest adb = new AdbTabTest();
    /**
     * Set only by open or connected, and read by every other helper, so each test must call one of
     * those two first.
     */
    AdbShellFragment tab;

    @Before
    public void setUp() throws Exception {
        adb.setUp();
    }

    @After
    public void tearDown() throws Exception {
        adb.tearDown();
    }

    /**
     * Opens the tab with no connection, which is enough for saved commands, the guide, the prompts
     * and the console panel.
     */
    AdbShellFragment open() throws Exception {
        return tab = adb.openTab();
    }

    /**
     * The helper's connect opens the tab itself, so the tab is taken from the helper afterwards
     * rather than opened again.
     */
    AdbShellFragment connected() throws Exception {
        adb.connect();
        return tab = adb.tab;
    }

    /**
     * The waits and assertions match substrings of this text, so earlier lines stay in it and a
     * check can match output from an earlier step.
     */
    String console() {
        return tab.outputText.getText().toString();
    }

    AlertDialog latest() {
        // Dialogs are often shown from posted tasks; idling first makes such a dialog the latest
        // one instead of returning the one before it.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void press(int button) {
        // Idling after the click lets the click's follow-up dialog or toast appear before the next
        // press or assertion reads it.
        latest().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }


    JSONObject app(String name) throws Exception {
        // Reads the watch's current JSON state each call, so it sees changes made by jobs that
        // finished since the last read.
        return app(adb.watch.read(), name);
    }

    static JSONObject app(JSONObject state, String name) throws Exception {
        // The loop has no bound: it returns the first package whose name matches, and an absent
        // name ends in the JSONException getJSONObject throws past the array's end; it also runs
        // inside watch.edit, where the returned object is changed in place.
        for (int i = 0; ; i++) {
            JSONObject p = state.getJSONArray("packages").getJSONObject(i);
            if (p.getString("name").equals(name)) {
                return p;
            }
        }
    }

    /** Presses a button, then the positive button of the dialogs it leads through, and returns the app picker it opens. */
    PackageListDialog picker(View button, int dialogs) {
        button.performClick();
        // dialogs counts the confirm dialogs before the picker: the debloat and backup buttons
        // pass 1, the disable button 2.
        for (int i = 0; i < dialogs; i++) {
            press(AlertDialog.BUTTON_POSITIVE);
        }
        ShadowLooper.idleMainLooper();
        // Found by fragment tag, so this is null when the clicks did not lead to the picker and
        // the caller's next use fails there.
        return (PackageListDialog) tab.requireActivity().getSupportFragmentManager().findFragmentByTag("AppsBackupDebloatDialog");
    }

    /** Ticks the picker's row of a package (a row click, as the user taps it). */
    void tick(PackageListDialog picker, String pkg) {
        android.widget.ListView list = picker.getDialog().findViewById(R.id.package_list);
        for (int i = 0; i < picker.adapter.getCount(); i++) {
            // Rows hold "apk path=package" strings, so the suffix after '=' identifies the
            // package; for "/system/app/DeskClock/DeskClock.apk=com.google.android.deskclock" the
            // match is on "=com.google.android.deskclock", and every matching row is clicked.
            if (picker.adapter.items.get(i).endsWith("=" + pkg)) {
                // A fresh row view is built for the position and its R.id.SD2SULL view is clicked,
                // which goes through the adapter's own click handling as a tap would.
                picker.adapter.getView(i, null, list).findViewById(R.id.SD2SULL).performClick();
            }
        }
    }

    /** Takes a region dialog's second choice (enable / restore) and confirms it for the first app listed. */
    void secondChoiceFirstApp(View button) {
        button.performClick();
        // The negative button takes the second choice; the list that follows is answered with its
        // row 0 and then confirmed.
        press(AlertDialog.BUTTON_NEGATIVE);
        shadowOf(latest()).clickOnItem(0);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    void click(PackageListDialog picker, int id) {
        // Idling afterwards lets the toast or background work the button starts reach the main
        // thread before the test checks it.
        picker.getDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void typedCommandRunsOnTheWatchAndIsSaved() throws Exception {
        connected();
        // recordButton is the button that runs the typed command in this tab.
        tab.commandInput.setText("getprop ro.product.model");
        tab.recordButton.performClick();
        // The console gets the model string only if the command really reached StandInWatch, so
        // the wait proves the round trip.
        StandInWatch.await(() -> console().contains("Stand-in Watch"));
        // Running a command also stores it in the adbCommands list preference.
        assertTrue(tab.prefs.getStringListPreference("adbCommands").contains("getprop ro.product.model"));
    }

    @Test
    public void emptyAdbShellAndLogcatCommandsAreTurnedBack() throws Exception {
        open();
        // pullButton with an empty field is turned back with a toast before anything runs.
        tab.pullButton.performClick();
        assertEquals(tab.getString(R.string.toast_enter_command), ShadowToast.getTextOfLatestToast());
        // A leading "adb shell " is refused, but the field is left holding the rest, "ls /sdcard",
        // as asserted below.
        tab.commandInput.setText("adb shell ls /sdcard");
        tab.pullButton.performClick();
        assertEquals(tab.getString(R.string.toast_no_adb_shell_prefix), ShadowToast.getTextOfLatestToast());
        assertEquals("ls /sdcard", tab.commandInput.getText().toString());
        // logcat commands are sent to the logcat tab by a toast rather than run here.
        tab.commandInput.setText("logcat -d");
        tab.pullButton.performClick();
        assertEquals(tab.getString(R.string.toast_use_logcat_tab), ShadowToast.getTextOfLatestToast());
        // The record button's empty check is separate from pullButton's, with its own toast.
        tab.commandInput.setText("");
        tab.recordButton.performClick();
        assertEquals(tab.getString(R.string.toast_empty_command), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // lets the focus moves finish within the test
    }

    @Test
    public void savedCommandsArePickedDeletedAndReseeded() throws Exception {
        open();
        // uninstallButton lists the saved commands; picking row 1 puts "dumpsys battery" into the
        // field.
        tab.uninstallButton.performClick();
        shadowOf(latest()).clickOnItem(1);
        assertEquals("dumpsys battery", tab.commandInput.getText().toString());
        // The positive button leads to the delete checklist; ticking row 0 and confirming removes
        // "top" and leaves 8 of the 9 seeded commands.
        tab.uninstallButton.performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        shadowOf(latest()).clickOnItem(0);
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(tab.prefs.getStringListPreference("adbCommands").contains("top"));
        assertEquals(8, tab.prefs.getStringListPreference("adbCommands").size());
        // The next positive press reaches the delete checklist again; ticking all 8 rows and
        // confirming empties the list.
        press(AlertDialog.BUTTON_POSITIVE);
        for (int i = 0; i < 8; i++) {
            shadowOf(latest()).clickOnItem(i);
        }
        press(AlertDialog.BUTTON_POSITIVE);
        // An emptied list is refilled with the 9 default commands at once, which the toast
        // announces and the size check confirms.
        assertEquals("Existing commands empty, generating default commands!", ShadowToast.getTextOfLatestToast());
        assertEquals(9, tab.prefs.getStringListPreference("adbCommands").size());
    }

    @Test
    public void debloatUninstallsTheTickedAppsForUser0() throws Exception {
        connected();
        // The restart button passes one confirm dialog before the debloat picker appears.
        PackageListDialog picker = picker(tab.restartButton, 1);
        ((EditText) picker.getDialog().findViewById(R.id.search_input)).setText("clock");
        // Idling lets the search filter run, leaving one row for "clock".
        ShadowLooper.idleMainLooper();
        assertEquals(1, picker.adapter.getCount());
        tick(picker, "com.google.android.deskclock");
        // only_btn runs the job for the ticked rows only.
        click(picker, R.id.only_btn);
        // The job is done once the package has joined packageList and the console shows the
        // waiting phase again.
        StandInWatch.await(() -> tab.packageList.contains("com.google.android.deskclock") && console().contains(tab.getString(R.string.phase_Waiting)));
        assertFalse(app("com.google.android.deskclock").getBoolean("installed"));
        // The console counts progress as "Uninstalling i/n", here 1 of 1.
        assertTrue(console().contains("Uninstalling 1/1"));
    }

    @Test
    public void disableLoadsTheSavedListSavesItAndDisables() throws Exception {
        connected();
        // Stored lists use the same "apk path=package" form as the picker's rows.
        String clock = "/system/app/DeskClock/DeskClock.apk=com.google.android.deskclock";
        tab.prefs.putString("DisableList", clock);
        // The disable flow has two confirm dialogs before its picker.
        PackageListDialog picker = picker(tab.stopButton, 2);
        click(picker, R.id.load_saved_list_btn);
        // The restore toast is checked after a one-second idle, letting delayed main-thread work
        // run first.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(tab.getString(R.string.list_restored), ShadowToast.getTextOfLatestToast());
        // save_and_run_btn stores the current selection in DisableList and then disables it.
        click(picker, R.id.save_and_run_btn);
        StandInWatch.await(() -> tab.selectedItems.contains("com.google.android.deskclock"));
        assertFalse(app("com.google.android.deskclock").getBoolean("enabled"));
        // The restored single entry is saved back unchanged, so the preference equals the string
        // put in above.
        assertEquals(clock, tab.prefs.getStringPreference("DisableList"));
    }

    @Test
    public void enableAndRestoreRunPmEnableAndInstallExisting() throws Exception {
        connected();
        // secondChoiceFirstApp expects the region dialog to be the newest after the click, with
        // disableNotice already set.
        tab.prefs.putBoolean("disableNotice", true);
        secondChoiceFirstApp(tab.stopButton);
        // After connect, selectedItems held the one disabled app; enabling it empties the list.
        StandInWatch.await(() -> tab.selectedItems.isEmpty());
        assertTrue(app("com.google.android.apps.fitness").getBoolean("enabled"));
        // The restore must not start until the enable job has printed its final waiting line, so
        // the wait matches the console's end.
        StandInWatch.await(() -> console().endsWith(tab.getString(R.string.phase_Waiting) + tab.getString(R.string.new_line)));
        secondChoiceFirstApp(tab.restartButton);
        // packageList held the one uninstalled app after connect; restoring it empties the list.
        StandInWatch.await(() -> tab.packageList.isEmpty());
        assertTrue(app("com.google.android.wearable.assistant").getBoolean("installed"));
    }

    @Test
    public void watchAppsListShowsStatusAndSearches() throws Exception {
        connected();
        // scanButton opens the watch apps list dialog instead of a scan here.
        tab.scanButton.performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        android.widget.ListView list = shown.findViewById(R.id.watch_apps_list);
        // The title counts every app in tab.watchApps, before any search.
        assertEquals("Watch Apps (" + tab.watchApps.size() + ")", ((TextView) shown.findViewById(R.id.logTitle)).getText().toString());
        ((EditText) shown.findViewById(R.id.logSearch)).setText("clock");
        ShadowLooper.idleMainLooper();
        // Searching "clock" leaves one row, whose status label and green colour mark the app as
        // applied.
        assertEquals(1, list.getAdapter().getCount());
        TextView status = list.getAdapter().getView(0, null, list).findViewById(R.id.status);
        assertEquals(tab.getString(R.string.dialog_status_label_applied), status.getText().toString());
        assertEquals(tab.getResources().getColor(R.color.green, null), status.getCurrentTextColor());
    }

    @Test
    public void guideStepsForwardAndBack() throws Exception {
        open();
        // toggleRow opens the guide at its first step.
        tab.toggleRow.performClick();
        android.app.Dialog guide = ShadowDialog.getLatestDialog();
        TextView label = guide.findViewById(R.id.guide_label);
        // Eleven presses move from step 1 to step 12, the last, where next is disabled.
        for (int i = 0; i < 11; i++) {
            guide.findViewById(R.id.guide_next).performClick();
        }
        assertEquals(tab.getString(R.string.guide_step_title_12), label.getText().toString());
        assertFalse(guide.findViewById(R.id.guide_next).isEnabled());
        // prev steps back one, to step 11.
        guide.findViewById(R.id.guide_prev).performClick();
        assertEquals(tab.getString(R.string.guide_step_title_11), label.getText().toString());
        guide.findViewById(R.id.guide_close).performClick();
        assertFalse(guide.isShowing());
    }

    @Test
    public void firstRunPromptsAndSettingsDialogStoreTheChoices() throws Exception {
        open();
        // Opening the tab for the first time shows the hotspot tip and the first-time settings
        // dialog; both are searched among all shown dialogs, since neither is certain to be the
        // latest.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // Answers the hotspot tip with its negative button; the asserts below show this leaves
            // showTipsHotspot true and showTipsNetworkDiscovery false.
            if (d instanceof AlertDialog && tab.getString(R.string.tip_hotspot).equals(shadowOf((AlertDialog) d).getMessage().toString())) {
                ((AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            }
            // Each toggle flips the switch's starting value; the asserts show the turn-off prompt
            // ends as "no" and auto export as true.
            if (d.findViewById(R.id.settings_done) != null) {
                ((android.widget.CompoundButton) d.findViewById(R.id.switch_turn_off_adb)).toggle();
                ((android.widget.CompoundButton) d.findViewById(R.id.switch_auto_export)).toggle();
                d.findViewById(R.id.settings_done).performClick();
            }
        }
        // Idling lets the saved-settings toast and the stored choices settle before they are
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(tab.prefs.getBooleanPreference("showTipsHotspot"));
        assertFalse(tab.prefs.getBooleanPreference("showTipsNetworkDiscovery"));
        assertEquals("no", tab.prefs.getStringPreference("showTurnOffAdbDialog"));
        assertTrue(tab.prefs.getBooleanPreference("autoExportBackups"));
        assertTrue(tab.prefs.getBooleanPreference("firstTimeSettingsDone"));
        assertEquals(tab.getString(R.string.settings_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateDialogAfterDisconnectOpensTheStoreOnceOrSaysThereIsNone() throws Exception {
        connected();
        // "no" skips the turn-off prompt, so the ADB button disconnects at once and the rate
        // dialog follows.
        tab.prefs.putString("showTurnOffAdbDialog", "no");
        tab.adbButton.performClick();
        // The rate dialog is recognised by its rate_now view, since other dialogs may be showing
        // as well.
        StandInWatch.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.rate_now) != null));
        Dialog rate = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.rate_now) != null).findFirst().get();
        // With checkActivities on, Robolectric throws ActivityNotFoundException for intents no
        // activity resolves; the tab answers with the no-store toast and keeps the dialog open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        rate.findViewById(R.id.rate_now).performClick();
        assertEquals(tab.getString(R.string.toast_no_store_app), ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());
        // With the check off, the start succeeds, RateMyApp becomes "Rated", and the started
        // intent points at this app's store page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        rate.findViewById(R.id.rate_now).performClick();
        assertEquals("Rated", tab.prefs.getStringPreference("RateMyApp"));
        assertEquals("market://details?id=" + tab.requireContext().getPackageName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void consoleExpandsAndIsAnnouncedOnlyWithAccessibilityOn() throws Exception {
        open();
        // The panel starts visible, so the first press hides it and the second shows it again with
        // the collapse label.
        tab.expandButton.performClick();
        assertEquals(View.GONE, tab.expandedPanel.getVisibility());
        tab.expandButton.performClick();
        assertEquals(View.VISIBLE, tab.expandedPanel.getVisibility());
        assertEquals(tab.getString(R.string.button_collapse_output), tab.expandButton.getText().toString());
        android.view.accessibility.AccessibilityManager am = tab.requireContext().getSystemService(android.view.accessibility.AccessibilityManager.class);
        // With accessibility off, appended lines reach the console but send no accessibility
        // events.
        tab.appendOutput("silent line", "append");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(console().contains("silent line"));
        assertTrue(shadowOf(am).getSentAccessibilityEvents().isEmpty());
        // Once enabled, the appended line is also sent as an accessibility event carrying its
        // text.
        shadowOf(am).setEnabled(true);
        tab.appendOutput("spoken line", "append");
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(shadowOf(am).getSentAccessibilityEvents().stream().anyMatch(e -> e.getText().toString().contains("spoken line")));
        shadowOf(am).setEnabled(false); // the manager outlives the test
    }

    @Test
    public void pickerNeedsASelectionClearsAndCancelsAndAFailingPmIsReported() throws Exception {
        connected();
        PackageListDialog picker = picker(tab.restartButton, 1);
        // only_btn with nothing ticked only shows a toast and leaves the picker open.
        click(picker, R.id.only_btn);
        assertEquals("Please select at least 1 application!", ShadowToast.getTextOfLatestToast());
        tick(picker, "com.google.android.deskclock");
        // clear_selection_btn resets the adapter's count of ticked rows to 0.
        click(picker, R.id.clear_selection_btn);
        assertEquals(0, picker.adapter.selectedCount);
        click(picker, R.id.cancel_btn);
        // After cancel the dialog is either gone or hidden; both count as dismissed.
        assertFalse(picker.getDialog() != null && picker.getDialog().isShowing());
        picker = picker(tab.restartButton, 1);
        tick(picker, "com.google.android.deskclock");
        // Marking the app uninstalled on the watch beforehand makes the uninstall fail on the
        // watch side.
        adb.watch.edit(w -> app(w, "com.google.android.deskclock").put("installed", false));
        click(picker, R.id.only_btn);
        // The failing command's "Exit code 1" reaches the console, and the package is kept out of
        // packageList.
        StandInWatch.await(() -> console().contains("Exit code 1"));
        assertFalse(tab.packageList.contains("com.google.android.deskclock"));
    }

    @Test
    public void backupPicksThirdPartyAppsAndHandsOnToTheBackupName() throws Exception {
        connected();
        // The refresh button opens the backup picker after one confirm dialog, listing only the 2
        // third-party apps.
        PackageListDialog picker = picker(tab.refreshButton, 1);
        assertEquals(2, picker.adapter.getCount());
        tick(picker, "com.example.weather");
        // Confirming a selection moves on to the dialog that asks for the backup's name.
        click(picker, R.id.only_btn);
        assertEquals(tab.getString(R.string.backup_name_title), shadowOf(latest()).getTitle().toString());
    }
}
