/*
 * Reacts to the pairing-mode radio group by comparing the chosen button's label with a resource
 * string. A label containing that string, ignoring case, selects the mode with pairing and ports:
 * port is cleared, defaultPort turned off and the mode layout shown. Any other label selects a
 * plain connect on port 5555, empties the code and both port fields, and hides every layout except
 * the code layout. ActionClickListener then follows defaultPort to pick its path.
 */
package app.adb2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public final class PairingModeChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final ScanDialog dialog;
    public final LinearLayout modeLayout;
    public final LinearLayout codeLayout;
    public final LinearLayout portLayout;
    public final LinearLayout detailsLayout;

    public PairingModeChangeListener(ScanDialog dialog, LinearLayout pair_modelayout, LinearLayout pair_codelayout, LinearLayout pair_portlayout,
                              LinearLayout detailsLayout) {
        this.dialog = dialog;
        modeLayout = pair_modelayout;
        codeLayout = pair_codelayout;
        portLayout = pair_portlayout;
        this.detailsLayout = detailsLayout;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int id) {
        ScanDialog dialog = this.dialog;
        // The id passed in is the checked button, looked up in the dialog so its label can be
        // read.
        RadioButton radioButton = dialog.findViewById(id);
        dialog.pendingText = radioButton.getText().toString();
        String str = dialog.context.getString(2131886800).toLowerCase();
        // Both sides are lower-cased, so the match ignores case; it is a substring test, not
        // equality.
        if (dialog.pendingText.toLowerCase().contains(str)) {
            dialog.port = "";
            dialog.defaultPort = false;
            modeLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.GONE);
            // The port and details layouts reappear only if the manual toggle left includePort
            // set, so fields hidden by that toggle stay hidden.
            if (dialog.includePort) {
                portLayout.setVisibility(View.VISIBLE);
                detailsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            dialog.port = "5555";
            // cancelled is reset so the fixed-port connect is not treated as a pairing flow.
            dialog.cancelled = false;
            dialog.defaultPort = true;
            dialog.startPortInput.setText("");
            dialog.endPortInput.setText("");
            dialog.portInput.setText("");
            modeLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.VISIBLE);
            detailsLayout.setVisibility(View.GONE);
            portLayout.setVisibility(View.GONE);
        }
    }
}
