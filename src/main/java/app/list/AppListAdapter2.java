/*
 * Backs a checkable list of app entries, given as strings that may carry an "….apk=" prefix, for
 * an Activity's list view. The constructor works out a title, a resolved text color and a status
 * label for each entry. It does this by matching the stripped entry against the AppInfo records in
 * infoList through findInfo. getView later reads those arrays by the entry's index in allItems,
 * not by row position. Check state lives in the checked array, which applySelection rebuilds from
 * a list the caller supplies. items, allItems and sourceItems start as the same list object, and
 * the filter is created once in the constructor and then reused.
 */
package app.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import androidx.core.content.ContextCompat;

import com.renbeza.wearosmanager.R;

import app.info.AppInfo;

public final class AppListAdapter2 extends ArrayAdapter implements Filterable
{
    public final android.app.Activity activity;
    public final Context context;

    public final String mode;

    /**
     * Rows currently shown; getCount and getView read this list, while the per-entry arrays are
     * looked up through allItems.
     */
    public ArrayList<String> items;
    public final ArrayList<String> allItems;
    public final ArrayList<String> sourceItems;
    public ListFilter filter;

    // Runtime state
    public final boolean[] checked;
    /**
     * applySelection keeps this equal to selectedItems.size(); it starts at 0 even when the
     * constructor receives a non-empty selectedItems.
     */
    public int selectedCount;
    public ArrayList selectedItems;

    // Precomputed colors / labels for items
    public final int[] colors;
    /**
     * Slot i of colors, labels and checked belongs to entry i of the list as it was at
     * construction; colors holds resolved color ints, not resource IDs.
     */
    public final String[] labels;

    // Additional data
    public final ArrayList displayNames;
    public final ArrayList<String> titles;

    /**
     * AppInfo records searched by findInfo; when null, every entry takes the not-found path for
     * titles, colors and rows.
     */
    public final ArrayList infoList;

