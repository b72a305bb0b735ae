/*
 * Runs a UI step for a finished shell task on its AdbShellFragment owner, chosen by mode. Mode 0
 * marks the tunnel active. Mode 1 prints the closing lines and may show the rate dialog, at most
 * once per day. Mode 2 ends a command: if the result is "no" it shows a bottom sheet, it restores
 * the bars and install button once, clears busy, and a second later posts the default step, which
 * resets the phase to 0.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ui.dialogs.RateMyAppDialogBuilder;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Runs a UI step for a {@link ShellThread}; the mode picks the step.
 */
public final class DelayedUiRunnable implements Runnable {
    public final int mode;
    /**
     * In every mode, holder.owner is cast to AdbShellFragment; mode 2 also reads holder.command.
     */
    public final ShellThread holder;

    public DelayedUiRunnable(ShellThread task, int mode){
        this.mode = mode;
        this.holder = task;
    }

    @Override
    public final void run() {
        switch (mode){

            case 0:
                ((AdbShellFragment) holder.owner).tunnelActive = true;
                break;

            case 1:{
                AdbShellFragment owner = (AdbShellFragment) holder.owner;
                owner.appendOutput(owner.context.getString(R.string.done), "append");
                owner.appendOutput(owner.context.getString(R.string.post) + owner.context.getString(R.string.apache) + owner.context.getString(R.string.gplv3), "append");
                AppendUtil.appendResource(owner.context, R.string.copy_sharing, new StringBuilder().append(owner.context.getString(R.string.signature)), owner, "append");
                // todayDayDate holds the day the dialog was last offered, e.g. stored 14 with
                // todayDay 14 skips it, while todayDay 15 shows it and stores 15.
                int lastDay = ((SharedPreferences) owner.prefs.target).getInt("todayDayDate", 0);
                String rateState = owner.prefs.getStringPreference("RateMyApp");
                // The rate dialog is offered only when RateMyApp is unset or "Later".
                if ((rateState.isEmpty() || rateState.equals("Later")) && lastDay != owner.todayDay) {
                    if (owner.activity != null && !owner.activity.isFinishing() && !owner.activity.isDestroyed()) {
                        ((SharedPreferences) owner.prefs.target).edit().putInt("todayDayDate", owner.todayDay).apply();
                        (new RateMyAppDialogBuilder(owner.context)).build().show();
                    }
                }

                break;
            }
            case 2:{
                ShellThread task = holder;
                AdbShellFragment owner = (AdbShellFragment) task.owner;
                String result = task.command;
                // enabledFlag gates the restore block and is cleared inside it, so the bars and
                // install button are re-enabled only once per flagged run.
                if (owner.enabledFlag){
                    // Exact, case-sensitive match on "no"; a dying activity only gets a log line.
                    if (result.equals("no") && owner.activity != null && !owner.activity.isFinishing() && !owner.activity.isDestroyed()){
                        final BottomSheetDialog dialog = new BottomSheetDialog(owner.activity);
                        LayoutInflater inflater = owner.activity.getLayoutInflater();
                        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_outline, null);
                        TextView titleView = view.findViewById(R.id.list_path);
                        titleView.setText(R.string.sheet_instance_state_persistence);
                        TextView dismissView = view.findViewById(R.id.dismiss_button);
                        dismissView.setText(R.string.dismiss);
                        dialog.setContentView(view);
                        dialog.show();
                        dismissView.setOnClickListener(new DismissListener(dialog,1));
                    } else if (result.equals("no")) {
                        Log.w(owner.tag, "Skipping SnackBar — Activity is finishing or destroyed");
                    }
                    owner.enabledFlag = false;
                    AdbShellFragment.enableAll(owner.outputBar);
                    AdbShellFragment.enableAll(owner.cmdBar);
                    owner.installButton.setAlpha(1.0F);
                    owner.installButton.setEnabled(true);
                    owner.resetOutputHeight();
                }
                owner.setBusy(false);
                // new Handler() uses the looper of the thread running this step.
                Handler handler = new Handler();
                // The phase reset runs one second after busy is cleared, through the default
                // branch.
                handler.postDelayed(new DelayedUiRunnable(holder, 3), 1000L);
                break;
            }
            default:
                ((AdbShellFragment) holder.owner).setPhase(0);
        }
    }
}
