/*
 * Caches the child views of one list_item row, so getView looks them up once and reuses them
 * through the row's tag.
 */
package app.list;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
    public ImageView iconImage;
    public ImageView tintIcon;
    public TextView titleText;
    public TextView subtitleText;
    public TextView statusText;
    public TextView pathText;
    public TextView noteText;
}