    /**
     * displayNames may be null and is then treated as empty; its elements and the items must be
     * Strings, since both are cast.
     */
    public AppListAdapter2(
            Activity mainActivity,
            Context context,
            String mode,
            ArrayList<String> items,
            ArrayList selectedItems,
            ArrayList displayNames,
            ArrayList files
    )
    {
        super(mainActivity, R.layout.su2sd_list_item2, items);
        this.activity = mainActivity;
        this.context = context;
        this.items = items;
        this.allItems = items;
        // All three fields point at the caller's list, so a change made through any of them shows
        // in the others.
        this.sourceItems = items;

        this.mode = mode;
        this.selectedCount = 0;
        this.selectedItems = selectedItems;

        // Sized once from the initial count; later accesses index it through allItems.indexOf.
        this.checked = new boolean[this.items.size()];

        // colors/labels arrays sized to items
        this.colors = new int[this.items.size()];
        this.labels = new String[this.items.size()];

        // Process displayNames (strip "name.apk= Text" -> "Text")
        ArrayList processedNames = new ArrayList();
        if (displayNames != null)
        {
            for (int i = 0; i < displayNames.size(); i++)
            {
                String text = (String) displayNames.get(i);
                Pattern nameRegex = Pattern.compile("(.*?\\.apk)=\\s*([\\S\\s]+)");
                Matcher nameMatcher = nameRegex.matcher(text);
                // Uses the same prefix rule as stripApkPrefix, so names and stripped items can be
                // compared directly further down.
                if (nameMatcher.find())
                {
                    processedNames.add(nameMatcher.group(2));
                }
                else
                {
                    processedNames.add(text);
                }
            }
        }
        this.displayNames = processedNames;

        this.infoList = files;

        // Build titles list
        ArrayList titlesTemp = new ArrayList();
        for (int i = 0; i < this.items.size(); i++)
        {
            String original = (String) this.items.get(i);
            String path = stripApkPrefix(original);
            List found = findInfo(path);
            if (!found.isEmpty())
            {
                AppInfo first = (AppInfo) found.get(0);
                // Example: label "Clock" and stripped path "com.example.clock" give "Clock -
                // com.example.clock"; only the first match is used.
                titlesTemp.add(first.label + " - " + path);
            }
            else
            {
                titlesTemp.add(path);
            }
        }
        this.titles = titlesTemp;

        // Determine colors/labels for each item
        String modeLocal = this.mode;
        int[] colorsLocal = this.colors;
        String[] labelsLocal = this.labels;
        ArrayList displayNamesLocal = this.displayNames;
        Context ctx = this.context;

        // Sorts AppInfo matches by isSystem, origin, path and note. Items without AppInfo are
        // sorted by whether their stripped path is in displayNames and by mode.
        for (int i = 0; i < colorsLocal.length; i++)
        {
            // Each branch below replaces this resource ID with the resolved color, so colors ends
            // up with ready-to-use color ints.
            int colorResId = 2131100469; // default
            String label = "";
            String raw = (String) this.items.get(i);
            String path = stripApkPrefix(raw);
            List found = findInfo(path);
            if (!found.isEmpty())
            {
                AppInfo info = (AppInfo) found.get(0);
                boolean isSystem = info.isSystem;
                String locationPath = info.path;
                // This branch is skipped only for a system entry whose origin is "ANDROID". origin
                // must be non-null here.
                if (!isSystem || !info.origin.equals("ANDROID"))
                {
                    // Inside the outer branch, a system entry always has an origin other than
                    // "ANDROID", so this test comes down to isSystem.
                    if (isSystem && !info.origin.equals("ANDROID"))
                    {
                        // A system entry whose path contains "/data/" gets a different color
                        // and label from one elsewhere.
                        if (locationPath.contains("/data/"))
                        {
                            colorResId = 2131100474;
                            label = ctx.getString(2131886744);
                            colorResId = ContextCompat.getColor(ctx, colorResId);
                        }
                        else
                        {
                            colorResId = 2131100469;
                            label = ctx.getString(2131886743);
                            colorResId = ContextCompat.getColor(ctx, colorResId);
                        }
                    }
                    else if (!isSystem && info.note.equals("AndroidOS"))
                    {
                        // Non-system match whose note is "AndroidOS"; equals is called on note, so
                        // note must be non-null for every non-system match.
                        colorResId = 2131100469;
                        label = ctx.getString(2131886743);
                        colorResId = ContextCompat.getColor(ctx, colorResId);
                    }
                    else
                    {
                        // Remaining case: a non-system entry with any other note.
                        colorResId = 2131100474;
                        label = ctx.getString(2131886771);
                        colorResId = ContextCompat.getColor(ctx, colorResId);
                    }
                }
                else
                {
                    colorResId = 2131100470;
                    label = ctx.getString(2131886747);
                    colorResId = ContextCompat.getColor(ctx, colorResId);
                }
            }
            else
            {
                // Not found in infoList -> base it on displayNames presence
                if (displayNamesLocal.contains(path))
                {
                    // Both sides are stripped, so item "base.apk= com.example.a" matches display
                    // name "other.apk= com.example.a". mode then picks which of two string
                    // resources is used.
                    colorResId = 2131100474;
                    label = modeLocal.equals("Debloat")
                            ? ctx.getString(2131886772)
                            : ctx.getString(2131886773);
                }
                else
                {
                    colorResId = 2131100469;
                    label = modeLocal.equals("Debloat")
                            ? ctx.getString(2131886745)
                            : ctx.getString(2131886746);
                }
                // Unlike the matched branch, this one resolves the color through the Activity
                // instead of ctx.
                colorResId = this.activity.getColor(colorResId);
            }
            colorsLocal[i] = colorResId;

            // Only "Debloat" keeps the full label; equals is called on mode, so mode must be
            // non-null.
            if (modeLocal.equals("Debloat"))
            {
                labelsLocal[i] = label;
            }
            else
            {
                // if label contains " - ", take first chunk
                if (label.contains(" - "))
                {
                    // Example: "A - B - C" splits into three parts and keeps "A".
                    String[] parts = label.split(" - ");
                    labelsLocal[i] = parts[0];
                }
                else
                {
                    labelsLocal[i] = label;
                }
            }
        }

        // initialize filter
        getFilter();
    }

