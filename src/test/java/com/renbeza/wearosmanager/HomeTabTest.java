/*
 * Exercises MainActivity's home tab under Robolectric: the intents its link buttons fire, the
 * language spinner's saved choice and restart, the translation reminder's timing, and the update
 * dialog built from a local HTML page. Each test starts the activity through LocalWeb. It then
 * reads outcomes from the shadow application's queue of started activities, from the preferences
 * and from the dialogs that were shown. The update check finishes asynchronously, so those tests
 * poll with LocalWeb.until before asserting.
 */
package com.renbeza.wearosmanager;

import static com.renbeza.wearosmanager.LocalWeb.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Locale;

import app.adb.MainFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * A single %s sits in the description div. The expected dialog title and notes show that the
     * text before the first colon, minus its leading "v", is read as the version and the rest as
     * the release notes.
     */
    static final String PAGE = "<html><body><section class=\"HcyOxe\"><div class=\"SfzRHd\">"
            + "<div itemprop=\"description\">%s</div></div></section></body></html>";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test so no server from serveUpdatePage outlives it.
     */
    @After
    public void stopPages() {
        LocalWeb.stopServers();
    }

    /**
     * Returns the first recorded dialog that is still showing and holds the view, or null.
     * Skipping dismissed dialogs keeps an earlier, closed one from satisfying a later check.
     */
    static Dialog dialogWith(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        return null;
    }

    /**
     * Each call consumes one queued intent, so calls must follow clicks in the same order. A
     * missing intent or an action other than VIEW fails the test.
     */
    private String nextUrl() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void linkButtonsOpenTheirPages() {
        MainFragment home = LocalWeb.tab(LocalWeb.start(), 0);
        home.rootView.findViewById(R.id.m_play_link).performClick();
        assertEquals("market://details?id=com.example.watchfaces", nextUrl());
        home.rootView.findViewById(R.id.imageInsta).performClick();
        assertEquals("https://www.instagram.com/exampledev", nextUrl());
        home.rootView.findViewById(R.id.imageXda).performClick();
        assertEquals("https://forum.xda-developers.com/m/exampledev.1000000/", nextUrl());
        home.rootView.findViewById(R.id.imageTelegram).performClick();
        assertEquals("https://t.me/exampledev", nextUrl());
        home.rootView.findViewById(R.id.imageReddit).performClick();
        assertEquals("https://www.reddit.com/user/exampledev/", nextUrl());
    }

    @Test
    public void storeLinkFallsBackToWebPageWithoutStoreApp() {
        MainFragment home = LocalWeb.tab(LocalWeb.start(), 0);
        // With activity checking on, starting an intent that nothing resolves throws. Only the
        // https store page gets a resolver below, so the market: link fails and the tab must fall
        // back to the web address.
        shadowOf(app).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        String web = "https://play.google.com/store/apps/details?id=com.example.watchfaces";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        home.rootView.findViewById(R.id.m_play_link).performClick();
        assertEquals(web, nextUrl());
    }

    /** On a German device: Deutsch, then the "Device" entry, which restarts the app in the device's de-DE. */
    @Test
    @Config(qualifiers = "de-rDE")
    public void chosenLanguageIsSavedAndTheAppRestartsInIt() {
        MainFragment home = LocalWeb.tab(LocalWeb.start(), 0);
        home.languageSpinner.setSelection(2);
        // Spinner selection callbacks are posted to the main looper, so it must idle before the
        // preferences and the restart intent exist.
        ShadowLooper.idleMainLooper();
        assertEquals("Deutsch", prefs().getString("languageLabel", ""));
        assertEquals("de", prefs().getString("Locale.Helper.Selected.Language", ""));
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(home.host.isFinishing());

        MainActivity restarted = org.robolectric.Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("de", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        MainFragment again = LocalWeb.tab(restarted, 0);
        assertEquals(2, again.languageSpinner.getSelectedItemPosition());

        // Position 0 must yield Locale.GERMANY with its country, unlike the bare "de" of the
        // explicit choice, so the device locale is applied unchanged.
        again.languageSpinner.setSelection(0);
        ShadowLooper.idleMainLooper();
        MainActivity onDevice = org.robolectric.Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(Locale.GERMANY, onDevice.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void translateReminderOpensTranslatePageOrWaits30Days() {
        LocalWeb.start();
        Dialog reminder = dialogWith(R.id.help_translate_btn);
        reminder.findViewById(R.id.help_translate_btn).performClick();
        assertEquals("https://translate.google.com/?sl=en&tl=en&text=Help%20translate%20WearOS%20Manager%20into"
                + "%20your%20language.%0AEvery%20translated%20line%20is%20welcome%2C%20thank%20you!", nextUrl());
        reminder.findViewById(R.id.remind_later_btn).performClick();
        assertFalse(reminder.isShowing());
        // Expects the start of the day 30 days ahead in the system zone, in epoch milliseconds. A
        // run at 15:00 on day D expects midnight of D+30, not now plus 30 × 24 hours.
        long midnightIn30Days = LocalDate.now().plusDays(30).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(midnightIn30Days, prefs().getLong("nextReminder", 0));
    }

    @Test
    public void reminderShowsOnlyWhenDue() {
        // commit writes synchronously, so the value is in place before the activity reads it. One
        // minute ahead must suppress the reminder, and one minute past must show it.
        prefs().edit().putLong("nextReminder", System.currentTimeMillis() + 60_000).commit();
        LocalWeb.start();
        assertNull(dialogWith(R.id.help_translate_btn));
        prefs().edit().putLong("nextReminder", System.currentTimeMillis() - 60_000).commit();
        LocalWeb.start();
        assertNotNull(dialogWith(R.id.help_translate_btn));
    }

    @Test
    public void newerVersionOnUpdatePageShowsUpdateDialog() throws Exception {
        LocalWeb.serveUpdatePage(String.format(PAGE, "v5.5.0: Faster scan<br>Fewer crashes"));
        LocalWeb.start();
        LocalWeb.until(() -> dialogWith(R.id.buttonRefresh) != null);
        Dialog update = dialogWith(R.id.buttonRefresh);
        assertEquals("New Update: 5.5.0", ((TextView) update.findViewById(R.id.customAlertDialogTitle)).getText().toString());
        String notes = ((TextView) update.findViewById(R.id.customAlertDialogMessage)).getText().toString();
        // The space after the colon is dropped and <br> becomes a line break, so the notes begin
        // "Faster scan\n".
        assertTrue(notes, notes.startsWith("Faster scan\n") && notes.endsWith("Fewer crashes"));
        update.findViewById(R.id.buttonRefresh).performClick();
        assertEquals("market://details?id=com.example.watchmanager", nextUrl());
        assertFalse(update.isShowing());
    }

    @Test
    public void laterAsksAgainButNeverSkipsThisVersion() throws Exception {
        LocalWeb.serveUpdatePage(String.format(PAGE, "v5.5.0:Fixes"));
        LocalWeb.start();
        LocalWeb.until(() -> dialogWith(R.id.closeLatest) != null);
        // closeLatest records "Later", which still allows a prompt on the next start. closeUpdates
        // on that second prompt records the version to skip.
        dialogWith(R.id.closeLatest).findViewById(R.id.closeLatest).performClick();
        assertEquals("Later", prefs().getString("checkForUpdates", ""));
        LocalWeb.start();
        LocalWeb.until(() -> dialogWith(R.id.closeUpdates) != null);
        dialogWith(R.id.closeUpdates).findViewById(R.id.closeUpdates).performClick();
        assertEquals("5.5.0", prefs().getString("neverForThisVersion", ""));
        MainFragment home = LocalWeb.tab(LocalWeb.start(), 0);
        // Waiting until the watcher holds version 5.5.0 proves the page was parsed, so the null
        // check below means the prompt was suppressed, not merely not fetched yet.
        LocalWeb.until(() -> home.networkWatcher.version.equals("5.5.0"));
        assertNull(dialogWith(R.id.buttonRefresh));
    }

    @Test
    public void sameOlderOrUnparsableVersionShowsNothing() throws Exception {
        for (String description : new String[] {"v5.4.5:Same", "v5.4.4:Older", "Release notes: soon"}) {
            LocalWeb.serveUpdatePage(String.format(PAGE, description));
            MainFragment home = LocalWeb.tab(LocalWeb.start(), 0);
            // Takes the text after the first colon: "v5.4.4:Older" gives "Older" and "Release
            // notes: soon" gives "soon". Waiting for the changelog to match proves parsing
            // finished before the missing dialog is checked, for same, older and unparsable
            // versions alike.
            String notes = description.split(":")[1].trim();
            LocalWeb.until(() -> home.networkWatcher.changelog.equals(notes));
            assertNull(description, dialogWith(R.id.buttonRefresh));
        }
    }

    @Test
    public void noNetworkMeansNoUpdateCheck() throws Exception {
        LocalWeb.serveUpdatePage(String.format(PAGE, "v5.5.0:Fixes"));
        // With the default network inactive, the tab is expected never to create its network
        // watcher, so no update fetch starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        MainFragment home = LocalWeb.tab(LocalWeb.start(), 0);
        assertNull(home.networkWatcher);
    }
}
