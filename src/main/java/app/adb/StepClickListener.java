/*
 * Moves a stepped guide one page at a time: cases 0 and 2 step forward, and case 1 and the default
 * step back. All cases work on a step index held in a one-element array shared with the other
 * listener of the same dialog. After each move, both buttons are enabled or dimmed according to
 * the new index, and the label, image and description at that index are shown, so the three arrays
 * must each have at least 12 entries.
 */
package app.adb;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public final class StepClickListener implements View.OnClickListener {
    public final int id;
    /**
     * state[0] is the current step; the bound checks below keep it within 0 to 11.
     */
    public final int[] state;
    public final Button btnBack;
    public final Button btnNext;
    public final TextView txtLabel;
    public final int[] labels;
    public final ImageView imgGif;
    public final int[] icons;
    public final TextView txtDesc;
    public final String[] descs;

    public StepClickListener(int[] state, Button btnBack, Button btnNext, TextView txtLabel, int[] labels, ImageView imgGif, int[] icons, TextView txtDesc, String[] descs, int id) {
        this.id = id;
        this.state = state;
        this.btnBack = btnBack;
        this.btnNext = btnNext;
        this.txtLabel = txtLabel;
        this.labels = labels;
        this.imgGif = imgGif;
        this.icons = icons;
        this.txtDesc = txtDesc;
        this.descs = descs;
    }

    @Override
    public final void onClick(View v) {
        switch (id) {
            case 0:
                // Stepping forward stops at 11: from 10 it goes to 11, and a further press leaves
                // it at 11.
                if (state[0] == 11) {
                    state[0] = 11;
                } else {
                    state[0] = state[0] + 1;
                }
                // btnBack is disabled and set to half opacity only at step 11, and btnNext only at
                // step 0; at a middle step such as 5, both are enabled at full opacity.
                boolean enabled = state[0] == 11;
                btnBack.setEnabled(!enabled);
                btnBack.setAlpha(state[0] == 11 ? 0.5f : 1.0f);
                boolean enabled2 = state[0] != 0;
                btnNext.setEnabled(enabled2);
                btnNext.setAlpha(state[0] == 0 ? 0.5f : 1.0f);
                // Label and image are set from resource ids, and the description from a ready
                // string.
                txtLabel.setText(labels[state[0]]);
                imgGif.setImageResource(icons[state[0]]);
                txtDesc.setText(descs[state[0]]);
                return;
            case 1:
                // Stepping back stops at 0 rather than going negative, which would index outside
                // the arrays.
                if (state[0] == 0) {
                    state[0] = 0;
                } else {
                    state[0] = state[0] - 1;
                }
                boolean enabled3 = state[0] == 11;
                btnBack.setEnabled(!enabled3);
                btnBack.setAlpha(state[0] == 11 ? 0.5f : 1.0f);
                boolean enabled4 = state[0] != 0;
                btnNext.setEnabled(enabled4);
                btnNext.setAlpha(state[0] == 0 ? 0.5f : 1.0f);
                txtLabel.setText(labels[state[0]]);
                imgGif.setImageResource(icons[state[0]]);
                txtDesc.setText(descs[state[0]]);
                return;
            case 2:
                if (state[0] == 11) {
                    state[0] = 11;
                } else {
                    state[0] = state[0] + 1;
                }
                boolean enabled5 = state[0] == 11;
                btnBack.setEnabled(!enabled5);
                btnBack.setAlpha(state[0] == 11 ? 0.5f : 1.0f);
                boolean enabled6 = state[0] != 0;
                btnNext.setEnabled(enabled6);
                btnNext.setAlpha(state[0] == 0 ? 0.5f : 1.0f);
                txtLabel.setText(labels[state[0]]);
                imgGif.setImageResource(icons[state[0]]);
                txtDesc.setText(descs[state[0]]);
                return;
            default:
                if (state[0] == 0) {
                    state[0] = 0;
                } else {
                    state[0] = state[0] - 1;
                }
                boolean enabled7 = state[0] == 11;
                btnBack.setEnabled(!enabled7);
                btnBack.setAlpha(state[0] == 11 ? 0.5f : 1.0f);
                boolean enabled8 = state[0] != 0;
                btnNext.setEnabled(enabled8);
                btnNext.setAlpha(state[0] == 0 ? 0.5f : 1.0f);
                txtLabel.setText(labels[state[0]]);
                imgGif.setImageResource(icons[state[0]]);
                txtDesc.setText(descs[state[0]]);
                return;
        }
    }
}
