/*
 * Keeps a selection list in step with the checkboxes of an AdbShellFragment multi-choice dialog.
 * Kind 0 reads each row's value from selectedItems, and any other kind reads it from packageList.
 * The row index is used directly as the list index, so that list must be in the same order as the
 * dialog's rows.
 */
package app.adb;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final int kind;
    public final AdbShellFragment activity;
    public final ArrayList selected;

    public MultiChoiceListener(AdbShellFragment adbShellFragment, ArrayList arrayList, int i2) {
        this.kind = i2;
        this.activity = adbShellFragment;
        this.selected = arrayList;
    }

    @Override // android.content.DialogInterface.OnMultiChoiceClickListener
    public final void onClick(DialogInterface dialogInterface, int i2, boolean z) {
        switch (kind) {
            case 0:
                ArrayList arrayList = selected;
                // Checking adds the value only once, even if the row is toggled repeatedly.
                // Unchecking removes it and does nothing when it is absent.
                if (z) {
                    if (!arrayList.contains(activity.selectedItems.get(i2))) {
                        arrayList.add((String) activity.selectedItems.get(i2));
                        return;
                    }
                    return;
                }
                arrayList.remove(activity.selectedItems.get(i2));
                return;
            default:
                ArrayList arrayList2 = selected;
                if (z) {
                    if (!arrayList2.contains(activity.packageList.get(i2))) {
                        arrayList2.add((String) activity.packageList.get(i2));
                        return;
                    }
                    return;
                }
                arrayList2.remove(activity.packageList.get(i2));
                return;
        }
    }
}
