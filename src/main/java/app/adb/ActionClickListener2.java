/*
 * Turns a dialog button press into an action on the owning AdbShellFragment. The type value, fixed
 * when the listener is built, picks the action: start the shell connection on a small thread pool,
 * pull a recording, answer a yes/no prompt, open APK or zip document pickers, or fill the command
 * box. Some branches build a follow-up dialog whose buttons are new ActionClickListener2 instances
 * with types 14 and 13, so one class drives a chain of dialogs. All state is read and written
 * directly on the owner fragment.
 */
package app.adb;

import com.renbeza.wearosmanager.R;
import androidx.core.content.ContextCompat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class ActionClickListener2 implements DialogInterface.OnClickListener {
    public final int type;
    public final AdbShellFragment owner;

    public ActionClickListener2(final AdbShellFragment owner, final int type) {
        this.type = type;
        this.owner = owner;
    }

    /**
     * w is the button constant, or the tapped list position, supplied by the dialog, and only case
     * 6 reads it. Cases 0, 1, 4, 6 and 8 never call dismiss or cancel on d.
     */
    @Override public final void onClick(final DialogInterface d, final int w) {
        final AdbShellFragment a = owner;
        switch (type) {
            case 0 -> {
                a.setPhase(2);
                a.setBusy(true);
                a.connecting = false;

                // Only the exact text 5555 selects status_info6; any other port string, such as
                // 37000, selects status_info7. Both are written with the mode clear rather than
                // append.
                if (a.portNumber.equals("5555")) {
                    a.appendOutput(a.context.getString(R.string.status_info6), "clear");
                } else {
                    a.appendOutput(a.context.getString(R.string.status_info7), "clear");
                }

                // Two threads let ShellThread and the delayed FutureCanceller each have a thread;
                // shutdown() refuses new tasks, but under the executor's default policy the
                // already scheduled delayed task still runs.
                final ScheduledExecutorService sES2 = Executors.newScheduledThreadPool(2);
                final Future fBL = sES2.submit(new ShellThread(a));

                // FutureCanceller is given ShellThread's Future and the value 5, and runs 20
                // seconds after scheduling whether or not ShellThread has returned.
                sES2.schedule(new FutureCanceller(a,
                                fBL,
                                5),
                        20,
                        TimeUnit.SECONDS);
                sES2.shutdown();
            }
            case 4 -> {
                // The button is disabled before pullFile starts, so it can't be pressed again
                // during the pull; its text and color change at the same point.
                a.connectButton.setEnabled(false);
                a.confirmFlag = true;

                final int buttonRed = ContextCompat.getColor(a.context, R.color.alert);

                a.connectButton.setText(R.string.action18);
                a.connectButton.setTextColor(buttonRed);
                a.pullFile("/sdcard/watch_screen_recording.mp4",
                        "watch_screen_recording.mp4",
                        "video");
            }
            case 1 -> {
                // The second string goes to the output and is also shown as a toast; the phase
                // then returns to 0.
                a.appendOutput(a.context.getString(R.string.message20), "append");
                a.appendOutput(a.context.getString(2131886114), "append");
                MessageHelper.showToast(a.context, 2131886114, a.context, 1);
                a.setPhase(0);
            }
            case 8 -> a.showPairingDialog();
            case 12 -> {
                // Cases 12 and 11 differ only in the answer passed to runShellCommand; in both,
                // keep-screen-on is switched off first and d is dismissed last.
                a.setKeepScreenOn(false);
                a.runShellCommand("no");
                d.dismiss();
            }
            case 11 -> {
                a.setKeepScreenOn(false);
                a.runShellCommand("yes");
                d.dismiss();
            }
            // Replaces the current dialog with a non-cancelable multi-choice list of adbCommands.
            // MultiChoiceListener2 gathers the checked items into tempList, and the positive
            // button passes that same list object to DialogClickListener, so the selection reaches
            // it by shared reference.
            case 7 -> {
                d.dismiss();
                final AlertDialog.Builder mB = new AlertDialog.Builder(a.context);
                mB.setCancelable(false);
                final ArrayList<String> tempList = new ArrayList<>();
                final String[] itemsArray = a.adbCommands.toArray(new String[0]);
                mB.setTitle(R.string.action13)
                  .setMultiChoiceItems(itemsArray, null, new MultiChoiceListener2(tempList, itemsArray, 1));
                mB.setNegativeButton(R.string.action5, new ActionClickListener2(a, 14));
                mB.setPositiveButton(R.string.action2, new DialogClickListener(a, tempList, 1));
                final AlertDialog pAD = mB.create();
                // Styling comes after show(), because getButton and the framework title and list
                // views looked up below exist only once the dialog is shown.
                pAD.show();

                if (pAD.getWindow() != null) {
                    pAD.getWindow().getDecorView().setBackgroundResource(2131100478);
                }

                final int RS = pAD.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
                final TextView titleView = pAD.findViewById(RS);
                final int titleColor = ContextCompat.getColor(a.context, R.color.title);
                final int itemColor = ContextCompat.getColor(a.context, R.color.item);
                final int buttonColor = ContextCompat.getColor(a.context, R.color.alert);

                titleView.setTextColor(titleColor);

                final int RS2 = pAD.getContext().getResources().getIdentifier("android:id/select_dialog_listview", null, null);
                final ListView itemList = pAD.findViewById(RS2);

                for (int card = 0; card < itemList.getChildCount(); card++) {
                    ((CheckedTextView) itemList.getChildAt(card)).setTextColor(titleColor);
                }

                pAD.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonColor);
                pAD.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(itemColor);
            }
            // Runs the pkgs command after posting message35; pkgs is also the string that
            // ResultCallback.onFinished checks before showing the watch apps dialog.
            case 5 -> {
                d.dismiss();
                a.adbManager.postMessageText(a.adbManager.context.getString(R.string.message35));
                a.adbManager.runAdbCommand("pkgs");
            }
            // Non-cancelable confirmation showing property3. The negative button only closes it
            // through DismissClickListener2 kind 19, and the positive button is type 13, which
            // opens the APK picker.
            case 10 -> {
                d.dismiss();
                final AlertDialog.Builder mB = new AlertDialog.Builder(a.context);
                mB.setMessage(a.context.getString(R.string.property3));
                mB.setCancelable(false);
                mB.setNegativeButton(R.string.action3, new DismissClickListener2(19));
                mB.setPositiveButton(R.string.action12, new ActionClickListener2(a, 13));
                final int titleColor = ContextCompat.getColor(a.context, R.color.title);
                final int itemColor = ContextCompat.getColor(a.context, R.color.item);
                final AlertDialog pAD = mB.create();
                pAD.show();

                if (pAD.getWindow() != null){
                    pAD.getWindow().getDecorView().setBackgroundResource(2131100478);
                }

                final TextView messageText = pAD.findViewById(android.R.id.message);
                MessageHelper.styleMessageDialog(messageText, titleColor, pAD, AlertDialog.BUTTON_POSITIVE, itemColor);
                pAD.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(titleColor);
            }
            // w indexes adbCommands directly, so the dialog's items must be in the same order as
            // adbCommands. The chosen command is copied into the input box, not run.
            case 6 -> a.commandInput.setText(a.adbCommands.get(w));
            case 2 -> {
                d.dismiss();
                // Case 2 stores disableNotice as true before showing the DE region dialog; case 3
                // shows the same dialog without storing anything.
                a.prefs.putBoolean("disableNotice", true);
                a.showRegionDialog("DE");
            }
            case 3 -> {
                d.dismiss();
                a.showRegionDialog("DE");
            }
            // System document picker limited to APK files, with multiple selection allowed; the
            // toast repeats the chooser title, and the result goes to filePicker.
            case 13 -> {
                d.dismiss();
                final String intentTitle = a.context.getString(2131886686);
                final Intent open = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                open.addCategory(Intent.CATEGORY_OPENABLE);
                open.setType("application/vnd.android.package-archive");
                open.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                        "application/vnd.android.package-archive"});
                open.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                Toast.makeText(a.context, intentTitle, Toast.LENGTH_LONG).show();
                a.filePicker.launch(Intent.createChooser(open, intentTitle));
            }
            case 9 -> {
                d.dismiss();
                final String[] zipType = {"application/zip",
                        "application/x-zip-compressed",
                        "application/octet-stream"};
                final String intentTitle = a.context.getString(R.string.action19);
                final Intent open = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                open.addCategory(Intent.CATEGORY_OPENABLE);
                open.setType("*/*");
                open.putExtra(Intent.EXTRA_MIME_TYPES, zipType);
                open.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                Toast.makeText(a.context, intentTitle, Toast.LENGTH_LONG).show();

                a.dirPicker.launch(Intent.createChooser(open, intentTitle));
            }
            // Any type without a case lands here, including 14, the negative button above. The
            // dialog is closed and the command picker opens again.
            default -> {
                d.dismiss();
                a.showCommandPicker();
            }
        }
    }
}
