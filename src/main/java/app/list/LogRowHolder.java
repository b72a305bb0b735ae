package app.list;

import android.view.View;
import android.widget.TextView;

import k0.Z_2;

/**
 * Row holder for MixedListAdapter in log mode. Its fields are filled in that adapter's e.
 */
public final class LogRowHolder extends Z_2
{
    public TextView messageView;
    public TextView levelView;

    public LogRowHolder(View view)
    {
        super(view);
    }
}
