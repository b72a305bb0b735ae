/*
 * Builds the debloat screen: seventeen buttons, each wired to a TintButtonListener whose index
 * matches the button's field number, plus a PlaylistPlayer that drives two panels, a logo and a
 * progress bar. A click resets all button tints through updateButtonTints, highlights the clicked
 * button and asks the player for a fixed position. onCreateView must run first because it creates
 * the player. onResume calls retry on the player, and onDestroyView cancels the player's pending
 * retry and releases its video view. setContainerEnabled dims or restores the whole button
 * container.
 */
package app.adb;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.renbeza.wearosmanager.R;

import app.callbacks.ContentSink;
import app.state.InputState;
import app.youtube.PlaylistPlayer;

public class DebloatFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView; the button and panel fields are not
     * cleared.
     */
    public View rootView;
    public AppCompatActivity host;
    public Context context;
    public LinearLayout buttonContainer;
    public LinearLayout panelOne;
    public LinearLayout panelTwo;
    public ImageView logo;
    public ProgressBar progressBar;
    /**
     * Null until onCreateView builds it, which is why onResume checks it before calling retry.
     */
    public PlaylistPlayer poller;
    /**
     * Field numbers follow the listener index, not the layout order: 15 and 16 are found right
     * after 0, and TintButtonListener maps 0 to position 0, 15 to 1, 16 to 2, and 1 through 14 to
     * the index plus 2.
     */
    public Button tintButton0;
    public Button tintButton15;
    public Button tintButton16;
    public Button tintButton1;
    public Button tintButton2;
    public Button tintButton3;
    public Button tintButton4;
    public Button tintButton5;
    public Button tintButton6;
    public Button tintButton7;
    public Button tintButton8;
    public Button tintButton9;
    public Button tintButton10;
    public Button tintButton11;
    public Button tintButton12;
    public Button tintButton13;
    public Button tintButton14;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_debloat, container, false);
        // The view was inflated with attachToRoot false and has no parent yet, so getRootView
        // returns the inflated view itself.
        View root = this.rootView.getRootView();
        // requireActivity and requireContext throw IllegalStateException if the fragment is not
        // attached.
        this.host = (AppCompatActivity) this.requireActivity();
        this.context = this.requireContext();
        this.buttonContainer = rootView.findViewById(R.id.buttonContainer);
        this.panelOne = rootView.findViewById(R.id.oneSource);
        this.panelTwo = rootView.findViewById(R.id.twoSource);
        this.logo = rootView.findViewById(R.id.appLogo);
        this.progressBar = rootView.findViewById(R.id.progressBar);
        tintButton0 = rootView.findViewById(R.id.debloatFresh);
        tintButton15 = rootView.findViewById(R.id.debloatPackages2);
        tintButton16 = rootView.findViewById(R.id.debloatGithub);
        tintButton1 = rootView.findViewById(R.id.debloatYouTube);
        tintButton2 = rootView.findViewById(R.id.debloatIndex);
        tintButton3 = rootView.findViewById(R.id.debloatRefresh);
        tintButton4 = rootView.findViewById(R.id.debloatQuickFix);
        tintButton5 = rootView.findViewById(R.id.debloatBackup);
        tintButton6 = rootView.findViewById(R.id.debloatRestore);
        tintButton7 = rootView.findViewById(R.id.debloatPackage);
        tintButton8 = rootView.findViewById(R.id.debloatPackages);
        tintButton9 = rootView.findViewById(R.id.debloatDisable);
        tintButton10 = rootView.findViewById(R.id.debloatSystem);
        tintButton11 = rootView.findViewById(R.id.debloatSamsung);
        tintButton12 = rootView.findViewById(R.id.debloatHardReset);
        tintButton13 = rootView.findViewById(R.id.debloatBoot);
        tintButton14 = rootView.findViewById(R.id.debloatDownload);
        // One highlight tint is shared by every listener; the default tint is reapplied in
        // updateButtonTints.
        ColorStateList selectedTint = ContextCompat.getColorStateList(this.context, R.color.md_purple_50);
        tintButton0.setOnClickListener(new TintButtonListener(this, selectedTint, 0));
        tintButton15.setOnClickListener(new TintButtonListener(this, selectedTint, 15));
        tintButton16.setOnClickListener(new TintButtonListener(this, selectedTint, 16));
        tintButton1.setOnClickListener(new TintButtonListener(this, selectedTint, 1));
        tintButton2.setOnClickListener(new TintButtonListener(this, selectedTint, 2));
        tintButton3.setOnClickListener(new TintButtonListener(this, selectedTint, 3));
        tintButton4.setOnClickListener(new TintButtonListener(this, selectedTint, 4));
        tintButton5.setOnClickListener(new TintButtonListener(this, selectedTint, 5));
        tintButton6.setOnClickListener(new TintButtonListener(this, selectedTint, 6));
        tintButton7.setOnClickListener(new TintButtonListener(this, selectedTint, 7));
        tintButton8.setOnClickListener(new TintButtonListener(this, selectedTint, 8));
        tintButton9.setOnClickListener(new TintButtonListener(this, selectedTint, 9));
        tintButton10.setOnClickListener(new TintButtonListener(this, selectedTint, 10));
        tintButton11.setOnClickListener(new TintButtonListener(this, selectedTint, 11));
        tintButton12.setOnClickListener(new TintButtonListener(this, selectedTint, 12));
        tintButton13.setOnClickListener(new TintButtonListener(this, selectedTint, 13));
        tintButton14.setOnClickListener(new TintButtonListener(this, selectedTint, 14));
        // The input state starts with an empty string, and its callback is a ContentSink bound to
        // this fragment with code 1.
        InputState inputState = new InputState("");
        inputState.callback = new ContentSink(1, this);
        // Created last, because it receives the panels, logo and progress bar found above.
        this.poller = new PlaylistPlayer(this.host, this.context, this.panelOne, this.panelTwo, this.logo, this.progressBar, inputState);
        return root;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        PlaylistPlayer playlist = this.poller;
        // Removing the pending retry task stops it from firing after the view is gone; the video
        // view is released only if the player created one.
        playlist.handler.removeCallbacks(playlist.retryTask);
        YouTubePlayerView player = playlist.player;
        if (player != null) {
            player.release();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.poller != null) {
            // Runs on every resume, including the first one after onCreateView.
            this.poller.retry();
        }
    }

    /**
     * Passing true dims the container to half alpha and disables each direct child; false restores
     * full alpha and enables them again. Views nested deeper are not set one by one.
     */
    public final void setContainerEnabled(boolean enable){
        if (enable) {
            buttonContainer.setAlpha(0.5f);
            for (int i = 0; i < buttonContainer.getChildCount(); i++) {
                View child = buttonContainer.getChildAt(i);
                child.setEnabled(false);
            }
        } else {
            buttonContainer.setAlpha(1f);
            for (int i = 0; i < buttonContainer.getChildCount(); i++) {
                View child = buttonContainer.getChildAt(i);
                child.setEnabled(true);
            }
        }
    }

    /**
     * Puts every button back on colorPrimary; TintButtonListener calls this before it highlights
     * one button, so exactly one button stays highlighted after a click.
     */
    public final void updateButtonTints() {
        ColorStateList defaultTint = ContextCompat.getColorStateList(this.context, R.color.colorPrimary);
        tintButton0.setBackgroundTintList(defaultTint);
        tintButton15.setBackgroundTintList(defaultTint);
        tintButton16.setBackgroundTintList(defaultTint);
        tintButton1.setBackgroundTintList(defaultTint);
        tintButton2.setBackgroundTintList(defaultTint);
        tintButton3.setBackgroundTintList(defaultTint);
        tintButton4.setBackgroundTintList(defaultTint);
        tintButton5.setBackgroundTintList(defaultTint);
        tintButton6.setBackgroundTintList(defaultTint);
        tintButton7.setBackgroundTintList(defaultTint);
        tintButton8.setBackgroundTintList(defaultTint);
        tintButton9.setBackgroundTintList(defaultTint);
        tintButton10.setBackgroundTintList(defaultTint);
        tintButton11.setBackgroundTintList(defaultTint);
        tintButton12.setBackgroundTintList(defaultTint);
        tintButton13.setBackgroundTintList(defaultTint);
        tintButton14.setBackgroundTintList(defaultTint);
    }
}
