package com.allevan.android.goevent.gcframework.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.allevan.android.goevent.gcframework.util.ViewUtils;
import com.allevan.android.goevent.gcframework.view.animation.SimpleAnimationListener;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;

import fm.golive.copenhellf6afdf3d.R;

/**
 * An abstract frame that shows a themed popup over a dimming overlay, with an arrow pointing at a
 * horizontal anchor. The constructor inflates the layout, tints the arrow, body and footer from
 * theme colors, and starts hidden. show places the arrow and scales the popup out from it, hide
 * reverses this, and tapping the overlay hides it. attachFragment fills the content with a
 * fragment, which requires setContentFrameId first and a fragment that implements GCPopupListener;
 * that fragment then receives onOpen and onClose.
 */
public abstract class GCPopup extends FrameLayout {
	private ImageView arrow;
	private FrameLayout contentLayout;
	private FrameLayout footerLayout;
	private View fillLayer, popup;
	private int margin, arrowOffset;
	private GCPopupListener listener;
	private boolean shown = false;

	public GCPopup(Context context) {
		this(context, null);
	}

	public GCPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Full width, with height following the content.
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		LayoutInflater.from(context).inflate(R.layout.popup, this);
		
		// SRC_ATOP keeps each drawable's alpha shape and paints it in the theme background color,
		// so the arrow and the body share one color.
		PorterDuffColorFilter generalBackgroundFilter = new PorterDuffColorFilter(ThemeDrawables.getInstance(getContext())
				.getColorValue("application_general_background"), PorterDuff.Mode.SRC_ATOP);

		// Fill Layer
		fillLayer = findViewById(R.id.fill_layer);
		fillLayer.setBackgroundColor(ThemeDrawables.getInstance(getContext()).getColorValue("popup_overlay_behind"));
		// Tapping the dimmed area closes the popup with animation.
		fillLayer.setOnClickListener(overlayClickListener);

		// Arrow
		popup = findViewById(R.id.popup);
		arrow = (ImageView) popup.findViewById(R.id.arrow);
		Drawable drawable = GoImageManager.obtain(getContext()).getCachedDrawable("popupcontainer_arrow");
		drawable.setColorFilter(generalBackgroundFilter);
		arrow.setImageDrawable(drawable);

		// Container
		int cornerRadius = getResources().getDimensionPixelSize(R.dimen.popup_radius_size);
		GradientDrawable background = new GradientDrawable();
		// The filter below recolors this base color, so white here only makes the shape fully
		// opaque.
		background.setColor(0xffffffff);
		background.setShape(GradientDrawable.RECTANGLE);
		background.setCornerRadius((float) cornerRadius);
		background.setColorFilter(generalBackgroundFilter);

		View backgroundLayout = findViewById(R.id.popup_background);
		ViewUtils.setBackground(backgroundLayout, background);

		// Content
		contentLayout = (FrameLayout) popup.findViewById(R.id.popup_content);

		// Footer
		footerLayout = (FrameLayout) popup.findViewById(R.id.popup_footer);
		GradientDrawable footerDrawable = new GradientDrawable();
		footerDrawable.setColor(0xffffffff);
		footerDrawable.setShape(GradientDrawable.RECTANGLE);
		// The radii come as x,y pairs for the top-left, top-right, bottom-right and bottom-left
		// corners. The top stays square to join the body, and only the bottom corners are rounded.
		footerDrawable.setCornerRadii(new float[] { 0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius });
		footerDrawable.setColorFilter(new PorterDuffColorFilter(ThemeDrawables.getInstance(
				getContext()).getColorValue("button_background"), PorterDuff.Mode.SRC_ATOP));
		ViewUtils.setBackground(footerLayout, footerDrawable);

		margin = getResources().getDimensionPixelSize(R.dimen.popup_margin);
		// Hidden until show is called.
		setVisibility(GONE);
	}

	private int getContentFrameId() {
		return contentLayout.getId();
	}

	private View.OnClickListener overlayClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hide(true);
		}
	};

	public void addFooterView(View v) {
		footerLayout.setVisibility(View.VISIBLE);
		footerLayout.addView(v);
	}

	public void show(int xAnchor) {
		// Subtracts half the arrow width and the margin so the arrow's center lands on the anchor.
		// For example, anchor 200, arrow width 40 and margin 16 give 200 - 20 - 16 = 164. The same
		// value is the scale pivot below.
		arrowOffset = xAnchor - arrow.getDrawable().getIntrinsicWidth() / 2 - margin;
		((LinearLayout.LayoutParams) arrow.getLayoutParams()).leftMargin = arrowOffset;
		setVisibility(VISIBLE);
		fillLayer.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.popup_background_appear));
		// Grows from zero to full size over 70 ms, pivoting at the arrow's x and the top edge, so
		// the popup seems to unfold from the arrow.
		ScaleAnimation scaleAnim = new ScaleAnimation(0f, 1f, 0f, 1f, arrowOffset, 0f);
		scaleAnim.setDuration(70);
		popup.startAnimation(scaleAnim);

		if (listener != null) {
			listener.onOpen();
		}
		shown = true;
	}

	public void hide(boolean animated) {
		if (animated) {
			fillLayer.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.popup_background_disappear));
			// GONE is set only when the shrink ends, so the animation stays visible, but the
			// listener hears onClose at once.
			ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0f, 1f, 0f, arrowOffset, 0f);
			scaleAnim.setDuration(70);
			scaleAnim.setAnimationListener(new SimpleAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(GONE);
				}
			});
			popup.startAnimation(scaleAnim);

			if (listener != null) {
				listener.onClose();
			}

		} else {
			if (listener != null) {
				listener.onClose();
			}
			setVisibility(GONE);
		}
		// Set at once, even while the hide animation is still running.
		shown = false;
	}

	public boolean isShowing() {
		return shown;
	}

	public void attachFragment(Fragment fragment, FragmentActivity activity) {
		if (fragment instanceof GCPopupListener) {
			// If the id is still the layout default, setContentFrameId was not called. The
			// fragment manager finds its container by id, so popups that share an id could place
			// the fragment in the wrong one.
			if (getContentFrameId() == R.id.popup_content) {
				throw new RuntimeException("trying to attach fragment on a popup without a unique id");
			}
			// The fragment replaces any earlier listener.
			listener = (GCPopupListener) fragment;

			FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
			transaction.replace(getContentFrameId(), fragment);
			// Commits even after the activity state is saved, which means the transaction can be
			// lost if that state is restored.
			transaction.commitAllowingStateLoss();
		} else {
			throw new RuntimeException(fragment.getClass().getSimpleName() + " does not implement GCPopupListener");
		}
	}
	
	protected ViewGroup getContentLayout()
	{
		return this.contentLayout;
	}
	
	public ViewGroup getFooterLayout() {
		return footerLayout;
	}

	public void setContentFrameId(int id) {
		contentLayout.setId(id);
	}

	public interface GCPopupListener {
		void onOpen();

		void onClose();
	}
}
