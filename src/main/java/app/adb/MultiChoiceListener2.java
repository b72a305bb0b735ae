/*
 * Keeps a list of checked labels in step with a multi-choice dialog. Checking row which adds that
 * row's string to selected unless it is already there, and unchecking removes it. Mode 0 reads
 * labels from an ArrayList source, and any other mode reads them from a String[] source. The
 * source's type must match the mode, or the cast throws ClassCastException.
 */
package app.adb;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class MultiChoiceListener2 implements DialogInterface.OnMultiChoiceClickListener {
    public final int mode;
    public final ArrayList selected;
    public final Object source;

    public MultiChoiceListener2(ArrayList selected, Object source, int mode) {
        this.mode = mode;
        this.selected = selected;
        this.source = source;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean checked) {
        String[] items;
        ArrayList selection;
        switch (this.mode) {
            case 0:
                ArrayList source = (ArrayList) this.source;
                selection = this.selected;
                if (checked) {
                    // The contains check keeps the list free of duplicates when a row is checked
                    // again. On uncheck, remove drops only the first equal entry.
                    if (!selection.contains(source.get(which))) {
                        selection.add((String) source.get(which));
                        return;
                    }
                    return;
                }
                selection.remove(source.get(which));
                return;
            default:
                items = (String[]) this.source;
                selection = this.selected;
                if (checked) {
                    if (!selection.contains(items[which])) {
                        selection.add(items[which]);
                        return;
                    }
                    return;
                }
                selection.remove(items[which]);
                return;
        }
    }
}
