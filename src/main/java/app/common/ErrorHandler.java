/*
 * Handler that reacts to message 1 by rechecking availability through ApiAvailability. For
 * statuses 1, 2, 3 or 9 it posts an error notification, attaching a PendingIntent when a
 * resolution intent exists. Any other status is dropped silently, and any other message code is
 * logged as a warning.
 */
package app.common;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.handler.HandlerBase;

public final class ErrorHandler extends HandlerBase {
    public final ApiAvailability availability;
    public final Context context;

    public ErrorHandler(ApiAvailability googleApiAvailabilityLight, Context context) {
        // Binds to the calling thread's looper, or to the main looper when that thread has none,
        // so construction works from threads without a looper.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), 0);
        this.availability = googleApiAvailabilityLight;
        // Keeps the application context rather than the given one, so the handler does not hold a
        // shorter-lived context such as an activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                int errorCode = RowClickListener.requiredVersion;
                int status = availability.checkAvailability(context, errorCode);
                int code = AvailabilityConstants.CODE;
                if (status == 1 || status == 2 || status == 3 || status == 9) {
                    Intent resIntent = availability.getErrorResolutionIntent(status, context, "n");
                    // A null resolution intent still produces a notification, just with no
                    // PendingIntent.
                    availability.showErrorNotification(context, status, resIntent == null ? null : PendingIntent.getActivity(context, 0, resIntent, 201326592));
                    return;
                }
                return;
            default:
                Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + message.what);
        }
    }
}
