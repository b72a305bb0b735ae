/*
 * Sets a TextView to three string resources, read from the holder's Context and joined together.
 * The zip tasks post it through the holder's Handler once progress polling ends, and follow it
 * after 500 ms with a ClearTextRunnable. Both mode values build the same text.
 */
package app.install;

import app.wear.compat.FileStore;

import android.content.Context;
import android.widget.TextView;

public final class ShowLoadingTextRunnable implements Runnable {
        public final int mode;
        public final FileStore holder;
        public final TextView statusView;

        public ShowLoadingTextRunnable(FileStore fileStore, TextView textView, int i) {
                mode = i;
                this.holder = fileStore;
                this.statusView = textView;
        }


        @Override
        public final void run() {
                switch (mode) {
                        case 0: {
                                // holder.context must hold a Context, or this cast throws
                                // ClassCastException.
                                Object source = this.holder.context;
                                Context context = (Context) source;
                                // The local source is reused to hold the TextView once the Context
                                // has been taken from it.
                                source = this.statusView;
                                StringBuilder builder = new StringBuilder();
                                StringBuilder withFirst = builder.append(context.getString(2131886705));
                                StringBuilder withSecond = withFirst.append(context.getString(2131886336));
                                // The three strings are joined in a fixed order with no separator,
                                // so any spacing must come from the resources themselves.
                                String text = withSecond.append(context.getString(2131886334)).toString();
                                ((TextView) source).setText(text);
                                return;
                        }
                        default: {
                                Object source = this.holder.context;
                                Context context = (Context) source;
                                source = this.statusView;
                                StringBuilder builder = new StringBuilder();
                                StringBuilder withFirst = builder.append(context.getString(2131886705));
                                StringBuilder withSecond = withFirst.append(context.getString(2131886336));
                                String text = withSecond.append(context.getString(2131886334)).toString();
                                ((TextView) source).setText(text);
                                return;
                        }
                }
        }
}
