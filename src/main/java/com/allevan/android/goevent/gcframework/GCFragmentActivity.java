package com.allevan.android.goevent.gcframework;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.allevan.android.goevent.goframework.ActivityDelegate;
import com.allevan.android.goevent.goframework.BaseFragment;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent;
import com.allevan.android.goevent.root.mobile.menubar.MenuBar;

/**
 * Base activity of the app: hands the framework services to its fragments, plays the modal
 * transitions (extra "...gcframework.extra.PRESENT_AS_MODAL"), captures the screen for blurred modals
 * ("...gcframework.extra.BLUR_BACKGROUND") and refreshes the managers when it resumes, through an {@link ActivityDelegate}.
 */
public abstract class GCFragmentActivity extends AppCompatActivity {

	private ActivityDelegate delegate;

	protected ActivityDelegate getActivityDelegate() {
		if (delegate == null) {
			delegate = new ActivityDelegate(this);
		}
		return delegate;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivityDelegate().setupBackground(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getActivityDelegate().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getActivityDelegate().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		getActivityDelegate().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		getActivityDelegate().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getActivityDelegate().clearActivityIfFinishing();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		getActivityDelegate().applyEntryTransition(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		getActivityDelegate().applyEntryTransitionForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		super.finish();
		getActivityDelegate().applyModalExit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return getActivityDelegate().onHomeOptionSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (getActivityDelegate().allowsBack()) {
			super.onBackPressed();
		}
	}

	/**
	 * A framework service by name: "audio", "alert", "favorite", "update", "map", "account" or "location".
	 */
	public Object getGoeventService(String serviceName) {
		return getActivityDelegate().getService(serviceName);
	}

	/**
	 * Puts the menu bar on the layout's toolbar (R.id.toolbar); activities with their own buttons override it.
	 */
	protected void setupMenuBar() {
		new MenuBar(this, null, null, false);
	}

	/**
	 * Shows the fragment of a tab of the segmented bar; activities that host tabs override it.
	 */
	public Fragment replaceSegmentedFragment(Class<? extends BaseFragment> fragmentClass, Bundle args) {
		return null;
	}

	/**
	 * Sends a metric of this screen to the analytics providers.
	 */
	protected void sendMetric(MetricsEvent metric) {
		GOAnalyticsManager.AnalyticsProvider.from(this).trackMetricsForActivity(metric, this);
	}

	/**
	 * True to draw the theme's window background at once, before the content is ready.
	 */
	public boolean onFastBackgroundDrawingRequested() {
		return true;
	}
}
