/*
 * Tests the ADB tab's startup and connection through Robolectric against a StandInWatch, whose
 * JSON state is edited beforehand to set ports, pairing and server conditions, and read afterwards
 * to check results. The class also serves as the shared helper for AdbShellJobsTest and
 * AdbTransferTest. They create one, call setUp, then openTab or connect, and read its tab and
 * watch fields. openTab must run before anything that reads tab. connect is the full path: the
 * scan dialog, the typed connect port, the accepted connection dialog, then a wait for the app
 * lists and the disconnect label. tearDown closes the watch after each test.
 */
package com.renbeza.wearosmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.adb.AdbShellFragment;
import app.adb2.ScanDialog;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The ADB tab's server start, wireless-debugging dialog, connect with the app lists, and turning ADB off. */
@RunWith(RobolectricTestRunner.class)
public class AdbTabTest {
    /**
     * A new one per test, closed in tearDown; tests edit its state before opening the tab so
     * startup and connect meet those conditions.
     */
    StandInWatch watch;
    /**
     * Set by openTab; null until then.
     */
    AdbShellFragment tab;

    @Before
    public void setUp() throws Exception {
        watch = new StandInWatch();
    }

    @After
    public void tearDown() throws Exception {
        watch.close();
    }

    AdbShellFragment openTab() throws Exception {
        // setup() takes the activity through create, start and resume, so its pager and fragments
        // exist.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager2) activity.findViewById(2131362525)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        // The tab is taken from the fragments the manager now holds; if none is an
        // AdbShellFragment, tab keeps its earlier value.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AdbShellFragment) {
                tab = (AdbShellFragment) f;
            }
        }
        // Returns once tab.loading reads true.
        StandInWatch.await(() -> tab.loading);
        return tab;
    }

    /** Opens the tab, then the wireless-debugging dialog from the ADB button, with the watch's address typed in. */
    ScanDialog openScanDialog() throws Exception {
        openTab();
        // The ADB button is enabled only after the server has started (see
        // openingTabStartsServerAndUnlocks), so waiting on it keeps the dialog from opening too
        // early.
        StandInWatch.await(() -> tab.adbButton.isEnabled());
        return StandInWatch.openScanDialog(tab.adbButton);
    }

    /** Clicks the dialog's scan button and waits for the connection dialog the address leads to. */
    AlertDialog scanToConnectionDialog(ScanDialog dialog) throws Exception {
        dialog.findViewById(R.id.scan_button).performClick();
        // The scan dialog closes once its address leads somewhere; the connection dialog is then
        // the newest AlertDialog.
        StandInWatch.await(() -> !dialog.isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Chooses the wireless-debugging radio (the port scan, or with the checkbox cleared, typed ports). */
    void wirelessMode(ScanDialog dialog, boolean scan) {
        RadioGroup modes = dialog.findViewById(R.id.scan_mode_group);
        // Child 1 of the mode group is the wireless-debugging option; child 0 is used further down
        // for the address fields.
        modes.check(modes.getChildAt(1).getId());
        ((CheckBox) dialog.findViewById(R.id.enable_pairing_checkbox)).setChecked(scan);
    }

    void manualMode(ScanDialog dialog, String code, String connectPort, String pairingPort) {
        // The cleared checkbox selects typed ports, and the fields are reused: portInput takes the
        // pairing code, startPortInput the connect port, endPortInput the pairing port.
        wirelessMode(dialog, false);
        dialog.portInput.setText(code);
        dialog.startPortInput.setText(connectPort);
        dialog.endPortInput.setText(pairingPort);
    }

    String pref(String key) {
        // Reads the app's "sharedPrefs" file directly, giving "" for an absent key so the waits
        // can test isEmpty.
        return RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).getString(key, "");
    }

    int port(String which) throws Exception {
        // The connect and pairing ports come from StandInWatch's wireless state, so tests never
        // hard-code them.
        return watch.read().getJSONObject("wireless").getInt(which);
    }

    @Test
    public void openingTabStartsServerAndUnlocks() throws Exception {
        openTab();
        StandInWatch.await(() -> tab.adbButton.isEnabled());
        // Opening the tab alone must start the ADB server on the watch side.
        assertTrue(watch.read().getJSONObject("server").getBoolean("running"));
    }

    @Test
    public void serverThatCannotStartShowsDialogWithDeviceFacts() throws Exception {
        // Blocking ports 5037 through 5040 leaves the server nowhere to bind, so startup fails.
        watch.edit(s -> s.getJSONObject("server").put("blocked_ports", new JSONArray("[5037,5038,5039,5040]")));
        openTab();
        StandInWatch.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("ADB Server Unable to start!", shown.getTitle().toString());
        // The failure dialog includes device facts such as the model, and the ADB button stays
        // disabled.
        assertTrue(shown.getMessage().toString().contains("Model: " + android.os.Build.MODEL));
        assertFalse(tab.adbButton.isEnabled());
    }

    @Test
    public void defaultPortConnectsTo5555() throws Exception {
        watch.listen(5555);
        // With pairing off and 5555 listening, the scan connects on the default port without a
        // code.
        watch.edit(s -> s.getJSONObject("wireless").put("connect_port", 5555).put("needs_pairing", false));
        scanToConnectionDialog(openScanDialog());
        // The address typed in by openScanDialog and the port are stored, and the notifier is
        // given the same port.
        assertEquals("127.0.0.2", pref("ipAddress"));
        assertEquals("5555", pref("portNumber"));
        assertEquals("5555", tab.notifier.port);
    }

    @Test
    public void manualPairingCodePairsThenConnects() throws Exception {
        ScanDialog dialog = openScanDialog();
        // A manual pairing code plus both ports pairs first, then stores the connect port, not the
        // pairing port.
        manualMode(dialog, "482913", "" + port("connect_port"), "" + port("pairing_port"));
        scanToConnectionDialog(dialog);
        assertTrue(watch.read().getJSONObject("wireless").getBoolean("paired"));
        assertEquals("" + port("connect_port"), pref("portNumber"));
    }

    @Test
    public void portScanWithCodePairsOnTheFoundPortsAndKeepsTheOtherForConnecting() throws Exception {
        ScanDialog dialog = openScanDialog();
        // With the port scan, the code pairs on the port the scan finds, and the other found port
        // is kept for connecting.
        wirelessMode(dialog, true);
        dialog.portInput.setText("482913");
        scanToConnectionDialog(dialog);
        assertTrue(watch.read().getJSONObject("wireless").getBoolean("paired"));
        assertEquals("" + port("connect_port"), pref("portNumber"));
    }

    @Test
    public void portScanWithoutCodeConnectsToThePairedWatch() throws Exception {
        // An already-paired watch lets a scan with no code go straight to connecting.
        watch.edit(s -> s.getJSONObject("wireless").put("paired", true));
        ScanDialog dialog = openScanDialog();
        wirelessMode(dialog, true);
        scanToConnectionDialog(dialog);
        assertEquals("" + port("connect_port"), pref("portNumber"));
    }

    @Test
    public void emptyOrClashingFieldsAskAgain() throws Exception {
        ScanDialog dialog = openScanDialog();
        // Each row is code, connect port, pairing port, then the expected message: with nothing
        // typed the connect port is asked for; a pairing port needs a code; a code needs both
        // ports; and equal ports are refused.
        String[][] cases = {
                {"", "", "", "Please enter the port number to connect…"},
                {"", "", "41000", "Please enter the pairing code…"},
                {"482913", "", "", "Please enter the pairing port number…"},
                {"482913", "", "41000", "Please enter the connecting port number…"},
                {"482913", "41000", "41000", "Pairing and connecting ports cannot be the same."}};
        for (String[] c : cases) {
            manualMode(dialog, c[0], c[1], c[2]);
            dialog.findViewById(R.id.scan_button).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(c[3], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
        RadioGroup modes = dialog.findViewById(R.id.scan_mode_group);
        // Child 0 is the address mode, where empty octets give an invalid-input toast and the
        // dialog stays open.
        modes.check(modes.getChildAt(0).getId());
        dialog.octet4.setText("");
        dialog.octet3.setText("");
        dialog.octet2.setText("");
        dialog.findViewById(R.id.scan_button).performClick();
        assertEquals(dialog.getContext().getString(R.string.error_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void wrongPairingCodeFailsAndKeepsTheForm() throws Exception {
        ScanDialog dialog = openScanDialog();
        manualMode(dialog, "111111", "" + port("connect_port"), "" + port("pairing_port"));
        dialog.findViewById(R.id.scan_button).performClick();
        // A wrong code shows the pairing-failed toast, leaves the watch unpaired and keeps the
        // form open for another try.
        String failed = dialog.getContext().getString(R.string.pairing_failed);
        StandInWatch.await(() -> ShadowToast.showedToast(failed));
        assertFalse(watch.read().getJSONObject("wireless").getBoolean("paired"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void portNobodyListensOnIsReportedUnreachable() throws Exception {
        ScanDialog dialog = openScanDialog();
        // The port is read before stopListening, so the typed port is one nobody answers on.
        int connect = port("connect_port");
        watch.stopListening();
        manualMode(dialog, "", "" + connect, "");
        dialog.findViewById(R.id.scan_button).performClick();
        String unreachable = dialog.getContext().getString(R.string.port_unreachable);
        StandInWatch.await(() -> ShadowToast.showedToast(unreachable));
        assertTrue(dialog.isShowing());
    }

    /** Connects through the dialog's connect-port field and the connection dialog, then waits for the app lists. */
    void connect() throws Exception {
        // Marking the watch paired first lets a connect port alone, with no code, get through.
        watch.edit(s -> s.getJSONObject("wireless").put("paired", true));
        ScanDialog dialog = openScanDialog();
        manualMode(dialog, "", "" + port("connect_port"), "");
        // The positive button accepts the connection dialog the scan leads to.
        scanToConnectionDialog(dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The app lists are read after connecting; the stored package details and the disconnect
        // label show that step finished.
        StandInWatch.await(() -> !pref("detailedWatchPackagesAsString").isEmpty());
        StandInWatch.await(() -> tab.adbButton.getText().toString().equals(tab.getString(R.string.adb_disconnect_label)));
    }

    @Test
    public void connectReadsTheWatchAppsWithTheirLabels() throws Exception {
        connect();
        // Connecting fills the command list and splits the watch's apps into backup candidates,
        // disabled apps and uninstalled apps.
        assertEquals(5, tab.commandList.size());
        // Entries are "apk path=package", and paths can themselves hold '=', so the package is
        // everything after the last '='.
        assertEquals(Arrays.asList("com.example.weather", "com.example.compass"), tab.backupPackages.stream()
                .map(l -> l.substring(l.lastIndexOf('=') + 1)).collect(Collectors.toList()));
        assertEquals(Arrays.asList("com.google.android.apps.fitness"), tab.selectedItems);
        assertEquals(Arrays.asList("com.google.android.wearable.assistant"), tab.packageList);
        // Each stored package record is pipe-separated, ending with the app's label.
        assertTrue(pref("detailedWatchPackagesAsString").contains("com.google.android.deskclock|/system/app/DeskClock/DeskClock.apk|true|ANDROID||Clock"));
        // The console echoes the command that listed the third-party packages.
        assertTrue(tab.outputText.getText().toString().contains("pm list packages -f -3"));
    }

    @Test
    public void turningAdbOffOnTheWatchDisconnectsAndStopsTheServer() throws Exception {
        connect();
        tab.adbButton.performClick();
        ShadowLooper.idleMainLooper();
        // Accepting the turn-off prompt sets adb_enabled to "0" on the watch and stops the server
        // once disconnected.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StandInWatch.await(() -> tab.adbButton.getText().toString().equals(tab.getString(R.string.connect_button_label)));
        JSONObject state = watch.read();
        assertEquals("0", state.getJSONObject("settings").getJSONObject("global").getString("adb_enabled"));
        assertFalse(state.getJSONObject("server").getBoolean("running"));
    }

    @Test
    public void withoutTheTurnOffPromptDisconnectLeavesAdbOn() throws Exception {
        connect();
        // With the prompt set to "no", disconnecting leaves adb_enabled at "1" and only drops the
        // device from the server's list.
        tab.prefs.putString("showTurnOffAdbDialog", "no");
        tab.adbButton.performClick();
        StandInWatch.await(() -> tab.adbButton.getText().toString().equals(tab.getString(R.string.connect_button_label)));
        JSONObject state = watch.read();
        assertEquals("1", state.getJSONObject("settings").getJSONObject("global").getString("adb_enabled"));
        assertEquals(0, state.getJSONObject("server").getJSONArray("devices").length());
    }
}
