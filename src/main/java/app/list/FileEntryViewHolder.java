/*
 * Holds the child views of one inflated row, so the adapter can rebind them without looking them
 * up again.
 */
package app.list;

import android.widget.ImageView;
import android.widget.TextView;

public final class FileEntryViewHolder {
    public TextView title;
    public ImageView icon;
    public TextView subtitle;
    public TextView path;
    public TextView status;
    public ImageView statusIcon;
    public TextView note;
}
