/*
 * Shows log lines in a RecyclerView, with each row holding a one-letter level and the full line,
 * both tinted by that level. onCreateViewHolder inflates the row and stores the parent's Context,
 * which applyLevelStyle needs to resolve colors, so binding relies on a holder having been created
 * first. onBindViewHolder works out the level from substrings of the line, then styles both views
 * through applyLevelStyle. Filtering goes through a lazily created ListFilter, and items and
 * itemsCopy start as the same list.
 */
package app.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.List;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renbeza.wearosmanager.R;

public final class LogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable
{
    public final List<String> itemsCopy;
    public List<String> items;
    public ListFilter filter;
    public Context context;

    public LogAdapter(List<String> items)
    {
        super();
        this.items = items;
        this.itemsCopy = items;
    }

    @Override
    public final int getItemCount()
    {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        LogLineHolder line = (LogLineHolder) holder;
        TextView messageView = line.messageView;
        String text = (String) this.items.get(position);

        // Checks run V, D, I, W, E, F, A and the first hit wins. "E/Disk: I/O failed" becomes I,
        // because "I/" is tested before "E/". A line with none of the markers stays V.
        String levelTag = "V"; // default level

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
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Kept for applyLevelStyle; it stays null until the first holder is created.
        this.context = parent.getContext();
        View view = LayoutInflater.from(this.context).inflate(R.layout.log_item, parent, false);

        LogLineHolder holder = new LogLineHolder(view);
        holder.levelView = (TextView) view.findViewById(R.id.LTV1);
        holder.messageView = (TextView) view.findViewById(R.id.LTV2);
        holder.messageView.setTextIsSelectable(true);

        view.setEnabled(false);

        return holder;
    }

    @Override
    public final Filter getFilter()
    {
        if (this.filter == null)
        {
            // Created once on first request and reused afterwards.
            this.filter = new ListFilter(this, 2);
        }
        return this.filter;
    }

    /**
     * Resolves all seven level colors on each call, then applies the one for level, falling back
     * to the verbose color for any other value. view's text is replaced with text, which is why
     * the level view is passed the tag as its text.
     */
    public final void applyLevelStyle(TextView view, String text, String level)
    {
        // Resolve dynamic colors
        int defaultColor = ContextCompat.getColor(this.context, R.color.log_text_verbose);
        int debugColor   = ContextCompat.getColor(this.context, R.color.log_text_debug);
        int infoColor    = ContextCompat.getColor(this.context, R.color.log_text_info);
        int warnColor    = ContextCompat.getColor(this.context, R.color.log_text_warn);
        int errorColor   = ContextCompat.getColor(this.context, R.color.log_text_error);
        int fatalColor   = ContextCompat.getColor(this.context, R.color.log_text_fatal);
        int assertColor  = ContextCompat.getColor(this.context, R.color.log_text_assert);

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

}
