package com.allevan.android.goevent.gcframework;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.goframework.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import fm.golive.copenhellf6afdf3d.R;

/**
 * An activity that shows one fragment: the class in the extra "com.allevan.android.goevent.activity.EXTRA_CLASS"
 * with the arguments in "com.allevan.android.goevent.activity.EXTRA_ARGS", in its view R.id.frame.
 * The extra "com.allevan.android.goevent.gcframework.extra.THEME" sets the theme.
 */
public class GCOneFragmentActivity extends GCFragmentActivity {

	public static final String EXTRA_CLASS = "com.allevan.android.goevent.activity.EXTRA_CLASS";
	public static final String EXTRA_ARGS = "com.allevan.android.goevent.activity.EXTRA_ARGS";
	public static final String EXTRA_THEME = "com.allevan.android.goevent.gcframework.extra.THEME";

	private final List<Fragment> segmentedFragments = new ArrayList<>();

	/**
	 * The layout of the activity; it holds the fragment container R.id.frame.
	 * 0 gives a plain frame.
	 */
	protected int getLayoutResId() {
		return 0;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		int theme = getIntent().getIntExtra(EXTRA_THEME, -1);
		if (theme > 0) {
			setTheme(theme);
		}

		super.onCreate(savedInstanceState);

		int layoutResId = getLayoutResId();
		if (layoutResId != 0) {
			setContentView(layoutResId);
		} else {
			FrameLayout frame = new FrameLayout(this);
			frame.setId(R.id.frame);
			setContentView(frame);
		}

		if (savedInstanceState == null) {
			Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) getIntent().getSerializableExtra(EXTRA_CLASS);
			if (fragmentClass != null) {
				replaceFragment(fragmentClass, getIntent().getBundleExtra(EXTRA_ARGS));
			}
		}
	}

	private Fragment show(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame, fragment, fragment.getClass().getName())
				.commit();
		if (fragment instanceof BaseFragment) {
			((BaseFragment) fragment).activateFragmentIfInactive();
		}
		return fragment;
	}

	private Fragment getCurrentFragment() {
		return getSupportFragmentManager().findFragmentById(R.id.frame);
	}

	/**
	 * Shows a new instance of the fragment class with the arguments in place of the current fragment.
	 */
	public Fragment replaceFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
		Fragment current = getCurrentFragment();
		if (current instanceof BaseFragment) {
			((BaseFragment) current).onFragmentInactive();
		}
		Fragment fragment = getSupportFragmentManager().getFragmentFactory()
				.instantiate(getClassLoader(), fragmentClass.getName());
		fragment.setArguments(args);
		return show(fragment);
	}

	/**
	 * Shows the tab fragment of this class, reusing the instance made the first time the tab was shown.
	 */
	@Override
	public Fragment replaceSegmentedFragment(Class<? extends BaseFragment> fragmentClass, Bundle args) {
		Fragment current = getCurrentFragment();
		if (current instanceof BaseFragment) {
			((BaseFragment) current).onFragmentInactive();
		}
		for (Fragment fragment : segmentedFragments) {
			if (fragment.getClass().equals(fragmentClass)) {
				return show(fragment);
			}
		}
		Fragment fragment = getSupportFragmentManager().getFragmentFactory()
				.instantiate(getClassLoader(), fragmentClass.getName());
		fragment.setArguments(args);
		segmentedFragments.add(fragment);
		return show(fragment);
	}

	@Override
	public void onBackPressed() {
		Fragment current = getCurrentFragment();
		if (current instanceof BaseFragment && ((BaseFragment) current).onBackPressed()) {
			return;
		}
		super.onBackPressed();
	}
}