    /**
     * Returns the text after the first "….apk=" and the whitespace after it. The input comes back
     * unchanged when there is no such prefix or nothing follows the "=". Example:
     * "/data/app/base.apk=  com.example.a" gives "com.example.a". text must be non-null, since
     * matcher throws on null.
     */
    public static String stripApkPrefix(String text)
    {
        Pattern namePattern = Pattern.compile("(.*?\\.apk)=\\s*([\\S\\s]+)");
        Matcher m = namePattern.matcher(text);
        String cleaned = text;
        if (m.find())
        {
            cleaned = m.group(2);
        }
        return cleaned;
    }

    /**
     * Returns a new list of the infoList elements accepted by an ItemPredicate built from 1 and
     * path, or an empty list when infoList is null; callers treat element 0 as the match. Each
     * call walks the whole list, and getView repeats this for every bound row.
     */
    public final List findInfo(String path)
    {
        List empty = new ArrayList();
        if (infoList != null)
        {
            return (List) infoList.stream()
                    .filter(new ItemPredicate(1, path))
                    .collect(Collectors.toList());
        }
        return empty;
    }

    /**
     * selected must be non-null, and this method edits it in place. Entries missing from allItems
     * are removed, so selectedCount ends equal to its remaining size. Flags are reset first, so
     * only the given entries end up checked. Example: selected [a, x, b] with items [a, b] leaves
     * [a, b], count 2.
     */
    public final void applySelection(ArrayList selected)
    {
        this.selectedItems = selected;
        Arrays.fill(this.checked, false);
        if (!this.selectedItems.isEmpty())
        {
            this.selectedCount = this.selectedItems.size();
            for (int i = 0; i < this.selectedItems.size(); i++)
            {
                if (this.allItems.contains(this.selectedItems.get(i)))
                {
                    // indexOf gives the first occurrence, so duplicate entries share one flag.
                    int idx = this.allItems.indexOf(this.selectedItems.get(i));
                    this.checked[idx] = true;
                }
                else
                {
                    // remove(Object) deletes the first equal entry, and it can only be this one:
                    // any earlier equal entry would also have been missing from allItems and
                    // already removed.
                    this.selectedItems.remove(this.selectedItems.get(i));
                    this.selectedCount--;
                    // the next entry has moved into this index
                    i--;
                }
            }
        }
        else
        {
            this.selectedCount = 0;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        // Counts the current items list, which may differ from allItems.
        return this.items.size();
    }

    @Override
    public final Filter getFilter()
    {
        // Built lazily on first request and reused afterwards.
        if (this.filter == null)
        {
            this.filter = new ListFilter(this, 1);
        }
        return this.filter;
    }

    /**
     * Binds one row of the current items. Label, color and check flag come from the arrays at the
     * entry's allItems index, so every shown entry must also be in allItems.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        SelectableItemViewHolder holder;
        View row;

        // A recycled row keeps its holder in the view tag, so the findViewById lookups run only
        // once per inflated row.
        if (convertView == null)
        {
            holder = new SelectableItemViewHolder();
            row = this.activity.getLayoutInflater().inflate(2131558522, parent, false);

            holder.titleText = (TextView) row.findViewById(R.id.SD2SUTV);
            holder.iconImage = (ImageView) row.findViewById(R.id.SD2SUIV);
            holder.pathText = (TextView) row.findViewById(R.id.SD2SUTV2);
            holder.noteText = (TextView) row.findViewById(R.id.SD2SUTV3);
            holder.labelText = (TextView) row.findViewById(R.id.SD2SUTV4);
            holder.secondIcon = (ImageView) row.findViewById(R.id.SD2SUIV2);
            holder.selectBox = (CheckBox) row.findViewById(R.id.SU2SDCB);
            holder.rowLayout = (LinearLayout) row.findViewById(R.id.SD2SULL);
            holder.nameText = (TextView) row.findViewById(R.id.SD2SUTV5);

            row.setTag(holder);
        }
        else
        {
            holder = (SelectableItemViewHolder) convertView.getTag();
            row = convertView;
        }

        if (this.items.size() > 0)
        {
            String original = (String) this.items.get(position);
            String path = stripApkPrefix(original);
            List found = findInfo(path);

            if (!found.isEmpty())
            {
                AppInfo first = (AppInfo) found.get(0);
                holder.titleText.setText(first.label);
                holder.titleText.setTag(original);

                if (first.icon == null)
                {
                    holder.iconImage.setImageResource(2131231024); // default app icon
                }
                else
                {
                    holder.iconImage.setImageBitmap(first.icon);
                }

                holder.pathText.setText(first.packageName);

                String locationPath = first.path;
                String s = this.context.getString(2131886431); // template with an XXX placeholder
                // Picks the first two path segments that sit between slashes:
                // "/system/app/Foo/base.apk" gives "system/app". Without a match the whole path is
                // used. The result replaces every case-insensitive "XXX" in the template.
                Pattern p = Pattern.compile("/([A-z]*/[A-z\\-.]*)/", Pattern.CASE_INSENSITIVE);
                Matcher matcher = p.matcher(locationPath);
                String extracted = matcher.find() ? matcher.group(1) : locationPath;
                String note = s.replaceAll("(?i)XXX", extracted);
                holder.noteText.setText(note);

