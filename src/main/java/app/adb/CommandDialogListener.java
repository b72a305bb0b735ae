package app.adb;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.renbeza.wearosmanager.R;

/**
 * Click listener for the logcat settings dialog of {@link LogcatFragment}.
 *
 * <p>{@code kind} selects which button this listener attaches to:
 * <pre>
 *   0     → reset : clears the filter and checks the default level/buffer radios
 *                   without dismissing
 *   other → apply : stores filter + level/buffer selections, rebuilds
 *                   logcatCommand, dismisses the dialog
 * </pre>
 */
public final class CommandDialogListener implements View.OnClickListener {

    /** Discriminator: which button this listener belongs to (0=reset, other=apply). */
    public final int kind;

    /** Outer {@code LogcatFragment} instance. */
    public final LogcatFragment host;

    /** The dialog this listener is attached to. */
    public final Dialog dialog;

    public CommandDialogListener(LogcatFragment host, Dialog dialog, int kind) {
        this.kind   = kind;
        this.host   = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            // ---------- Reset ----------
            case 0:
                // Reset leaves the dialog open and changes neither extraArgs, logcatCommand nor
                // commandView; those change only on apply.
                host.filterEditText.setText("");
                RadioButton levelVerbose = dialog.findViewById(R.id.logLevelVerbose);
                levelVerbose.setChecked(true);
                RadioButton bufferMain = dialog.findViewById(R.id.logBufferMain);
                bufferMain.setChecked(true);
                AppendUtil.showToast(host.appContext, R.string.log_settings_reset,
                        host.appContext, 1);
                break;

            // ---------- Apply ----------
            default:
                // Read filter text from the EditText
                host.extraArgs = String.valueOf(host.filterEditText.getText());

                // This check guards substring(0, 1) below, which throws on an empty string. An
                // empty filter gives no -e clause.
                if (host.extraArgs.length() > 0) {
                    // Build " -e \"term|UPPER|lower|Capitalized\"" so logcat will match any casing.
                    String str = host.extraArgs.toUpperCase();
                    String str2 = host.extraArgs.toLowerCase();
                    String str3 = host.extraArgs;
                    String str4 = str3.substring(0, 1).toUpperCase() + str3.substring(1);

                    StringBuilder sb = new StringBuilder(" -e \"");
                    sb.append(host.extraArgs);
                    sb.append("|");
                    sb.append(str);
                    sb.append("|");
                    sb.append(str2);
                    sb.append("|");
                    sb.append(str4);
                    sb.append("\"");
                    // Example: filter "wARn" gives ` -e "wARn|WARN|warn|WARn"`. Only the first
                    // char is upper-cased for the last term; the rest stays as typed.
                    host.ipAddress = sb.toString();
                } else {
                    host.ipAddress = "";
                }

                // Snapshot the selected level/buffer radios
                int idC = host.bufferGroup.getCheckedRadioButtonId();
                // This relies on a radio being checked in each group. The buffer group's id is
                // stored in levelIndex and the level group's id in bufferIndex, as written.
                host.levelIndex = idC;
                RadioButton bufRb = dialog.findViewById(idC);
                host.logBufferName = bufRb.getText().toString();

                int idL = host.levelGroup.getCheckedRadioButtonId();
                host.bufferIndex = idL;
                RadioButton lvlRb = dialog.findViewById(idL);
                host.logLevel = lvlRb.getText().toString();

                // Rebuild the final command from the template + filter args
                String cmd = host.logcatTemplate
                        .replace("XX", host.logLevel)
                        .replace("YY", host.logBufferName)
                        + host.ipAddress;
                // replace substitutes every XX and YY in the template. The filter clause is
                // appended after substitution, so an XX or YY typed in the filter stays literal.
                host.logcatCommand = cmd;
                host.commandView.setText(cmd);
                Toast.makeText(host.appContext, host.appContext.getString(R.string.send_command),
                        Toast.LENGTH_LONG).show();
                // The dialog is dismissed last, after commandView already shows the new command.
                dialog.dismiss();
                break;
        }
    }
}
