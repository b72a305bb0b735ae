/*
 * Keeps the indices of clicked dialog items in a list passed in by the caller, who keeps a
 * reference to it and can read the choice once the dialog is confirmed.
 */
package app.adb;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class SelectionClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ArrayList mState;

    public SelectionClickListener(int mode, ArrayList state) {
        this.mode = mode;
        this.mState = state;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0:
                // Toggle the clicked item in a multi-choice selection
                ArrayList arrayList = this.mState;
                // Integer.valueOf makes remove(Object) drop the value; remove with a plain int
                // would remove by position instead.
                if (arrayList.contains(Integer.valueOf(which))) {
                    arrayList.remove(Integer.valueOf(which));
                } else {
                    // add(which) autoboxes, so the list holds Integer values in both branches.
                    arrayList.add(which);
                }
                break;
            default:
                // Single choice: keep only the clicked item
                ArrayList arrayList2 = this.mState;
                arrayList2.clear();
                arrayList2.add(Integer.valueOf(which));
                break;
        }
    }
}
