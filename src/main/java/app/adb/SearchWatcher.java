/*
 * Passes every change of a search field's text to an adapter's Filter; only onTextChanged acts.
 * Kind 2 reaches the adapter through the PackageListDialog. Any other kind casts target to
 * Filterable, so the target must match its kind or the cast fails.
 */
package app.adb;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Filterable;

import app.ui.dialogs.PackageListDialog;

/**
 * Filters a list as the search text changes. Kind 1 holds the Filterable adapter itself; kind 2
 * holds a PackageListDialog and filters its adapter.
 */
public final class SearchWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public SearchWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (kind) {
            // Filter.filter runs in the background and publishes its result later on the UI
            // thread.
            case 2:
                ((PackageListDialog) target).adapter.getFilter().filter(s);
                return;
            default:
                ((Filterable) target).getFilter().filter(s);
                return;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
