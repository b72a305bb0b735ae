/*
 * Shows one short Toast on the owner's activity Context and picks the message by mode. Mode 0
 * reports a directory that cannot be created, mode 1 reports files that cannot be read, and any
 * other mode reports file access that has expired. Each message is a fixed literal passed through
 * a StringBuilder, which yields the same text.
 */
package app.install;

import app.adb.FileResultCallback;

import android.content.Context;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {
        public final int mode;
        public final FileResultCallback owner;

        public ToastRunnable(FileResultCallback fileListOwner, int i) {
                mode = i;
                this.owner = fileListOwner;

        }

        @Override
        public final void run() {
                Toast toast;
                Context context;
                switch (mode) {
                        case 0: {
                                // owner.activity.context is read each time the runnable runs, so
                                // it must be non-null at that moment.
                                context = owner.activity.context;
                                StringBuilder builder = new StringBuilder();
                                StringBuilder withMessage = builder.append("Cannot create target directory.");
                                String message = withMessage.toString();
                                // Duration 0 is Toast.LENGTH_SHORT, which all three messages use.
                                toast = Toast.makeText(context, message, 0);
                                toast.show();
                                return;
                        }
                        case 1: {
                                context = owner.activity.context;
                                StringBuilder builder = new StringBuilder();
                                StringBuilder withMessage = builder.append("No permission to read one or more files. Please reselect.");
                                String message = withMessage.toString();
                                toast = Toast.makeText(context, message, 0);
                                toast.show();
                                return;
                        }
                }

                // Reached by every mode other than 0 and 1, since those two cases return early.
                Context ownerContext = owner.activity.context;
                StringBuilder builder = new StringBuilder();
                StringBuilder withMessage = builder.append("File access expired. Please select the files again.");
                String message = withMessage.toString();
                toast = Toast.makeText(ownerContext, message, 0);
                toast.show();

        }
}
