package com.allevan.android.goevent.root.mobile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.gcframework.drawable.AutocolorDrawable;
import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.GOLocaleManager;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.goframework.util.AppBuildUtils;
import com.allevan.android.goevent.goframework.util.InternalLinkUtils;
import com.allevan.android.goevent.goframework.util.UrlUtils;
import com.allevan.android.goevent.goframework.widget.CoverBitmapDrawable;
import com.allevan.android.goevent.modules.multiproject.MultiProjectManager;

import fm.golive.copenhellf6afdf3d.R;

import java.util.Locale;

/**
 * Builds the drawer from cached images: a fixed or scrollable header and footer, a sponsor button
 * and a grid of feature buttons.
 */
public class LeftMenuFragment extends BaseFragment {

	/* Nested Type Declarations */

	/**
	 * Represents a left menu feature acts as an interface between the left menu and its parent.
	 */
	public interface OnFeatureSelectedListener {

		public void onLeftMenuFeatureSelected(String tag, int position);

	}

	/**
	 * Represents a left menu width calculation listener that acts as an interface between the left menu and its parent.
	 */
	public interface OnWidthComputedListener {

		public void onLeftMenuWidthComputed(int width);

	}

	/**
	 * Represents a left menu button's possible states.
	 */
	private enum ButtonState {

		Found, Disabled, NotFound

	}

	/* Private Members */

	// The left menu feature parent listener
	private OnFeatureSelectedListener featureListener;

	/**
	 * Shared sponsor click handler, attached in setupHeaderAndFooter only when a sponsor image
	 * exists.
	 */
	private View.OnClickListener clickListener = view -> onSponsorClicked(view);

	// The left menu width computed parent listener
	private OnWidthComputedListener widthListener;

	// The left menu's calculated width that will be used for button grid layout
	private int cachedMenuWidth;

	/* Private Methods */

	/**
	 * Build the button grid of the left menus.
	 * The cells are added to rows.
	 * When a row does not have anymore space or gets full, a new row is created.
	 *
	 * @param inflater The inflater to use to create the cell
	 * @param rowsContainer The container of all the rows created. New rows will be added to that container
	 */
	private void buildFeatureButtons(LayoutInflater inflater, ViewGroup rowsContainer) {
		// The URLs and the content descriptions are parallel comma-separated lists, both read with
		// the same index.
		String[] urls = MultiProjectManager.getLeftMenuUrls().split(",");
		String[] buttonContentDescriptions = TextManager.getInstance(getContext()).getText(100400).split(",");

		// Under screenshot tests the URLs themselves become the content descriptions.
		if (AppBuildUtils.isScreengrabTestPresent()) {
			buttonContentDescriptions = urls;
		}

		// starts with a new row (1 row will always be displayed even if it does not contain any items)
		ViewGroup currentRow = (ViewGroup) inflater.inflate(R.layout.left_menu_feature_row, rowsContainer, false);
		rowsContainer.addView(currentRow);
		// cachedMenuWidth is set by setupHeaderAndFooter, so that method must run before this one.
		int rowWidthAvailable = cachedMenuWidth;

		String languageCode = GOLocaleManager.Companion.getInstance(getActivity()).getLanguageCode();

		int index = 0;
		int cellNumber = 0;

		// iterate until there is no more feature button image
		while (true) {
			String tag = null;

			// find trackable url
			while (index < urls.length) {
				String url = urls[index];
				if (DeepLinkRouter.isTrackable(getActivity(), url)) {
					tag = url;
					break;
				} else {
					index++;
					cellNumber++;
				}
			}

			// create and try to load the button cell
			ImageView cell = (ImageView) inflater.inflate(R.layout.left_menu_feature_cell, currentRow, false);
			// For example, cellNumber 2 with language "en" gives "leftmenu_features_button_2_en".
			String imageID = String.format(Locale.US, "leftmenu_features_button_%d_%s", cellNumber, languageCode);
			if (index < buttonContentDescriptions.length) {
				cell.setContentDescription(buttonContentDescriptions[index]);
			}
			ButtonState state = loadButtonImage(cell, imageID);

			// a found image moves on to the next url, a disabled one is still added,
			// a missing one ends the grid
			if (state == ButtonState.Found) {
				index++;
			} else if (state == ButtonState.NotFound) {
				break;
			}

			// A final copy is made for the lambda. For a found image it is taken after index has
			// moved past this URL.
			final int fIndex = index;
			View.OnClickListener clickListener = view -> onFeatureClicked(fIndex, view);
			// Cells with no trackable URL stay unclickable.
			if (tag != null) {
				cell.setTag(tag);
				cell.setOnClickListener(clickListener);
			}

			cellNumber++;

			// then add cell to the row
			if (currentRow == null || cell.getDrawable().getMinimumWidth() > rowWidthAvailable + 1) {
				rowWidthAvailable = cachedMenuWidth;
				currentRow = (ViewGroup) inflater.inflate(R.layout.left_menu_feature_row, rowsContainer, false);
				rowsContainer.addView(currentRow);
			}
			currentRow.addView(cell);
			rowWidthAvailable -= cell.getDrawable().getMinimumWidth() - 1;
		}
	}

