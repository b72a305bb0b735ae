/*
 * Handles clicks on the backup settings screen; the kind given at construction picks one action on
 * the shared BackupFragment. Case 0 lists the files in backupsDir for selection, and case 1 asks
 * for a zip through the system chooser. Case 2 calls setCustomInstaller with an empty name, while
 * case 3 asks for one in a dialog. Cases 4 to 15 and the default show, pick a file for, or export
 * the DisableList, DebloatList, BackupList and CommandsList, except case 13, which opens the tips
 * viewer.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import androidx.core.content.ContextCompat;

// Click handler for the backup settings buttons; kind selects the action.
public final class BackupButtonListener implements View.OnClickListener {
    /**
     * 0 to 15 select cases; any other value runs the CommandsList export.
     */
    public final int kind;
    public final BackupFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BackupFragment fragment = this.fragment;
                // Only direct entries of backupsDir are listed, by name. A missing directory and a
                // null from listFiles both lead to the "no backups" toast.
                File backupDir = new File(fragment.backupsDir);
                ArrayList<CharSequence> backupFiles = new ArrayList<>();
                
                if (backupDir.exists()) {
                    File[] files = backupDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            backupFiles.add(file.getName());
                        }
                    }
                }
                
                if (!backupFiles.isEmpty()) {
                    AlertDialog.Builder backupBuilder = new AlertDialog.Builder(fragment.hostActivity);
                    String title_backups = fragment.ctx.getString(R.string.backups_title_single);
                    String restore_txt = fragment.ctx.getString(R.string.select_backup);
                    // The same list goes to the choice listener and the positive-button listener,
                    // so a row chosen in one can be read by the other.
                    ArrayList<Object> selectedIndices = new ArrayList<>();
                    CharSequence[] backupArray = backupFiles.toArray(new CharSequence[backupFiles.size()]);
                    
                    backupBuilder.setTitle(title_backups);
                    // -1 means no row starts selected.
                    backupBuilder.setSingleChoiceItems(backupArray, -1, new SelectionClickListener(1, selectedIndices));
                    backupBuilder.setPositiveButton(restore_txt, new DialogActionListener(fragment, selectedIndices, backupFiles, 0));
                    backupBuilder.setNegativeButton(2131886781, new DismissClickListener2(6));
                    
                    AlertDialog backupDialog = backupBuilder.create();
                    backupDialog.getWindow().getDecorView().setBackgroundResource(2131100478);
                    backupDialog.show();
                    
                    int neutralColor = ContextCompat.getColor(fragment.ctx, R.color.text_primary);
                    int positiveColor = ContextCompat.getColor(fragment.ctx, R.color.btn_text_color);
                    // Buttons exist only after show(), so their colours are set afterwards; -2 and
                    // -1 are AlertDialog's negative and positive buttons.
                    backupDialog.getButton(-2).setTextColor(neutralColor);
                    backupDialog.getButton(-1).setTextColor(positiveColor);
                } else {
                    Toast.makeText(fragment.ctx, "No backups founds! create a new backup first!", Toast.LENGTH_LONG).show();
                }
                break;
                
            case 1:
                // Asks for any openable zip and launches the chooser through the fragment's
                // exportFilePicker; the pick is handled wherever that launcher was registered.
                Intent getContent = new Intent("android.intent.action.GET_CONTENT");
                getContent.addCategory("android.intent.category.OPENABLE");
                getContent.setType("application/zip");
                BackupFragment fragment_3 = this.fragment;
                Intent chooserIntent = Intent.createChooser(getContent, fragment_3.ctx.getString(R.string.select_backup_zip));
                // The toast is shown just before the chooser opens.
                Toast.makeText(fragment_3.ctx, fragment_3.getString(R.string.select_backup_zip), Toast.LENGTH_LONG).show();
                fragment_3.exportFilePicker.launch(chooserIntent);
                break;
                
            case 2:
                this.fragment.setCustomInstaller("", true);
                break;
                
            case 3:
                BackupFragment fragment_5 = this.fragment;
                // ConfirmClickListener receives this field, so the positive button can read the
                // typed name. The hint shows only while the field is empty.
                EditText editText = new EditText(fragment_5.ctx);
                editText.setSelectAllOnFocus(true);
                editText.setHint("PrePackageInstaller");
                
                String message = fragment_5.ctx.getString(R.string.custom_installer_message);
                // Not cancelable, so only its two buttons close it.
                AlertDialog installerDialog = new AlertDialog.Builder(fragment_5.ctx)
                    .setCancelable(false)
                    .setTitle(fragment_5.ctx.getString(R.string.custom_installer_title))
                    .setMessage(message)
                    .setView(editText)
                    .setPositiveButton(2131886642, new ConfirmClickListener(fragment_5, 0, editText))
                    .setNegativeButton(2131886230, new DismissClickListener2(7))
                    .create();
                    
                int negativeColor_2 = ContextCompat.getColor(fragment_5.ctx, R.color.text_primary);
                int positiveColor_2 = ContextCompat.getColor(fragment_5.ctx, R.color.btn_text_color);
                
                // As in case 0, colours are applied after show().
                installerDialog.show();
                installerDialog.getButton(-1).setTextColor(positiveColor_2);
                installerDialog.getButton(-2).setTextColor(negativeColor_2);
                break;
                
            case 4:
                // An empty list shows a toast instead of the dialog; cases 7, 10 and 14 do the
                // same with their lists.
                BackupFragment fragment_6 = this.fragment;
                if (fragment_6.disableList.isEmpty()) {
                    Toast.makeText(fragment_6.ctx, fragment_6.getString(R.string.list_empty), Toast.LENGTH_LONG).show();
                } else {
                    fragment_6.showListDialog("DisableList");
                }
                break;
                
            case 5:
                // openFilePicker is told which list the pick belongs to; cases 8, 11 and 15 pass
                // their own list names.
                this.fragment.openFilePicker("DisableList");
                break;
                
            case 6:
                BackupFragment fragment_8 = this.fragment;
                // Export is skipped with a toast when the list is empty; cases 9, 12 and the
                // default do the same for their lists.
                if (fragment_8.disableList.isEmpty()) {
                    Toast.makeText(fragment_8.ctx, fragment_8.getString(R.string.export_list_empty), Toast.LENGTH_LONG).show();
                } else {
                    fragment_8.writeExportFile("DisableList");
                }
                break;
                
            case 7:
                BackupFragment fragment_9 = this.fragment;
                if (fragment_9.debloatList.isEmpty()) {
                    Toast.makeText(fragment_9.ctx, fragment_9.getString(R.string.list_empty), Toast.LENGTH_LONG).show();
                } else {
                    fragment_9.showListDialog("DebloatList");
                }
                break;
                
            case 8:
                this.fragment.openFilePicker("DebloatList");
                break;
                
            case 9:
                BackupFragment fragment_10 = this.fragment;
                if (fragment_10.debloatList.isEmpty()) {
                    Toast.makeText(fragment_10.ctx, fragment_10.getString(R.string.export_list_empty), Toast.LENGTH_LONG).show();
                } else {
                    fragment_10.writeExportFile("DebloatList");
                }
                break;
                
            case 10:
                BackupFragment fragment_11 = this.fragment;
                if (fragment_11.backupList.isEmpty()) {
                    Toast.makeText(fragment_11.ctx, fragment_11.getString(R.string.list_empty), Toast.LENGTH_LONG).show();
                } else {
                    fragment_11.showListDialog("BackupList");
                }
                break;
                
            case 11:
                this.fragment.openFilePicker("BackupList");
                break;
                
            case 12:
                BackupFragment fragment_13 = this.fragment;
                if (fragment_13.backupList.isEmpty()) {
                    Toast.makeText(fragment_13.ctx, fragment_13.getString(R.string.export_list_empty), Toast.LENGTH_LONG).show();
                } else {
                    fragment_13.writeExportFile("BackupList");
                }
                break;
                
            case 13:
                BackupFragment fragment_14 = this.fragment;
                // Runs the kind-1 BackgroundTask once, so the body and label are filled before the
                // dialog shows.
                AlertDialog.Builder smsBuilder = new AlertDialog.Builder(fragment_14.ctx);
                View smsDialogView = LayoutInflater.from(fragment_14.ctx).inflate(R.layout.dialog_tips_viewer, null);
                smsBuilder.setView(smsDialogView);
                
                TextView senderText = smsDialogView.findViewById(R.id.textSmsSender);
                TextView bodyText = smsDialogView.findViewById(R.id.textSmsBody);
                Button iconPlus = smsDialogView.findViewById(R.id.iconPlus);
                Button iconMinus = smsDialogView.findViewById(R.id.iconMinus);
                Button closeSvg = smsDialogView.findViewById(R.id.closeSvg);
                
                BackgroundTask smsUpdater = new BackgroundTask(fragment_14, bodyText, senderText);
                smsUpdater.run();
                
                Dialog smsDialog = smsBuilder.create();
                smsDialog.show();
                
                // The plus and minus listeners receive the same task with kinds 0 and 1.
                iconPlus.setOnClickListener(new IndexCycleClickListener(fragment_14, smsUpdater, 0));
                iconMinus.setOnClickListener(new IndexCycleClickListener(fragment_14, smsUpdater, 1));
                // The close handler receives the dialog.
                closeSvg.setOnClickListener(new ClickHandler(2, smsDialog));
                break;
                
            case 14:
                BackupFragment fragment_17 = this.fragment;
                if (fragment_17.commandsList.isEmpty()) {
                    Toast.makeText(fragment_17.ctx, fragment_17.getString(R.string.list_empty), Toast.LENGTH_LONG).show();
                } else {
                    fragment_17.showListDialog("CommandsList");
                }
                break;
                
            case 15:
                this.fragment.openFilePicker("CommandsList");
                break;
                
            // Also reached by any kind above 15.
            default:
                BackupFragment fragment_16 = this.fragment;
                if (fragment_16.commandsList.isEmpty()) {
                    Toast.makeText(fragment_16.ctx, fragment_16.getString(R.string.export_list_empty), Toast.LENGTH_LONG).show();
                } else {
                    fragment_16.writeExportFile("CommandsList");
                }
                break;
        }
    }

    /**
     * Only stores the fragment and action number; nothing runs until a click.
     */
    public BackupButtonListener(BackupFragment settingsBackupFragment, int i) {
        this.kind = i;
        this.fragment = settingsBackupFragment;
    }

}
