/*
 * Switches ScanDialog between manual ports and automatic discovery when the toggle changes.
 * Checked clears includePort, hides both port layouts and empties the connecting and pairing port
 * fields. Unchecked sets includePort and shows the layouts again, keeping any text.
 * ActionClickListener reads includePort to choose the manual path.
 */
package app.adb2;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public final class ManualPairingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final ScanDialog dialog;
    public final LinearLayout manualLayout;
    public final LinearLayout codeFieldsLayout;

    public ManualPairingToggleListener(ScanDialog dialog, LinearLayout pair_portcontent2, LinearLayout pair_portcontent3) {
        this.dialog = dialog;
        manualLayout = pair_portcontent2;
        codeFieldsLayout = pair_portcontent3;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ScanDialog dialog = this.dialog;
        LinearLayout manualLayout = this.manualLayout;
        LinearLayout codeFieldsLayout = this.codeFieldsLayout;

        if (isChecked) {
            dialog.includePort = false;
            manualLayout.setVisibility(View.GONE);
            // Clearing here means the fields come back empty if the toggle is unchecked later.
            dialog.startPortInput.setText("");
            codeFieldsLayout.setVisibility(View.GONE);
            dialog.endPortInput.setText("");
        } else {
            dialog.includePort = true;
            manualLayout.setVisibility(View.VISIBLE);
            codeFieldsLayout.setVisibility(View.VISIBLE);
        }
    }
}