	private void setupHeaderAndFooter(View rootView) {
		String languageCode = GOLocaleManager.Companion.getInstance(getActivity()).getLanguageCode();

		// some resources are shifted up by this margin
		int topShift = getActivity().getResources().getDimensionPixelSize(R.dimen.ios7_negative_margin);

		ImageView sponsor = (ImageView) rootView.findViewById(R.id.sponsor);
		String btnUrl = String.format("leftmenu_sponsor_button_%s", languageCode);

		loadButtonImage(sponsor, btnUrl);
		sponsor.setContentDescription(TextManager.getInstance(getContext()).getText(100402));
		int footerScrollableBottomMargin = 0;
		// Without a sponsor image, the footer margin stays 0 and the scroll view keeps its margin.
		if (sponsor.getDrawable() != null) {
			footerScrollableBottomMargin = sponsor.getDrawable().getMinimumHeight();
			String imageUrl = TextManager.getInstance(getActivity()).getText(100401);
			// Only an empty link text makes the sponsor unclickable. A null text still gets the
			// click listener.
			if (imageUrl != null && imageUrl.isEmpty()) {
				sponsor.setClickable(false);
			} else {
				sponsor.setOnClickListener(clickListener);
			}

			View scroll = rootView.findViewById(R.id.scroll);
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scroll.getLayoutParams();
			// The scroll view's bottom margin grows by the sponsor height so its content ends
			// above the sponsor.
			params.setMargins(params.leftMargin, params.topMargin, params.rightMargin,
					params.bottomMargin + footerScrollableBottomMargin);
		}

		// the background
		ImageView headerFixedBackground = loadImageView("leftmenu_header_background", R.id.header_fixed_background, rootView, true);
		// the header on top of the drawer that should stay on top (logo)
		ImageView headerFixedForeground = loadImageView(String.format("leftmenu_header_fixed_%s", languageCode), R.id.header_fixed_foreground, rootView, true);
		// shift the background up
		if (headerFixedBackground != null) {
			((FrameLayout.LayoutParams)headerFixedBackground.getLayoutParams()).topMargin = -topShift;
		}
		// shift the foreground up
		if (headerFixedForeground != null) {
			((FrameLayout.LayoutParams)headerFixedForeground.getLayoutParams()).topMargin = -topShift;
		}
		// we make sure the header is always displayed at the bottom of the fixed header
		int headerScrollableTopPadding = 0;
		if (headerFixedForeground != null && headerFixedForeground.getDrawable() != null) {
			// For example, a 200 px fixed logo with a 20 px shift gives 180 px of padding. The
			// value stays 0 without a fixed foreground.
			headerScrollableTopPadding = headerFixedForeground.getDrawable().getMinimumHeight() - topShift;
		}
		ImageView headerScrollable = loadImageView(String.format("leftmenu_header_scrollable_%s", languageCode), R.id.header_scrollable, rootView, false);

		// the background of the footer
		ImageView footerFixedBackground = loadImageView("leftmenu_footer_background", R.id.footer_fixed_background, rootView, false);

		// the fixed part of the footer
		int footerBottomPadding = 0;
		ImageView footerFixedForeground = loadImageView(String.format("leftmenu_footer_fixed_%s", languageCode), R.id.footer_fixed_foreground, rootView, false);
		if (footerFixedForeground != null && footerFixedForeground.getDrawable() != null) {
			footerBottomPadding = footerFixedForeground.getDrawable().getMinimumHeight();
		}

		// the scrollable footer
		View featuresLayout = (View) rootView.findViewById(R.id.features_layout);
		ImageView footerScrollable = loadImageView(
				String.format("leftmenu_footer_scrollable_%s", languageCode), R.id.footer_scrollable, rootView, false);

		// make sure the footer is displayed above the fixed footer
		if (footerScrollable != null) {
			footerScrollable.setPadding(0, 0, 0, footerBottomPadding);
		} else {
			featuresLayout.setPadding(0, featuresLayout.getPaddingTop(), 0, footerBottomPadding);
		}

		// then above the scrollable footer, we position the header scrollable if present,
		// else we just correct the features top padding to render things correctly
		if (headerScrollable != null) {
			// A positive padding is only possible when a fixed foreground was loaded.
			if (headerScrollableTopPadding > 0) {
				// only add top shift with first content (the header scrollable if present) that will be on top in this case
				headerScrollable.setPadding(0, headerScrollableTopPadding, 0, 0);
			} else if (headerFixedForeground == null) {
				// and only add a -top margin if there is no fixed header that has adjusted the two first elements
				((LinearLayout.LayoutParams)headerScrollable.getLayoutParams()).topMargin = -topShift;
			}
		} else {
			// Without a scrollable header, the features list takes the top padding and keeps its
			// bottom padding.
			rootView.findViewById(R.id.features_layout).setPadding(0, headerScrollableTopPadding, 0, featuresLayout.getPaddingBottom());
		}

		// move fixed footer up
		if (footerFixedForeground != null) {
			// Both fixed footer layers are raised by the sponsor height, which is 0 when there is
			// no sponsor.
			footerFixedForeground.setPadding(0, 0, 0, footerScrollableBottomMargin);
		}
		if (footerFixedBackground != null) {
			footerFixedBackground.setPadding(0, 0, 0, footerScrollableBottomMargin);
		}

		// the width of the features background is used as the row width of the button grid
		Bitmap featureBackground = loadBackgroundBitmap(
				"leftmenu_features_background", R.id.left_menu_content, rootView);

		// The row width used by buildFeatureButtons comes from this background's bitmap width.
		BitmapDrawable dr = new BitmapDrawable(getResources(), featureBackground);
		cachedMenuWidth = dr.getMinimumWidth();
	}

