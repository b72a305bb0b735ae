package app.adb;

import com.renbeza.wearosmanager.R;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import app.list.AppListAdapter;

public final class SearchTextWatcher implements TextWatcher {
    public final AdbShellFragment activity;
    /**
     * Only index 0 is read. The array itself is stored, so any code sharing it can change the
     * remembered row; null means there is no row to reset.
     */
    public final View[] views;
    public final AppListAdapter filter;

    public SearchTextWatcher(AdbShellFragment adbShellFragment, View[] viewArr, AppListAdapter appListAdapter) {
        this.activity = adbShellFragment;
        this.views = viewArr;
        this.filter = appListAdapter;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        View view = this.views[0];
        if (view != null) {
            AdbShellFragment adbShellFragment = this.activity;
            // This runs on every text change, including deletions: the row loses its background
            // and its title goes back to the primary colour.
            int colorPrimary = adbShellFragment.context.getColor(R.color.color_primary);
            view.setBackground(null);
            ((TextView) view.findViewById(R.id.item_title)).setTextColor(colorPrimary);
        }
        // The whole current text is passed each time; the start, before and count arguments are
        // ignored.
        this.filter.getFilter().filter(charSequence);
    }
}
