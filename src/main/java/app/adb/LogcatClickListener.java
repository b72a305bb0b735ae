/*
 * Dispatches clicks on the logcat screen's controls through a single listener type, where the
 * integer given to the constructor picks one branch of onClick. Each branch reads and writes the
 * shared state of the owning LogcatFragment: its buttons, log adapter, log text, preferences, ADB
 * manager and launchers. The branches stop or start capture, clear and reseed the log view, and
 * export the log text to a file under the fragment's log directory. Others toggle the ADB
 * connection or open the help, filter, app-picker and import screens. Dialog buttons pass further
 * work to other listener classes with their own indexes, and the filter dialog reuses this class
 * with index 5 for its clear button.
 */
package app.adb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.adb2.EditorActionListener;
import app.adb3.WearAdbManager;
import app.common.StorageHelper;
import app.list.MixedListAdapter;

import com.renbeza.wearosmanager.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.regex.Matcher;

/**
 * Handles click events for various views in LogcatFragment.
 */
public final class LogcatClickListener implements View.OnClickListener {
    /**
     * Branch selector fixed at construction. Values 0 through 9 each have a case in onClick, and
     * any other value runs the default branch, which offers to start logcat.
     */
    public final int caseIndex;
    /**
     * Fragment whose views and fields every branch reads and changes. The listener keeps no other
     * state, so several instances for one fragment all act on the same data.
     */
    public final LogcatFragment owner;

    /**
     * Constructor for LogcatClickListener.
     * @param ownerFragment Reference to the parent LogcatFragment
     * @param listenerType Integer indicating the type of listener
     */
    public LogcatClickListener(LogcatFragment ownerFragment, int listenerType) {
        // The index is not checked here; an unknown value is not rejected but is routed to the
        // default branch when clicked.
        this.caseIndex = listenerType;
        this.owner = ownerFragment;
    }

