/*
 * Caches the views of one selectable row, including its checkbox and row layout, so an adapter
 * looks them up once and reuses them.
 */
package app.list;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class SelectableItemViewHolder {
    public ImageView iconImage;
    public ImageView secondIcon;
    public TextView titleText;
    public TextView nameText;
    public TextView pathText;
    public TextView labelText;
    public TextView noteText;
    public LinearLayout rowLayout;
    public CheckBox selectBox;
}
