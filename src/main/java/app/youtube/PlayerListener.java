package app.youtube;

import playerapi.PlayerHandle;
import playerevents.PlayerEventListener;
import state.TaskState;
import playerview.YouTubePlayer;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public final class PlayerListener extends PlayerEventListener {

    public final PlaylistPlayer owner;
    public final String videoId;

    public PlayerListener(PlaylistPlayer owner, String videoId) {
        this.owner = owner;
        this.videoId = videoId;
    }

    @Override
    public void onError(PlayerHandle youTubePlayer, int error) {
        PlaylistPlayer owner = this.owner;
        Context context = owner.context;
        // The placeholder flag is set first, so later onStateChange calls keep the container
        // hidden.
        owner.showingPlaceholder = true;
        owner.scheduleHide();
        owner.container.setVisibility(View.GONE);
        owner.loader.setBusy(false);
        owner.showStatus("error");
        owner.setLoading(true);

        // Only kinds 3 and 4 get their own message; every other kind shows the generic one.
        switch (TaskState.errorKind(error)) {
            case 3:
                Toast.makeText(context, "Error: Video not found!", Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Toast.makeText(context, "Error: Video cannot be played in embedded mode.", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(context, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onReady(PlayerHandle youTubePlayer) {
        PlaylistPlayer owner = this.owner;
        String videoId = this.videoId;
        // The handle is stored so later loadVideoAt calls reuse this player instead of attaching
        // another listener.
        owner.activePlayer = youTubePlayer;
        ((YouTubePlayer) youTubePlayer).cueVideo(videoId, 0f);
        owner.loader.setBusy(false);
    }

    @Override
    public void onStateChange(PlayerHandle youTubePlayer, int state) {
        PlaylistPlayer owner = this.owner;
        View playerContainer = owner.container;
        owner.scheduleHide();
        owner.loader.setBusy(false);
        // While a placeholder or error is shown, state changes keep the player hidden.
        if (owner.showingPlaceholder) {
            playerContainer.setVisibility(View.GONE);
        } else {
            playerContainer.setVisibility(View.VISIBLE);
        }
    }
}
