package app.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder for LogAdapter. Its fields are filled in LogAdapter.onCreateViewHolder right after inflation.
 */
public final class LogLineHolder extends RecyclerView.ViewHolder
{
    public TextView messageView;
    public TextView levelView;

    public LogLineHolder(View view)
    {
        super(view);
    }
}
