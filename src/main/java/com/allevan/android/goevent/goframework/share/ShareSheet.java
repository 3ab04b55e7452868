package com.allevan.android.goevent.goframework.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.TextManager;
import com.allevan.android.goevent.goframework.share.ShareTarget.ShareTargetBuilder;

import fm.golive.copenhellf6afdf3d.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog offering preset targets plus the installed activities that handle the share intent. The
 * first createDialog call builds the adapter, which fixes the targets and the filter for the rest
 * of this sheet's life.
 */
public class ShareSheet {

	/**
	 * A package filter that filters packages by their name.
	 * 
	 */
	public interface PackageFilter {
		public boolean accept(String name);
	}

	/**
	 * A package filter that accepts all packages except the specified ones.
	 * 
	 */
	public static class ExcludingPackageFilter implements PackageFilter {
		private String[]	excludedPackages;

		public ExcludingPackageFilter(String packageName) {
			this(new String[] { packageName });
		}

		public ExcludingPackageFilter(String[] packages) {
			this.excludedPackages = packages;
		}

		@Override
		public boolean accept(String name) {
			// A null array or null entries exclude nothing.
			if (excludedPackages != null) {
				for (String excludedPackage : excludedPackages) {
					if (excludedPackage != null && excludedPackage.equals(name)) {
						return false;
					}
				}
			}

			return true;
		}
	}

	/**
	 * Lists the preset targets followed by the activities that can handle the
	 * share intent.
	 * 
	 */
	private class TargetAdapter extends BaseAdapter {

		private List<ShareTarget>	targets;
	
		/**
		 * Preset targets come first, in the order they were added, followed by the resolved
		 * activities.
		 */
		public TargetAdapter() {
			this.targets = new ArrayList<ShareTarget>();

			if (ShareSheet.this.targets != null) {
				for (ShareTarget target : ShareSheet.this.targets) {
					targets.add(target);
				}
			}

			// Queried once, when the adapter is built, so apps installed afterwards appear only in
			// a new ShareSheet.
			PackageManager pm = context.getPackageManager();
			final List<ResolveInfo> infos = pm.queryIntentActivities(shareIntent,
					PackageManager.MATCH_DEFAULT_ONLY);

			// Resolved activities are shown in order of their display label.
			if (infos != null && infos.size() > 1) {
				Collections.sort(infos, new ResolveInfo.DisplayNameComparator(pm));
			}

			for (ResolveInfo info : infos) {

				final String packageName = info.activityInfo.packageName;
	
				/* Ignore packages the filter rejects. */
				if (filter != null && !filter.accept(packageName)) {
					continue;
				}

				// Each resolved activity is launched by its explicit component, so the share
				// intent goes straight to that activity.
				ShareTargetBuilder targetBuilder = new ShareTargetBuilder();
				targetBuilder.setLabel(info.loadLabel(pm));
				targetBuilder.setIcon(info.loadIcon(pm));
				targetBuilder.setComponent(info.activityInfo.packageName,
						info.activityInfo.name);
				ShareTarget target = targetBuilder.build();
				targets.add(target);
			}
		}

		@Override
		public int getCount() {
			return targets.size();
		}

		@Override
		public ShareTarget getItem(int position) {
			return targets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder h;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.go_share_item, null);
				h = new ViewHolder();
				h.titleView = (TextView) convertView.findViewById(R.id.title);
				h.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
				h.iconView = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(h);
			} else {
				h = (ViewHolder) convertView.getTag();
			}

