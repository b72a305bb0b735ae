/*
 * Handles clicks for the buttons of the ADB shell screen: one listener object is built per button
 * with a case number, and onClick switches on that number to pick the action. Each case reads or
 * calls into the owning AdbShellFragment for its context, preferences, state lists and dialog or
 * command methods, so those fields must be set before any click arrives. Cases either call
 * straight into the fragment or build a dialog whose buttons get ActionClickListener2,
 * DismissClickListener2 or other listener objects carrying their own case numbers, and those carry
 * the flow on. Case 0 builds a stepped guide whose page is moved by StepClickListener over shared
 * arrays.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.list.AppListAdapter;
import androidx.core.content.ContextCompat;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; 0 to 13 each have their own case, and any other value reaches
     * the default, which resets the connect button.
     */
    public final int id;
    /**
     * Fragment whose fields and methods every case reads; no case checks it for null before use.
     */
    public final AdbShellFragment owner;

    public ActionClickListener(AdbShellFragment owner, int id) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (id) {
            case 0:
                // The label and icon arrays and the description array below are indexed by the
                // same step number, so all three must keep the same length, 12, matching the top
                // step 11 that StepClickListener stops at.
                int[] STEP_LABELS = {2131886152, 2131886153, 2131886154, 2131886155, 2131886156, 2131886157, 2131886158, 2131886159, 2131886160, 2131886161, 2131886162, 2131886163};
                int[] STEP_ICONS = {2131230839, 2131230840, 2131230841, 2131230842, 2131230843, 2131230844, 2131230845, 2131230846, 2131230847, 2131230848, 2131230849, 2131230850};
                // Descriptions are resolved to strings up front; the seventh entry joins five
                // strings with the same separator string placed between each pair.
                String[] STEP_DESCS = {owner.context.getString(2131886132), owner.context.getString(2131886133), owner.context.getString(2131886134), owner.context.getString(2131886135), owner.context.getString(2131886136), owner.context.getString(2131886137), owner.context.getString(2131886138) + owner.context.getString(2131886581) + owner.context.getString(2131886328) + owner.context.getString(2131886581) + owner.context.getString(2131886139) + owner.context.getString(2131886581) + owner.context.getString(2131886140) + owner.context.getString(2131886581) + owner.context.getString(2131886141), owner.context.getString(2131886142), owner.context.getString(2131886143), owner.context.getString(2131886144), owner.context.getString(2131886145), owner.context.getString(2131886146)};
                Dialog dialog = new Dialog(owner.activity);
                // Feature 1 is Window.FEATURE_NO_TITLE, and Android requires it to be requested
                // before setContentView.
                dialog.requestWindowFeature(1);
                dialog.setContentView(2131558429);
                ImageView imgGif = (ImageView) dialog.findViewById(2131361868);
                TextView txtLabel = (TextView) dialog.findViewById(2131361870);
                TextView txtDesc = (TextView) dialog.findViewById(2131361869);
                Button btnBack = (Button) dialog.findViewById(2131361924);
                Button btnNext = (Button) dialog.findViewById(2131361925);
                Button btnClose = (Button) dialog.findViewById(2131361921);
                // One-element array used as a mutable step index shared by reference with both
                // StepClickListener objects, so a press on either button moves the same counter;
                // it starts at 0, and the first page is filled in by hand below.
                int[] idx = {0};
                txtLabel.setText(STEP_LABELS[idx[0]]);
                imgGif.setImageResource(STEP_ICONS[idx[0]]);
                txtDesc.setText(STEP_DESCS[idx[0]]);
                // StepClickListener case 2 steps forward and case 3 (its default) steps back, so
                // the button held in btnBack advances the guide and btnNext returns; each is
                // disabled at its own end of the range.
                btnBack.setOnClickListener(new StepClickListener(idx, btnBack, btnNext, txtLabel, STEP_LABELS, imgGif, STEP_ICONS, txtDesc, STEP_DESCS, 2));
                btnNext.setOnClickListener(new StepClickListener(idx, btnBack, btnNext, txtLabel, STEP_LABELS, imgGif, STEP_ICONS, txtDesc, STEP_DESCS, 3));
                // The close button only dismisses the dialog; its case number does not change
                // that.
                btnClose.setOnClickListener(new DismissClickListener(dialog, 3));
                dialog.show();
                // The size is set after show, once the window exists; -1 for both sizes is
                // MATCH_PARENT, so the guide fills the screen.
                Window win = dialog.getWindow();
                if (win != null) {
                    win.setLayout(-1, -1);
                    return;
                }
                return;
            case 1:
                // When disableNotice is set, the notice is skipped and the region dialog opens at
                // once with code "DE"; otherwise the notice's buttons lead on through
                // ActionClickListener2 cases 2 and 3.
                if (owner.prefs.getBooleanPreference("disableNotice")) {
                    owner.showRegionDialog("DE");
                    return;
                }
                String title = owner.context.getString(2131886324);
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
                builder.setMessage(title);
                builder.setCancelable(false);
                builder.setNegativeButton(2131886329, new ActionClickListener2(owner, 2));
                builder.setPositiveButton(2131886164, new ActionClickListener2(owner, 3));
                int NEUTRAL = ContextCompat.getColor(owner.context, R.color.text_primary);
                int DISMISS = ContextCompat.getColor(owner.context, R.color.btn_text_color);
                // Styling is done after show, since the decor view and the buttons are reached
                // through the shown dialog.
                AlertDialog dialog6 = builder.create();
                dialog6.show();
                if (dialog6.getWindow() != null) {
                    dialog6.getWindow().getDecorView().setBackgroundResource(2131100478);
                }
                MessageHelper.tintMessageAndButton((TextView) dialog6.findViewById(android.R.id.message), NEUTRAL, dialog6, -1, DISMISS);
                // -2 is DialogInterface.BUTTON_NEGATIVE, so the negative button gets the primary
                // text colour.
                Button neutralButton = dialog6.getButton(-2);
                neutralButton.setTextColor(NEUTRAL);
                return;
            case 2:
                owner.showRegionDialog("DR");
                return;
            case 3:
                // A null list and an empty list both go to the confirm dialog; only a list with at
                // least one entry opens the watch apps dialog.
                if (owner.watchApps != null) {
                    if (owner.watchApps.isEmpty()) {
                        owner.showConfirmDialog();
                        return;
                    } else {
                        owner.showWatchAppsDialog();
                        return;
                    }
                }
                owner.showConfirmDialog();
                return;
            case 4:
                // The ADB button's current label picks the branch: when it equals the string also
                // used as the dialog title below, the tap is a turn-off request; any other label
                // goes to pairing or enabling.
                if (String.valueOf(owner.adbButton.getText()).equals(owner.context.getResources().getString(2131886127))) {
                    if (String.valueOf(owner.adbButton.getText()).equals(owner.context.getString(2131886127))) {
                        // The preference defaults to "yes" on first use: an empty value is stored
                        // as "yes", so the confirmation dialog shows until some other value is
                        // saved.
                        owner.turnOffAdbPref = owner.prefs.getStringPreference("showTurnOffAdbDialog");
                        if (owner.turnOffAdbPref.isEmpty()) {
                            owner.prefs.putString("showTurnOffAdbDialog", "yes");
                            owner.turnOffAdbPref = "yes";
                        }
                        // With "yes" the user confirms through ActionClickListener2 case 11 or 12;
                        // any other value skips the dialog and passes "no" straight to
                        // runShellCommand.
                        if (owner.turnOffAdbPref.equals("yes")) {
                            AlertDialog.Builder openUrlBuilder = new AlertDialog.Builder(owner.context);
                            openUrlBuilder.setCancelable(false);
                            openUrlBuilder.setMessage(owner.context.getString(2131886761)).setTitle(2131886127);
                            openUrlBuilder.setPositiveButton(2131886760, new ActionClickListener2(owner, 11));
                            openUrlBuilder.setNegativeButton(2131886423, new ActionClickListener2(owner, 12));
                            openUrlBuilder.setNeutralButton(2131886115, new DismissClickListener2(18));
                            AlertDialog openUrlDialog = openUrlBuilder.create();
                            openUrlDialog.show();
                            if (openUrlDialog.getWindow() != null) {
                                openUrlDialog.getWindow().getDecorView().setBackgroundResource(2131100478);
                            }
                            // The title view is looked up by its framework resource name at run
                            // time, then tinted along with the message and all three buttons.
                            TextView title3 = openUrlDialog.findViewById(openUrlDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null));
                            int neutralColor = ContextCompat.getColor(owner.context, R.color.text_primary);
                            int dismissColor = ContextCompat.getColor(owner.context, R.color.btn_text_color);
                            int positiveColor = ContextCompat.getColor(owner.context, R.color.accent_secondary);
                            title3.setTextColor(neutralColor);
                            MessageHelper.tintMessageAndButton((TextView) openUrlDialog.findViewById(android.R.id.message), neutralColor, openUrlDialog, -1, positiveColor);
                            openUrlDialog.getButton(-2).setTextColor(dismissColor);
                            openUrlDialog.getButton(-3).setTextColor(neutralColor);
                        } else {
                            owner.setKeepScreenOn(false);
                            owner.runShellCommand("no");
                        }
                        // Runs after both branches, so keep-screen-on is cleared whether or not
                        // the dialog was shown.
                        owner.setKeepScreenOn(false);
                    } else {
                        owner.setKeepScreenOn(true);
                    }
                } else if (owner.adbManager.hasNodes) {
                    // When the watch companion app is reachable, open the pairing dialog directly.
                    // Otherwise explain and offer to enable it.
                    owner.showPairingDialog();
                } else {
                    // The enable dialog continues through ActionClickListener2 case 8 on its
                    // positive button; the negative button gets DismissClickListener2 case 16.
                    AlertDialog.Builder enableBuilder = new AlertDialog.Builder(owner.context);
                    enableBuilder.setTitle(owner.context.getString(2131886277));
                    enableBuilder.setMessage(owner.context.getString(2131886278));
                    enableBuilder.setCancelable(false);
                    enableBuilder.setPositiveButton(2131886764, new ActionClickListener2(owner, 8));
                    enableBuilder.setNegativeButton(2131886231, new DismissClickListener2(16));
                    int enableNeutral = ContextCompat.getColor(owner.context, R.color.text_primary);
                    int enableDismiss = ContextCompat.getColor(owner.context, R.color.btn_text_color);
                    AlertDialog enableDialog = enableBuilder.create();
                    enableDialog.show();
                    if (enableDialog.getWindow() != null) {
                        enableDialog.getWindow().getDecorView().setBackgroundResource(2131100478);
                    }
                    ((TextView) enableDialog.findViewById(enableDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null))).setTextColor(enableNeutral);
                    MessageHelper.tintMessageAndButton((TextView) enableDialog.findViewById(android.R.id.message), enableNeutral, enableDialog, -1, enableDismiss);
                    enableDialog.getButton(-2).setTextColor(enableNeutral);
                }
                return;
            case 5:
                // Passes the literal "ip" to the ADB manager; any reply is handled there, not in
                // this listener.
                owner.adbManager.runAdbCommand("ip");
                return;
            case 6:
                String str = owner.context.getString(2131886686);
                // The picker is limited to openable APK documents by both setType and the
                // MIME_TYPES extra, and the chosen document comes back through the owner's
                // apkPicker launcher.
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("application/vnd.android.package-archive");
                intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"application/vnd.android.package-archive"});
                // 193 is the sum of 1, 64 and 128, the read, persistable and prefix URI grant
                // flags of Intent.
                intent.addFlags(193);
                // Duration 1 is Toast.LENGTH_LONG, and the same string also titles the chooser.
                Toast.makeText(owner.context, str, 1).show();
                owner.apkPicker.launch(Intent.createChooser(intent, str));
                return;
            case 7:
                String chooseMessage = owner.context.getString(2131886796);
                AlertDialog.Builder chooserBuilder = new AlertDialog.Builder(owner.context);
                chooserBuilder.setMessage(chooseMessage);
                chooserBuilder.setCancelable(false);
                chooserBuilder.setNeutralButton(2131886230, new DismissClickListener2(17));
                // The negative button picks the bundle format and the positive one separate APKs,
                // handed on to ActionClickListener2 cases 9 and 10.
                chooserBuilder.setNegativeButton("APKS/ZIP", new ActionClickListener2(owner, 9));
                chooserBuilder.setPositiveButton("Multiple APK", new ActionClickListener2(owner, 10));
                int NEUTRAL_1 = ContextCompat.getColor(owner.context, R.color.text_primary);
                int POSITIVE_1 = ContextCompat.getColor(owner.context, R.color.accent_secondary);
                int DISMISS_1 = ContextCompat.getColor(owner.context, R.color.btn_text_color);
                AlertDialog chooserDialog = chooserBuilder.create();
                chooserDialog.show();
                if (chooserDialog.getWindow() != null) {
                    chooserDialog.getWindow().getDecorView().setBackgroundResource(2131100478);
                }
                MessageHelper.tintMessageAndButton((TextView) chooserDialog.findViewById(android.R.id.message), NEUTRAL_1, chooserDialog, -1, DISMISS_1);
                // -2 is the negative button and -3 the neutral one, whatever the variable names
                // say; the negative gets the accent colour and the neutral the primary colour.
                Button neutralButton1 = chooserDialog.getButton(-2);
                neutralButton1.setTextColor(POSITIVE_1);
                Button negativeButton = chooserDialog.getButton(-3);
                negativeButton.setTextColor(NEUTRAL_1);
                return;
            case 8:
                owner.showCommandPicker();
                return;
            case 9:
                // A typed command is added to the saved list only if not already there, so repeats
                // do not pile up; the list is written back under "adbCommands" before the command
                // is sent.
                String cmdText = owner.commandInput.getText().toString();
                if (!cmdText.isEmpty()) {
                    if (!owner.adbCommands.contains(cmdText)) {
                        owner.adbCommands.add(cmdText);
                        owner.prefs.putStringList("adbCommands", owner.adbCommands);
                    }
                    owner.sendTypedCommand();
                    break;
                } else {
                    MessageHelper.showToast(owner.context, 2131886584, owner.context, 0);
                    owner.commandInput.requestFocus();
                    owner.inputMethod.showSoftInput(owner.commandInput, 1);
                    break;
                }
            case 10:
                // Sends the typed command without adding it to the saved list.
                owner.sendTypedCommand();
                return;
            case 11:
                // The app picker opens only when both commandList and backupPackages hold more
                // than one entry; with zero or one entry in either, a retry notice is appended to
                // the output and a new ADB session is started.
                if (owner.commandList.size() > 1) {
                    if (owner.backupPackages.size() > 1) {
                        AlertDialog.Builder b = new AlertDialog.Builder(owner.context);
                        b.setCancelable(false);
                        AppListAdapter allAppsAdapter = new AppListAdapter(owner.activity, owner.context, owner.commandList, owner.backupPackages, owner.watchApps);
                        LayoutInflater inflater = owner.requireActivity().getLayoutInflater();
                        View d0 = inflater.inflate(2131558538, null);
                        ListView listView7 = d0.findViewById(2131362321);
                        EditText searchBox7 = d0.findViewById(2131362389);
                        listView7.setAdapter(allAppsAdapter);
                        // One-element arrays act as mutable holders shared by reference among
                        // AppItemClickListener, SearchTextWatcher and the positive-button
                        // DialogActionListener, so a pick made in the list reaches the confirm
                        // button.
                        String[] selectedPackagesList = new String[1];
                        View[] selectedView = new View[1];
                        String[] chosenPackage = new String[1];
                        listView7.setOnItemClickListener(new AppItemClickListener(owner, allAppsAdapter, selectedPackagesList, selectedView, chosenPackage));
                        searchBox7.addTextChangedListener(new SearchTextWatcher(owner, selectedView, allAppsAdapter));
                        searchBox7.setOnEditorActionListener(new EditorActionListener(owner, searchBox7, 0));
                        b.setView(d0);
                        b.setPositiveButton(2131886782, new DialogActionListener(owner, selectedPackagesList, chosenPackage, 2));
                        b.setNegativeButton(2131886781, new DismissClickListener2(11));
                        AlertDialog d2 = b.create();
                        d2.show();
                        if (d2.getWindow() != null) {
                            d2.getWindow().getDecorView().setBackgroundResource(2131100478);
                        }
                        int NEUTRAL_2 = ContextCompat.getColor(owner.context, R.color.text_primary);
                        int DISMISS_2 = ContextCompat.getColor(owner.context, R.color.btn_text_color);
                        // Here the negative button gets the primary colour and the positive button
                        // the button-text colour.
                        d2.getButton(-2).setTextColor(NEUTRAL_2);
                        d2.getButton(-1).setTextColor(DISMISS_2);
                        return;
                    }
                    owner.appendOutput("It looks like while connecting, shell command failed to pull your watch packages, attempting to pull again", "append");
                    owner.startAdbSession();
                    return;
                }
                owner.appendOutput("It looks like while connecting, shell command failed to pull your watch packages, attempting to pull again", "append");
                owner.startAdbSession();
                return;
            case 12:
                owner.showRegionDialog("BR");
                return;
            case 13:
                owner.toggleOutputPanel(false);
                return;
            default:
                // Reached for any case number above 13 or below 0.
                owner.updateConnectButton(false);
                return;
        }
    }
}
