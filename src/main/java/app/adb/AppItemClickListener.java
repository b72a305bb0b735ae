/*
 * Handles a tap in the app list. It stores the tapped entry's value in selection[0], moves the
 * highlight from the previously tapped row, held in selectedViews[0], to the new row, and writes a
 * derived .apk file name into output[0]. The three one-slot arrays are shared holders, so the code
 * that created them sees each update.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.list.AppListAdapter;

public final class AppItemClickListener implements AdapterView.OnItemClickListener {
    public final AdbShellFragment activity;
    public final AppListAdapter adapter;
    public final String[] selection;
    public final View[] selectedViews;
    public final String[] output;

    public AppItemClickListener(final AdbShellFragment a,
                                 final AppListAdapter a2,
                                 final String[] s,
                                 final View[] v,
                                 final String[] o) {
        activity = a;
        adapter = a2;
        selection = s;
        selectedViews = v;
        output = o;
    }

    @Override public final void onItemClick(final AdapterView<?> parent, final View item, final int position, final long id) {
        // position indexes visibleItems, so it must match the rows the adapter currently shows.
        selection[0] = adapter.visibleItems.get(position);
        final Context c = activity.context;
        final View v0 = selectedViews[0];
        // On the first tap no row was highlighted before, so there is nothing to restore.
        if (v0 != null) {
            final int black = c.getColor(R.color.title);
            v0.setBackground(null);
            ((TextView) v0.findViewById(R.id.item_title)).setTextColor(black);
        }
        selectedViews[0] = item;
        final View v = item;
        final Context c2 = activity.context;
        final int orange = c2.getColor(R.color.orange);
        final int white = c2.getColor(R.color.white);
        v.setBackgroundColor(orange);
        ((TextView) v.findViewById(R.id.item_title)).setTextColor(white);
        final TextView t0 = v.findViewById(R.id.item_title);
        final String a = t0.getText().toString() + ".apk";
        final TextView t = v.findViewById(R.id.item_subtitle);
        final String b = t.getText().toString() + ".apk";
        // The last path segment decides the name. For .../pkg/base.apk the row's title plus .apk
        // is used, or the subtitle plus .apk when the title contains check3. For .../foo.apk the
        // segment foo.apk is used as it is.
        final String[] sellPackagePaths = selection[0].split("/");
        final String id2 = sellPackagePaths[sellPackagePaths.length - 1];
        final String sellApkName = a;
        final String sellBundleName = a.contains(c.getString(R.string.check3)) ? b : sellApkName;
        final String result = id2.contains("base.apk") ? sellBundleName : id2;
        output[0] = result;
    }
}
