package app.adb;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.adb3.SettingsState;
import app.common.Empty;
import app.future.CompletionHandle;
import app.future.PendingResult;
import app.future.SettableResult;
import app.launch.SchedulingRunnable;
import app.model.NodeInfo;
import app.remote.RemoteLauncher;

/**
 * Kind 0 sends the store page to known nodes. Kind 1 opens a store listing. Kinds 2 to 4 and every
 * other value open the owner's social URLs.
 */
public final class StoreLinkClickListener implements View.OnClickListener {
    public final AboutFragment owner;
    public final int kind;

    public StoreLinkClickListener(AboutFragment aboutFragment, int kind) {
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
                    // With no entries, nothing is sent but the msg_closed toast still appears.
                    if (!settingsState.entries.isEmpty()) {
                        intent = new Intent("android.intent.action.VIEW").addCategory("android.intent.category.BROWSABLE").setData(Uri.parse("market://details?id=com.example.watchmanager"));
                        // Open the store page on every known node
                        for (NodeInfo nodeInfo : (List<NodeInfo>) settingsState.entries) {
                            // Each node gets its own single-thread executor and launcher.
                            ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
                            RemoteLauncher launcher = new RemoteLauncher(settingsState.context, newSingleThreadExecutor);
                            SchedulingRunnable schedulingRunnable = new SchedulingRunnable(intent, launcher, nodeInfo.name, 0);
                            CompletionHandle handle = new CompletionHandle();
                            handle.cancellation = new SettableResult();
                            PendingResult pending = handle.result = new PendingResult(handle);
                            // The tag holds the runnable's class while attach() runs. It is
                            // replaced with Empty.INSTANCE only if attach returns normally.
                            handle.tag = SchedulingRunnable.class;
                            try {
                                schedulingRunnable.attach(handle);
                                handle.tag = Empty.INSTANCE;
                            } catch (Exception exception) {
                                // A failure in attach goes to the pending result instead of
                                // propagating, so the remaining nodes are still tried.
                                pending.delegate.fail(exception);
                            }
                        }
                    }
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
                // The market: link is tried first. If it throws ActivityNotFoundException, the
                // https page is opened instead.
                try {
                    this.owner.startIntent(intent2);
                    return;
                } catch (ActivityNotFoundException unused) {
                    this.owner.startIntent(intent3);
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
