package app.adb3;

import android.content.Context;

import app.api.ChangeListener;
import app.api.Decoder;
import app.api.SettingsSnapshot;
import app.api.Serializers;
import app.model.RequestBuilder;
import app.client.TaskScheduler;

import java.util.List;
import java.util.Set;

/**
 * Holds the selection and the entry list; dirty is recomputed only once both are non-null.
 */
public final class SettingsState implements ChangeListener {
    public boolean dirty;
    public Set selected;
    public List entries;
    public Context context;

    public final void loadSettings() {
            RequestBuilder requestBuilder = new RequestBuilder(context, null, Serializers.DEFAULT, Decoder.DEFAULT, TaskScheduler.DEFAULT);
            // Kind 1 stores the returned list in entries and then calls updateDirty.
            requestBuilder.execute().addCallback(new StatusListener(this, 1));
        }

    public final void updateDirty() {
        if (selected == null
            || entries == null) {
            return;
        }

        // An empty entry list clears dirty; any non-empty list sets it, whatever the selection.
        if (entries.isEmpty()) {
            dirty = false;
            return;
        }

        if (selected.isEmpty()
            || selected.size() < entries.size()) {
            dirty = true;
        } else {
            dirty = true;
        }
    }

    @Override
    public final void onUpdate(SettingsSnapshot ss) {
        selected = ss.getSelected();
        // The list arrives asynchronously, so the next updateDirty call still sees the previous
        // entries.
        loadSettings();
        updateDirty();
    }
}
