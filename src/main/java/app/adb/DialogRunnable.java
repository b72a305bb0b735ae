package app.adb;

import android.app.AlertDialog;
import android.os.Build;
import android.widget.TextView;

import com.renbeza.wearosmanager.R;

import androidx.core.content.ContextCompat;

// Updates the screen according to the ADB server start state
public final class DialogRunnable implements Runnable {

    public final int mode;
    public final LogcatReader owner;

    public DialogRunnable(final LogcatReader owner, final int mode) {

        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {

        AdbShellFragment f;
        // Mode 0 only sets loading. Mode 1 reports a start failure. Any other mode calls
        // setButtonsEnabled(false), which enables the buttons again.
        switch (mode) {
            default -> {
                f = (AdbShellFragment) owner.target;
                f.setButtonsEnabled(false);
            }

            case 1 -> {
                f = (AdbShellFragment) owner.target;
                // The hint text is set before the dialog, so it stays after the dialog is closed.
                f.hintText.setText("ADB Server Error"
                        + "\n* failed to start daemon *");
                // Get details about the device and its environment
                String brand = Build.BRAND;
                String device = Build.DEVICE;
                String model = Build.MODEL;
                String androidVersion = Build.VERSION.RELEASE;
                // These values describe the running device. CODENAME is "REL" on release builds.
                String codename = Build.VERSION.CODENAME;

                // Build the full message
                String message = "ADB Server failed to start on your device:\n\n";

                // Device info
                message += "Device: " + device + "\nModel: " + model + "\nBrand: " + brand
                        + "\nAndroid: " + androidVersion + " (" + codename + ")";

                // Extra information
                message += "\n\nADB attempted to start on "
                        + "ports 5037, 5038, 5039, 5040, and failed!\n\nThis is not an issue with the app,"
                        + " but your device OS…\n\nReach me about this so I would investigate on this matter…";

                // Build the AlertDialog with custom styling
                AlertDialog dialog4;
                AlertDialog.Builder builder4 = new AlertDialog.Builder(f.context);
                builder4.setTitle("ADB Server Unable to start!");
                builder4.setMessage(message); // Multiline message with device info
                // Back and outside taps do nothing, so the close button is the only way to dismiss
                // the dialog.
                builder4.setCancelable(false); // Non-dismissible
                builder4.setPositiveButton(R.string.label_close, new DismissClickListener2(9));

                // Resolve colors for dialog text
                int textPrimary = ContextCompat.getColor(f.context, R.color.text_primary);
                int colorPrimary = ContextCompat.getColor(f.context, R.color.btn_text_color);

                // The message view exists only after show(), so styling must come after it.
                dialog4 = builder4.create();
                dialog4.show();
                // The background is set only when the window is present.
                if (dialog4.getWindow() != null) {
                    dialog4.getWindow().getDecorView()
                            .setBackgroundResource(2131100478);
                }
                // Centralized color for message text and primary button
                AppendUtil.styleDialog((TextView) dialog4.findViewById(android.R.id.message),
                        textPrimary, dialog4, -1, colorPrimary);
            }

            case 0 -> ((AdbShellFragment) owner.target).loading = true;
        }
    }
}
