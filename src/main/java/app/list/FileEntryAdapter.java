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

import model.AppInfo;
import ui.BaseActivity;
import util.ColorResolver;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileEntryAdapter extends ArrayAdapter implements Filterable {

    public EntryFilter filter;
    public final Activity activity;
    public ArrayList items;
    public final ArrayList allItems;

    public FileEntryAdapter(BaseActivity activity, ArrayList items) {
        super(activity, R.layout.app_row, items);

        this.activity = activity;
        this.items = items;
        // Both fields start as the same list object; getCount and getView read items, so
        // reassigning it changes what the list shows.
        this.allItems = items;

        // Creates the filter up front so the field is set before the first filter request.
        getFilter();
    }

    @Override
    public int getCount() {
        // Counts items rather than the list passed to super, so the count follows whatever list
        // items currently points to.
        return items.size();
    }

    @Override
    public Filter getFilter() {

        if (filter == null) {
            filter = new EntryFilter(this, 3);
        }

        return filter;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FileEntryViewHolder holder;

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
        // Guards against an empty list before indexing by position.
        if (items.size() > 0) {

            AppInfo applicationInfo = (AppInfo) items.get(position);
            holder.title.setText(applicationInfo.title);

            if (applicationInfo.icon == null) {
                holder.icon.setImageResource(R.drawable.system_devices);

            } else {
                holder.icon.setImageBitmap(applicationInfo.icon);
            }

            holder.subtitle.setText(applicationInfo.subtitle);

            boolean isApp = applicationInfo.isApp;
            String filePath = applicationInfo.path;
            String sourceTitle = activity.getString(R.string.info_path_title);

            // Shows only the first two path segments when the path has them
            Pattern r = Pattern.compile("/([A-z]*/[A-z\\-.]*)/", 2);

            // Pattern flag 2 is CASE_INSENSITIVE. For "/storage/emulated/0/a.apk", group 1 is
            // "storage/emulated"; with no match, the whole path fills the XXX placeholder.
            Matcher m = r.matcher(filePath);
            String finalPath = sourceTitle.replaceAll("(?i)XXX", m.find() ? m.group(1) : filePath);

            holder.path.setText(finalPath);

            String noteTitle;
            // note must be non-null; an empty note leaves the row's note text blank.
            if (applicationInfo.note.length() > 0) {
                noteTitle = activity.getString(R.string.info_note_title).replaceAll("(?i)XXX", applicationInfo.note);
            } else
                noteTitle = "";

            holder.note.setText(noteTitle);

            if (noteTitle.length() > 0) {
                holder.note.setVisibility(View.VISIBLE);
            }

            String statusTitle;
            int color;

            // source must be non-null whenever isApp is true.
            if (isApp && applicationInfo.source.equals("ANDROID")) {
                statusTitle = activity.getString(R.string.info_status_play_store);
                color = ColorResolver.resolveColor(activity, R.color.color_error);
            } else if (isApp && !applicationInfo.source.equals("ANDROID")) {
                // Other apps are split by whether their path contains "/data/".
                if (filePath.contains("/data/")) {
                    statusTitle = activity.getString(R.string.info_status_server);
                    color = ColorResolver.resolveColor(activity, R.color.color_server);
                } else {
                    statusTitle = activity.getString(R.string.info_status_internet);
                    color = ColorResolver.resolveColor(activity, R.color.color_internet);
                }
            } else if (!isApp && applicationInfo.note.equals("AndroidOS")) {
                statusTitle = activity.getString(R.string.info_status_internet);
                color = ColorResolver.resolveColor(activity, R.color.color_internet);
            } else {
                statusTitle = activity.getString(R.string.info_status_native);
                color = ColorResolver.resolveColor(activity, R.color.color_server);
            }

            holder.status.setText(statusTitle);
            holder.status.setTextColor(color);
            // Tints the status icon with the same colour as the status text.
            holder.statusIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        return view;
    }
}
