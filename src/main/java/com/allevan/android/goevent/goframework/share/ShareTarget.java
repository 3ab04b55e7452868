package com.allevan.android.goevent.goframework.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.allevan.android.goevent.goframework.manager.GoImageManager;

import java.util.Locale;

/**
 * A target the user can select in the share sheet to perform a sharing
 * action.
 */
public class ShareTarget implements Comparable<ShareTarget> {

    public String label;
    public String serviceName;
    public CharSequence description;
    public Drawable icon;
    public LaunchStrategy launchStrategy;
    /**
     * Read by compareTo, equals and hashCode. It defaults to 0, and the builder has no method that
     * sets it.
     */
    public float priority;
    
    /**
     * This interface prepares an Intent to be launched by a ShareTarget and
     * launch the Intent when directed to do so. 
     */
    public interface LaunchStrategy {
        /**
         * Prepare the Intent to be launched. The strategy may modify the base
         * Intent or return another one.
         * 
         * @param baseIntent The base intent to use when launching the intent.
         * @return The Intent which the target should launch.
         */
        public Intent prepareIntent(Intent baseIntent);
        
        /**
         * Launch this intent. Will only be called if {@link #isReady()} returns
         * true.
         */
		public void launch();
		/**
		 * Determines whether this intent is ready to be launched.
		 * @return A boolean indicating if this strategy is ready.
		 */
		public boolean isReady();
    }
    
    /**
     * A launch strategy which launches an Intent directly, or shows a share
     * dialog when one is set.
     */
    private static class IntentLaunch implements LaunchStrategy {

        private Intent intent;
        private ShareDialog dialog;
        private ShareLinkContent content;
        
        public IntentLaunch(Intent intent) {
            this.intent = intent;
        }
        
        public IntentLaunch(ShareDialog dialog, ShareLinkContent content) {
        	this.dialog = dialog;
        	this.content = content;
        }

        @Override
        public Intent prepareIntent(Intent baseIntent) {
            // Ignores the base intent and returns the stored one, which is null when built with a
            // dialog.
            return intent;
        }
        
        @Override
        public void launch() {
        	dialog.show(content);
        }
        
        @Override
        public boolean isReady() {
        	// Ready only when built with a share dialog; launch must not be called otherwise.
        	return dialog != null;
        }
    }
    
    /**
     * A launch strategy which sets the intent's target to be a specific
     * activity in a package.
     */
    private static class ComponentLaunch implements LaunchStrategy {
        
        private String packageName;
        private String className;
        
        private ShareDialog dialog;
        private ShareLinkContent content;

        public ComponentLaunch(String packageName, String className) {
            this.packageName = packageName;
            this.className = className;
        }

        @Override
        public Intent prepareIntent(Intent baseIntent) {
            // Changes and returns the caller's base intent, so the shared intent keeps this
            // component afterwards.
            baseIntent.setClassName(packageName, className);
            return baseIntent;
        }
        
        @Override
        public void launch() {
        	dialog.show(content);
        }
        
        @Override
        public boolean isReady() {
        	// dialog is never assigned in this class, so this strategy always reports not ready
        	// and goes through prepareIntent.
        	return dialog != null;
        }
    }
    
    /**
     * Instances are created through {@link ShareTargetBuilder}.
     */
    private ShareTarget () {}
    
    /**
     * Compares two targets based on their priority.
     */
    @Override
    public int compareTo(ShareTarget another) {
        // Higher priority sorts first. Subtracting raw bit patterns orders non-negative
        // priorities: for this=1.0f (0x3F800000) and another=2.0f (0x40000000) the result is
        // 8388608, so this sorts after another.
        return Float.floatToIntBits(another.priority) - 
            Float.floatToIntBits(priority);
    }
    
    /**
     * Gets the name of the service that this target launches.
     * @return The name of the service that this target launches. If this is not
     *         set, the label lower-cased is returned, or null if the label is
     *         also null.
     */
    public String getServiceName() {
    	// An empty service name counts as unset. Locale.US keeps the lower-cased label independent
    	// of the device locale.
    	if (!TextUtils.isEmpty(serviceName)) {
    		return serviceName;
    	}
    	return label != null ? label.toLowerCase(Locale.US) : null;
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (ShareTarget.class != o.getClass())
            return false;
        ShareTarget other = (ShareTarget) o;
        // Equality depends only on priority, so targets with different labels but the same
        // priority are equal.
        return Float.floatToIntBits(priority) == Float
                .floatToIntBits(other.priority);
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        // Derived from priority alone, which keeps it consistent with equals.
        return prime + Float.floatToIntBits(priority);
    }
    
