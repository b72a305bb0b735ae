/*
 * One listener class serves all four theme FABs, told apart by kind. It reads and writes
 * MainActivity's menuExpanded, so opening here and collapseMenu stay in step.
 */
package handlers;

import android.view.View;

import com.renbeza.wearosmanager.MainActivity;

/**
 * Cases 0-2 are the option FABs (Day, Night, Auto) and case 3 is the main FAB, which opens or closes
 * the theme menu.
 */
public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public MainClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> activity.applyThemeMode("Day");
            case 1 -> activity.applyThemeMode("Night");
            case 2 -> activity.applyThemeMode("Auto");
            default -> {
                if (activity.menuExpanded) {
                    activity.collapseMenu();
                    // Returning here keeps a click on an open menu from also running the opening
                    // animation.
                    return;
                }
                // The opening counterpart of collapseMenu: the options rise above the main FAB.
                activity.menuExpanded = true;
                activity.themeLabel.setVisibility(View.VISIBLE);
                // Options are spaced 1.2 main-FAB heights apart: a 56 px FAB gives offsets of
                // 67.2, 134.4 and 201.6 px upward.
                float step = activity.mainFab.getHeight() * 1.2f;
                activity.firstOptionFab.animate().translationY(-step).alpha(1f);
                activity.secondOptionFab.animate().translationY(-2 * step).alpha(1f);
                activity.thirdOptionFab.animate().translationY(-3 * step).alpha(1f);
            }
        }
    }
}