    /**
     * Reads the owning fragment once and dispatches on caseIndex. Every case returns right after
     * its work, so no branch falls through into the next.
     */
    @Override
    public final void onClick(View view) {
        LogcatFragment frag = owner;

        switch (caseIndex) {

            case 0: { // Stop logcat button click
                // Stop clears the started flag and swaps which buttons are enabled: stop off, and
                // start, share and save on. The clear button is made visible only when the adapter
                // holds at least one row; with zero rows its visibility is left unchanged.
                frag.logStarted = false;
                frag.stopButton.setEnabled(false);
                frag.startButton.setEnabled(true);
                frag.shareButton.setEnabled(true);
                frag.saveButton.setEnabled(true);
                if (frag.logAdapter.getItemCount() > 0) {
                    frag.clearButton.setVisibility(View.VISIBLE);
                }
                return;
            }

        case 1: { // Clear logs button click event handler
            // Empties the list first, then rebuilds the header. The first writeLog call gets the
            // mode "clear" and the four after it get "append", so the lines end up in this order,
            // with log_line1 on both sides of log_line2.
            frag.clearLogs();
            frag.writeLog(frag.appContext.getString(R.string.log_line4),
                    "clear");
            frag.writeLog(frag.appContext.getString(R.string.log_line1),
                    "append");
            frag.writeLog(frag.appContext.getString(R.string.log_line2),
                    "append");
            frag.writeLog(frag.appContext.getString(R.string.log_line1),
                    "append");
            frag.writeLog(frag.appContext.getString(R.string.log_line3),
                    "append");
            return;
        }

        case 2: { // Save button click — export log to Downloads
            // Exporting needs more than ten characters of log text. A log of ten characters or
            // fewer, including an empty one, only shows the noLogs toast from the else branch at
            // the end.
            if (frag.logContent.length() > 10) {
                LocalDateTime now = LocalDateTime.now();
                // The pattern gives day, month, four-digit year, an underscore, then hour, minute
                // and second, all dot-separated, so two saves within the same second produce the
                // same name.
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy_HH.mm.ss");
                String timestamp = now.format(formatter);

                String prefix = "wearlog.logcat.on_";
                String fileName = prefix + timestamp;

                Context appCtx = frag.appContext;
                String extension = ".wearlog.txt";

                // StorageHelper creates the staging file named prefix + timestamp +
                // ".wearlog.txt". Its name, not its full path, is reused below for the copy in the
                // log directory.
                File newFile = StorageHelper.createEmptyFile(appCtx, fileName + extension);

                // Write the log content into newFile
                OutputStreamWriter fw = null;
                // A failed write shows the save error and ends the save here. An empty or partial
                // staging file is caught later by the length check on the destination.
                try {
                    // The writer encodes as UTF-8. The finally block flushes and closes it on
                    // every path, including the early return from the catch, because finally runs
                    // before that return completes.
                    fw = new OutputStreamWriter(Files.newOutputStream(newFile.toPath()), StandardCharsets.UTF_8);
                    fw.write(frag.logContent);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(appCtx, appCtx.getString(R.string.logs_saved_error), Toast.LENGTH_LONG).show();
                    return;
                } finally {
                    if (fw != null) {
                        try {
                            fw.flush();
                            fw.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }

                // From here the code splits by platform level. API 29 and above copies straight
                // into the log directory, while lower levels first need storage permission.
                String exportName = newFile.getName();
                int sdkInt = Build.VERSION.SDK_INT;

                if (sdkInt >= 29) {
                    // The destination is the log directory plus the staging file's name; no
                    // permission check is made on this branch.
                    File f = new File(frag.logDirectory);
                    f = new File(f, exportName);

                    // The copy is skipped when the staging file is missing. The later
                    // exists-and-non-empty test on the destination then decides the reported
                    // result.
                    if (newFile.exists()) {
                        // copy into the log directory
                        String lastLog = frag.logDirectory;
                        frag.resourceHelper.copyFileCompat(newFile, f, lastLog);
                    }
                    // The destination path is split on "/Download/", and the second piece names
                    // the file relative to Downloads; for a path ending in /Download/logs/a.txt
                    // that piece is logs/a.txt.
                    String[] logp = f.getPath().split("/Download/");

                    // Every case-insensitive XXX in log_line17 becomes "(Download\" + that piece +
                    // ")". quoteReplacement is needed because replaceAll would otherwise read the
                    // backslash in the replacement as an escape.
                    String logtext = frag.appContext.getString(R.string.log_line17).replaceAll(
                            "(?i)XXX", Matcher.quoteReplacement("(Download\\" + logp[1] + ")"));

                    // Build result message and finalize UI/log writes
                    String result;
                    // Success means the destination exists and holds at least one byte. The
                    // message is then written to the log between two log_line1 lines and followed
                    // by log_line3, the same framing the clear branch uses.
                    if (f.exists() && f.length() > 0) {
                        result = logtext;
                        frag.writeLog(frag.appContext.getString(R.string.log_line1),
                                "append");
                        frag.writeLog(result, "append");
                        frag.writeLog(frag.appContext.getString(R.string.log_line1),
                                "append");
                        frag.writeLog(frag.appContext.getString(R.string.log_line3),
                                "append");
                        // The staging file is deleted only after the copy is confirmed. The delete
                        // toast, with every XXXXX replaced by the app name, appears only when
                        // delete returns true.
                        if (newFile.delete()) {
                            Toast.makeText(frag.appContext,
                                    frag.appContext.getString(R.string.delete_logcat).replaceAll(
                                            "(?i)XXXXX",
                                            frag.appContext.getString(R.string.app_name)),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // On failure only a toast is shown; nothing is written to the log and the
                        // staging file is kept.
                        result = frag.appContext.getString(R.string.logs_saved_error);
                        Toast.makeText(frag.appContext, result, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // for 9 and below
                    if (frag.fileStore.hasStoragePermission()) {
                        // Below API 29 the copy runs only when the file store reports storage
                        // permission, and it uses the same log directory and file name as on newer
                        // levels.
                        String logDir = frag.logDirectory;
                        File dest = new File(logDir, exportName);

                        String logtext = "";
                        try {
                            boolean srcExists = newFile.exists();
                            // createNewFile returns false when a file of that name already exists.
                            // In that case the copy is not run, so an existing file is not
                            // overwritten here.
                            boolean created = dest.createNewFile();

                            if (srcExists && created) {
                                String lastLog = frag.logDirectory;
                                frag.resourceHelper.copyFileCompat(newFile, dest, lastLog);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // An IOException from creating or copying is kept as "Error: " plus
                            // its message. The finally block below turns a non-empty logtext into
                            // the failure message.
                            logtext = "Error: " + e.getMessage();
                        } finally {
                            // Build result message and finalize UI/log writes
                            String logName = dest.getPath().split("/Download/")[1];
                            String result;
                            // Example: an exception with the message "denied" yields "Error:
                            // denied", a line break, then the logs_saved_error text.
                            if (logtext.length() > 0) {
                                result = new StringBuilder()
                                        .append(logtext + '\n')
                                        .append(frag.appContext.getString(R.string.logs_saved_error))
                                        .toString();

                            } else {
                                // As on the newer branch, success needs a destination that exists
                                // and is non-empty. Only then is the log written and the staging
                                // file deleted.
                                if (dest.exists() && dest.length() > 0) {
                                    result = frag.appContext
                                                .getString(R.string.log_line17)
                                                .replaceAll(
                                                        "(?i)XXX",
                                                        Matcher.quoteReplacement("(Download\\" + logName + ")")
                                                );

                                    frag.writeLog(frag.appContext.getString(R.string.log_line1),
                                            "append");
                                    frag.writeLog(result,
                                            "append");
                                    frag.writeLog(frag.appContext.getString(R.string.log_line1),
                                            "append");
                                    frag.writeLog(frag.appContext.getString(R.string.log_line3),
                                            "append");
                                    if (newFile.delete()) {
                                        Toast.makeText(frag.appContext,
                                                frag.appContext.getString(R.string.delete_logcat)
                                                        .replaceAll("(?i)XXXXX",
                                                                frag.appContext.getString(R.string.app_name)),
                                                Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // Unlike the newer branch, this failure result has no toast of
                                    // its own; the shared toast below shows it.
                                    result = frag.appContext.getString(R.string.logs_saved_error);
                                }


                            }

                            // Shown for every outcome of this branch. A success therefore gets
                            // both the optional delete toast and this one with the saved path.
                            Toast.makeText(frag.appContext, result, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Without permission nothing is written to the log directory and the
                        // staging file is left in place. The permission request goes through the
                        // fragment's logLauncher.
                        if (sdkInt < 29) {
                            // request storage access
                            frag.fileStore.requestStoragePermission(frag.logLauncher);
                        }
                    }
                }
            } else {
                // Reached when the log text has ten characters or fewer.
                AppendUtil.showToast(frag.appContext,
                        R.string.noLogs, frag.appContext, Toast.LENGTH_LONG);
            }
            return;
        }

            // The toggle's label is the connection state. Text equal to action_disconnect means
            // connected, and any other text means disconnected.
            case 3: { // Connect ADB button

                // device is currently connected
                if (
                        String.valueOf(frag.connectToggleButton.getText()).equals(
                                frag.appContext.getResources().getString(R.string.action_disconnect))
                ) {
                    if (String.valueOf(frag.connectToggleButton.getText()).equals(
                            frag.appContext.getString(R.string.action_disconnect)
                    )) {

                        // The preference showTurnOffAdbDialog decides whether disconnecting asks
                        // first. An empty value counts as unset and is stored as "yes", so the
                        // next click reads it directly.
                        frag.adbDialogSetting = frag.preferences.getStringPreference("showTurnOffAdbDialog");

                        if (frag.adbDialogSetting.isEmpty()) {
                            // set default of yes so next time we don't need to query
                            frag.preferences.putString("showTurnOffAdbDialog", "yes");
                            frag.adbDialogSetting = "yes";
                        }
                        // With "yes", a confirmation dialog handles the choice:
                        // PrefDialogClickListener 2 for yes, 3 for no, and DismissClickListener2 0
                        // for the help button.
                        if (frag.adbDialogSetting.equals("yes")) {
                            // Create dialog
                            AlertDialog.Builder bldr = new AlertDialog.Builder(frag.appContext);
                            // setCancelable(false) means the dialog can be left only through one
                            // of its three buttons.
                            bldr.setCancelable(false);
                            bldr.setMessage(frag.appContext.getString(R.string.adb_disconnect_dialog))
                                    .setTitle(R.string.adb_disconnect);
                            bldr.setPositiveButton(R.string.yes,
                                    new PrefDialogClickListener(frag, 2));
                            bldr.setNegativeButton(R.string.no,
                                    new PrefDialogClickListener(frag, 3));
                            bldr.setNeutralButton(R.string.help, new DismissClickListener2(0));
                            AlertDialog dialog = bldr.create();
                            // some necessary color handling
                            Window dWindow = dialog.getWindow();
                            View decorView = dWindow.getDecorView();
                            // The decor background is set before show. The title, body and button
                            // colors are set after it, once the dialog's views can be found.
                            decorView.setBackgroundResource(R.color.alert_dialog_background);
                            // Show the dialog
                            dialog.show();


                            Resources resources = dialog.getContext().getResources();
                            // Get the TextView using findViewById()
                            int resId = resources.getIdentifier(
                                    "android:id/alertTitle", null, null);
                            TextView dlg_title = (TextView) dialog.findViewById(resId);
                            int txtColor = ContextCompat.getColor(frag.appContext,
                                            R.color.text_primary);
                            int negTxt = ContextCompat.getColor(frag.appContext,
                                    R.color.btn_text_color);
                            int dlgTxt = ContextCompat.getColor(frag.appContext,
                                    R.color.dialog_text_color);
                            dlg_title.setTextColor(txtColor);
                            TextView alert_body = (TextView) dialog.findViewById(
                                    android.R.id.message);

                            AppendUtil.styleDialog(alert_body, txtColor, dialog,
                                    -1,
                                    dlgTxt);
                            // Color text for dialog buttons
                            dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(
                                    negTxt);
                            dialog.getButton(Dialog.BUTTON_NEUTRAL).setTextColor(
                                    txtColor);
                        } else {
                            // Any stored value other than "yes" skips the dialog. The screen may
                            // sleep again, the list is cleared and connectAdb is called with "no"
                            // straight away.
                            frag.setKeepScreenOn(false);
                            // clear logList
                            frag.clearLogs();
                            // connect/disconnect ADB
                            frag.connectAdb("no");
                        }
                        // Runs after either path, including right after the dialog is shown, so
                        // the keep-screen-on flag is cleared before the user answers.
                        frag.setKeepScreenOn(false);
                    } else {
                        frag.setKeepScreenOn(true);
                    }
                } else {
                    // device currently disconnected, so attempt connect
                    if (frag.adbManager.hasNodes) {
                        // A ready manager goes straight to the info dialog. Otherwise the user
                        // first sees pairing instructions, with Done (listener 4) and Manual
                        // (DismissClickListener2 1).
                        frag.showAdbInfoDialog();
                    } else {
                        // Create dialog

                            AlertDialog.Builder bldr = new AlertDialog.Builder(frag.appContext);
                            // Pairing dialog. Done goes to PrefDialogClickListener 4 and Manual to
                            // DismissClickListener2 1, and the dialog can't be dismissed by back
                            // or by an outside touch.
                            bldr.setTitle(frag.appContext.getString(R.string.dialog_title));
                            bldr.setMessage(frag.appContext.getString(R.string.dialog_text));
                            bldr.setCancelable(false);
                            bldr.setPositiveButton(R.string.done,
                                    new PrefDialogClickListener(frag, 4));
                            bldr.setNegativeButton(R.string.manual, new DismissClickListener2(1));
                            int txtColor = ContextCompat.getColor(frag.appContext,
                                    R.color.text_primary);
                            int dlgTxt = ContextCompat.getColor(frag.appContext,
                                    R.color.btn_text_color);
                            AlertDialog dialog = bldr.create();
                            // some necessary color handling
                            Window dWindow = dialog.getWindow();
                            View decorView = dWindow.getDecorView();
                            decorView.setBackgroundResource(R.color.alert_dialog_background);
                            // Show the dialog
                            dialog.show();

                            // Title lookup and coloring follow the disconnect dialog, with
                            // text_primary for the title and btn_text_color passed to styleDialog.
                            Resources resources = dialog.getContext().getResources();
                            // Get the TextView using findViewById()
                            TextView dlg_title = (TextView) dialog.findViewById(
                                    resources.getIdentifier(
                                            "android:id/alertTitle",
                                            null, null));
                            dlg_title.setTextColor(txtColor);
                            TextView alert_body = (TextView) dialog.findViewById(
                                    android.R.id.message);
                            AppendUtil.styleDialog(
                                    alert_body, txtColor, dialog, -1,
                                    dlgTxt
                            );
                            dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(
                                    txtColor);
                    }
                }
                return;
            }
        case 4: { // connect by IP
            WearAdbManager mgr = frag.adbManager;
            // The "ip" command asks the watch companion app for its IP address.
            mgr.runAdbCommand("ip");
            return;
         }

        case 5: { // Clear filter button in settings
            // filterEditText is the field set when the filter dialog opens, so this clears the
            // text box of the most recently opened filter dialog.
            frag.filterEditText.setText("");
            return;
        }
        case 6: { // Help dialog button
            // captionText, helpImages and helpText are parallel arrays of twelve entries each, and
            // one index into all three defines a help page. A new page needs an entry at the same
            // position in every array.
            int[] captionText = new int[]{
                    R.string.help_page_1_caption,
                    R.string.help_page_2_caption,
                    R.string.help_page_3_caption,
                    R.string.help_page_4_caption,
                    R.string.help_page_5_caption,
                    R.string.help_page_6_caption,
                    R.string.help_page_7_caption,
                    R.string.help_page_8_caption,
                    R.string.help_page_9_caption,
                    R.string.help_page_10_caption,
                    R.string.help_page_11_caption,
                    R.string.help_page_12_caption
            };

            int[] helpImages = new int[]{
                    R.drawable.help_1,
                    R.drawable.help_2,
                    R.drawable.help_3,
                    R.drawable.help_4,
                    R.drawable.help_5,
                    R.drawable.help_6,
                    R.drawable.help_7,
                    R.drawable.help_8,
                    R.drawable.help_9,
                    R.drawable.help_10,
                    R.drawable.help_11,
                    R.drawable.help_12
            };
            // The text at index 6 (page 7) joins help_page_7 with four more strings, each preceded
            // by the backslash resource.
            String[] helpText = new String[]{
                    frag.appContext.getString(R.string.help_page_1),
                    frag.appContext.getString(R.string.help_page_2),
                    frag.appContext.getString(R.string.help_page_3),
                    frag.appContext.getString(R.string.help_page_4),
                    frag.appContext.getString(R.string.help_page_5),
                    frag.appContext.getString(R.string.help_page_6),
                    frag.appContext.getString(R.string.help_page_7) + frag.appContext.getString(R.string.backslash) + frag.appContext.getString(R.string.log_line1) + frag.appContext.getString(R.string.backslash) + frag.appContext.getString(R.string.log_e)
                            + frag.appContext.getString(R.string.backslash) + frag.appContext.getString(R.string.chr_e) + frag.appContext.getString(R.string.backslash) + frag.appContext.getString(R.string.fal_e),
                    frag.appContext.getString(R.string.help_page_8),
                    frag.appContext.getString(R.string.help_page_9),
                    frag.appContext.getString(R.string.help_page_10),
                    frag.appContext.getString(R.string.help_page_11),
                    frag.appContext.getString(R.string.help_page_12)

            };
            // The help dialog is built on the host activity rather than the application context,
            // and it is drawn without a title bar from help_dialog.
            Dialog helpDialog = new Dialog(frag.hostActivity);
            helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            helpDialog.setContentView(R.layout.help_dialog);

            final ImageView pageImg = helpDialog.findViewById(R.id.imageView);
            TextView helpCaption = helpDialog.findViewById(R.id.help_image_text);
            TextView pageDesc = helpDialog.findViewById(R.id.textView64);
            Button prevPageButton = helpDialog.findViewById(R.id.helpPrev);
            Button nextPageButton = helpDialog.findViewById(R.id.helpNext);

            Button helpDone = helpDialog.findViewById(R.id.helpDone);

            // The page index lives in a one-element array so both pager listeners share and update
            // the same value. It starts at 0, and the first page is filled in before any button is
            // pressed.
            final int[] currentPage = new int[1];
            currentPage[0] = 0; // helpImages slide page
            helpCaption.setText(captionText[currentPage[0]]);
            pageImg.setImageResource(helpImages[currentPage[0]]);
            pageDesc.setText(helpText[currentPage[0]]);

            // Both pager listeners get the same views and arrays and differ only in the last
            // argument: 0 for the previous button, 1 for the next button.
            prevPageButton.setOnClickListener(
                    new DialogPagerClickListener(currentPage,
                            prevPageButton, nextPageButton,
                            helpCaption,
                            captionText, pageImg,
                            helpImages, pageDesc, helpText, 0));
            nextPageButton.setOnClickListener(
                    new DialogPagerClickListener(currentPage,
                            prevPageButton, nextPageButton,
                            helpCaption,
                            captionText, pageImg,
                            helpImages, pageDesc, helpText, 1));

            helpDone.setOnClickListener(
                    new DismissClickListener(helpDialog, 0));

            helpDialog.show();
            Window window = helpDialog.getWindow();
            // The window is stretched to full width and height after show.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            return;
        }

        case 7: { // handles clicking the app picker button
            MixedListAdapter appAdapter = frag.logAdapter;
            // With zero rows in the log adapter the picker is not opened and the click does
            // nothing.
            if (appAdapter.getItemCount()<=0) {
                return;
            }
            // The adapter's own data list is handed to the picker.
            frag.showAppPicker(appAdapter.data);
            return;
        }


            case 8: { // handles clicking the filter settings button
                // The filter dialog is also built on the host activity and, unlike the ADB
                // dialogs, it can be cancelled.
                Dialog filterDialog = new Dialog(frag.hostActivity);
                filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                filterDialog.setCancelable(true);
                filterDialog.setContentView(R.layout.bare_settings);

                // The EditText is stored on the fragment, replacing any earlier one, so the clear
                // button (this class, index 5) and EditorActionListener 4 act on this dialog's
                // field. It starts with the current extraArgs.
                frag.filterEditText = (EditText) filterDialog.findViewById(R.id.et_filter_log);
                frag.filterEditText.setText(frag.extraArgs);
                // Attach the action listener to the EditText
                frag.filterEditText.setOnEditorActionListener(
                        new EditorActionListener(frag, 4));

                frag.levelGroup = (RadioGroup) filterDialog.findViewById(R.id.log_level_group);
                frag.bufferGroup = (RadioGroup) filterDialog.findViewById(R.id.buffer_group);
                // bufferIndex and levelIndex are used as view ids of radio buttons in this layout.
                // A value of 0 or less leaves both groups as the layout defines them.
                if (frag.bufferIndex > 0) {
                    RadioButton radioButton = (RadioButton) filterDialog.findViewById(
                            frag.bufferIndex);
                    radioButton.setChecked(true);
                }
                if (frag.levelIndex > 0) {
                    RadioButton radioButton2 = (RadioButton) filterDialog.findViewById(
                            frag.levelIndex);
                    radioButton2.setChecked(true);

                }

                ImageView btn_filter_help_pid = (ImageView) filterDialog.findViewById(R.id.btn_filter_help_pid);
                ImageView btn_filter_help_tag = (ImageView) filterDialog.findViewById(R.id.btn_filter_help_tag);
                ImageView clearFilterBtn = (ImageView) filterDialog.findViewById(R.id.filter_clear_btn);

                // This sample is handed to TargetClickListener 0 on the pid help button. Each
                // example line is rendered with formatLogLine at level "D".
                String copiedTagSample =
                        frag.appContext.getString(
                                R.string.start)
                                + frag.appContext.getString(R.string.l_1) + frag.appContext.getString(
                                R.string.l_1) +
                                frag.formatLogLine(
                                        frag.appContext.getString(R.string.help_example1)
                                        , "D")
                                + frag.appContext.getString(R.string.help_example2)
                                + frag.appContext.getString(R.string.l_1) +
                                frag.formatLogLine(frag.appContext.getString(
                                        R.string.help_example3), "D")
                                + frag.appContext.getString(R.string.help_example4)
                                + frag.appContext.getString(R.string.l_1) +
                                frag.formatLogLine(
                                        frag.appContext.getString(R.string.help_example5)
                                        , "D")
                                + frag.appContext.getString(R.string.help_example6)
                                + frag.appContext.getString(R.string.l_1) +
                                frag.formatLogLine(
                                        frag.appContext.getString(R.string.help_example7)
                                        , "D")
                                + frag.appContext.getString(R.string.help_example8)
                                + frag.appContext.getString(R.string.l_1) +
                                frag.formatLogLine(
                                        frag.appContext.getString(R.string.help_example9)
                                        , "D")
                                + frag.appContext.getString(R.string.help_example10)
                                + frag.appContext.getString(R.string.l_1) +
                                frag.formatLogLine(
                                        frag.appContext.getString(R.string.help_example11)
                                        , "D")
                                + frag.appContext.getString(R.string.help_example12);


                btn_filter_help_pid.setOnClickListener(
                        new TargetClickListener(frag, copiedTagSample, 0));

                // This sample goes to the tag help button (TargetClickListener 1). Each line uses
                // the level letter that matches its resource, from V through E.
                String copiedLevelSample =
                        frag.appContext.getString(
                                R.string.tag_example1)
                                + frag.appContext.getString(R.string.l_1) + frag.appContext.getString(
                                R.string.l_1) +
                                frag.formatLogLine(
                                        frag.appContext.getString(R.string.log_level_verbose)
                                        , "V")
                                + frag.appContext.getString(R.string.tag_example2)
                                + frag.appContext.getString(R.string.l_1) +
                                frag.formatLogLine(frag.appContext.getString(
                                        R.string.log_level_debug)
                                        , "D")
                                + frag.appContext.getString(R.string.tag_example3)
                                + frag.appContext.getString(R.string.l_1) +
                                frag.formatLogLine(
                                        frag.appContext.getString(R.string.log_level_info)
                                        , "I")
                                + frag.appContext.getString(R.string.tag_example4)
                                + frag.appContext.getString(R.string.l_1) +
                                frag.formatLogLine(
                                        frag.appContext.getString(R.string.log_level_warn)
                                        , "W")
                                + frag.appContext.getString(R.string.tag_example5)
                                + frag.appContext.getString(R.string.l_1) +
                                frag.formatLogLine(
                                        frag.appContext.getString(R.string.log_level_error)
                                        , "E")
                                + frag.appContext.getString(R.string.tag_example6);

                btn_filter_help_tag.setOnClickListener(
                        new TargetClickListener(frag, copiedLevelSample, 1));

                // Reuses this class, where index 5 empties the filter text box.
                clearFilterBtn.setOnClickListener(
                        new LogcatClickListener(frag, 5));

                Button closeBtn = (Button) filterDialog.findViewById(R.id.btn_filter_close);
                Button cancelBtn = (Button) filterDialog.findViewById(R.id.btn_filter_cancel);
                Button applyBtn = (Button) filterDialog.findViewById(R.id.btn_filter);
                closeBtn.setOnClickListener(new DismissClickListener(filterDialog, 1));
                // Cancel and apply both go through CommandDialogListener (0 and 1), while close
                // only dismisses.
                cancelBtn.setOnClickListener(new CommandDialogListener(frag, filterDialog, 0));
                applyBtn.setOnClickListener(new CommandDialogListener(frag, filterDialog, 1));

                filterDialog.show();
                Window window = filterDialog.getWindow();
                // Full width, with the height fitting the content.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                return;
            }

            case 9: { // Import log file button
                // ACTION_GET_CONTENT with CATEGORY_OPENABLE and type text/plain asks for a
                // plain-text document that can be opened as a stream. The chooser title and the
                // toast use the same string.
                Intent homeIntent = new Intent(Intent.ACTION_GET_CONTENT);
                homeIntent.addCategory(Intent.CATEGORY_OPENABLE);
                homeIntent.setType("text/plain");
                Intent chooser = Intent.createChooser(homeIntent,
                        frag.appContext.getString(R.string.import_log_file));
                Toast.makeText(frag.appContext,
                        frag.appContext.getString(R.string.import_log_file), Toast.LENGTH_LONG).show();
                // The picked document comes back to the callback adbLauncher was registered with,
                // not to this listener.
                frag.adbLauncher.launch(chooser);
                return;
            }
            default: { // Start logcat button
                // Any caseIndex without its own case lands here. Yes goes to
                // PrefDialogClickListener 0 and no to 1, and the dialog can't be cancelled.
                AlertDialog.Builder builder = new AlertDialog.Builder(frag.appContext);
                builder.setMessage("Would you like to clear existing logs on the watch before starting the logcat?");
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.clear_logs_yes, new PrefDialogClickListener(frag, 0));
                builder.setNegativeButton(R.string.clear_logs_no, new PrefDialogClickListener(frag, 1));
                int txtColor = ContextCompat.getColor(frag.appContext,
                        R.color.text_primary);
                int dlgTxt = ContextCompat.getColor(frag.appContext,
                        R.color.btn_text_color);
                // Create dialog
                AlertDialog dialog = builder.create();
                // some necessary color handling
                Window dWindow = dialog.getWindow();
                View decorView = dWindow.getDecorView();
                decorView.setBackgroundResource(R.color.alert_dialog_background);
                // Show the dialog
                dialog.show();

                // Unlike the ADB dialogs this one has no title, so only the body and the negative
                // button are restyled after show.
                TextView alert_body = (TextView) dialog.findViewById(android.R.id.message);
                AppendUtil.styleDialog(alert_body,
                        txtColor, dialog, -1, dlgTxt);
                // Color text for dialog buttons
                dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(
                        txtColor);
             }
        }
    }
}
