package app.adb;

import android.view.View;
import android.view.ViewGroup;

/**
 * Enables or disables a {@link ViewGroup} and all its children.
 *
 * <ul>
 *   <li>{@code level > 0} — disable: optionally fade to alpha 0.5, disable every child
 *       and recurse into child groups.</li>
 *   <li>otherwise — enable: optionally restore alpha 1.0, enable every child and
 *       recurse into child groups.</li>
 * </ul>
 * Child groups are handled without animation.
 */
public final class ViewGroupEnabler implements Runnable {

    /** Outer fragment reference. */
    public final AdbShellFragment host;

    /** {@code > 0} = disable (alpha 0.5); otherwise enable (alpha 1.0). */
    public final int level;

    /** Whether to animate the alpha of the group itself. */
    public final boolean animate;

    /** The {@link ViewGroup} being toggled. */
    public final ViewGroup clickListener;

    public ViewGroupEnabler(AdbShellFragment host,
                                     int level, boolean animate, ViewGroup clickListener) {
        this.host                = host;
        this.level         = level;
        this.animate              = animate;
        this.clickListener       = clickListener;
    }

    @Override
    public void run() {
        // Any positive level disables; zero and negative levels enable.
        if (level > 0) {                                 // disable branch
            // Only this group's alpha is animated; children are never faded.
            if (animate) clickListener.animate().alpha(0.5f);
            for (int j = 0; j < clickListener.getChildCount(); j++) {
                View child = clickListener.getChildAt(j);
                if (child instanceof ViewGroup) {
                    // A nested group goes through animatePanel with the same level and no
                    // animation, before the child itself is toggled.
                    host.animatePanel(level, (ViewGroup) child, false);
                }
                child.setEnabled(false);
            }
        } else {                                          // enable branch
            if (animate) clickListener.animate().alpha(1.0f);
            for (int j = 0; j < clickListener.getChildCount(); j++) {
                View child = clickListener.getChildAt(j);
                if (child instanceof ViewGroup) {
                    host.animatePanel(level, (ViewGroup) child, false);
                }
                // Every child is enabled, including ones that were disabled before the group was
                // disabled.
                child.setEnabled(true);
            }
        }
    }
}
