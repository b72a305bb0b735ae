/*
 * Each test starts a StandInWatch in setUp and closes it in tearDown. In between, it changes the
 * companion or wireless fields of the watch's state file and calls
 * WatchCompanion.capabilityChanged so the app learns of the change. The adb and Wearable work runs
 * off the main thread, so checks wait with StandInWatch.await instead of asserting at once. The
 * small helpers open the ADB tab once its button is enabled, write and read single companion
 * fields, and raise the address prompt from the install button.
 */
package com.renbeza.wearosmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.adb.AdbShellFragment;
import app.adb.LogcatFragment;
import app.adb.MainFragment;
import app.adb2.ScanDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

import standin.watch.WatchCompanion;

/** The watch companion over the Wearable API: finding the watch, its address, its apps, commands, the store page. */
@RunWith(RobolectricTestRunner.class)
public class WearAdbTest {
    /**
     * Created fresh in setUp, so every test starts from a newly copied state file.
     */
    StandInWatch watch;
    Context app = RuntimeEnvironment.getApplication();
    /**
     * The first test uses these by index: 2 while the watch and its app are both there, 1 once the
     * app is marked not installed, and 0 once the watch is marked not connected.
     */
    String[] status = app.getResources().getStringArray(R.array.watch_status_messages);

    @Before
    public void setUp() throws Exception {
        watch = new StandInWatch();
    }

    AdbShellFragment adbTab() throws Exception {
        AdbShellFragment tab = TestSupport.openTab(1);
        // No test clicks anything on the tab before its adb button has turned enabled.
        StandInWatch.await(() -> tab.adbButton.isEnabled());
        return tab;
    }

    @After
    public void tearDown() throws Exception {
        watch.close();
    }

    void companion(String key, Object value) {
        // Changes one key of the state's companion object; the file is read again on the next call
        // that uses it.
        watch.edit(s -> s.getJSONObject("companion").put(key, value));
    }

