/*
 * Searches the rows of one of four adapters, chosen by type: 0 AppListAdapter, 1 AppListAdapter2,
 * 2 LogAdapter, any other FileEntryAdapter. performFiltering builds the matches from the adapter's
 * full list. publishResults assigns them to the adapter's shown list and calls
 * notifyDataSetChanged. Android's Filter runs the first on a worker thread and the second on the
 * UI thread, so only publishResults changes adapter fields. Every mode lowercases both sides and
 * tests for a substring; a null or empty constraint returns the full list object itself.
 */
package app.list;

import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

import app.info.AppInfo;

public final class ListFilter extends Filter {
    public final Filterable source;
    public final int type;

    public ListFilter(Filterable f, int t) {
        super();
        this.type = t;
        this.source = f;
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        FilterResults r = new FilterResults();

        switch (type) {
            case 0: // App List
                AppListAdapter adp = (AppListAdapter) this.source;

                if (constraint != null && constraint.length() > 0) {
                    ArrayList<String> filterResultsData = new ArrayList<String>();

                    String filter = constraint.toString().toLowerCase();
                    String filterableString;
                    String filterableName;
                    // displayItems and displayNames share indexes, so a row matches on either its
                    // raw entry or its label, and the raw entry is what is kept.
                    for (int i = 0; i < adp.displayItems.size(); i++) {
                        filterableString = adp.displayItems.get(i).toLowerCase();
                        filterableName = adp.displayNames.get(i).toLowerCase();
                        if (filterableString.contains(filter) || filterableName.contains(filter)) {
                            filterResultsData.add(adp.displayItems.get(i));
                        }
                    }

                    r.count = filterResultsData.size();
                    r.values = filterResultsData;
                } else {
                    r.count = adp.displayItems.size();
                    r.values = adp.displayItems;
                }
                break;
            case 1: // AppList2
                AppListAdapter2 adp2 = (AppListAdapter2) this.source;
                ArrayList<String> oItems = adp2.allItems;
                ArrayList<String> oItems_s = adp2.sourceItems;
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<String> filterResultsData = new ArrayList<String>();

                    String filter = constraint.toString().toLowerCase();
                    String filterableString;
                    String filterableName;
                    for (int i = 0; i < oItems_s.size(); i++) {
                        // The entry is lowercased before the prefix is stripped, which still fits
                        // the pattern's lowercase ".apk". titles is read at the same index as
                        // sourceItems.
                        filterableString = AppListAdapter2.stripApkPrefix(oItems_s.get(i).toLowerCase());
                        filterableName = adp2.titles.get(i).toLowerCase();
                        if (filterableName.contains(filter) || filterableString.contains(filter)) {
                            filterResultsData.add(oItems_s.get(i));
                        }
                    }
                    r.count = filterResultsData.size();
                    r.values = filterResultsData;
                } else {
                    // A null constraint restores sourceItems, while an empty string restores
                    // allItems, so the two inputs give different lists.
                    if (constraint != null && constraint.length() == 0) {
                        r.count = oItems.size();
                        r.values = oItems;
                    } else {
                        r.count = oItems_s.size();
                        r.values = oItems_s;
                    }
                }
                break;
            case 2:
                LogAdapter adp3 = (LogAdapter) this.source;
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<String> filterResultsData = new ArrayList<String>();

                    String filter = constraint.toString().toLowerCase();
                    String filterableString;

                    // Searching itemsCopy lets items be replaced by each result without losing
                    // entries for the next search.
                    for (String itemcopy : adp3.itemsCopy) {
                        filterableString = itemcopy.toLowerCase();
                        if (filterableString.contains(filter)) {
                            filterResultsData.add(itemcopy);
                        }
                    }

                    r.count = filterResultsData.size();
                    r.values = filterResultsData;
                } else {
                    r.count = adp3.itemsCopy.size();
                    r.values = adp3.itemsCopy;
                }
                break;

            default: // FileEntryAdapter
                FileEntryAdapter adp4 = (FileEntryAdapter) this.source;

                if (constraint != null && constraint.length() > 0) {
                    ArrayList<AppInfo> filterResultsData = new ArrayList<AppInfo>();

                    String filter = constraint.toString().toLowerCase();
                    String filterableString;
                    String pkgName;
                    for (int i = 0; i < adp4.allItems.size(); i++) {
                        filterableString = adp4.allItems.get(i).packageName.toLowerCase();
                        pkgName = adp4.allItems.get(i).label.toLowerCase();
                        // The label is searched only when it differs from the package name, since
                        // an equal label would only repeat the package test.
                        if (filterableString.contains(filter) || (!filterableString.equals(pkgName) && pkgName.contains(filter))) {
                            filterResultsData.add(adp4.allItems.get(i));
                        }
                    }

                    r.count = filterResultsData.size();
                    r.values = filterResultsData;
                } else {
                    r.count = adp4.allItems.size();
                    r.values = adp4.allItems;
                }

                break;
        }
        return r;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        switch (type) {
            case 0:
                AppListAdapter adp = (AppListAdapter) this.source;
                // visibleItems is replaced rather than refilled, so originalItems and displayItems
                // keep the full list for the next search.
                adp.visibleItems = (ArrayList<String>) results.values;
                adp.notifyDataSetChanged();
                break;
            case 1:
                AppListAdapter2 adp2 = (AppListAdapter2) this.source;
                // A null or empty result becomes a fresh empty list, so items is never null after
                // this step.
                if (results.values != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<String> listFilter = (ArrayList) results.values;
                    if (!listFilter.isEmpty()) {
                        adp2.items = listFilter;
                    } else
                        adp2.items = new ArrayList<String>();
                } else
                    adp2.items = new ArrayList<String>();
                adp2.notifyDataSetChanged();
                break;
            case 2:
                LogAdapter adp3 = (LogAdapter) this.source;
                adp3.items = (ArrayList<String>) results.values;
                adp3.notifyDataSetChanged();
                break;

            default:
                FileEntryAdapter adp4 = (FileEntryAdapter) this.source;
                adp4.items = (ArrayList<AppInfo>) results.values;
                adp4.notifyDataSetChanged();
        }
    }
}
