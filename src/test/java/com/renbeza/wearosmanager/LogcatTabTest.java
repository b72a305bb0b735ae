/*
 * Drives the Logcat tab against a StandInWatch, whose JSON state is edited to shape what the app
 * meets and read back to check what it did. openTab starts MainActivity on pager position 3 and
 * waits for the tab's setup. connect goes through the scan dialog and its confirmation, and start
 * then launches logcat with the clear-first answer. Most work runs on other threads, so assertions
 * usually wait through StandInWatch.await. tearDown stops a running logcat before destroying the
 * activity and closing the watch.
 */
package com.renbeza.wearosmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONArray;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import standin.media.MediaStoreStandIn;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.adb.LogcatFragment;
import app.adb2.ScanDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The Logcat tab against the stand-in watch: server start, connect, filters, live logcat, stop, save, import, help. */
@RunWith(RobolectricTestRunner.class)
public class LogcatTabTest {
    /**
     * A new one per test from setUp. Its JSON is edited before openTab and read afterwards.
     */
    StandInWatch watch;
    /**
     * Set by openTab and null until then, which tearDown checks.
     */
    LogcatFragment tab;
    ActivityController<MainActivity> activity;

    @Before
    public void setUp() throws Exception {
        watch = new StandInWatch();
    }

    /** Stops a running logcat and closes the activity, so no thread of this test outlives it. */
    @After
    public void tearDown() throws Exception {
        // Only a started logcat needs stopping. Waiting for logStarted to drop ensures the stop
        // finished before the activity is taken down.
        if (tab != null && tab.logStarted) {
            tab.stopButton.performClick();
            StandInWatch.await(() -> !tab.logStarted);
        }
        if (activity != null) {
            activity.pause().stop().destroy();
        }
        watch.close();
    }

