/*
 * Backs a list of app entries, each a package name or an "x.apk=pkg" string, and shows for each
 * row the matching AppInfo's label, icon, package, folder and note, plus a colored status. The
 * constructor works out one display name and one status label and color per entry, keyed by its
 * position in the starting list. getView finds the row's string in that list again to look them
 * up. Rows come from visibleItems, which the ListFilter from getFilter replaces with a filtered
 * subset, so getCount and getView follow the current search.
 */
package app.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import androidx.core.content.ContextCompat;

import com.renbeza.wearosmanager.R;

import app.info.AppInfo;

public final class AppListAdapter extends ArrayAdapter<String> implements Filterable {

    /**
     * originalItems, visibleItems and displayItems all start as the same list object passed in;
     * only visibleItems is later reassigned, by the filter.
     */
    public final ArrayList<String> originalItems;
    public final ArrayList<String> selectedItems;
    public ArrayList<String> visibleItems;
    public final ArrayList<String> displayItems;
    public final ArrayList<String> displayNames;
    public final ArrayList<AppInfo> packageInfos;
    public ListFilter filter;
    public final Activity activity;
    /**
     * colors and labels run parallel to originalItems, one slot per starting position, and are
     * sized once here.
     */
    public final int[] colors;
    public final String labels[];
    public final Context context;

    public AppListAdapter(Activity activity, Context context, ArrayList<String> allItems, ArrayList<String> oItems, ArrayList<AppInfo> pkgName) {
        super(activity, R.layout.list_item, allItems);

        this.activity = activity;
        this.context = context;
        this.visibleItems = allItems;
        this.originalItems = allItems;
        this.displayItems = allItems;
        this.displayNames = new ArrayList<String>();
        colors = new int[visibleItems.size()];
        labels = new String[visibleItems.size()];
        ArrayList<String> oitems = new ArrayList<String>();
        if (oItems != null) for (int o = 0; o < oItems.size(); o++) {
            String oitem = oItems.get(o);
            // Entries of the form "x.apk=pkg" are reduced to "pkg" so selectedItems holds bare
            // package names. The lazy group stops at the first ".apk" followed by "=", and
            // whitespace after "=" is dropped, so "base.apk= com.example.app" gives
            // "com.example.app". Other text is kept whole.
            Pattern p = Pattern.compile("(.*?\\.apk)=\\s*([\\S\\s]+)");
            Matcher m = p.matcher(oitem);
            if (m.find()) {
                oitems.add(m.group(2));
            } else {
                oitems.add(oitem);
            }

        }
        selectedItems = oitems;
        packageInfos = pkgName;

        // Index x always equals the list's size here, so each add appends; ListFilter reads
        // displayNames in step with displayItems. The first AppInfo whose packageName equals the
        // stripped entry supplies the label, else the raw entry is used.
        for (int x = 0; x < originalItems.size(); x++) {
            String item = stripApkPrefix(originalItems.get(x));
            List<AppInfo> checkingFilter = findPackageInfos(item);

            if (checkingFilter.size() > 0) {
                AppInfo pInfo = checkingFilter.get(0);
                displayNames.add(x, pInfo.label);
            } else {
                displayNames.add(x, originalItems.get(x));
            }
        }

        // A system app whose origin is "ANDROID" is green. Any other system app is orange when its
        // path contains "/data/" and red otherwise. A non-system app noted "AndroidOS" is red, and
        // any other known app is orange. split(" - ")[0] keeps the text before the first " - ", so
        // "A - B" shows "A"; the "AndroidOS" branch keeps the whole string.
        for (int c = 0; c < colors.length; c++) {
            String apk = stripApkPrefix(visibleItems.get(c));
            List<AppInfo> aInfos = findPackageInfos(apk);
            String tmp_item;
            int tmp_color;
            if (aInfos.size() > 0) {
                AppInfo aInfo = aInfos.get(0);
                boolean isSystem = aInfo.isSystem;
                String fPath = aInfo.path;

                if (isSystem && aInfo.origin.equals("ANDROID")) {
                    tmp_item = context.getString(R.string.dialog_status_label_applied).split(" - ")[0];
                    tmp_color = ContextCompat.getColor(context, R.color.green);
                } else {
                    if (isSystem && !aInfo.origin.equals("ANDROID")) {
                        if (fPath.contains("/data/")) {
                            tmp_item = context.getString(R.string.dialog_status_label_userspace).split(" - ")[0];
                            tmp_color = ContextCompat.getColor(context, R.color.orange);
                        } else {
                            tmp_item = context.getString(R.string.dialog_status_label_notapplied).split(" - ")[0];
                            tmp_color = ContextCompat.getColor(context, R.color.red);
                        }
                    } else {
                        if (!isSystem && aInfo.note.equals("AndroidOS")) {
                            tmp_item = context.getString(R.string.dialog_status_label_notapplied);
                            tmp_color = ContextCompat.getColor(context, R.color.red);
                        } else {
                            tmp_item = context.getString(R.string.dialog_status_label_unknown).split(" - ")[0];
                            tmp_color = ContextCompat.getColor(context, R.color.orange);
                        }
                    }
                }
            } else {
                // With no AppInfo, an entry already in selectedItems is orange and labelled as
                // waiting for the device; otherwise it is red and labelled not found.
                tmp_color = activity.getColor(selectedItems.contains(apk) ? R.color.orange : R.color.red);
                tmp_item = context.getString(selectedItems.contains(apk) ? R.string.dialog_status_label_waiting_device : R.string.dialog_status_label_notfound);
            }
            colors[c] = tmp_color;
            labels[c] = tmp_item;

        }

        // Creates the single ListFilter now, so every later getFilter call returns this instance.
        getFilter();
    }

