/*
 * Holds one product row's views. The constructor only binds the root, so titleView and
 * subtitleView stay null until they are assigned.
 */
package app.billing;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for MixedListAdapter in entry mode: product title and price.
 */
public final class EntryHolder extends RecyclerView.ViewHolder
{
    public TextView titleView;
    public TextView subtitleView;

    public EntryHolder(View view)
    {
        super(view);
    }
}
