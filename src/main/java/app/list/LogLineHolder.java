package app.list;

import android.view.View;
import android.widget.TextView;

import k0.Z_2;

/**
 * Row holder for LogAdapter. Its fields are filled in LogAdapter.e right after inflation.
 */
public final class LogLineHolder extends Z_2
{
    public TextView messageView;
    public TextView levelView;

    public LogLineHolder(View view)
    {
        super(view);
    }
}
