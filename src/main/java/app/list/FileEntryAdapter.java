/*
 * Binds a list of AppInfo entries to rows built from the app_row layout, one row per entry. Each
 * row shows the entry's label, icon, package name, a shortened path, an optional note and a
 * coloured status. getView inflates a row only when no recycled view is supplied. It caches the
 * row's child views in a FileEntryViewHolder stored as the view's tag. Filtering goes through a
 * ListFilter that is created once and then reused.
 */
package app.list;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renbeza.wearosmanager.R;

import app.info.AppInfo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileEntryAdapter extends ArrayAdapter implements Filterable {

    public ListFilter filter;
    public final Activity activity;
    /**
     * The list that getCount and getView read. It starts as the same list object as allItems and
     * stays so until something assigns a different list.
     */
    public ArrayList<AppInfo> items;
    /**
     * Holds the list given at construction. The field is final, so it always refers to that list,
     * though the list's contents can still change.
     */
    public final ArrayList<AppInfo> allItems;

    public FileEntryAdapter(Activity activity, ArrayList<AppInfo> items) {
        super(activity, R.layout.app_row, items);

        this.activity = activity;
        this.items = items;
        this.allItems = items;

        // Creates the filter up front, so the public filter field is non-null as soon as
        // construction ends.
        getFilter();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {

        if (filter == null) {
            filter = new ListFilter(this, 3);
        }

        return filter;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FileEntryViewHolder holder;

        // A null view means there is no recycled row. The layout is then inflated, and its
        // children are looked up once and kept in the tag, so recycled rows skip the findViewById
        // calls.
        if (view == null) {
            holder = new FileEntryViewHolder();

            view = activity.getLayoutInflater().inflate(R.layout.app_row, parent, false);

            holder.title = (TextView) view.findViewById(R.id.title);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
            holder.path = (TextView) view.findViewById(R.id.path);
            holder.status = (TextView) view.findViewById(R.id.status);
            holder.statusIcon = (ImageView) view.findViewById(R.id.status_icon);
            holder.note = (TextView) view.findViewById(R.id.note);

            view.setTag(holder);

        } else {

            holder = (FileEntryViewHolder) view.getTag();
        }
        // With an empty list, the row is returned without any text, icon or status being bound.
        if (items.size() > 0) {

            AppInfo applicationInfo = (AppInfo) items.get(position);
            holder.title.setText(applicationInfo.label);

            if (applicationInfo.icon == null) {
                holder.icon.setImageResource(R.drawable.system_devices);

            } else {
                holder.icon.setImageBitmap(applicationInfo.icon);
            }

            holder.subtitle.setText(applicationInfo.packageName);

            boolean isApp = applicationInfo.isSystem;
            String filePath = applicationInfo.path;
            // This string resource holds an XXX token that is replaced below by the shortened
            // path.
            String sourceTitle = activity.getString(R.string.dialog_currently_in_placeholder);

            // Shows only the first two path segments when the path has them
            Pattern r = Pattern.compile("/([A-z]*/[A-z\\-.]*)/", 2);

            Matcher m = r.matcher(filePath);
            // XXX is matched in any letter case and replaced by the captured segments. For
            // example, /data/app/com.example/base.apk becomes data/app. A path with no such match
            // is inserted whole.
            String finalPath = sourceTitle.replaceAll("(?i)XXX", m.find() ? m.group(1) : filePath);

            holder.path.setText(finalPath);

            String noteTitle;
            if (applicationInfo.note.length() > 0) {
                // quoteReplacement makes any $ or backslash in the note appear literally, rather
                // than being read as a group reference or escape.
                noteTitle = activity.getString(R.string.dialog_patchpath_notestext_placeholder).replaceAll("(?i)XXX", Matcher.quoteReplacement(applicationInfo.note));
            } else
                noteTitle = "";

            holder.note.setText(noteTitle);

            if (noteTitle.length() > 0) {
                holder.note.setVisibility(View.VISIBLE);
            }

            // There are four outcomes. System entries with origin ANDROID are applied (green).
            // Other system entries are user space (orange) if the path contains /data/, and not
            // applied (red) otherwise. Non-system entries whose note is exactly AndroidOS are not
            // applied (red). Everything else is unknown (orange).
            String statusTitle;
            int color;

            // origin must be non-null whenever isSystem is true.
            if (isApp && applicationInfo.origin.equals("ANDROID")) {
                statusTitle = activity.getString(R.string.dialog_status_label_applied);
                color = ContextCompat.getColor(activity, R.color.green);
            } else if (isApp && !applicationInfo.origin.equals("ANDROID")) {
                if (filePath.contains("/data/")) {
                    statusTitle = activity.getString(R.string.dialog_status_label_userspace);
                    color = ContextCompat.getColor(activity, R.color.orange);
                } else {
                    statusTitle = activity.getString(R.string.dialog_status_label_notapplied);
                    color = ContextCompat.getColor(activity, R.color.red);
                }
            } else if (!isApp && applicationInfo.note.equals("AndroidOS")) {
                statusTitle = activity.getString(R.string.dialog_status_label_notapplied);
                color = ContextCompat.getColor(activity, R.color.red);
            } else {
                statusTitle = activity.getString(R.string.dialog_status_label_unknown);
                color = ContextCompat.getColor(activity, R.color.orange);
            }

            holder.status.setText(statusTitle);
            holder.status.setTextColor(color);
            // MULTIPLY tints the status icon with the same colour used for the status text.
            holder.statusIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        return view;
    }
}
