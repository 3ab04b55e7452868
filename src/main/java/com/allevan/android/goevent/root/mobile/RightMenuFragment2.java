/*
 * Base class for right-menu fragments, which fill a shared container with buttons. setupMenu runs
 * only while attached to an activity; it calls initViews with the fragment's view, then
 * loadContent. Subclasses are expected to set menuContainer in initViews, because addEmptyButton
 * adds to it and updateFacebookVisibility only acts once it is set. addEmptyButton inflates a text
 * button, colours its text from a theme colour id and passes it to styleButton for background,
 * padding, left icon and pressed tint.
 */
package com.allevan.android.goevent.root.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.gcframework.drawable.AutocolorDrawable;
import com.allevan.android.goevent.gcframework.drawable.ButtonDrawable;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.gcframework.view.AutoColorTextView;
import com.allevan.android.goevent.gcframework.widget.StatefulView;
import com.allevan.android.goevent.goframework.facebook.FacebookManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

public abstract class RightMenuFragment2 extends Fragment {

	/**
	 * Target of addEmptyButton and of the visibility toggle; it stays null until a subclass
	 * assigns it.
	 */
	protected ViewGroup menuContainer;
	protected StatefulView statefulView;

	protected abstract void initViews(View view, Context context);

	/**
	 * Loads the menu content.
	 */
	protected abstract void loadContent();

	protected void addEmptyButton(String text, String imageID, String imageColorID, View.OnClickListener clickListener) {
		AutoColorTextView button = (AutoColorTextView) LayoutInflater.from(getActivity())
				.inflate(R.layout.rightmenu_empty_button, menuContainer, false);
		// imageColorID is a theme colour key, resolved to a colour value here; it is not a
		// resource id.
		button.setTextColor(ThemeDrawables.getInstance(getContext()).getColorValue(imageColorID));
		button.setOnClickListener(clickListener);
		button.setText(text);
		styleButton(button, imageID);
		menuContainer.addView(button);
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 */
	protected void onAfterSetup() {

	}

	protected void styleButton(AutoColorTextView button, String drawableID) {
		// The icon is built from drawableID, with "rightMenu_favoritesZone_text" as its second
		// key.
		ButtonDrawable icon = new ButtonDrawable(getContext(), drawableID, "rightMenu_favoritesZone_text");
		ViewUtils.setViewBackground(button,
				ThemeDrawables.getInstance(getContext()).createFavoritesZoneDrawableWithRadius(true));

		// One dimension sets all four paddings and the gap between icon and text.
		int padding = getContext().getResources().getDimensionPixelSize(R.dimen.right_menu_drawable_padding);
		button.setPadding(padding, padding, padding, padding);
		button.setCompoundDrawablePadding(padding);

		// Only the start (left) slot gets the icon; the other three compound slots are cleared.
		button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);

		button.setPressedColorFilter(AutocolorDrawable.getPressedColorFilter(getContext()));
		button.setClickable(true); // make sure it's clickable
	}

	/**
	 * getView is read here, so this only works after onCreateView has returned a view.
	 */
	protected void setupMenu() {
		if (getActivity() != null) {
			View contentView = getView();
			initViews(contentView, getActivity());

			// Runs after initViews so the content can use the views it has set up.
			loadContent();
		}
	}

	/**
	 * The container is hidden while the Facebook manager reports a logged-in user and shown
	 * otherwise; it does nothing before menuContainer is set.
	 */
	protected void updateFacebookVisibility() {
		if (menuContainer != null) {
			// hide the container if the user is logged into Facebook.
			if (FacebookManager.instance.isLoggedIn()) {
				menuContainer.setVisibility(View.GONE);
			} else {
				menuContainer.setVisibility(View.VISIBLE);
			}
		}
	}

	/* Children classes can override to refresh the menu right after OTA */
	public void refreshAfterOTA() {}

}
