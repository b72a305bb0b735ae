/*
 * Robolectric tests of MainActivity's start-up. One checks that the tab strip holds seven tabs
 * whose texts come from MainActivity.labelResIds and that the theme label starts at Auto. The
 * other opens the floating theme menu, picks the second option, and follows the theme change
 * through shared preferences and a restart of the activity. LocalWeb.noOutsidePages is called
 * before each test, ahead of any activity being built.
 */
package com.renbeza.wearosmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @org.junit.Before
    public void pointUpdatePageAtLocalPort() {
        // Called per test, before the test builds its activity, so it is in place by the time
        // onCreate runs.
        LocalWeb.noOutsidePages();
    }

    @Test
    public void startsWithSevenTabsTitledFromLabels() {
        // setup() drives the activity through create, start, resume and visible, so the tab strip
        // is laid out before it is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(2131362460);
        assertEquals(7, tabs.getTabCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(activity.getString(MainActivity.labelResIds[i]), tabs.getTabAt(i).getText().toString());
        }
        // No theme has been stored yet in this test, and the label is expected to show Auto then.
        assertEquals("Theme: Auto", activity.themeLabel.getText().toString());
    }

    @Test
    public void themeOptionStoresModeAndRestartsInThatNightMode() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.mainFab.performClick();
        // Idling runs any work the click posted to the main looper, so menuExpanded and the
        // label's visibility are read after it.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.menuExpanded);
        assertEquals(View.VISIBLE, activity.themeLabel.getVisibility());

        // The second option is expected to mean Night: both the stored preference and the
        // restarted activity's mode are checked against it.
        activity.secondOptionFab.performClick();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Night", context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE)
                .getString("AppThemeMode", ""));
        // The theme change is expected to restart by starting a new MainActivity intent and
        // finishing this one; getNextStartedActivity hands back that recorded intent.
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Building a second activity from the recorded intent plays the restart, so its start-up
        // must read the stored mode and set MODE_NIGHT_YES.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Theme: Night", restarted.themeLabel.getText().toString());
    }
}