			ShareTarget target = getItem(position);
			h.titleView.setText(target.label);
			// The subtitle is hidden when empty, so a recycled row never shows a stale
			// description.
			if (!TextUtils.isEmpty(target.description)) {
				h.subtitleView.setText(target.description);
				h.subtitleView.setVisibility(View.VISIBLE);
			} else {
				h.subtitleView.setVisibility(View.GONE);
			}
			h.iconView.setImageDrawable(target.icon);
			return convertView;
		}

		private class ViewHolder {
			public TextView		titleView;
			public TextView		subtitleView;
			public ImageView	iconView;
		}
	}

	private Context				context;
	private List<ShareTarget>	targets;
	private TargetAdapter		adapter;
	private Intent				shareIntent;
	private String				eventType;
	private String				eventIdentifier;

	private PackageFilter		filter;

	/**
	 * Creates a share sheet.
	 * 
	 * @param eventType
	 *            The name of the event type that the share sheet will log with
	 *            analytics.
	 * @param eventIdentifier
	 *            The name of the event identifier that the share sheet will log
	 *            with analytics.
	 */
	public ShareSheet(Context context, Intent shareIntent, String eventType,
			String eventIdentifier) {
		// Only the application context is kept, so the sheet does not hold an activity.
		this.context = context.getApplicationContext();
		this.shareIntent = shareIntent;
		this.eventType = eventType;
		this.eventIdentifier = eventIdentifier;
	}

	private AlertDialog createEmptyDialog(final FragmentActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Dialog));
		builder.setTitle(TextManager.getInstance(activity).getText(114));
		builder.setMessage(TextManager.getInstance(activity).getText(117));
		return builder.create();
	}

	private AlertDialog createTargetDialog(final FragmentActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Dialog));
		builder.setTitle(TextManager.getInstance(activity).getText(114));
		// -1 leaves no row checked. Picking a row shares at once and closes the dialog.
		builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				launchShare(adapter.getItem(which), activity);
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	/**
	 * Creates the adapter on first use.
	 */
	private void ensureAdapter() {
		if (adapter == null) {
			adapter = new TargetAdapter();
		}
	}

	private void launchShare(ShareTarget target, FragmentActivity activity)  {
		// Analytics are logged only when an event type was given. The service name falls back to
		// the lower-cased label.
		if (!TextUtils.isEmpty(eventType)) {
			Bundle analyticsBundle = new Bundle();
			analyticsBundle.putString("event_service", target.getServiceName());
			analyticsBundle.putString("event_type", eventType);
			analyticsBundle.putString("event_identifier", eventIdentifier);
			GOAnalyticsManager.Companion.from(context).trackEvent("share",
					analyticsBundle);
		}

		// Targets built with a share dialog show it themselves. Others start the prepared intent
		// from the activity.
		if (target.launchStrategy.isReady()) {
			target.launchStrategy.launch();
		} else {
			activity.startActivity(target.launchStrategy.prepareIntent(shareIntent));
		}
	}

	/**
	 * Adds a share target to this Share Sheet. Ignored once the dialog has
	 * been created.
	 * 
	 * @param target
	 *            The target to add.
	 */
	public void addTarget(ShareTarget target) {
		/* If a sheet has already been launched, then we should cancel. */
		if (adapter != null) {
			return;
		}

		// Created lazily; null means no preset target was added.
		if (targets == null) {
			targets = new ArrayList<ShareTarget>();
		}

		targets.add(target);
	}

	/**
	 * Creates and returns the share dialog.
	 * 
	 * @return An alert dialog listing the preset targets and the activities
	 *         which can handle the share intent, or a dialog with a message
	 *         when there is no target.
	 * 
	 */
	public AlertDialog createDialog(final FragmentActivity activity) {
		// Building the adapter here fixes the current targets and filter.
		ensureAdapter();

		// With no preset target and no resolving activity, a message dialog is shown instead of
		// the chooser.
		if (adapter.getCount() == 0) {
			return createEmptyDialog(activity);
		} else {
			return createTargetDialog(activity);
		}
	}

	/**
	 * Specifies a filter to use to determine what packages should be shown in
	 * the share sheet.
	 * 
	 * @param filter
	 *            The filter to determine what packages to reject from the sheet.
	 */
	public void setFilter(PackageFilter filter) {
		/* If a sheet has already been launched, then we should cancel. */
		if (adapter != null) {
			return;
		}

		this.filter = filter;
	}
}
