/*
 * Drives a RecyclerView in one of two modes, fixed by the constructor: a growing log to which
 * addLine appends strings, or a list of billing-library ProductDetails showing title and price.
 * The viewType field is read in place of the per-item view type, so onCreateViewHolder and
 * onBindViewHolder choose the same holder class for every row. In log mode the context field holds
 * the parent's Context once a holder has been created, and applyLevelStyle depends on it. In entry
 * mode that field holds the ContentSink instead. lastIndex marks the highlighted product row, and
 * each product row gets a click listener built with this adapter, its holder and its product.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.renbeza.wearosmanager.R;

import app.billing.EntryClickListener;
import app.billing.EntryHolder;
import app.callbacks.ContentSink;

/**
 * The constructor fixes the mode for good: viewType 0 shows log strings, viewType 1 shows
 * ProductDetails rows. Every element in data must match the mode, since binding casts it.
 */
public final class MixedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public final int viewType;

    public final ArrayList data;
    /**
     * Entry mode: index of the row drawn in the highlight colors, or -1 for none. Log mode: starts
     * at 0 and rises by one with each addLine.
     */
    public int lastIndex;

    // Context in log mode, the ContentSink in entry mode
    public Object context;

    /**
     * Log mode keeps a reference to the caller's list, so the caller and addLine share it.
     */
    public MixedListAdapter(ArrayList list)
    {
        super();
        this.viewType = 0;
        this.data = list;
        this.lastIndex = 0;
    }

    @Override
    public final int getItemCount()
    {
        // Both modes count the same list.
        switch (viewType)
        {
            case 0:
                return this.data.size();

            default:
                return this.data.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        switch (viewType)
        {
            case 0:
            {
                LogRowHolder line = (LogRowHolder) holder;
                TextView messageView = line.messageView;
                String text = (String) this.data.get(position);

                // The first match in V, D, I, W, E, F, A order wins, and V stays when nothing
                // matches; for example, "W/Net: E/x" is tagged W.
                String levelTag = "V";

                if (text.contains(" V ") || text.contains("V/") || text.contains("VERBOSE/"))
                {
                    levelTag = "V";
                }
                else if (text.contains(" D ") || text.contains("D/") || text.contains("DEBUG/"))
                {
                    levelTag = "D";
                }
                else if (text.contains(" I ") || text.contains("I/") || text.contains("INFO/"))
                {
                    levelTag = "I";
                }
                else if (text.contains(" W ") || text.contains("W/") || text.contains("WARN/"))
                {
                    levelTag = "W";
                }
                else if (text.contains(" E ") || text.contains("E/") || text.contains("ERROR/"))
                {
                    levelTag = "E";
                }
                else if (text.contains(" F ") || text.contains("F/") || text.contains("FATAL/"))
                {
                    levelTag = "F";
                }
                else if (text.contains(" A ") || text.contains("A/") || text.contains("ASSERT/"))
                {
                    levelTag = "A";
                }

                TextView levelView = line.levelView;

                messageView.setText(text);
                levelView.setText(levelTag);

                this.applyLevelStyle(messageView, text, levelTag);
                this.applyLevelStyle(levelView, levelTag, levelTag);
                break;
            }

            default:
            {
                EntryHolder entryHolder = (EntryHolder) holder;
                TextView titleView = entryHolder.titleView;
                ProductDetails entry = (ProductDetails) this.data.get(position);
                // Price comes from the one-time offer when there is one. Otherwise it comes from
                // the first pricing phase of the first subscription offer, and otherwise the text
                // is empty.
                ProductDetails.OneTimePurchaseOfferDetails header = entry.getOneTimePurchaseOfferDetails();
                List blocks = entry.getSubscriptionOfferDetails();

                String subtitle;
                if (header != null)
                {
                    subtitle = entry.getOneTimePurchaseOfferDetails().getFormattedPrice();
                }
                else if (blocks != null && !blocks.isEmpty())
                {
                    // Reached only when the offer list is non-null and non-empty, so get(0) is
                    // safe; an empty phase list gives empty text.
                    List lines = ((ProductDetails.SubscriptionOfferDetails) blocks.get(0)).getPricingPhases().getPricingPhaseList();
                    if (!lines.isEmpty())
                    {
                        subtitle = ((ProductDetails.PricingPhase) lines.get(0)).getFormattedPrice();
                    }
                    else
                    {
                        subtitle = "";
                    }
                }
                else
                {
                    subtitle = "";
                }

                TextView subtitleView = entryHolder.subtitleView;
                View itemView = entryHolder.itemView;

                titleView.setText(entry.getTitle());
                subtitleView.setText(subtitle);

                // Only the row at lastIndex uses the button text color for both lines; with
                // lastIndex at -1 no row matches.
                boolean isSelected = (position == this.lastIndex);

                int titleColor = ContextCompat.getColor(itemView.getContext(), isSelected ? R.color.btn_text_color : R.color.text_primary);
                int subtitleColor = ContextCompat.getColor(itemView.getContext(), isSelected ? R.color.btn_text_color : R.color.text_secondary);

                titleView.setTextColor(titleColor);
                subtitleView.setTextColor(subtitleColor);

                // A new listener on each bind replaces the one left from the holder's previous
                // product.
                itemView.setOnClickListener(new EntryClickListener(this, entryHolder, entry));
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType)
    {
        // The itemViewType argument is ignored; the mode field alone decides the layout and holder
        // class.
        switch (viewType)
        {
            case 0:
            {
                // Overwrites the field with a Context; in log mode this is where it gets its
                // value, before any binding styles a row.
                this.context = parent.getContext();
                View view = LayoutInflater.from((Context) this.context)
                        .inflate(R.layout.log_item, parent, false);

                LogRowHolder holder = new LogRowHolder(view);
                holder.levelView = (TextView) view.findViewById(R.id.LTV1);
                holder.messageView = (TextView) view.findViewById(R.id.LTV2);
                view.setEnabled(false);

                return holder;
            }

            default:
            {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.file_manager_entry_list_item, parent, false);

                EntryHolder holder = new EntryHolder(view);
                holder.titleView = (TextView) view.findViewById(R.id.FMELITV1);
                holder.subtitleView = (TextView) view.findViewById(R.id.FMELITV2);

                return holder;
            }
        }
    }

    public void addLine(String line)
    {
        // Meant for log mode only. Entry-mode binding would fail to cast a String to ProductDetails.
        this.data.add(line);
        lastIndex++;
        // After add the size is at least 1, so index is the new last position and the check always
        // passes.
        int index = this.data.size() - 1;
        if (index >= 0)
        {
            this.notifyItemInserted(index);
        }
    }

    /**
     * Casts context to Context, so this works only in log mode after a holder has been created. In
     * entry mode the field holds the ContentSink.
     */
    public void applyLevelStyle(TextView view, String text, String level)
    {
        // Resolve dynamic colors
        int defaultColor = ContextCompat.getColor((Context) this.context, R.color.log_text_verbose);
        int debugColor   = ContextCompat.getColor((Context) this.context, R.color.log_text_debug);
        int infoColor    = ContextCompat.getColor((Context) this.context, R.color.log_text_info);
        int warnColor    = ContextCompat.getColor((Context) this.context, R.color.log_text_warn);
        int errorColor   = ContextCompat.getColor((Context) this.context, R.color.log_text_error);
        int fatalColor   = ContextCompat.getColor((Context) this.context, R.color.log_text_fatal);
        int assertColor  = ContextCompat.getColor((Context) this.context, R.color.log_text_assert);

        int color = defaultColor;

        switch (level)
        {
            case "V":
                color = defaultColor;
                break;
            case "D":
                color = debugColor;
                break;
            case "I":
                color = infoColor;
                break;
            case "W":
                color = warnColor;
                break;
            case "E":
                color = errorColor;
                break;
            case "F":
                color = fatalColor;
                break;
            case "A":
                color = assertColor;
                break;
            default:
                color = defaultColor;
        }

        view.setText(text);
        view.setTextColor(color);
    }

    /**
     * Entry mode copies list, so later changes to the caller's list do not reach the adapter;
     * lastIndex -1 means no row starts highlighted.
     */
    public MixedListAdapter(ArrayList list, ContentSink sink)
    {
        super();
        this.viewType = 1;
        this.lastIndex = -1;
        this.data = new ArrayList(list);
        this.context = sink;
    }

}
