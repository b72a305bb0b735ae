/*
 * Sets a TextView's text and makes the view visible, as a Runnable that the zip tasks post to a
 * Handler.
 */
package app.install;

import android.widget.TextView;

public final class SetTextRunnable implements Runnable {
        public final int mode;
        public final TextView view;
        public final String text;

        public SetTextRunnable(TextView tv, String s, int i) {
                mode = i;
                this.view = tv;
                this.text = s;

        }

        @Override
        public final void run() {
                switch (mode) {
                        case 0: {
                                String value = this.text;
                                TextView target = this.view;
                                target.setText(value);
                                // 0 is View.VISIBLE, so a view that was hidden now shows the new
                                // text.
                                target.setVisibility(0);
                                return;
                        }
                        // Any mode other than 0 takes these same steps.
                        default: {
                                String value = this.text;
                                TextView target = this.view;
                                target.setText(value);
                                target.setVisibility(0);
                                return;
                        }
                }
        }
}