                String labelText = "";
                // note must be non-null; an empty note leaves nameText blank.
                if (!first.note.isEmpty())
                {
                    labelText = this.context.getString(R.string.notes_placeholder).replaceAll("(?i)XXX", first.note);
                }
                holder.nameText.setText(labelText);
                // Made visible only when there is text; otherwise the view's visibility is left as
                // it was.
                if (!labelText.isEmpty())
                {
                    holder.nameText.setVisibility(View.VISIBLE);
                }

                // Looked up by allItems index rather than position, because items can be a
                // different list from the one the arrays were built from.
                int idx = this.allItems.indexOf(original);
                String label = this.labels[idx];
                int color = this.colors[idx];

                holder.labelText.setText(label);
                holder.labelText.setTextColor(color);
                holder.secondIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

                holder.iconImage.setVisibility(View.VISIBLE);
                holder.pathText.setVisibility(View.VISIBLE);
                holder.noteText.setVisibility(View.VISIBLE);
                holder.labelText.setVisibility(View.VISIBLE);
            }
            else
            {
                // Not found in infoList
                holder.titleText.setText(2131886766); // default name
                holder.titleText.setTag(original);
                holder.pathText.setText(path);

                int idx = this.allItems.indexOf(original);
                // This is the raw entry, so the path note is built from the text including any
                // ".apk=" prefix.
                String locationPath = (String) this.allItems.get(idx);
                String label = this.labels[idx];
                int color = this.colors[idx];

                String s = this.context.getString(2131886431);
                Pattern p = Pattern.compile("/([A-z]*/[A-z\\-.]*)/", Pattern.CASE_INSENSITIVE);
                Matcher matcher = p.matcher(locationPath);
                String extracted = matcher.find() ? matcher.group(1) : locationPath;
                String note = s.replaceAll("(?i)XXX", extracted);

                // Cleared so that a recycled row does not keep text from a matched entry.
                holder.nameText.setText("");
                holder.secondIcon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                holder.labelText.setText(label);
                holder.labelText.setTextColor(color);
                holder.iconImage.setImageResource(2131231024);
                holder.noteText.setText(note);
            }

            // Runs for both branches; a duplicated entry shows the check flag of its first
            // occurrence.
            int idx = this.allItems.indexOf(original);
            boolean isChecked = this.checked[idx];
            holder.selectBox.setChecked(isChecked);

            // attach click listeners
            holder.selectBox.setOnClickListener(new CheckBoxClickListener(this, 0));
            // Listeners are replaced on every bind, so a recycled row never keeps the previous
            // entry's. The checkbox and the whole row get listeners built with 0 and 1
            // respectively.
            holder.rowLayout.setOnClickListener(new CheckBoxClickListener(this, 1));
        }

        return row;
    }

}
