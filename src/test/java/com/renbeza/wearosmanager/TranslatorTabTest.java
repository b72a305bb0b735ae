/*
 * Tests the Translate tab, page 2 of the pager, in an activity started by LocalWeb.start. The tab
 * is expected to list one group row and one line row. A real touch on the translate button must
 * start an ACTION_VIEW intent whose URL carries the tab's lines, with the text percent-encoded.
 */
package com.renbeza.wearosmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.adb.TranslatorFragment;

@RunWith(RobolectricTestRunner.class)
public class TranslatorTabTest {

    @Test
    public void showsLinesAndOpensThemInTranslate() {
        MainActivity activity = LocalWeb.start();
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        // Idling attaches the page's fragment so that LocalWeb.tab can find it.
        ShadowLooper.idleMainLooper();
        TranslatorFragment translator = LocalWeb.tab(activity, 2);
        ViewGroup rows = translator.rootView.findViewById(R.id.translate_layout);
        // Two rows: the group's title, read from translator_group, and its one line, read from
        // translator.
        assertEquals(2, rows.getChildCount());
        assertEquals("Tabs", ((TextView) rows.getChildAt(0).findViewById(R.id.translator_group)).getText().toString());
        assertEquals("Theme: Day, Night, Auto", ((TextView) rows.getChildAt(1).findViewById(R.id.translator)).getText().toString());

        // A finger's tap on the button's centre, through the activity's window as a user's.
        View button = translator.rootView.findViewById(R.id.translate_this);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // getLocationInWindow gives the top-left corner, and adding half the size gives the
        // centre; for example, a 200 by 48 button at (40, 600) is tapped at (140, 624).
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        // A down event at time 0 and an up event at 10 ms, at the same point, form a tap. The
        // window routes it to the button by hit testing, so layout and touch handling are
        // exercised, which performClick would skip.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        // The application's shadow records activities started from any context, including the
        // tab's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The decoded text is a header line, then for each group a "- name" line followed by its
        // lines, all joined by %0A. Spaces are %20, commas %2C and the colon %3A.
        assertEquals("https://translate.google.com/?sl=en&tl=en&text=Lines%20of%20WearOS%20Manager%20to%20translate"
                + "%0A-%20Tabs%0AHome%2C%20ADB%2C%20Translate%2C%20Logcat%2C%20Settings%2C%20Donate%2C%20Guides"
                + "%0A-%20Theme%0ATheme%3A%20Day%2C%20Night%2C%20Auto", intent.getDataString());
    }
}