    /** Starts the app with a signing certificate (the Settings tab beside it reads one) and the MediaStore stand-in, on the Logcat tab. */
    LogcatFragment openTab() throws Exception {
        TestSupport.sign();
        // Registers MediaStoreStandIn under the MediaStore authority so the app's MediaStore
        // queries reach it during the test.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        // setup runs the activity through create, start and resume. The next line switches the
        // pager to position 3 without smooth scrolling, and idling lets that page's fragment
        // attach.
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewPager2) activity.get().findViewById(2131362525)).setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof LogcatFragment) {
                tab = (LogcatFragment) f;
            }
        }
        StandInWatch.await(() -> tab.cancelled);
        return tab;
    }

    int port() throws Exception {
        // Reads connect_port from the watch's wireless section; it is typed into the scan dialog
        // and expected in the connection text.
        return watch.read().getJSONObject("wireless").getInt("connect_port");
    }

    /** Connects through the address dialog (typed connect port) and its confirmation. */
    void connect() throws Exception {
        // Marking the watch paired matches the pairing box being unchecked below.
        watch.edit(s -> s.getJSONObject("wireless").put("paired", true));
        openTab();
        StandInWatch.await(() -> tab.connectToggleButton.isEnabled());
        ScanDialog dialog = StandInWatch.openScanDialog(tab.connectToggleButton);
        RadioGroup modes = dialog.findViewById(R.id.scan_mode_group);
        // Picks the group's second mode by child position, not by id, so reordering the radio
        // buttons changes which mode is used.
        modes.check(modes.getChildAt(1).getId());
        ((android.widget.CheckBox) dialog.findViewById(R.id.enable_pairing_checkbox)).setChecked(false);
        // The scan starts at the watch's connect port.
        dialog.startPortInput.setText("" + port());
        dialog.findViewById(R.id.scan_button).performClick();
        StandInWatch.await(() -> !dialog.isShowing());
        // A confirmation alert follows the closed scan dialog. Its positive button continues, and
        // connect returns once the toggle reads as disconnect.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInWatch.await(() -> tab.connectToggleButton.getText().toString().equals(tab.getString(R.string.action_disconnect)));
    }

    @Test
    public void openingTabStartsTheServerAndEnablesConnect() throws Exception {
        openTab();
        StandInWatch.await(() -> tab.connectToggleButton.isEnabled());
        // Opening the tab alone is expected to mark the watch's server running.
        assertTrue(watch.read().getJSONObject("server").getBoolean("running"));
    }

    @Test
    public void serverThatCannotStartShowsTheErrorDialog() throws Exception {
        // Blocking these four ports in the watch state makes the server start fail. That must
        // raise the error alert and keep connect disabled.
        watch.edit(s -> s.getJSONObject("server").put("blocked_ports", new JSONArray("[5037,5038,5039,5040]")));
        openTab();
        StandInWatch.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("ADB Server Unable to start!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(tab.connectToggleButton.isEnabled());
    }

    @Test
    public void connectThenDisconnectTurningAdbOff() throws Exception {
        connect();
        assertEquals(StandInWatch.HOST + ":" + port(), tab.connectionText.getText().toString());
        assertTrue(tab.logTextView.getText().toString().contains(tab.getString(2131886294)));
        assertTrue(tab.startButton.isEnabled());
        tab.connectToggleButton.performClick();
        ShadowLooper.idleMainLooper();
        // Positive on the disconnect question also switches ADB off on the watch, so adb_enabled
        // becomes "0". The next test answers negative and expects "1" kept.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInWatch.await(() -> tab.connectToggleButton.getText().toString().equals(tab.getString(R.string.action_connect)));
        assertEquals("0", watch.read().getJSONObject("settings").getJSONObject("global").getString("adb_enabled"));
        assertEquals(0, watch.read().getJSONObject("server").getJSONArray("devices").length());
    }

    @Test
    public void answeringNoDisconnectsKeepingAdbOnAndShowsTheNotice() throws Exception {
        connect();
        tab.connectToggleButton.performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StandInWatch.await(() -> tab.connectToggleButton.getText().toString().equals(tab.getString(R.string.action_connect)));
        // The rejection notice is searched for by text anywhere in the latest dialog's view tree.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), tab.getString(R.string.dlg_device_rejection)));
        assertEquals("1", watch.read().getJSONObject("settings").getJSONObject("global").getString("adb_enabled"));
        assertEquals(0, watch.read().getJSONObject("server").getJSONArray("devices").length());
    }

    /** Opens the filter dialog, picks level and buffer by their labels and the tag text, then presses apply or reset. */
    Dialog filter(String level, String buffer, String tag) {
        tab.adbButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Every radio in both groups is compared against both labels, so a label present in both
        // groups would be checked in each.
        for (int id : new int[] {R.id.log_level_group, R.id.buffer_group}) {
            RadioGroup group = dialog.findViewById(id);
            for (int i = 0; i < group.getChildCount(); i++) {
                RadioButton radio = (RadioButton) group.getChildAt(i);
                if (radio.getText().toString().equals(level) || radio.getText().toString().equals(buffer)) {
                    radio.setChecked(true);
                }
            }
        }
        ((EditText) dialog.findViewById(R.id.et_filter_log)).setText(tag);
        dialog.findViewById(R.id.btn_filter).performClick();
        return dialog;
    }

    @Test
    public void filterBuildsTheCommandAndResetGoesBackToVerboseMain() throws Exception {
        openTab();
        filter("W", "system", "weather");
        // The tag is matched in four spellings joined by "|": as typed, upper case, lower case and
        // capitalised, so "weather" gives weather|WEATHER|weather|Weather. The double space before
        // -e is part of the expected text.
        assertEquals("logcat *:W -b system  -e \"weather|WEATHER|weather|Weather\"", tab.commandView.getText().toString());
        tab.adbButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // btn_filter_cancel resets the dialog, and applying it then gives level V on buffer main
        // with no -e part and a trailing space.
        dialog.findViewById(R.id.btn_filter_cancel).performClick();
        dialog.findViewById(R.id.btn_filter).performClick();
        assertEquals("logcat *:V -b main ", tab.commandView.getText().toString());
    }

    int logLines() {
        try {
            // Any failure reading the watch state gives -1, which matches no awaited count, so
            // polling retries instead of throwing.
            return watch.read().getJSONArray("logcat").length();
        } catch (Exception e) {
            return -1;
        }
    }

    int count(String text) {
        // Counts rows whose string contains the text, so a duplicated or missing streamed line
        // shows up as a count other than 1.
        return (int) tab.logAdapter.data.stream().filter(l -> l.toString().contains(text)).count();
    }

    /** Connects and starts logcat, answering the clear-first question. */
    void start(boolean clearFirst) throws Exception {
        connect();
        tab.startButton.performClick();
        ShadowLooper.idleMainLooper();
        // Positive answers yes to clearing the watch log first; negative keeps it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(clearFirst ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        StandInWatch.await(() -> tab.logStarted && count("LOGCAT START") == 1);
    }

    @Test
    public void startStreamsColouredLinesAndLocksTheTabs() throws Exception {
        start(false);
        StandInWatch.await(() -> count("upload failed") == 1);
        assertEquals(1, count("PowerManager: screen on"));
        MainActivity activity = (MainActivity) tab.requireActivity();
        // While logcat runs, the main button is disabled and the first tab in the strip is not
        // clickable.
        assertFalse(activity.mainFab.isEnabled());
        assertFalse(((ViewGroup) ((ViewGroup) ((TabLayout) activity.findViewById(2131362460)).getChildAt(0)).getChildAt(0)).isClickable());
        // Without a measure and layout the RecyclerView creates no view holders, and the lookup
        // below would return null.
        tab.logRecyclerView.measure(0, 0);
        tab.logRecyclerView.layout(0, 0, 1000, 2000);
        int row = tab.logAdapter.data.indexOf("12-15 09:00:04.200 10034 10034 E FitSync: upload failed: timeout");
        TextView text = tab.logRecyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.LTV2);
        // The error-level line, level E, must be drawn in the colour resource given here.
        assertEquals(ContextCompat.getColor(activity, 2131099765), text.getCurrentTextColor());
    }

    @Test
    public void clearingFirstEmptiesTheWatchLogAndAChangedFilterRestarts() throws Exception {
        start(true);
        StandInWatch.await(() -> logLines() == 0);
        // Two new warning lines, one tagged Weather and one not, are appended while the unfiltered
        // stream runs.
        watch.edit(s -> s.getJSONArray("logcat").put("12-15 09:10:00.000 10112 10112 W Weather: new line").put("12-15 09:10:01.000 1000 1000 W Other: warn"));
        StandInWatch.await(() -> count("Other: warn") == 1);
        assertEquals(0, count("refreshed forecast"));
        // Applying a filter while logcat runs restarts it, and the restarted stream brings "new
        // line" again, so it counts twice. The one-second wait plus idling gives a stray "Other:
        // warn" time to appear, yet its count must stay 1.
        filter("W", "main", "weather");
        StandInWatch.await(() -> count("new line") == 2);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, count("Other: warn"));
        // Only one process remains on the watch, so the restart ended the old logcat.
        assertEquals(1, watch.read().getJSONArray("processes").length());
    }

    @Test
    public void stopEndsTheWatchLogcatAndKeepsTheText() throws Exception {
        start(false);
        StandInWatch.await(() -> count("refreshed forecast") == 1);
        tab.stopButton.performClick();
        StandInWatch.await(() -> count("LOGCAT END") == 1);
        // Stopping ends the watch's logcat process. logContent still keeps each line with a CRLF
        // ending, and the connection stays up.
        assertEquals(0, watch.read().getJSONArray("processes").length());
        assertTrue(tab.logContent.contains("D Weather: refreshed forecast\r\n"));
        assertEquals(tab.getString(R.string.action_disconnect), tab.connectToggleButton.getText().toString());
        assertTrue(((MainActivity) tab.requireActivity()).mainFab.isEnabled());
    }

    File saveLog() throws Exception {
        start(false);
        StandInWatch.await(() -> count("refreshed forecast") == 1);
        tab.stopButton.performClick();
        StandInWatch.await(() -> count("LOGCAT END") == 1);
        tab.shareButton.performClick();
        // Share writes the log into logDirectory, where exactly one file is expected.
        File[] saved = new File(tab.logDirectory).listFiles();
        assertEquals(1, saved.length);
        return saved[0];
    }

    @Test
    public void saveWritesTheMarkedLogThenBrowseSearchesAndClearEmptiesTheView() throws Exception {
        File saved = saveLog();
        // The name is "wearlog.logcat.on_", then digit groups of 2, 2 and 4 and three groups of 2,
        // separated by dots and an underscore, then ".wearlog.txt".
        assertTrue(saved.getName().matches("wearlog\\.logcat\\.on_\\d\\d\\.\\d\\d\\.\\d{4}_\\d\\d\\.\\d\\d\\.\\d\\d\\.wearlog\\.txt"));
        String text = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        // The file must start with this marker line. A file without it is rejected on import, as a
        // later test shows.
        assertTrue(text.startsWith("THIS_IS_EXAMPLEDEV_WEAROS_MANAGER_EXPORT_FILE:LOGCAT:DO_NOT_CHANGE!\r\n"));
        assertTrue(text.contains("upload failed"));
        tab.clearButton.performClick();
        // clearButton opens a browse dialog whose text filter narrows the listed lines; typing
        // "Weather" and idling leaves two rows.
        Dialog browse = ShadowDialog.getLatestDialog();
        ((EditText) browse.findViewById(R.id.input_text_filter)).setText("Weather");
        ShadowLooper.idleMainLooper();
        assertEquals(2, ((RecyclerView) browse.findViewById(R.id.package_chooser_list)).getAdapter().getItemCount());
        // saveButton then empties the tab's line list and shows the log_line2 text.
        tab.saveButton.performClick();
        assertEquals(0, tab.logAdapter.getItemCount());
        assertTrue(tab.logTextView.getText().toString().contains(tab.getString(R.string.log_line2)));
    }

    @Test
    public void savingWithoutALogSaysThereIsNone() throws Exception {
        openTab();
        tab.shareButton.performClick();
        assertEquals(tab.getString(R.string.noLogs), ShadowToast.getTextOfLatestToast());
    }

    void importFile(File file) throws Exception {
        // The options button starts a chooser for a result. The test answers it with RESULT_OK and
        // the file's Uri, as a user picking that file would.
        tab.requireView().findViewById(R.id.log_task_button_options).performClick();
        ShadowActivity shadow = shadowOf(tab.requireActivity());
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void importOpensASavedLogInTheLineList() throws Exception {
        File saved = saveLog();
        // The dialog recorded before import lets the wait detect that a new one opened.
        Dialog before = ShadowDialog.getLatestDialog();
        importFile(saved);
        StandInWatch.await(() -> ShadowDialog.getLatestDialog() != before);
        RecyclerView lines = ShadowDialog.getLatestDialog().findViewById(R.id.package_chooser_list);
        assertTrue(lines.getAdapter().getItemCount() > 5);
    }

    @Test
    public void importOfAnotherFileShowsTheWrongFileSnackbar() throws Exception {
        openTab();
        File other = File.createTempFile("notes", ".txt");
        // The file has one line without the export marker, so import must reject it.
        Files.write(other.toPath(), "shopping list\r\n".getBytes(StandardCharsets.UTF_8));
        importFile(other);
        String wrong = tab.getString(R.string.wrong_logcat_file);
        StandInWatch.await(() -> shows(tab.requireView(), wrong));
    }

    static boolean shows(View view, String text) {
        // Searches the view tree depth-first for a TextView whose text equals the given string
        // exactly.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void helpPagesGoForwardAndBack() throws Exception {
        openTab();
        tab.requireView().findViewById(R.id.log_task_connect_button).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        TextView text = help.findViewById(R.id.textView64);
        assertEquals(tab.getString(R.string.help_page_1), text.getText().toString());
        // Eleven presses go from page 1 to page 12, the last page, where next is disabled.
        for (int i = 0; i < 11; i++) {
            help.findViewById(R.id.helpNext).performClick();
        }
        assertEquals(tab.getString(R.string.help_page_12), text.getText().toString());
        assertFalse(help.findViewById(R.id.helpNext).isEnabled());
        help.findViewById(R.id.helpPrev).performClick();
        assertEquals(tab.getString(R.string.help_page_11), text.getText().toString());
    }
}
