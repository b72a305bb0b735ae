/*
 * Keeps an AppListAdapter2's checked flags, selectedItems and selectedCount in step with a row's
 * checkbox. The row is identified by the tag of its SD2SUTV text view, and that key's index in
 * allItems picks the checked slot. Mode 0 handles a click on the checkbox itself; any other mode
 * handles a click on the whole row.
 */
package app.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbeza.wearosmanager.R;

public final class CheckBoxClickListener implements View.OnClickListener {

    public final int mode;
    public final AppListAdapter2 owner;

    public CheckBoxClickListener(AppListAdapter2 owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                LinearLayout linearParent = (LinearLayout) v.getParent();
                TextView tv1 = linearParent.findViewById(R.id.SD2SUTV);
                CheckBox cb = linearParent.findViewById(R.id.SU2SDCB);

                String strippedPatch = tv1.getTag().toString();
                int navPos = owner.allItems.indexOf(strippedPatch);
                // A CheckBox toggles itself before its click listener runs, so isChecked is
                // already the new state and setChecked only reapplies it.
                boolean checked = cb.isChecked();

                owner.checked[navPos] = checked;
                cb.setChecked(checked);

                if (checked) {
                    if (!owner.selectedItems.contains(strippedPatch)) {
                        // Adding only when absent keeps selectedItems free of duplicates, so
                        // selectedCount equals the number of distinct checked keys.
                        owner.selectedItems.add(strippedPatch);
                    }
                } else {
                    owner.selectedItems.remove(strippedPatch);
                }
                owner.selectedCount = owner.selectedItems.size();
                break;
            default:
                TextView tv2 = v.findViewById(R.id.SD2SUTV);
                CheckBox cb1 = v.findViewById(R.id.SU2SDCB);
                String tt = tv2.getTag().toString();
                int p = owner.allItems.indexOf(tt);
                // A click on the row leaves the checkbox unchanged, so its state is flipped here.
                boolean c = !cb1.isChecked();
                owner.checked[p] = c;
                cb1.setChecked(c);
                if (c) {
                    if (!owner.selectedItems.contains(tt)) {
                        owner.selectedItems.add(tt);
                    }
                } else {
                    owner.selectedItems.remove(tt);
                }
                owner.selectedCount = owner.selectedItems.size();
                break;
        }
    }
}
