/*
 * A frame layout that shows either an image button or a loading spinner, and that switches its
 * look between four player states. Callers hand in the play, pause and stop drawables, then drive
 * the view with setState. setProgress passes its value straight to the progress circle view. The
 * view stays clickable in every state except Loading.
 */
package com.allevan.android.goevent.goframework.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.allevan.android.goevent.gcframework.widget.ProgressCircleView;
import com.allevan.android.goevent.goframework.manager.TextManager;

import fm.golive.copenhellf6afdf3d.R;

public class AudioPlayerButton extends FrameLayout {

    /**
     * Starts as null, so the first setState call applies its visuals whatever state it names.
     */
    private PlayerState2 state;
    private ProgressCircleView progressCircle;

    private ProgressBar progressBar;
    private ImageView playButton;

    private Drawable playDrawable, pauseDrawable, stopDrawable;

    public AudioPlayerButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The accessibility label is fetched from the text manager by numeric key, before the
        // layout is inflated.
        setContentDescription(TextManager.getInstance(context).getText(50401));

        // Inflates into this view itself; the three lookups below need these ids in the inflated
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.audioplayer_button, this);

        playButton = (ImageView) findViewById(R.id.widget_player_button);
        progressBar = (ProgressBar) findViewById(R.id.widget_player_progress_bar);
        progressCircle = (ProgressCircleView) findViewById(R.id.widget_player_progress_circle);
    }

    public ProgressCircleView getProgressCircle() {
        return this.progressCircle;
    }

    public PlayerState2 getState() {
        return this.state;
    }

    public Drawable getPauseDrawable() {
        return this.pauseDrawable;
    }

    public void setPauseDrawable(Drawable pauseDrawable) {
        this.pauseDrawable = pauseDrawable;
    }

    public Drawable getPlayDrawable() {
        return this.playDrawable;
    }

    public void setPlayDrawable(Drawable playDrawable) {
        this.playDrawable = playDrawable;
    }

    /**
     * Only the progress circle receives this value; the indeterminate progress bar is shown or
     * hidden by setState alone.
     */
    public void setProgress(int progress) {
        this.progressCircle.setProgress(progress);
    }

    /**
     * A call with the state already stored does nothing. So a drawable changed through a setter
     * only appears after the state moves to another value and back.
     */
    public void setState(PlayerState2 state) {
        if (this.state != state) {
            switch (state) {
                case Play:
                    setClickable(true);
                    // Clearing first makes the next call a real change even when the new drawable
                    // is the same instance as the current one.
                    this.playButton.setImageDrawable(null);
                    this.playButton.setImageDrawable(this.playDrawable);
                    this.progressBar.setVisibility(View.INVISIBLE);
                    this.playButton.setVisibility(View.VISIBLE);
                    break;
                case Loading:
                    // Loading resets the circle to 0, hides the image and shows the spinner, and
                    // the view stops taking clicks until another state is set.
                    setProgress(0);
                    setClickable(false);
                    this.playButton.setImageDrawable(null);
                    this.playButton.setVisibility(View.INVISIBLE);
                    this.progressBar.setVisibility(View.VISIBLE);
                    break;
                case Pause:
                    setClickable(true);
                    this.playButton.setImageDrawable(null);
                    this.playButton.setImageDrawable(this.pauseDrawable);
                    this.playButton.setVisibility(View.VISIBLE);
                    this.progressBar.setVisibility(View.INVISIBLE);
                    break;
                case Stop:
                default:
                    setClickable(true);
                    this.playButton.setImageDrawable(null);
                    this.playButton.setImageDrawable(this.stopDrawable);
                    this.playButton.setVisibility(View.VISIBLE);
                    this.progressBar.setVisibility(View.INVISIBLE);
                    break;
            }
            // Stored only after the visuals are applied, so the equality check above compares
            // against what is actually on screen.
            this.state = state;
        }
    }

    public Drawable getStopDrawable() {
        return this.stopDrawable;
    }

    public void setStopDrawable(Drawable stopDrawable) {
        this.stopDrawable = stopDrawable;
    }

    public enum PlayerState2 {
        Stop, Play, Loading, Pause
    }

}
