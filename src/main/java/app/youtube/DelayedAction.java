/*
 * Runnable that PlaylistPlayer posts to handlers: kind 0 hides the owner's progress bar, and any
 * other kind calls the owner's retry.
 */
package app.youtube;

import android.view.View;

public final class DelayedAction implements Runnable {
    public final PlaylistPlayer owner;
    public final int kind;

    public DelayedAction(PlaylistPlayer owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                owner.progressBar.setVisibility(View.GONE);
                break;
            default:
                owner.retry();
                break;
        }
    }
}
