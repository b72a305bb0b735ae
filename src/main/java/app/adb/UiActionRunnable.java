/*
 * Carries one UI action, chosen by taskType, together with the payload that action works on. Each
 * case casts payload to the type it needs, so a mismatched pair fails with ClassCastException when
 * run. The actions include building the update dialog for MainFragment, ending billing polling for
 * BillingFragment, blinking a prompt and advancing a FontHolder queue. Others run a BackgroundTask
 * fetch, restore a saved package selection, dismiss a dialog or show the keyboard. Any taskType
 * without its own case, such as 6 or 12, takes the default branch and so needs a TextInputLayout
 * payload.
 */
package app.adb;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Trace;
import java.nio.MappedByteBuffer;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.renbeza.wearosmanager.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedList;

import app.billing.PurchaseManager;
import app.font.FontHolder;
import app.tasks.TaskRunnable;
import app.ui.dialogs.PackageListDialog;
import app.wear.compat.MultiWrapper;
import app.youtube.BackgroundTask;
import app.youtube.PlaylistFetcher;

    public final class UiActionRunnable implements Runnable {
        public final Object payload; public final int taskType;
        public UiActionRunnable(int t, Object p) {
            taskType=t;
            payload=p;
        }

        @Override
        public final void run(){
            switch(taskType) {
            case 0: {
            var util = (MultiWrapper) payload;
            var fragment = (MainFragment) util.target;
            // Only the day of month is kept; LaterUpdateListener stores it when the user postpones
            // the update.
            var today = LocalDate.now().getDayOfMonth();
            // Build the update dialog from a custom layout.
            var builder = new AlertDialog.Builder(fragment.context);
            var inflater = LayoutInflater.from(fragment.context);
            var customLayout = inflater.inflate(R.layout.custom_alert_dialog, null);
            builder.setView(customLayout);
            var textTitleView = customLayout.findViewById(R.id.customAlertDialogTitle);
            var textMessageView = customLayout.findViewById(R.id.customAlertDialogMessage);
            var updateButton = customLayout.findViewById(R.id.buttonRefresh);
            var doneButton = customLayout.findViewById(R.id.closeLatest);
            var cancelButton = customLayout.findViewById(R.id.closeUpdates);
            TextView textTitle = (TextView) textTitleView;
            TextView textView1 = (TextView) textMessageView;
            // The title and changelog are read from networkWatcher, so it has to hold the fetched
            // release data before this case runs.
            String str = "New Update: " + fragment.networkWatcher.version;
            textTitle.setText(str);
            SpannableString spannableString = new SpannableString(fragment.networkWatcher.changelog);
            textView1.setText(spannableString);
            var dialog = builder.create();
            // Not cancelable, so back presses and outside taps leave it open and the three buttons
            // are the way out.
            dialog.setCancelable(false);
            Button positiveButton = (Button) updateButton;
            positiveButton.setOnClickListener(
                    new UpdateDialogClickListener(0, fragment, dialog));
            Button negativeButton = (Button) cancelButton;
            negativeButton.setOnClickListener(
                    new UpdateDialogClickListener(1, fragment, dialog));
            Button laterButton = (Button) doneButton;
            laterButton.setOnClickListener(
                    new LaterUpdateListener(today,fragment, dialog));
            // Show the dialog
            View decorView = dialog.getWindow().getDecorView();
            decorView.setBackgroundResource(R.drawable.custom_dialog_background);
            dialog.show();
            return; }
            case 1: {
            var debloatFragment = (DebloatFragment) payload;
            debloatFragment.setContainerEnabled(false);
            return; }
            case 2: {
                // Toggles the blinking prompt.
                var timer = (RefreshTask) payload;
                var owner = timer.owner;
                String current = (String) owner.versionText.getText();
                // Each run flips between "_>" and empty text, so posting this case repeatedly
                // makes the prompt blink.
                if(current.compareTo("")==0) owner.versionText.setText("_>");
                else owner.versionText.setText("");
                            return;
            }
            case 3: {
                var util = (MultiWrapper) payload;
                var billingFragment = (BillingFragment) util.target;
                // Clearing isPolling and the handler queue ends any pending pollBilling run at
                // once; the overlay and panel are then settled as pollBilling would on finishing,
                // except that resumePending is left unchanged.
                billingFragment.isPolling = false; billingFragment.handler.removeCallbacksAndMessages(null);
                billingFragment.setProgressVisible(false);
                billingFragment.updateBillingState();
                return;
            }
            case 4: {
                var holder = (FontHolder) payload;
                // Remove the finished entry and continue with the next one.
                ((LinkedList) holder.pendingTexts).poll();
                holder.announceNext();
                return;
            }
            case 5: {
                var util = (MultiWrapper) payload;
                var helper = (PurchaseManager) util.target;
                var listener = (MultiWrapper) helper.wrapper;
                // getClass throws NullPointerException when helper.wrapper is null, so a missing
                // wrapper fails here before the warning is logged.
                listener.getClass();
                Log.w("BillingHelper","Billing Setup Failed: "+"Billing service disconnected");
                return;
            }
            case 7: {
                var task = (BackgroundTask) payload;
                // Fetch in background and report to UI thread when complete.
                var response = task.fetchInBackground();
                var handler = new Handler(Looper.getMainLooper());
                var postExecuteRunnable = new TaskRunnable(task,23,response);
                handler.post(postExecuteRunnable);
                return;
            }
            case 8: {
                var fetcher = (PlaylistFetcher) payload;
                var owner = fetcher.owner;
                Toast.makeText(owner.context, "Unable to get Links from Github!", Toast.LENGTH_SHORT).show();
                return;
            }
            case 9: {
                var listDialog = (PackageListDialog) payload;
                // Clear any items in the list view.
                listDialog.adapter.applySelection(new ArrayList<>());
                // The saved list is looked up under a key built from the dialog's mode and "List";
                // an empty result leaves the selection cleared and shows the not-found toast.
                String listKey = AppendUtil.buildPath(new StringBuilder(), listDialog.mode, "List");
                listDialog.selectedPackages = listDialog.prefs.getStringListPreference(listKey);
                if (!listDialog.selectedPackages.isEmpty()) {
                    listDialog.adapter.applySelection(listDialog.selectedPackages);
                    Toast.makeText(listDialog.context, listDialog.getString(R.string.list_restored), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(listDialog.context, listDialog.getString(R.string.list_not_found), Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 10: {
                Dialog alertDialog = (Dialog) payload;
                // Check if the dialog is currently showing.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                return;
            }
            case 11: {
                var view = (View) payload;
                var viewContext = view.getContext();
                var inputMethodManager = ContextCompat.getSystemService(viewContext,InputMethodManager.class);
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                return;
            }
            case 13: {
                var componentActivity = (ComponentActivity) payload;
                // Makes the activity rebuild its options menu on the next menu pass.
                componentActivity.invalidateOptionsMenu();
                return;
            }
            // Forces a new layout pass on the EditText inside the TextInputLayout.
            default: ((TextInputLayout) payload).getEditText().requestLayout();
            }
        }
    }
