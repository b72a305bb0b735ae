/*
 * Handler callback that takes the "messageText" string from a message and hands it, with its
 * TextView, to owner.appendMessage; mode picks one of two identical branches and the message
 * always counts as handled.
 */
package app.adb3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

public final class TextMessageHandler implements Handler.Callback {
    public final TextView view;
    public final WearAdbManager owner;
    public final int mode;

    public TextMessageHandler(WearAdbManager owner, TextView view, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final boolean handleMessage(Message message) {
        switch (mode) {
            case 0: {
                WearAdbManager owner;
                owner = this.owner;
                // Throws NullPointerException at once if owner is null.
                owner.getClass();
                Bundle bundle = message.getData();
                // Null when the key is absent; it is passed on unchanged, unlike
                // ConnectionInfoHandler, which substitutes an empty string.
                String output = bundle.getString("messageText");
                owner.appendMessage(view, output);
                break;
            }
            default: {
                WearAdbManager owner;
                owner = this.owner;
                owner.getClass();
                Bundle bundle2 = message.getData();
                String output2 = bundle2.getString("messageText");
                owner.appendMessage(view, output2);
                break;
            }
        }
        return true;
    }
}
