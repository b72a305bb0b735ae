package app.adb;

import com.renbeza.wearosmanager.R;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Click listener for an expandable section of {@link AdbShellFragment}.
 *
 * <pre>
 *   0     → toggle the section; chevron icon and label flip with it.
 *   other → collapse the section unconditionally.
 * </pre>
 */
public final class ExpandToggleListener implements View.OnClickListener {

    /** Discriminator: 0 = toggle, other = collapse. */
    public final int kind;

    /** Outer AdbShellFragment — used to resolve drawables. */
    public final AdbShellFragment host;

    /** Collapsible LinearLayout shown/hidden by the listener. */
    public final LinearLayout content;
    /** Chevron icon (drawable flips on toggle). */
    public final ImageView icon;
    /** Label (text flips on toggle). */
    public final TextView label;

    public ExpandToggleListener(AdbShellFragment host, LinearLayout content,
                                        ImageView icon, TextView label, int kind) {
        this.kind    = kind;
        this.host    = host;
        this.content = content;
        this.icon    = icon;
        this.label   = label;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {                                   // expand/collapse toggle
                AdbShellFragment fragment = host;
                // 0 is View.VISIBLE and 8 is View.GONE. Only VISIBLE counts as expanded, so an
                // INVISIBLE section is expanded on click.
                if (content.getVisibility() == 0) {
                    // Currently expanded → collapse.
                    content.setVisibility(8);
                    Drawable icRight = ContextCompat
                            .getDrawable(fragment.context,
                                    R.drawable.arrowheadright);
                    icon.setImageDrawable(icRight);
                    // Collapsed shows arrowheadright with message_please_enable_dev; expanded
                    // shows arrowheaddown with button_export. Both branches must change icon and
                    // label together, or they drift out of step with the section.
                    label.setText(
                            R.string.message_please_enable_dev);
                } else {
                    // Currently collapsed → expand.
                    content.setVisibility(0);
                    Drawable icDown = ContextCompat.getDrawable(
                            fragment.context, R.drawable.arrowheaddown);
                    icon.setImageDrawable(icDown);
                    label.setText(R.string.button_export);
                }
                break;
            }
            default: {                                  // collapse
                AdbShellFragment fragment = host;
                // The result is the same as the collapse half of the toggle. Repeated clicks leave
                // the section collapsed.
                content.setVisibility(8);
                Drawable ic = ContextCompat.getDrawable(
                        fragment.context, R.drawable.arrowheadright);
                icon.setImageDrawable(ic);
                label.setText(R.string.message_please_enable_dev);
                break;
            }
        }
    }
}
