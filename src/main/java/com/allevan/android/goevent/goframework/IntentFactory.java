package com.allevan.android.goevent.goframework;

import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.os.Bundle;

import com.allevan.android.goevent.derivation.DeepLinkRouter;
import com.allevan.android.goevent.derivation.ScheduleClassResolver;

public class IntentFactory
{
	/**
	 * URIs not matched by any entry return NO_MATCH. Each * matches exactly one path segment.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	static
    {
        uriMatcher.addURI("fm.golive.copenhellf6afdf3d.schedule", "artists/*", 1024);
        uriMatcher.addURI("fm.golive.copenhellf6afdf3d.schedule", "events/*", 1280);
        uriMatcher.addURI("fm.golive.copenhellf6afdf3d.schedule", "venues/*", 1536);
    }
	
    /**
     * Creates a derivation for a dedicated data type representing the data.
     * @param fragmentContextType the data type
     * @param id the id of the data to display
     * @return a derivation (class/bundle) keypair. Null if cannot derivate.
     * @see #createIntent(Context, int, int)
     */

    public static DeepLinkRouter.LinkDestination createDerivation(int fragmentContextType, int id)
    {
        // An unknown type resolves to no class, and this method then returns null.
        Class fragmentClass = ScheduleClassResolver.getClassForType(fragmentContextType);

        if (fragmentClass != null)
        {
            // Arguments carried by the derivation
            Bundle extras = new Bundle();
            // Uses the same id and type keys as createIntentWithExtras, so derivations and intents
            // carry identical arguments.
            extras.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", id);
            extras.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", fragmentContextType);

            return new DeepLinkRouter.LinkDestination(fragmentClass, extras);
        }
        else
        {
            return null;
        }
    }

    /**
     * Creates an {@link Intent} for a dedicated data type representing the data.
     * @param activityContext the context used to create the intent
     * @param fragmentContextType the data type
     * @param id the id of the data to display
     * @return a built intent.
     * @see #createDerivation(int, int)
     */

    public static Intent createIntent(Context activityContext, int fragmentContextType, int id)
    {
        return createIntentWithExtras(activityContext, fragmentContextType, id, null);
    }

    /**
     * Creates an {@link Intent} for a dedicated data type representing the data
     * and passes the extras in the intent arguments bundle.
     * @param activityContext the context used to create the intent
     * @param fragmentContextType the data type
     * @param id the id of the data to display
     * @param extras A Bundle containing extra data to put in the fragment argument bundle 
     * @return a built intent.
     */
    
	public static Intent createIntentWithExtras(Context activityContext, int fragmentContextType, int id, Bundle extras)
	{
		// A bundle passed in is written to directly, and any id or type entries it holds are
		// overwritten.
		if(extras == null) extras = new Bundle();

        extras.putInt("com.allevan.android.goevent.extra.GOEVENT_ID", id);
        extras.putInt("com.allevan.android.goevent.extra.GOEVENT_TYPE", fragmentContextType);

        // The resolved class is passed on even when it is null, whereas createDerivation returns
        // null in that case.
        return DeepLinkRouter.createFragmentIntentWithArgs(activityContext, ScheduleClassResolver.getClassForType(fragmentContextType), extras);
	}
}
