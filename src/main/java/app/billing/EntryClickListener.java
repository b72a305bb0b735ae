/*
 * Moves MixedListAdapter's selection highlight to the clicked row and reports the row's entry to
 * the adapter's context, which must be a ContentSink. Both the previous and the new row are
 * redrawn so their bound views can show the change.
 */
package app.billing;

import android.view.View;

import app.callbacks.ContentSink;
import app.list.MixedListAdapter;

/**
 * Row click in MixedListAdapter's entry mode: moves the highlight to the clicked row and hands its
 * entry to the adapter's ContentSink.
 */
public final class EntryClickListener implements View.OnClickListener
{
    public final MixedListAdapter adapter;
    public final EntryHolder holder;
    public final Object entry;

    public EntryClickListener(MixedListAdapter adapter, EntryHolder holder, Object entry)
    {
        this.adapter = adapter;
        this.holder = holder;
        this.entry = entry;
    }

    @Override
    public void onClick(View v)
    {
        int old = adapter.lastIndex;
        adapter.lastIndex = holder.getBindingAdapterPosition();
        // A negative lastIndex means no row was highlighted, so there is nothing to redraw.
        if (old >= 0)
        {
            adapter.notifyItemChanged(old);
        }
        adapter.notifyItemChanged(adapter.lastIndex);
        ((ContentSink) adapter.context).onEntrySelected(entry);
    }
}