    /**
     * Returns the part after "x.apk=", as in the constructor's example, or the input unchanged
     * when it has no such prefix.
     */
    public static String stripApkPrefix(String item) {
        Pattern p = Pattern.compile("(.*?\\.apk)=\\s*([\\S\\s]+)");
        Matcher m = p.matcher(item);

        if (m.find()) return m.group(2);
        return item;
    }

    /**
     * Returns every AppInfo whose packageName equals item exactly, in packageInfos order, using
     * ItemPredicate mode 0; callers use only the first. A null packageInfos yields an empty list.
     */
    public final List<AppInfo> findPackageInfos(final String item) {
        ArrayList<AppInfo> aInfos = new ArrayList<AppInfo>();
        if (this.packageInfos != null) {
            return (List<AppInfo>) this.packageInfos.stream().filter(new ItemPredicate(0, item)).collect(Collectors.toList());
        }
        return aInfos;
    }

    @Override
    public int getCount() {
        // Counts visibleItems rather than the list given to ArrayAdapter, so the row count follows
        // the last search.
        return visibleItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;

        // Child views are inflated and looked up only for a new row. A recycled row carries its
        // ItemViewHolder in its tag, so each field below is set on every call to overwrite the
        // earlier row's values.
        if (convertView == null) {
            holder = new ItemViewHolder();

            convertView = activity.getLayoutInflater().inflate(R.layout.list_item, parent, false);

            holder.titleText = convertView.findViewById(R.id.item_title);
            holder.iconImage = convertView.findViewById(R.id.icon);
            holder.subtitleText = convertView.findViewById(R.id.item_subtitle);
            holder.pathText = convertView.findViewById(R.id.filePathTv);
            holder.statusText = convertView.findViewById(R.id.statusTextView);
            holder.tintIcon = convertView.findViewById(R.id.statusCircle);
            holder.noteText = convertView.findViewById(R.id.noteTv);

            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        if (visibleItems.size() > 0) {
            // Check length
            if (position >= 0 && position < visibleItems.size()) {
                String currentString = visibleItems.get(position);

                String item = stripApkPrefix(currentString);

                List<AppInfo> checkingFilter = findPackageInfos(item);

                if (checkingFilter.size() > 0) {
                    // Item was found on pkg manager
                    AppInfo pInfo = checkingFilter.get(0);

                    holder.titleText.setText(pInfo.label);

                    Bitmap bmIcon = pInfo.icon;
                    if (bmIcon == null) {
                        holder.iconImage.setImageResource(R.drawable.icon_apk);
                    } else {
                        holder.iconImage.setImageBitmap(bmIcon);
                    }
                    holder.subtitleText.setText(pInfo.packageName);

                    String fileDirectory = pInfo.path;
                    // Keeps the first two folder names of the path, so "/system/app/Foo/Foo.apk"
                    // gives "system/app"; with no match the full path is used. Every "XXX" in the
                    // placeholder, in any case, is then replaced.
                    Matcher dirMatcher = Pattern.compile("/([A-z]*/[A-z\\-.]*)/", Pattern.CASE_INSENSITIVE).matcher(fileDirectory);
                    fileDirectory = context.getString(R.string.dialog_currently_in_placeholder).replaceAll("(?i)XXX", dirMatcher.find() ? dirMatcher.group(1) : fileDirectory);

                    String noteText = pInfo.note.length() > 0 ? context.getString(R.string.dialog_patchpath_notestext_placeholder).replaceAll("(?i)XXX", pInfo.note) : "";
                    holder.noteText.setText(noteText);
                    // The note is hidden first and shown again only when non-empty, so a recycled
                    // row never keeps an earlier row's note.
                    holder.noteText.setVisibility(View.GONE);
                    if (noteText.length() > 0) {
                        holder.noteText.setVisibility(View.VISIBLE);
                    }

                    // The status arrays are indexed by position in originalItems, not by the
                    // filtered position. With duplicate strings, indexOf gives the first one's
                    // status.
                    int _index = originalItems.indexOf(currentString);

                    String tintLabel = labels[_index];
                    int iconTint = colors[_index];

                    holder.statusText.setText(tintLabel);
                    holder.statusText.setTextColor(iconTint);
                    holder.tintIcon.setColorFilter(iconTint, android.graphics.PorterDuff.Mode.MULTIPLY);
                    holder.pathText.setText(fileDirectory);

                } else {
                    // Item was not found on pkg manager

                    holder.titleText.setText(R.string.dialog_status_label_not_visible);
                    holder.subtitleText.setText(item);
                    holder.noteText.setText("");
                    holder.noteText.setVisibility(View.GONE);

                    // Without an AppInfo, the folder is taken from the raw entry string itself,
                    // using the same two-folder pattern.
                    int _index = originalItems.indexOf(currentString);
                    String origString = originalItems.get(_index);

                    String tintLabel = labels[_index];
                    int iconTint = colors[_index];

                    Pattern p = Pattern.compile("/([A-z]*/[A-z\\-.]*)/", Pattern.CASE_INSENSITIVE);
                    Matcher m = p.matcher(origString);

                    String shortDirectory = m.find() ? m.group(1) : origString;

                    String fileDirectory = context.getString(R.string.dialog_currently_in_placeholder).replaceAll("(?i)XXX", shortDirectory);

                    holder.tintIcon.setColorFilter(iconTint, PorterDuff.Mode.MULTIPLY);
                    holder.statusText.setText(tintLabel);
                    holder.statusText.setTextColor(iconTint);
                    holder.iconImage.setImageResource(R.drawable.icon_apk);
                    holder.pathText.setText(fileDirectory);

                }

                return convertView;
            }

            // A position outside visibleItems shows a long toast and returns the row without
            // filling it.
            Toast.makeText(context, "ERROR CLA, Please contact me developer@mail.example", Toast.LENGTH_LONG).show();
            return convertView;
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ListFilter(this, 0);
        }

        return filter;
    }
}
