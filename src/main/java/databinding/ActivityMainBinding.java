/*
 * Plain holder filled once by its constructor; nothing here inflates or looks up views.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * The views of layout activity_main that MainActivity looked up.
 */
public final class ActivityMainBinding {
    public final CoordinatorLayout root;
    /**
     * Typed as View, so callers cast to FloatingActionButton, TabLayout or ViewPager2 before using
     * type-specific methods.
     */
    public final View themeLabel, mainFab, firstOptionFab, secondOptionFab, thirdOptionFab, rootLayout, tabLayout,
            viewPager;

    /**
     * root and rootLayout are stored apart; whether they are the same view depends on the caller.
     */
    public ActivityMainBinding(CoordinatorLayout root, TextView themeLabel, FloatingActionButton mainFab,
                               FloatingActionButton firstOptionFab, FloatingActionButton secondOptionFab,
                               FloatingActionButton thirdOptionFab, CoordinatorLayout rootLayout,
                               TabLayout tabLayout, ViewPager2 viewPager) {
        this.root = root;
        this.themeLabel = themeLabel;
        this.mainFab = mainFab;
        this.firstOptionFab = firstOptionFab;
        this.secondOptionFab = secondOptionFab;
        this.thirdOptionFab = thirdOptionFab;
        this.rootLayout = rootLayout;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }
}
