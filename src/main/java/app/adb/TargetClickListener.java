/*
 * Opens the owner's HTML dialog for the stored url when the view is clicked; both branches make
 * the same call, so kind has no effect.
 */
package app.adb;

import android.view.View;

public final class TargetClickListener implements View.OnClickListener {
    public final LogcatFragment owner;
    public final String url;
    public final int kind;

    public TargetClickListener(final LogcatFragment o, final String u, final int kind) {
        this.kind = kind;
        this.owner = o;
        this.url = u;
    }

    @Override
    public final void onClick(final View v) {
        switch (kind) {
            case 0 -> owner.showHtmlDialog(url);
            default -> owner.showHtmlDialog(url);
        }
    }
}
