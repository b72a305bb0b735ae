package app.adb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renbeza.wearosmanager.R;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import java.nio.MappedByteBuffer;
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

    /**
     * Runs one UI step chosen by taskType. payload must have the type that case casts to, or the
     * cast throws. Any taskType not listed falls to the default branch.
     */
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
            var fragment = (AboutFragment) util.target;
            // Only the day of the month is kept, for the Later button.
            var today = LocalDate.now().getDayOfMonth();
            // Build the update dialog from a custom layout.
            var builder = new B0.C_2(fragment.context);
            var inflater = LayoutInflater.from(fragment.context);
            var customLayout = inflater.inflate(R.layout.custom_alert_dialog, null);
            var alertBuilder = (f.b_2) builder.h;
            alertBuilder.i = customLayout;
            var textTitleView = customLayout.findViewById(R.id.customAlertDialogTitle);
            var textMessageView = customLayout.findViewById(R.id.customAlertDialogMessage);
            var updateButton = customLayout.findViewById(R.id.buttonRefresh);
            var doneButton = customLayout.findViewById(R.id.closeLatest);
            var cancelButton = customLayout.findViewById(R.id.closeUpdates);
            TextView textTitle = (TextView) textTitleView;
            TextView textView1 = (TextView) textMessageView;
            String str = "New Update: " + (String) fragment.networkWatcher.latestVersion;
            textTitle.setText(str);
            SpannableString spannableString = new SpannableString((String) fragment.networkWatcher.releaseNotes);
            textView1.setText(spannableString);
            var dialog = builder.a();
            // The dialog cannot be cancelled, so it closes only through its three buttons.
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
            // The background is set on the window before show, so the dialog first appears already
            // styled.
            decorView.setBackgroundResource(R.drawable.custom_dialog_background);
            dialog.show();
            return; }
            case 1: {
            var debloatFragment = (DebloatFragment) payload;
            debloatFragment.setContainerEnabled(false);
            return; }
            case 2: {
                // Toggles the blinking prompt.
                var timer = (ContainerTimer) payload;
                var owner = timer.owner;
                String current = (String) owner.versionText.getText();
                // An empty text becomes "_>" and anything else becomes empty, so repeated runs
                // make the prompt blink.
                if(current.compareTo("")==0) owner.versionText.setText("_>");
                else owner.versionText.setText("");
                            return;
            }
            case 3: {
                var util = (MultiWrapper) payload;
                var billingFragment = (BillingFragment) util.target;
                // Stopping the poll and clearing the queue first keeps a pending poll step from
                // showing the progress again after the final state.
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
                var listener = (MultiWrapper) helper.listener;
                // getClass() throws if listener is null. Its result is not used.
                listener.getClass();
                Log.w("BillingHelper","Billing Setup Failed: "+"Billing service disconnected");
                return;
            }
            case 6:
                ((CarouselLayoutManager) payload).o0();
                return;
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
                listDialog.adapter.c(new ArrayList<>());
                String listKey = Strings.build(new StringBuilder(), listDialog.mode, "List");
                listDialog.selectedPackages = listDialog.prefs.loadList(listKey);
                if (!listDialog.selectedPackages.isEmpty()) {
                    listDialog.adapter.c(listDialog.selectedPackages);
                    Toast.makeText(listDialog.context, listDialog.q(R.string.list_restored), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(listDialog.context, listDialog.q(R.string.list_not_found), Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 10: {
                Dialog alertDialog = (AlertDialog) payload;
                // Check if the dialog is currently showing.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                return;
            }
            case 11: {
                var view = (View) payload;
                var viewContext = view.getContext();
                var inputMethodManager = D.b_2.b(viewContext,InputMethodManager.class);
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                return;
            }
            case 12: {
                var loader = (X.p_2) payload;
                // If no callback is registered there is nobody to notify, so loading is skipped.
                synchronized (loader.d) {
                    if (loader.h == null) {
                        return;
                    }
                }
                try {
                    K.f_2 font = loader.c();
                    int resultCode = font.e;
                    if (resultCode == 2) { synchronized (loader.d) { } }
                    // Any result other than 0 becomes an exception and is reported through the
                    // error callback below.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    A.l_2 repo;
                    try {
                        int traceState = J.i_2.a;
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context fontContext = loader.a;
                        Typeface typeface = F.g.a.m(fontContext, new K.f_2[] { font }, 0);
                        MappedByteBuffer buffer = com.google.android.gms.internal.play_billing.v0_2.H(loader.a, font.a);
                        // Both the typeface and the buffer are needed to build the repo. If either
                        // is null, the load counts as failed.
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            repo = new A.l_2(typeface, V2.c_2.S(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    synchronized (loader.d) {
                        var callback = loader.h;
                        if (callback != null) {
                            callback.C(repo);
                        }
                    }
                    // b() runs on both the success and the failure path.
                    loader.b();
                } catch (Throwable error) {
                    synchronized (loader.d) {
                        var callback = loader.h;
                        if (callback != null) {
                            callback.z(error);
                        }
                    }
                    loader.b();
                }
                return;
            }
            case 13: {
                var componentActivity = (a.l_2) payload;
                componentActivity.invalidateOptionsMenu();
                return;
            }
            case 14: {
                var executor = (a.k_2) payload;
                var pending = executor.h;
                // The pending task runs once and is then cleared. If it throws, h stays set.
                if (pending != null) { pending.run(); executor.h = null; }
                return;
            }
            case 15: { a.m_2.b((a.m_2) payload); return; }
            case 16: {
                var lifecycleOwner = ((androidx.lifecycle.B_2) payload);
                var registry = lifecycleOwner.l;
                if (lifecycleOwner.h == 0) {
                    lifecycleOwner.i = true;
                    registry.d(androidx.lifecycle.m_2.ON_PAUSE);
                }
                // ON_STOP is dispatched only after the ON_PAUSE branch has set i.
                if (lifecycleOwner.g == 0 && lifecycleOwner.i) {
                    registry.d(androidx.lifecycle.m_2.ON_STOP);
                    lifecycleOwner.j = true;
                }
                return;
            }
            case 17: { var baseFragment = (b0.v_2) payload;
                var manager = baseFragment.T;
                Bundle savedState = baseFragment.j;
                manager.k.K(savedState);
                // The saved bundle is cleared after use so it is not applied a second time.
                baseFragment.j = null;
                return;
            }
            case 18: { var picker = (com.google.android.material.timepicker.e_2) payload; picker.m(); return; }
            case 19: {
                var repo = (A.l_2) payload;
                var reply = (f1.c_2) repo.j;
                var done = new C0.b_2(10,repo);
                ((e1.i_2) reply).f(done);
                return;
            }
            case 20: { var tracker = (L1.f_2) payload;
                tracker.i = false;
                var behavior = (SideSheetBehavior) tracker.k;
                var dragHelper = behavior.i;
                if (dragHelper != null && dragHelper.f()) {
                    tracker.b(tracker.h);
                } else if (behavior.h == 2) {
                    behavior.x(tracker.h);
                } return;
            }
            case 21: { var endIcon = (h2.d) payload; endIcon.s(true); return; }
            case 22: { var dropdown = (h2.j_2) payload;
                    var textView = dropdown.h;
                    var popupShowing = textView.isPopupShowing();
                    dropdown.s(popupShowing);
                    dropdown.m = popupShowing; return; }
            // Covers every taskType not matched above.
            default: ((TextInputLayout) payload).j.requestLayout();
            }
        }
    }
