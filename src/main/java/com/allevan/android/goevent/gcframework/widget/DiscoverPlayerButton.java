/*
 * A clickable frame that inflates a layout holding one image and one progress spinner, and shows
 * either the spinner or the image. The image comes from GoImageManager by key, and the play, pause
 * and stop states each load a different key while the spinner is hidden. Removing any child clears
 * the loaded image.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.allevan.android.goevent.goframework.manager.GoImageManager;

import fm.golive.copenhellf6afdf3d.R;

public class DiscoverPlayerButton extends FrameLayout {

	private ImageView buttonView;
	private ProgressBar progressIndicator;
	
	public DiscoverPlayerButton(Context context, AttributeSet attr) {
		// Delegates with a default style of 0.
		this(context, attr, 0);
	}
	
	public DiscoverPlayerButton(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		setClickable(true);
		// Passing this as the root attaches the inflated children directly, so the findViewById
		// lookups below can find them.
		LayoutInflater.from(getContext()).inflate(R.layout.discover_player_button, this);
		
		buttonView = (ImageView)findViewById(R.id.button);
		progressIndicator = (ProgressBar)findViewById(R.id.progress_indicator);
		
		// Starts in the play state, so the button is never blank after construction.
		showPlayButton();
	}

	private void showButtonState(String state) {
		GoImageManager.obtain(getContext())
				.showImage(state, buttonView);
	}
	
	public void clearImage() {
		GoImageManager.obtain(getContext())
			.clearImage(buttonView);
	}
	
	public void showProgress() {
		progressIndicator.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the image's space in layout, so the frame keeps its size while the
		// spinner shows.
		buttonView.setVisibility(View.INVISIBLE);
	}
	
	public void showPlayButton() {
		progressIndicator.setVisibility(View.INVISIBLE);
		buttonView.setVisibility(View.VISIBLE);
		showButtonState("discover_featureditem_button_play");
	}
	
	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		// Runs for each child removed, and releases the image through the manager.
		clearImage();
	}
	
	public void setPlaying(boolean playing) {
		progressIndicator.setVisibility(View.INVISIBLE);
		buttonView.setVisibility(View.VISIBLE);
		// Both states hide the spinner first: true loads the pause image and false loads the stop
		// image.
		if (playing) {
			showButtonState("discover_featureditem_button_pause");
		} else {
			showButtonState("discover_featureditem_button_stop");
		}
	}
}
