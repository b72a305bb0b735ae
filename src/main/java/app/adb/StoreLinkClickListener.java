/*
 * Routes clicks on the main screen's link buttons by kind. Kind 0 has the owner's SettingsState
 * open the app's store page on each known watch node, and kind 1 opens a store page with a web
 * fallback. Kinds 2 to 4 and the default pass one of the owner's URL fields to its openUrl.
 */
package app.adb;

import com.renbeza.wearosmanager.R;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.wear.remote.interactions.RemoteActivityHelper;

import com.google.android.gms.wearable.Node;

import app.adb3.SettingsState;

public final class StoreLinkClickListener implements View.OnClickListener {
    public final MainFragment owner;
    public final int kind;

    public StoreLinkClickListener(MainFragment aboutFragment, int kind) {
        this.kind = kind;
        this.owner = aboutFragment;
    }

    @Override
    public final void onClick(View view) {
        Intent intent;
        switch (this.kind) {
            case 0:
                SettingsState settingsState = this.owner.connectionTracker;
                // When dirty is false nothing is sent, and the write_error toast is shown instead.
                if (settingsState.dirty) {
                    // With dirty set and no entries, no launch happens, yet the msg_closed toast
                    // still shows.
                    if (!settingsState.entries.isEmpty()) {
                        intent = new Intent("android.intent.action.VIEW").addCategory("android.intent.category.BROWSABLE").setData(Uri.parse("market://details?id=com.example.watchmanager"));
                        // Open the store page on every known node
                        for (Node nodeInfo : (List<Node>) settingsState.entries) {
                            // A new single-thread executor and helper are made for each node.
                            ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
                            RemoteActivityHelper launcher = new RemoteActivityHelper(settingsState.context, newSingleThreadExecutor);
                            // A failure goes to the returned future instead of propagating, so the
                            // remaining nodes are still tried.
                            launcher.startRemoteActivity(intent, nodeInfo.getId());
                        }
                    }
                    // Shown as soon as the launches are started, not when they complete.
                    Toast.makeText(settingsState.context, settingsState.context.getString(R.string.msg_closed), 1).show();
                    return;
                }
                Toast.makeText(settingsState.context, settingsState.context.getString(R.string.write_error), 1).show();
                return;
            case 1:
                Uri parse = Uri.parse("market://details?id=com.example.watchfaces");
                Uri parse2 = Uri.parse("https://play.google.com/store/apps/details?id=com.example.watchfaces");
                Intent intent2 = new Intent("android.intent.action.VIEW", parse);
                Intent intent3 = new Intent("android.intent.action.VIEW", parse2);
                try {
                    // The market: scheme needs an installed store app; without one,
                    // ActivityNotFoundException leads to the https page. If that intent also has
                    // no handler, the second exception is not caught.
                    this.owner.startActivity(intent2);
                    return;
                } catch (ActivityNotFoundException unused) {
                    this.owner.startActivity(intent3);
                    return;
                }
            case 2:
                this.owner.openUrl(this.owner.instagramUrl);
                return;
            case 3:
                this.owner.openUrl(this.owner.forumUrl);
                return;
            case 4:
                this.owner.openUrl(this.owner.telegramUrl);
                return;
            default:
                this.owner.openUrl(this.owner.redditUrl);
                return;
        }
    }
}