	/**
	 * Logs the sponsor event and opens the sponsor link, either as an internal link
	 * (only if supported) or as a URL. Failures are ignored.
	 */
	private void openSponsorLink() {
		if (getContext() != null) {
			GOAnalyticsManager.AnalyticsProvider.from(getContext()).trackMetrics(MetricsEvent.SponsorMetrics.createSponsorEvent());
		}
		String imageUrl = TextManager.getInstance(getContext()).getText(100401);

		try {
			// Unsupported internal links open nothing. A null link text throws inside the try and
			// is ignored like any other failure.
			if (imageUrl.startsWith("internal://")) {
				if (InternalLinkUtils.isInternalLinkSupported(getContext(), imageUrl)) {
					final Intent intent = InternalLinkUtils.resolveInternalLink(getContext(), imageUrl);
					getActivity().startActivity(intent);
				}
			} else {
				Intent intent = UrlUtils.createUrlIntent(getContext(), imageUrl);
				getActivity().startActivity(intent);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Returns null and leaves the view untouched when the image is not cached. With needAction, an
	 * empty click listener absorbs clicks so the views underneath do not receive them.
	 */
	private ImageView loadImageView(String drawableName, int viewId, View rootView, boolean needAction) {
		GoImageManager imageManager = GoImageManager.obtain(getActivity());
		Drawable drawable = imageManager.getCachedDrawable(drawableName);
		if (drawable != null) {
			ImageView view = (ImageView) rootView.findViewById(viewId);
			view.setImageDrawable(drawable);

			if (needAction) {
				view.setOnClickListener(view1 -> {
					// take click to avoid the view under to receive it
				});
			}
			return view;
		}
		return null;
	}

	private Bitmap loadBackgroundBitmap(String drawableName, int viewId, View rootView) {
		GoImageManager imageManager = GoImageManager.obtain(getActivity());
		Drawable drawable = imageManager.getCachedDrawable(drawableName);
		if (drawable != null) {

			View view = rootView;
			// The target may be the root view itself, which findViewById would also return.
			if (rootView.getId() != viewId) {
				view = rootView.findViewById(viewId);
			}
			ViewUtils.setViewBackground(view, drawable);

			// The cached drawable must be a BitmapDrawable, or this cast throws.
			return ((BitmapDrawable)drawable).getBitmap();
		}
		return null;
	}


	private void onFeatureClicked(int index, View v) {
		String tag = (String) v.getTag();
		// featureListener must be set before the menu is clicked.
		featureListener.onLeftMenuFeatureSelected(tag, index);
	}

	/**
	 * Handles a click on the sponsor image.
	 *
	 * @param v The view that was clicked
	 */
	private void onSponsorClicked(View v) {
		openSponsorLink();
	}

	// Loads the button image, falling back to its disabled variant
	private ButtonState loadButtonImage(ImageView button, String drawableName) {
		// The auto-colored image is tried first, then the "_disabled" variant. The button is
		// disabled as soon as the first is missing, even when NotFound is returned.
		GoImageManager imageManager = GoImageManager.obtain(getContext());

		AutocolorDrawable drawable = imageManager.getLeftMenuAutocolorDrawable(drawableName);
		if (drawable != null) {

			button.setImageDrawable(drawable);
			return ButtonState.Found;
		} else {
			button.setClickable(false);
			button.setEnabled(false);

			Drawable drawable2 = imageManager.getCachedDrawable(drawableName + "_disabled");
			if (drawable2 != null) {

				button.setImageDrawable(drawable2);
				return ButtonState.Disabled;
			}
		}

		return ButtonState.NotFound;
	}

	/* Methods */

	/**
	 * Notifies the left menu fragment that it's been activated.
	 */
	void activateFragment() {

		onFragmentActive();

	}

	/**
	 * Notifies the left menu fragment that it's been deactivated.
	 */
	void deactivateFragment() {

		onFragmentInactive();

	}

	/**
	 * Sets the parent listener to be notified of left menu feature selections.
	 *
	 * @param listener The parent listener
	 */
	void setFeatureListener(OnFeatureSelectedListener listener) {

		this.featureListener = listener;

	}

	/**
	 * Sets the parent listener to be notified of left menu width calculations.
	 *
	 * @param listener The parent listener
	 */
	void setWidthListener(OnWidthComputedListener listener) {

		this.widthListener = listener;

	}

	/* BaseFragment Implementation */

	@Override
	public boolean isFastBackgroundDrawingRequested() {

		return false;

	}

	/* BaseFragment Overrides */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.left_menu, container, false);
		setupHeaderAndFooter(rootView);
		// The header and footer must be set up first, because that step computes cachedMenuWidth
		// for the grid.
		buildFeatureButtons(inflater, (ViewGroup) rootView.findViewById(R.id.left_menu_content));

		Bitmap bg = GoImageManager.obtain(getActivity()).loadBitmap("leftmenu_background");
		ViewUtils.setViewBackground(rootView, new CoverBitmapDrawable(bg));

		// The width is reported only when the background bitmap loaded.
		if (widthListener != null && bg != null) {

			widthListener.onLeftMenuWidthComputed(bg.getWidth());

		}

		return rootView;
	}

}
