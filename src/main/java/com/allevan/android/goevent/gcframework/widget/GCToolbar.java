/*
 * A themed horizontal bar of icon buttons that share its width equally. It is docked at the bottom
 * of a FrameLayout or appended to a LinearLayout. Clicks go to a GCToolbarListener with the view's
 * id. The listener is also called before attaching so it can add buttons, and attaching is skipped
 * if the bar is still empty. updateVisibility hides the bar when no button is visible and, under a
 * frame parent, detaches it and resets the margins.
 */
package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

public class GCToolbar extends LinearLayout implements View.OnClickListener {
	private GCToolbarListener listener;

	public static final String TAG = GCToolbar.class.getSimpleName();

	public GCToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GCToolbar(Context c, GCToolbarListener l) {
		super(c);

		listener = l;

		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setBackgroundColor(ThemeDrawables.getInstance(getContext()).getColorValue("toolbar_background"));
	}

	private void attachToFrame(FrameLayout layout) {
		// Called first so the listener can add buttons that the child check below will see; a
		// listener must already be set.
		listener.onToolbarAttaching(this);

		if (getChildCount() > 0) {
			FrameLayout.LayoutParams attachParams = null;
			int height = getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height);
			int childCount = layout.getChildCount();
			// Gives each existing child of the frame a bottom margin equal to the bar height so
			// its content ends above the bar. This runs before addView, so the bar itself is left
			// out. Each child must carry FrameLayout params.
			for (int i = 0; i < childCount; ++i) {
				attachParams = ((FrameLayout.LayoutParams) layout.getChildAt(i).getLayoutParams());
				attachParams.bottomMargin = height;
			}

			attachParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
			// Bottom gravity pins the bar to the frame's lower edge, into the space the margins
			// freed.
			attachParams.gravity = Gravity.BOTTOM;
			layout.addView(this, attachParams);
		}
	}
	
	private void attachToLinear(LinearLayout layout) {
		listener.onToolbarAttaching(this);

		if (getChildCount() > 0) {
			
			int height = getContext().getResources().getDimensionPixelSize(R.dimen.toolbar_height);
			
			// No margins are changed here, because a LinearLayout places the bar after its
			// existing children.
			LinearLayout.LayoutParams attachParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
			layout.addView(this, attachParams);
		}
	}
	
	public ImageView addIconButton(String drawableCode, int id, String description) {
		// Same as createIconButton with no vertical padding.
		return createIconButton(drawableCode, id, description, 0);
	}

	public ImageView createIconButton(String drawableCode, int id, String description, int vPadding) {
		ImageView button = new ImageView(getContext());
		
		// The manager builds the drawable from the code and two theme color keys, one for the
		// pressed state and one for the normal state.
		button.setImageDrawable(GoImageManager.obtain(getContext())
				.createAutocolorDrawable(drawableCode, "toolbar_icon_pressed", "toolbar_icon"));
		button.setScaleType(ImageView.ScaleType.CENTER);
		button.setContentDescription(description);

		button.setId(id);
		button.setOnClickListener(this);
		button.setPadding(0, vPadding, 0, vPadding);

		// Zero width with weight 1 splits the bar evenly: four buttons on a 400 px bar get 100 px
		// each.
		LinearLayout.LayoutParams attachParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		attachParams.gravity = Gravity.CENTER;
		addView(button, attachParams);

		return button;
	}

	public void attachTo(View v) {
		// Any other view type is ignored, and the bar stays unattached.
		if (v instanceof FrameLayout) {
			attachToFrame((FrameLayout) v);
		} else if (v instanceof LinearLayout) {
			attachToLinear((LinearLayout) v);
		}
	}

	public void detachFrom(ViewGroup g) {
		g.removeView(this);
		int childCount = g.getChildCount();
		// Every remaining frame child gets a bottom margin of 0, not its earlier value.
		for (int i = 0; i < childCount; ++i) {
			if (g instanceof FrameLayout) {
				((FrameLayout.LayoutParams) g.getChildAt(i).getLayoutParams()).bottomMargin = 0;
			}
		}
	}

	public void updateVisibility() {
		boolean visible = false;
		for (int i = 0; i < getChildCount(); ++i) {
			if (getChildAt(i).getVisibility() == VISIBLE) {
				visible = true;
			}
		}

		setVisibility(visible ? VISIBLE : GONE);
		// Only a frame parent loses the bar; under a LinearLayout the bar just becomes GONE.
		if (getParent() instanceof FrameLayout && !visible) {
			detachFrom((ViewGroup) getParent());
		}
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onItemSelected(v, v.getId());
		}
	}

	public void setOnItemSelectedListener(GCToolbarListener l) {
		listener = l;
	}

	public interface GCToolbarListener {
		void onToolbarAttaching(GCToolbar toolbar);

		void onItemSelected(View v, int id);
	}
}