    String companion(String key) {
        try {
            // optString turns a stored boolean into its text, so the adb_running check compares
            // against "true".
            return watch.read().getJSONObject("companion").optString(key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    AlertDialog askAddress(AdbShellFragment tab) throws Exception {
        // Clears Robolectric's record of alert dialogs, so the await below waits for a new prompt
        // rather than finding one from an earlier call.
        ShadowAlertDialog.reset();
        tab.installButton.performClick();
        StandInWatch.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void tabTellsWhetherTheWatchAndItsAppAreThereWhileItIsShown() throws Exception {
        AdbShellFragment tab = adbTab();
        StandInWatch.await(() -> tab.outputText.getText().toString().equals(status[2]));
        companion("installed", false);
        WatchCompanion.capabilityChanged();
        StandInWatch.await(() -> tab.outputText.getText().toString().equals(status[1]));
        // Moving to page 0 hides the ADB tab, and the change made while it is hidden must leave
        // the text at status[1], so the tab follows the watch only while it is shown.
        ViewPager2 pager = tab.requireActivity().findViewById(2131362525);
        pager.setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        companion("connected", false);
        WatchCompanion.capabilityChanged();
        ShadowLooper.idleMainLooper();
        assertEquals(status[1], tab.outputText.getText().toString());
        // Back on page 1, the next change reaches the tab again and the text turns to status[0].
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        WatchCompanion.capabilityChanged();
        StandInWatch.await(() -> tab.outputText.getText().toString().equals(status[0]));
        // With no watch connected, install writes msg_no_watch_app to the output and enables the
        // button again afterwards.
        tab.installButton.performClick();
        StandInWatch.await(() -> tab.outputText.getText().toString().contains(app.getString(R.string.msg_no_watch_app)));
        StandInWatch.await(() -> tab.installButton.isEnabled());
    }

    @Test
    public void watchAddressOkSavesItAndOpensPairingWithIt() throws Exception {
        AdbShellFragment tab = adbTab();
        AlertDialog dialog = askAddress(tab);
        int port = watch.read().getJSONObject("wireless").getInt("connect_port");
        assertEquals("The watch is at 127.0.0.2:" + port + ". Connect to it?", message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.msgIPMessage), ShadowToast.getTextOfLatestToast());
        // OK stores the address and port in the tab's prefs, shows the msgIPMessage toast and
        // opens the pairing ScanDialog with its last octet already set to 2.
        assertEquals("127.0.0.2", tab.prefs.getStringPreference("ipAddress"));
        assertEquals("" + port, tab.prefs.getStringPreference("portNumber"));
        ScanDialog pairing = (ScanDialog) ShadowDialog.getLatestDialog();
        assertEquals("2", pairing.octet4.getText().toString());
        assertTrue(tab.installButton.isEnabled());
    }

    @Test
    public void watchWithoutPortOrDebuggingSaysSo() throws Exception {
        // With a connect port of 0, the prompt names the host alone and a msg_port_missing toast
        // follows. With adb_enabled false, the prompt's message becomes msg_watch_debugging_off
        // instead.
        watch.edit(s -> s.getJSONObject("wireless").put("connect_port", 0));
        AdbShellFragment tab = adbTab();
        assertEquals("The watch is at 127.0.0.2. Connect to it?", message(askAddress(tab)));
        assertEquals(app.getString(R.string.msg_port_missing), ShadowToast.getTextOfLatestToast());
        watch.edit(s -> s.getJSONObject("wireless").put("adb_enabled", false));
        assertEquals(app.getString(R.string.msg_watch_debugging_off), message(askAddress(tab)));
    }

    @Test
    public void watchAppsReplyJoinsTheSavedListAndShowsIt() throws Exception {
        // Cleared first, so the saved list holds only the entry put below before the scan.
        app.getSharedPreferences("sharedPrefs", 0).edit().clear().commit();
        AdbShellFragment tab = adbTab();
        // The saved entries are records joined by "|". The old entry must stay first after the
        // watch's reply is merged in, and the dialog title then counts six apps.
        tab.prefs.putStringList("detailedWatchPackagesAsString", new ArrayList<>(Arrays.asList("old.app|/data/app/old.apk|false|||Old")));
        tab.scanButton.performClick();
        ShadowLooper.idleMainLooper();
        // Confirms the prompt the scan button shows; the watch's reply then fills tab.watchApps
        // and opens the list dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInWatch.await(() -> tab.watchApps != null);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.logTitle);
        assertEquals("Watch Apps (6)", title.getText().toString());
        List<String> saved = tab.prefs.getStringListPreference("detailedWatchPackagesAsString");
        assertEquals("old.app|/data/app/old.apk|false|||Old", saved.get(0));
        assertTrue(saved.contains("com.example.weather|/data/app/~~Qw3=/com.example.weather-1/base.apk|false|||Weather"));
    }

    @Test
    public void slowWatchGetsTheCountdownAndItsAdbStatusSwitchesLaterCommands() throws Exception {
        // Eleven seconds of delivery delay outlasts the 10 s wait the log announces, so both the
        // wait message and the timeout message are expected.
        companion("delivery_seconds", 11);
        LogcatFragment tab = TestSupport.openTab(3);
        StandInWatch.await(() -> tab.adbManager.hasNodes);
        tab.startButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StandInWatch.await(() -> tab.adbManager.adbRunning);
        String log = tab.logTextView.getText().toString();
        assertTrue(log.contains(app.getString(R.string.hint_request_logcat)));
        assertTrue(log.contains(app.getString(R.string.msg_wait_10s)) && log.contains(app.getString(R.string.msg_wait_timeout)));
        // After the slow request the watch records adb_running as true. With the delay set back to
        // 0, the next start is expected to send its command to the app-status path.
        assertEquals("true", companion("adb_running"));
        companion("delivery_seconds", 0);
        tab.stopButton.performClick();
        tab.startButton.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StandInWatch.await(() -> companion("last_command_path").equals("/sampledev_wear_manager_app_status"));
    }

    @Test
    public void installWatchAppOpensTheStorePageOnAWatchWithoutTheAppOrSaysThereIsNone() throws Exception {
        companion("installed", false);
        MainFragment home = TestSupport.openTab(0);
        home.requireView().findViewById(R.id.play_link).performClick();
        StandInWatch.await(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.google.android.wearable.app", sent.getPackage());
        assertEquals("5e1a7c0d", sent.getStringExtra("com.google.android.wearable.intent.extra.NODE_ID"));
        Intent page = sent.getParcelableExtra("com.google.android.wearable.intent.extra.INTENT");
        assertEquals("market://details?id=com.example.watchmanager", page.getDataString());
        assertEquals(app.getString(R.string.msg_closed), ShadowToast.getTextOfLatestToast());
        // Once the app is installed, and again once the watch is disconnected, play_link is
        // expected to show write_error.
        companion("installed", true);
        WatchCompanion.capabilityChanged();
        ShadowLooper.idleMainLooper();
        home.requireView().findViewById(R.id.play_link).performClick();
        assertEquals(app.getString(R.string.write_error), ShadowToast.getTextOfLatestToast());
        companion("connected", false);
        WatchCompanion.capabilityChanged();
        ShadowLooper.idleMainLooper();
        home.requireView().findViewById(R.id.play_link).performClick();
        assertEquals(app.getString(R.string.write_error), ShadowToast.getTextOfLatestToast());
    }
}
