/*
 * Handles the confirming click of three AdbShellFragment dialogs, chosen by kind, and each kind
 * dismisses the dialog first. Kind 0 passes a copy of the chosen items to runPackageAction as
 * "enable", and the default passes one as "restore". Kind 1 deletes the chosen saved commands and
 * reopens the command picker.
 */
package app.adb;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AdbShellFragment activity;
    public final ArrayList items;

    public DialogClickListener(AdbShellFragment adbShellFragment, ArrayList arrayList, int i2) {
        this.kind = i2;
        this.activity = adbShellFragment;
        this.items = arrayList;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i2) {
        switch (this.kind) {
            case 0:
                AdbShellFragment adbShellFragment = this.activity;
                // getClass() throws a NullPointerException here if activity is null, before the
                // dialog is touched.
                adbShellFragment.getClass();
                dialogInterface.dismiss();
                // A copy is passed so that later edits to items, after the dialog closes, do not
                // change the list being acted on.
                adbShellFragment.runPackageAction("enable", new ArrayList(this.items));
                return;
            case 1:
                AdbShellFragment adbShellFragment2 = this.activity;
                adbShellFragment2.getClass();
                dialogInterface.dismiss();
                Iterator it = this.items.iterator();
                while (it.hasNext()) {
                    adbShellFragment2.adbCommands.remove((String) it.next());
                }
                // Deleting every command falls back to the defaults instead of saving the empty
                // list here. Otherwise the shortened list is stored under "adbCommands".
                if (adbShellFragment2.adbCommands.isEmpty()) {
                    Toast.makeText(adbShellFragment2.context, "Existing commands empty, generating default commands!", 1).show();
                    adbShellFragment2.loadDefaultCommands();
                } else {
                    adbShellFragment2.prefs.putStringList("adbCommands", adbShellFragment2.adbCommands);
                }
                // The picker reopens in both cases, so it shows the updated list.
                adbShellFragment2.showCommandPicker();
                return;
            default:
                AdbShellFragment adbShellFragment3 = this.activity;
                adbShellFragment3.getClass();
                dialogInterface.dismiss();
                adbShellFragment3.runPackageAction("restore", new ArrayList(this.items));
                return;
        }
    }
}
