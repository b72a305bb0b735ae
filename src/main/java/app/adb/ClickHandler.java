package app.adb;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.datepicker.k_2;

import app.ui.dialogs.SettingsDialogBuilder;
import app.textfield.ActionHolder;
import app.textfield.ClearableField;
import app.textfield.PasswordToggle;

/**
 * One listener shared by several views. kind selects both the action and the type that target is
 * cast to, so a target of the wrong type throws ClassCastException on click.
 */
public final class ClickHandler implements View.OnClickListener {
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
                ((TranslatorFragment) this.target).startIntent(intent);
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
            case 4:
                ((k_2) this.target).W();
                throw null;
            case 5:
                EditText editText = ((ClearableField) this.target).inputField;
                // With no inputField the click does nothing, and refresh() is not called either.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    ((ClearableField) this.target).refresh();
                    return;
                }
                return;
            case 6:
                ((ActionHolder) this.target).apply();
                return;
            default:
                PasswordToggle passwordToggle = (PasswordToggle) this.target;
                TextView textView = passwordToggle.passwordView;
                if (textView != null) {
                    // The cursor position is read before the transformation is swapped and
                    // restored after it. getSelectionEnd() gives -1 when there is no selection,
                    // hence the check before restoring.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = passwordToggle.passwordView;
                    // Masked text becomes plain, and anything else becomes masked, so each click
                    // toggles.
                    if (textView2 == null || !(textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        passwordToggle.passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        passwordToggle.passwordView.setTransformationMethod(null);
                    }
                    if (selectionEnd >= 0) {
                        passwordToggle.passwordView.setSelection(selectionEnd);
                    }
                    // refresh() runs after the swap, so it sees the new masking state.
                    passwordToggle.refresh();
                    return;
                }
                return;
        }
    }
}
