package app.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for MixedListAdapter in log mode. Its fields are filled in that adapter's onCreateViewHolder.
 */
public final class LogRowHolder extends RecyclerView.ViewHolder
{
    public TextView messageView;
    public TextView levelView;

    public LogRowHolder(View view)
    {
        super(view);
    }
}
