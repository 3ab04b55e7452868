/*
 * Runs onboarding as a layout that steps through a list of fragments, swapping each into a pager
 * container and advancing a dot indicator. The constructor builds the views, collects the steps
 * from the config and shows the first one. Callers then move on with showNextFragment, and once
 * the steps run out the host is told onboarding is finished.
 */
package com.allevan.android.goevent.modules.base.onboarding;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allevan.android.goevent.gcframework.widget.DotPageIndicatorView;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.modules.base.onboarding.config.OnboardingConfig;

import fm.golive.copenhellf6afdf3d.R;

import java.util.ArrayList;
import java.util.Iterator;

public class OnboardingView extends RelativeLayout {

    private DotPageIndicatorView pageIndicator;
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    /**
     * A single pass over fragments, created in collectFragments and never reset, so steps only
     * move forward.
     */
    private Iterator<BaseFragment> stepIterator;
    private int currentIndex = 0;
    private Drawable festivalLogo;

    private Context context;
    private FragmentManager fragmentManager;
    private OnboardingHost host;
    private ThemeDrawables themeDrawables;
    private GoImageManager imageManager;
    private OnboardingConfig config;

    public OnboardingView(OnboardingHost host, FragmentManager fragmentManager, OnboardingConfig config) {
        super(host.getOnboardingContext());
        this.host = host;
        this.context = host.getOnboardingContext();
        this.fragmentManager = fragmentManager;

        themeDrawables = ThemeDrawables.getInstance(context);
        imageManager = GoImageManager.obtain(context);
        this.config = config;

        setUpViews();
    }

    /**
     * A step is added only when its environment reports isAvailable as false. The context checked
     * is the environment's own fragment activity, or this view's context when that is null.
     */
    private void collectFragments() {
        Iterator<OnboardingEnvironment> onboardingEnvironmentIterator = config.getOnboardingSteps().iterator();

        while (onboardingEnvironmentIterator.hasNext()) {
            OnboardingEnvironment environment = onboardingEnvironmentIterator.next();
            Context hostActivity = environment.getFragmentActivity();
            if (hostActivity == null) {
                hostActivity = context;
            }
            if (!environment.isAvailable(hostActivity)) {
                fragments.add(environment.getConfig());
            }
        }
        stepIterator = fragments.iterator();
    }

    private void setUpViews() {

        // Inflation must come first, because every findViewById below searches the inflated
        // layout.
        inflate(context, R.layout.onboarding, this);

        findViewById(R.id.onboarding_container)
                .setBackgroundColor(themeDrawables.getColorValue("onboarding_background"));

        festivalLogo = imageManager.getCachedDrawable("onboarding_festival_logo");
        if (festivalLogo != null) {
            ImageView logoImageView = findViewById(R.id.onboarding_logo);
            logoImageView.setImageDrawable(festivalLogo);
            logoImageView.setVisibility(View.VISIBLE);
        }

        Drawable footerBackground = imageManager.getCachedDrawable("onboarding_footer_background");
        if (footerBackground != null) {
            ImageView footerImageView = findViewById(R.id.onboarding_footer);
            footerImageView.setImageDrawable(footerBackground);
            footerImageView.setVisibility(View.VISIBLE);
        }

        // Fragments must be collected before the dot count is set and before showNextFragment
        // reads the iterator.
        collectFragments();
        pageIndicator = findViewById(R.id.onboarding_page_indicator);
        // An alpha of 127 out of 255 draws the other dots at about half opacity; the current dot
        // uses the main color fully opaque.
        pageIndicator.setDotsColor(ColorUtils.setAlphaComponent(
                themeDrawables.getColorValue("onboarding_main_color"), 127));
        pageIndicator.setCurrentDotColor(themeDrawables.getColorValue("onboarding_main_color"));
        pageIndicator.setDotsCount(fragments.size());
        // If no steps were collected, this calls finishOnboarding on the host while the view is
        // still being constructed.
        showNextFragment();
    }

    public void setContentVisibility(int visibility) {
        // Acts only when a logo drawable was loaded. Without one, neither the logo nor the
        // indicator changes visibility.
        if (festivalLogo != null && pageIndicator != null) {
            findViewById(R.id.onboarding_logo).setVisibility(visibility);
            pageIndicator.setVisibility(visibility);
        }
    }

    public void showCurrentFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The first step appears without animation; later steps slide in from the right.
        if (currentIndex > 0) {
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
        }

        if (findViewById(R.id.onboarding_pager) != null) {
            fragmentTransaction.replace(R.id.onboarding_pager, fragments.get(currentIndex));
            // commitAllowingStateLoss lets the swap go through even after the fragment manager has
            // saved its state, though the change may then not be restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public void finishOnboarding() {
        host.onboardingIsFinished();
    }

    public void showNextFragment() {
        if (stepIterator.hasNext()) {
            BaseFragment fragment = stepIterator.next();
            // indexOf returns the first match, so an instance listed twice reports its earlier
            // position.
            int index = fragments.indexOf(fragment);
            this.currentIndex = index;
            pageIndicator.setCurrentDotIndex(index);
            showCurrentFragment();
        } else {
            finishOnboarding();
        }
    }

    public BaseFragment getCurrentFragment() {
        return fragments.get(currentIndex);
    }
}
