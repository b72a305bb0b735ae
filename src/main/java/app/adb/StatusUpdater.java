package app.adb;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.renbeza.wearosmanager.R;

public final class StatusUpdater implements Runnable {
    public final int mode;
    public final ShellThread owner;

    public StatusUpdater(ShellThread shellThread, int i) {
        this.mode = i;
        this.owner = shellThread;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((LogcatFragment) this.owner.owner).pending = true;
                return;
            case 1:
                {
                    LogcatFragment logcatFragment = (LogcatFragment) this.owner.owner;
                    logcatFragment.writeLog(logcatFragment.appContext.getString(R.string.logs_log), "append");
                    logcatFragment.writeLog(logcatFragment.appContext.getString(2131886784) + logcatFragment.appContext.getString(2131886336) + logcatFragment.appContext.getString(2131886334), "append");
                    logcatFragment.writeLog(logcatFragment.appContext.getString(R.string.logs_ln) + logcatFragment.appContext.getString(2131886402), "append");
                    return;
                }
            case 2:
                {
                    ShellThread shellThread = this.owner;
                    LogcatFragment logcatFragment = (LogcatFragment) shellThread.owner;
                    String commandKind = shellThread.command;
                    // The panels are re-enabled only when auto-reconnect was on; the progress
                    // indicator is hidden either way.
                    if (logcatFragment.autoReconnect) {
                        // A command kind of "no" also shows a one-button rejection sheet, whose OK
                        // button closes it through DismissListener.
                        if (commandKind.equals("no")) {
                            BottomSheetDialog dialog = new BottomSheetDialog(logcatFragment.hostActivity);
                            View viewInflate = logcatFragment.hostActivity.getLayoutInflater().inflate(2131558431, null);
                            ((TextView) viewInflate.findViewById(R.id.dialog_title)).setText(R.string.dlg_device_rejection);
                            TextView textView = (TextView) viewInflate.findViewById(R.id.dialog_action);
                            textView.setText(R.string.action_ok);
                            dialog.setContentView(viewInflate);
                            dialog.show();
                            textView.setOnClickListener(new DismissListener(dialog, 0));
                        }
                        // autoReconnect is cleared here, so running this mode a second time skips
                        // both the sheet and the re-enabling.
                        logcatFragment.autoReconnect = false;
                        LogcatFragment.enableGroup(logcatFragment.hintPanel);
                        LogcatFragment.enableGroup(logcatFragment.buttonsPanel);
                        LogcatFragment.enableGroup(logcatFragment.connectedPanel);
                        logcatFragment.secondaryButton.setAlpha(1.0f);
                        logcatFragment.secondaryButton.setEnabled(true);
                    }
                    logcatFragment.setProgressVisible(false);
                    // new Handler() binds to the current thread's Looper, so this mode must run on
                    // a thread that has one; the connection-state reset follows one second later.
                    new Handler().postDelayed(new StatusUpdater(shellThread, 3), 1000L);
                    return;
                }
            default:
                ((LogcatFragment) this.owner.owner).setConnectionState(0);
                return;
        }
    }
}
