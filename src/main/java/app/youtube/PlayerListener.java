/*
 * Player callbacks bound to one PlaylistPlayer and the video id to cue. onReady stores the player
 * on the owner and cues the video; onError switches the owner to the error image and shows a
 * toast; onStateChange shows or hides the player container by the owner's showingPlaceholder flag.
 * Each callback clears the owner's loader, and the two besides onReady also schedule the progress
 * bar to hide after 3 seconds.
 */
package app.youtube;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public final class PlayerListener extends AbstractYouTubePlayerListener {

    public final PlaylistPlayer owner;
    public final String videoId;

    public PlayerListener(PlaylistPlayer owner, String videoId) {
        this.owner = owner;
        this.videoId = videoId;
    }

    @Override
    public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
        PlaylistPlayer owner = this.owner;
        Context context = owner.context;
        // Set first so later state changes keep the container hidden instead of re-showing a
        // failed player.
        owner.showingPlaceholder = true;
        owner.scheduleHide();
        owner.container.setVisibility(View.GONE);
        owner.loader.setActive(false);
        // Any status other than "underConstruction" sets the mirror_off image, and
        // setLoading(true) then shows that image in place of the container.
        owner.showStatus("error");
        owner.setLoading(true);

        // Only these two errors get their own message; every other error shows the generic one.
        switch (error) {
            case VIDEO_NOT_FOUND:
                Toast.makeText(context, "Error: Video not found!", Toast.LENGTH_SHORT).show();
                break;
            case VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER:
                Toast.makeText(context, "Error: Video cannot be played in embedded mode.", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(context, "An unknown error occurred.", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onReady(YouTubePlayer youTubePlayer) {
        PlaylistPlayer owner = this.owner;
        String videoId = this.videoId;
        // Storing the player lets later loadVideoAt calls reuse it through loadVideo instead of
        // attaching another listener.
        owner.activePlayer = youTubePlayer;
        // cueVideo prepares the video at 0 seconds without starting playback.
        youTubePlayer.cueVideo(videoId, 0f);
        owner.loader.setActive(false);
    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
        PlaylistPlayer owner = this.owner;
        View playerContainer = owner.container;
        owner.scheduleHide();
        owner.loader.setActive(false);
        // The flag decides visibility on every state change, so a placeholder set by onError or
        // loadVideoAt wins over the player's own events.
        if (owner.showingPlaceholder) {
            playerContainer.setVisibility(View.GONE);
        } else {
            playerContainer.setVisibility(View.VISIBLE);
        }
    }
}
