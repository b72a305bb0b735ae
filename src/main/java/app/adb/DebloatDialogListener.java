/*
 * Handles button clicks in dialogs opened by AdbShellFragment; mode and the selected string pick
 * the action, and every branch dismisses the clicked dialog. Mode 0 lists the files in the
 * directory held by selected and opens the backup dialog. Mode 1 sets a boolean preference whose
 * key is selected. Mode 2 opens the backup/debloat dialog titled from the code in selected. Any
 * other mode acts on that code: "BR" lists the backups folder, "DE" offers the fragment's
 * selectedItems, and any other code offers packageList. Both of those lists appear in a
 * multi-choice dialog that shows app labels.
 */
package app.adb;

import com.renbeza.wearosmanager.R;
import androidx.core.content.ContextCompat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import app.info.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class DebloatDialogListener implements DialogInterface.OnClickListener {
    /**
     * 0, 1 and 2 pick a fixed action; any other value takes the default branch.
     */
    public final int mode;
    public final AdbShellFragment owner;
    /**
     * A directory path in mode 0, a preference key in mode 1, and a code ("BR", "DE" or other) in
     * mode 2 and in the default branch.
     */
    public final String selected;

    public DebloatDialogListener(AdbShellFragment owner, String selected, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.selected = selected;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode){
            case 0:{
                String selected = this.selected;
                // The same directory is passed on with the file list so the backup dialog knows
                // where the names came from.
                ArrayList<String> backup = AdbShellFragment.listFileNames(selected);
                this.owner.showBackupDialog(backup,true, selected);
                dialog.dismiss();
                break;
            }
            case 1:{
                AdbShellFragment fragment = owner;
                fragment.getClass();
                dialog.dismiss();
                // Writes true under the key named by selected; this mode does nothing else.
                fragment.prefs.putBoolean(this.selected, true);

                break;
            }
            case 2:{
                AdbShellFragment fragment = owner;
                fragment.getClass();
                dialog.dismiss();
                String selected = this.selected;
                // "BR" maps to Backup, "DE" to Disable, and any other string, including empty, to
                // Debloat.
                if (selected.equals("BR")){
                    fragment.showBackupDebloatDialog("Backup");
                }else if (selected.equals("DE")){
                    fragment.showBackupDebloatDialog("Disable");
                } else {
                    fragment.showBackupDebloatDialog("Debloat");
                }
                break;

            }
            default:{
                dialog.dismiss();
                String selected = this.selected;
                if (selected.equals("BR")){

                    // The backups folder sits beside the app's external files directory, e.g. a
                    // files directory ".../files" gives ".../backups".
                    String path = owner.context.getExternalFilesDir(null).getParent() + "/backups";
                    ArrayList<String> backup = AdbShellFragment.listFileNames(path);
                    // An empty folder shows a toast instead of an empty dialog.
                    if (!backup.isEmpty()) {
                        owner.showBackupDialog(backup, true, path);
                    } else {
                        Toast.makeText(owner.context, "No backups founds! create a new backup first!", Toast.LENGTH_LONG).show();
                    }
                }else if (selected.equals("DE")){
                    if (!owner.selectedItems.isEmpty()) {
                        // The same list object goes to both the multi-choice listener and the OK
                        // listener, so the OK handler sees whatever the choice handler stored in
                        // it.
                        ArrayList<String> backup = new ArrayList<>();
                        // Maps package name to label; when two apps share a package name the first
                        // label is kept, because toMap would otherwise throw IllegalStateException
                        // on the duplicate key.
                        Map<String, String> appLabelMap = ((ArrayList<AppInfo>) owner.watchApps).stream()
                                .collect(Collectors.toMap(app -> app.packageName, app -> app.label, (a, b) -> a));
                        // Keeps the order and length of selectedItems, so row i of the dialog
                        // stands for selectedItems.get(i); a package with no known label is shown
                        // by its package name.
                        List<String> displayNames = owner.selectedItems.stream()
                                .map(s -> appLabelMap.getOrDefault(s, s))
                                .collect(Collectors.toList());
                        CharSequence[] apps = displayNames.toArray(new CharSequence[displayNames.size()]);
                        AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
                        // With cancel off, only the OK or Cancel button can close the dialog.
                        builder.setCancelable(false);
                        builder.setTitle(R.string.backup_apps);
                        builder.setMultiChoiceItems(apps, null, new MultiChoiceListener(owner, backup, 0));
                        builder.setPositiveButton(R.string.ok, new DialogClickListener(owner, backup, 0));
                        builder.setNegativeButton(R.string.cancel, new DismissClickListener2(20));
                        AlertDialog dialog1 = builder.create();
                        // show() must come first: AlertDialog.getButton returns null until the
                        // dialog is shown, and the button and list calls below would fail.
                        dialog1.show();
                        if (dialog1.getWindow() != null) {
                            dialog1.getWindow().getDecorView().setBackgroundResource(2131100478);
                        }
                        final int color1 = ContextCompat.getColor(owner.context, R.color.colorGreen);
                        final int color2 = ContextCompat.getColor(owner.context, R.color.btn_text_color);
                        Button btnNegative = dialog1.getButton(DialogInterface.BUTTON_NEGATIVE);
                        Button btnPositive = dialog1.getButton(DialogInterface.BUTTON_POSITIVE);
                        ListView listView = dialog1.getListView();
                        // Cancel is drawn in the green color and OK in the button text color.
                        btnNegative.setTextColor(color1);
                        btnPositive.setTextColor(color2);
                        listView.setDivider(ContextCompat.getDrawable(owner.context, R.drawable.line));
                        listView.setDividerHeight(5);
                        // Posted so the padding step runs later on the UI thread, after the list
                        // shown above is attached; this branch passes 1 and the packageList branch
                        // passes 0.
                        listView.post(new ListPaddingRunnable(listView,1));
                    } else {
                        AppendUtil.showMessage(owner.context, 2131886595, owner.context, 0);
                    }
                } else {
                    // Mirrors the "DE" branch but works on packageList, with multi-choice mode 1,
                    // OK mode 2 and dismiss code 21.
                    if (!owner.packageList.isEmpty()) {
                        ArrayList<String> backup = new ArrayList<>();
                        Map<String, String> appLabelMap = ((ArrayList<AppInfo>) owner.watchApps).stream()
                                .collect(Collectors.toMap(app -> app.packageName, app -> app.label, (a, b) -> a));
                        List<String> displayNames = owner.packageList.stream()
                                .map(s -> appLabelMap.getOrDefault(s, s))
                                .collect(Collectors.toList());
                        CharSequence[] apps = displayNames.toArray(new CharSequence[displayNames.size()]);
                        AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
                        builder.setCancelable(false);
                        builder.setTitle(R.string.backup_apps);
                        builder.setMultiChoiceItems(apps, null, new MultiChoiceListener(owner, backup, 1));
                        builder.setPositiveButton(R.string.ok, new DialogClickListener(owner, backup, 2));
                        builder.setNegativeButton(R.string.cancel, new DismissClickListener2(21));
                        AlertDialog dialog1 = builder.create();
                        dialog1.show();
                        if (dialog1.getWindow() != null) {
                            dialog1.getWindow().getDecorView().setBackgroundResource(2131100478);
                        }
                        final int color1 = ContextCompat.getColor(owner.context, R.color.colorGreen);
                        final int color2 = ContextCompat.getColor(owner.context, R.color.btn_text_color);
                        Button btnNegative = dialog1.getButton(DialogInterface.BUTTON_NEGATIVE);
                        Button btnPositive = dialog1.getButton(DialogInterface.BUTTON_POSITIVE);
                        ListView listView = dialog1.getListView();
                        btnNegative.setTextColor(color1);
                        btnPositive.setTextColor(color2);
                        listView.setDivider(ContextCompat.getDrawable(owner.context, R.drawable.line));
                        listView.setDividerHeight(5);
                        listView.post(new ListPaddingRunnable(listView,0));
                    } else {
                        AppendUtil.showMessage(owner.context, 2131886594, owner.context, 0);
                    }
                }
                break;
            }
        }

    }

}
