/*
 * Handles a click on one of DebloatFragment's buttons. It clears every tint, highlights the button
 * whose field matches index, and asks the fragment's PlaylistPlayer to play a position fixed for
 * that index. The clicked view passed in is never read, so index alone decides which button is
 * highlighted and what plays.
 */
package app.adb;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Button;

import app.youtube.PlaylistPlayer;

public final class TintButtonListener implements View.OnClickListener {
    /**
     * Must match the button this listener is attached to; a mismatch would highlight a different
     * button than the one clicked.
     */
    public final int index;
    public final DebloatFragment page;
    /**
     * The highlight color, shared by all listeners created in onCreateView.
     */
    public final ColorStateList tint;

    public TintButtonListener(DebloatFragment page, ColorStateList list, int index){
        this.index = index;
        this.page = page;
        this.tint = list;
    }

    @Override
    public final void onClick(View v) {
        // Index 0 plays position 0, 15 plays 1, 16 plays 2, and 1 through 14 play index plus 2,
        // e.g. index 7 highlights tintButton7 and plays 9.
        switch (index){
            case 0:{
                DebloatFragment owner = page;
                // Tints must be reset before the highlight; in the other order the reset would
                // wipe the new highlight.
                owner.updateButtonTints();
                // The field, not the clicked view v, receives the tint.
                Button button = owner.tintButton0;
                ColorStateList color = tint;
                button.setBackgroundTintList(color);
                PlaylistPlayer c = owner.poller;
                c.playAt(0);
                break;

            }
            case 1:{
                DebloatFragment owner = page;
                owner.updateButtonTints();
                Button button = owner.tintButton1;
                ColorStateList color = tint;
                button.setBackgroundTintList(color);
                PlaylistPlayer c = owner.poller;
                // First of the run 1 to 14, where the played position is always the index plus 2.
                c.playAt(3);
                break;

            }
            case 2:{
                DebloatFragment owner = page;
                owner.updateButtonTints();
                Button button = owner.tintButton2;
                ColorStateList color = tint;
                button.setBackgroundTintList(color);
                PlaylistPlayer c = owner.poller;
                c.playAt(4);
                break;

            }
            case 3:{
                DebloatFragment owner = page;
                owner.updateButtonTints();
                Button button = owner.tintButton3;
                ColorStateList color = tint;
                button.setBackgroundTintList(color);
                PlaylistPlayer c = owner.poller;
                c.playAt(5);
                break;

            }
            case 4:{
                DebloatFragment owner = page;
                owner.updateButtonTints();
                Button button = owner.tintButton4;
                ColorStateList color = tint;
                button.setBackgroundTintList(color);
                PlaylistPlayer c = owner.poller;
                // Index 4 maps to position 6, following the plus-2 rule.
                c.playAt(6);
                break;

            }
            case 5:{
                DebloatFragment owner = page;
                owner.updateButtonTints();
                Button button = owner.tintButton5;
                ColorStateList color = tint;
                button.setBackgroundTintList(color);
                PlaylistPlayer c = owner.poller;
                c.playAt(7);
                break;

            }
            case 6:{
                DebloatFragment owner = page;
                owner.updateButtonTints();
                Button button = owner.tintButton6;
                ColorStateList color = tint;
                button.setBackgroundTintList(color);
                PlaylistPlayer c = owner.poller;
                c.playAt(8);
                break;

            }
            case 7:{
                DebloatFragment owner = page;
                owner.updateButtonTints();
                Button button = owner.tintButton7;
                ColorStateList color = tint;
                button.setBackgroundTintList(color);
                PlaylistPlayer c = owner.poller;
                // Index 7 plays position 9.
                c.playAt(9);
                break;

            }
            case 8:{
                DebloatFragment owner = page;
                owner.updateButtonTints();
                Button button = owner.tintButton8;
                ColorStateList color = tint;
                button.setBackgroundTintList(color);
                PlaylistPlayer c = owner.poller;
                c.playAt(10);
                break;

            }
            case 9:{
                DebloatFragment owner = page;
                owner.updateButtonTints();
                Button button = owner.tintButton9;
                ColorStateList color = tint;
                button.setBackgroundTintList(color);
                PlaylistPlayer c = owner.poller;
                c.playAt(11);
                break;
            }
            case 10:{
                DebloatFragment owner = page;
                owner.updateButtonTints();
                Button button = owner.tintButton10;
                ColorStateList color = tint;
                button.setBackgroundTintList(color);
                PlaylistPlayer c = owner.poller;
                // Index 10 plays position 12.
                c.playAt(12);
                break;

            }
            case 11:{
                DebloatFragment owner = page;
                owner.updateButtonTints();
                Button button = owner.tintButton11;
                ColorStateList color = tint;
                button.setBackgroundTintList(color);
                PlaylistPlayer c = owner.poller;
                c.playAt(13);
                break;

            }
            case 12:{
                DebloatFragment owner = page;
                owner.updateButtonTints();
                Button button = owner.tintButton12;
                ColorStateList color = tint;
                button.setBackgroundTintList(color);
                PlaylistPlayer c = owner.poller;
                c.playAt(14);
                break;

            }
            case 13:{
                DebloatFragment owner = page;
                owner.updateButtonTints();
                Button button = owner.tintButton13;
                ColorStateList color = tint;
                button.setBackgroundTintList(color);
                PlaylistPlayer c = owner.poller;
                // Index 13 plays position 15.
                c.playAt(15);
                break;

            }
            case 14:{
                DebloatFragment owner = page;
                owner.updateButtonTints();
                Button button = owner.tintButton14;
                ColorStateList color = tint;
                button.setBackgroundTintList(color);
                PlaylistPlayer c = owner.poller;
                // Index 14 plays position 16, the highest position used.
                c.playAt(16);
                break;
            }
            case 15:{
                DebloatFragment owner = page;
                owner.updateButtonTints();
                Button button = owner.tintButton15;
                ColorStateList color = tint;
                button.setBackgroundTintList(color);
                PlaylistPlayer c = owner.poller;
                // Index 15 breaks the plus-2 rule and plays position 1.
                c.playAt(1);
                break;
            }
            // Covers index 16 and any other value not listed above, including negatives, so any
            // such index highlights tintButton16.
            default:{
                DebloatFragment owner = page;
                owner.updateButtonTints();
                Button button = owner.tintButton16;
                ColorStateList color = tint;
                button.setBackgroundTintList(color);
                PlaylistPlayer c = owner.poller;
                // Index 16 plays position 2.
                c.playAt(2);
                break;
            }
        }

    }
}