    public static ShareTarget createFacebookTarget(Context context, ShareDialog shareDialog, ShareLinkContent shareLinkContent) {
        GoImageManager imageManager = GoImageManager.obtain(context);
        // The cached icon is used if present; otherwise it is loaded.
        Drawable icon = imageManager.getCachedDrawable("ic_launcher_facebook");
        if (icon == null) {
            icon = imageManager.loadCachedDrawable("ic_launcher_facebook", false);
        }
        
        ShareTargetBuilder builder = new ShareTargetBuilder();
        builder.setLabel("Facebook");
        builder.setIcon(icon);
        builder.setDialogLaunch(shareDialog, shareLinkContent);
        
        return builder.build();
    }
    
    /**
	 * A builder class for ShareTarget objects.
	 * <p>
	 * A ShareTarget must have a label and have a launch strategy. The label
	 * should be the name of the service provider that delivers the sharing
	 * experience.
	 * 
	 */
	public static class ShareTargetBuilder {

		private CharSequence		label;
		private CharSequence		serviceName;
		private CharSequence		description;
		private Drawable			icon;
		private LaunchStrategy		launchStrategy;

		/**
		 * Sets the name of the service associated with this intent.
		 * 
		 * @param serviceName
		 *            The service name.
		 */
		public ShareTargetBuilder setServiceName(CharSequence serviceName) {
			this.serviceName = serviceName;
			return this;
		}

		/**
		 * Sets the icon that the user can choose to launch the share intent
		 * with.
		 * 
		 * @param icon
		 *            The service's icon.
		 */
		public ShareTargetBuilder setIcon(Drawable icon) {
			this.icon = icon;
			return this;
		}

		/**
		 * Sets the Intent that will be launched by this ShareTarget.
		 * 
		 * @param intent
		 *            The Intent which should be launched by the user.
		 */
		public ShareTargetBuilder setIntentLaunch(Intent intent) {
			this.launchStrategy = new IntentLaunch(intent);
			return this;
		}

		/**
		 * Sets the service provider label associated with this intent.
		 * 
		 * @param label
		 *            The service provider label.
		 */
		public ShareTargetBuilder setLabel(CharSequence label) {
			this.label = label;
			return this;
		}

		/**
		 * Sets the target component as the intent's component.
		 * 
		 * @param packageName
		 *            The package name for the target package.
		 * @param className
		 *            The full class name for the target package.
		 */
		public ShareTargetBuilder setComponent(String packageName,
				String className) {
			this.launchStrategy = new ComponentLaunch(packageName, className);
			return this;
		}
		
		public ShareTargetBuilder setDialogLaunch(ShareDialog shareDialog, ShareLinkContent shareLinkContent) {
			this.launchStrategy = new IntentLaunch(shareDialog, shareLinkContent);
			return this;
		}

		/**
		 * Sets the description of the service.
		 * 
		 * @param description
		 *            The description shown below the label.
		 */
		public ShareTargetBuilder setDescription(CharSequence description) {
			this.description = description;
			return this;
		}

		/**
		 * Builds and returns a new ShareTarget from the specified settings.
		 * 
		 * @throws NullPointerException
		 *             If the name or launchStrategy are not set.
		 */
		public ShareTarget build() {
            // Label and launch strategy are required; every other field may stay null.
            if (label == null || launchStrategy == null) {
            	throw new NullPointerException(
						"A ResolveInfo must have at least a name and a LaunchStrategy");
            }
			
			ShareTarget target = new ShareTarget();
			// Label and service name are stored as String, while the description keeps its
			// CharSequence styling.
			target.label = label.toString();
			target.serviceName = serviceName != null ? serviceName.toString() : null;
			target.description = description;
			target.icon = icon;
			target.launchStrategy = launchStrategy;
			return target;
		}
	}
}
