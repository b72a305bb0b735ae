/*
 * Dispatches one button click by kind to a target that each kind casts to its own type: 0 opens
 * the translator fragment's translateUrl in a viewer, 1 clears an EditText, 2 dismisses an
 * AlertDialog, and 3 opens the settings builder's turnOffSetting URL through its context; any
 * other kind does nothing.
 */
package app.adb;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.widget.TextView;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import app.ui.dialogs.SettingsDialogBuilder;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Selects the onClick branch, so it must match the runtime type of target or the cast throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (this.kind) {
            case 0:
                intent = new Intent("android.intent.action.VIEW", Uri.parse(((TranslatorFragment) this.target).translateUrl));
                ((TranslatorFragment) this.target).startActivity(intent);
                return;
            case 1:
                ((EditText) this.target).setText("");
                return;
            case 2:
                ((AlertDialog) this.target).dismiss();
                return;
            case 3:
                intent = new Intent("android.intent.action.VIEW", Uri.parse(((SettingsDialogBuilder) this.target).turnOffSetting));
                ((SettingsDialogBuilder) this.target).context.startActivity(intent);
                return;
            default:
                return;
        }
    }
}
