/*
 * Runs the main screen: a tab strip linked to a swipeable pager, and a floating button that opens
 * a small menu of theme choices. Before the activity is created, attachBaseContext applies the
 * saved language and snaps the system font scale to 0.9, 1.0 or 1.1. onCreate inflates and checks
 * the layout, then stores its root in a static field that setInteractionLocked reads later. It
 * also restores the theme mode from preferences and gives each of the four buttons a
 * MainClickListener with its own index. A touch outside the main button closes an open menu, and
 * the cache directory is emptied on both creation and destruction.
 */
package com.renbeza.wearosmanager;

import android.os.Build;
import java.util.ArrayList;
import app.wear.compat.MultiWrapper;

import databinding.ActivityMainBinding;

import app.list.TabPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.splashscreen.SplashScreen;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import handlers.MainClickListener;

import locale.LocaleHelper;

import java.io.File;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    public MultiWrapper prefs;
    /**
     * Static so that the static setInteractionLocked can reach the views; it is set in onCreate,
     * so setInteractionLocked may only be called after an onCreate has run.
     */
    public static CoordinatorLayout rootLayout;
    public ActivityMainBinding binding;
    public TextView themeLabel;
    public FloatingActionButton mainFab, firstOptionFab, secondOptionFab, thirdOptionFab;
    public String themeMode;
    /**
     * dispatchTouchEvent acts only while this is true; collapseMenu clears it.
     */
    public boolean menuExpanded;
    /**
     * String resource ids for tab titles, indexed by pager position in the mediator callback in
     * onCreate, so the adapter may offer at most seven pages.
     */
    public static final int[] labelResIds = {
            2131886792,
            2131886379,
            2131886788,
            2131886434,
            2131886703,
            2131886626,
            2131886621
    };

    /**
     * Any positive counter locks the screen: tabs fade to half opacity, tab clicks, pager swiping
     * and all four buttons are disabled; zero or a negative value restores each of them, so 2
     * locks and 0 unlocks.
     */
    public static void setInteractionLocked(int counter) {
        final int N = 4;
        View root = rootLayout;
        TabLayout tabLayout = root.findViewById(2131362460);
        // The TabLayout's first child holds one view per tab, and each of these is made clickable
        // or not.
        ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
        ViewPager2 viewPager = root.findViewById(2131362525);
        FloatingActionButton[] fabs = new FloatingActionButton[N];

        fabs[0] = root.findViewById(2131362051);
        fabs[1] = root.findViewById(2131362054);
        fabs[2] = root.findViewById(2131362052);
        fabs[3] = root.findViewById(2131362053);

        if (counter > 0) {
            tabLayout.animate().alpha(0.5f);
            for (int i = 0; i < tabStrip.getChildCount(); i++)
                ((ViewGroup) tabStrip.getChildAt(i)).setClickable(false);
            viewPager.setUserInputEnabled(false);
            for (FloatingActionButton fab : fabs)
                fab.setEnabled(false);
        } else {
            tabLayout.animate().alpha(1.0f);
            for (int i = 0; i < tabStrip.getChildCount(); i++)
                ((ViewGroup) tabStrip.getChildAt(i)).setClickable(true);
            viewPager.setUserInputEnabled(true);
            for (FloatingActionButton fab : fabs)
                fab.setEnabled(true);
        }
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete does not remove a
     * non-empty directory; a null listing skips the children and the result of delete is ignored.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child != null && child.exists()) {
                        deleteRecursively(child);
                    }
                }
            }
        }
        file.delete();
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // The language is read before super is called, so the context the activity wraps is
        // already localized; if nothing was saved, the device's default language is used.
        String defaultString = Locale.getDefault().getLanguage();
        SharedPreferences prefs = newBase.getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        String savedString = prefs.getString("Locale.Helper.Selected.Language", defaultString);
        super.attachBaseContext(LocaleHelper.wrapContext(newBase, savedString));

        // Starts from the incoming system configuration, so the system font scale is the value
        // being corrected.
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        // The override replaces the whole configuration, so it carries the chosen language too.
        config.setLocales(getBaseContext().getResources().getConfiguration().getLocales());
        float savedScale = config.fontScale;
        // Values above 1 become 1.1 and values below 1 become 0.9, so 1.3 gives 1.1, 0.85 gives
        // 0.9 and exactly 1.0 stays.
        float correctedScale = savedScale > 1.0f ? 1.1f : savedScale < 1.0f ? 0.9f : 1.0f;
        float tolerance = 0.01f;

        // Writes only when the gap exceeds 0.01, so a system scale of 1.105 is kept as it is
        // rather than set to 1.1.
        if (Math.abs(savedScale - correctedScale) > tolerance) {
            config.fontScale = correctedScale;
        }

        // Must run before the activity's resources are first used, which is why it sits in
        // attachBaseContext.
        applyOverrideConfiguration(config);

    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // On a press-down while the menu is open, a touch outside the main button's visible
        // rectangle closes the menu; the event is still passed on, so the touched view also
        // receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && menuExpanded) {
            android.graphics.Rect outRect = new android.graphics.Rect();
            mainFab.getGlobalVisibleRect(outRect);
            if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                collapseMenu();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SplashScreen.installSplashScreen(this);

        // Inflated without a parent; the view becomes the content only after every required child
        // is found.
        View view = getLayoutInflater().inflate(2131558428, null, false);
        // Id of the view checked last, reported if a required view is missing
        int missingId = 2131361866;
        // The nested lookups reach the setup only when all eight views exist; any null lookup
        // falls through to the exception at the end.
        TextView themeText = view.findViewById(R.id.theme_label);
        if (themeText != null) {
            missingId = 2131362051;
            FloatingActionButton fab1 = view.findViewById(R.id.fab_main);
            if (fab1 != null) {
                missingId = 2131362052;
                FloatingActionButton fab2 = view.findViewById(R.id.fab_day);
                if (fab2 != null) {
                    missingId = 2131362053;
                    FloatingActionButton fab3 = view.findViewById(R.id.fab_night);
                    if (fab3 != null) {
                        missingId = 2131362054;
                        FloatingActionButton fab4 = view.findViewById(R.id.fab_auto);
                        if (fab4 != null) {
                            // The root is passed to the binding twice, as its root and as the
                            // rootLayout field.
                            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view;
                            missingId = 2131362460;
                            TabLayout tabs = view.findViewById(R.id.tab_layout);
                            if (tabs != null) {
                                missingId = 2131362496;
                                // title_text is only checked for presence and is never stored.
                                if (view.findViewById(R.id.title_text) != null) {
                                    missingId = 2131362525;
                                    ViewPager2 pager = view.findViewById(R.id.view_pager);
                                    if (pager != null) {
                                        binding = new ActivityMainBinding(coordinatorLayout, themeText, fab1, fab2, fab3,
                                                fab4, coordinatorLayout, tabs, pager);
                                        setContentView(coordinatorLayout);

                                        // Preferences are built from the application context, not
                                        // the activity.
                                        prefs = new MultiWrapper(getApplicationContext());

                                        rootLayout = (CoordinatorLayout) binding.rootLayout;

                                        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this);
                                        ViewPager2 viewPager = (ViewPager2) binding.viewPager;
                                        // Keeps one page on each side of the current page alive.
                                        viewPager.setOffscreenPageLimit(1);
                                        viewPager.setAdapter(pagerAdapter);

                                        TabLayout tabLayout = (TabLayout) binding.tabLayout;
                                        // attach() also syncs the tab indicator with the current page
                                        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager,
                                                (tab, position) -> tab.setText(labelResIds[position]));
                                        mediator.attach();

                                        mainFab = (FloatingActionButton) binding.mainFab;
                                        themeMode = prefs.getStringPreference("AppThemeMode");
                                        // An empty stored mode counts as unset: it defaults to
                                        // Auto and is saved so later launches read a value.
                                        if (themeMode.isEmpty()) {
                                            themeMode = "Auto";
                                            prefs.putString("AppThemeMode", themeMode);
                                        }
                                        themeLabel = (TextView) binding.themeLabel;
                                        // The label reads the resource prefix followed by the mode
                                        // name, for example the prefix plus "Auto".
                                        String prefix = getString(2131886112);
                                        themeLabel.setText(prefix + themeMode);
                                        thirdOptionFab = (FloatingActionButton) binding.thirdOptionFab;
                                        secondOptionFab = (FloatingActionButton) binding.secondOptionFab;
                                        firstOptionFab = (FloatingActionButton) binding.firstOptionFab;

                                        // Sets the app-wide night mode; a stored string other than
                                        // Day, Auto or Night leaves the current night mode
                                        // unchanged.
                                        switch (themeMode) {
                                            case "Day" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                                            case "Auto" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                                            case "Night" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                                            default -> {
                                            }
                                        }

                                        // The index tells MainClickListener which button was
                                        // pressed: the three option buttons use 0 to 2 and the
                                        // main button uses 3.
                                        firstOptionFab.setOnClickListener(new MainClickListener(this, 0));
                                        secondOptionFab.setOnClickListener(new MainClickListener(this, 1));
                                        thirdOptionFab.setOnClickListener(new MainClickListener(this, 2));
                                        mainFab.setOnClickListener(new MainClickListener(this, 3));

                                        // deleteRecursively also deletes the cache directory
                                        // itself, not only its contents.
                                        if (this.getCacheDir() != null)
                                            deleteRecursively(this.getCacheDir());
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the last id tried into its resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Only the label's visibility changes; the three option buttons are animated back to their
     * resting position and to full transparency.
     */
    public final void collapseMenu() {
        menuExpanded = false;
        themeLabel.setVisibility(View.GONE);
        thirdOptionFab.animate().translationY(0f).alpha(0f);
        secondOptionFab.animate().translationY(0f).alpha(0f);
        firstOptionFab.animate().translationY(0f).alpha(0f);
    }

    /**
     * Saves the mode first, then starts a new instance with CLEAR_TOP and NEW_TASK and finishes
     * this one, so the new onCreate reads the saved mode and applies it through its switch.
     */
    public final void applyThemeMode(String themeMode) {
        prefs.putString("AppThemeMode", themeMode);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the cache again, so files written during the session do not outlive the activity.
        if (this.getCacheDir() != null)
            deleteRecursively(this.getCacheDir());
    }
}
