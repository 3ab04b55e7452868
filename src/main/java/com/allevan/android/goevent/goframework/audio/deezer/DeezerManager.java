/*
 * Process-wide holder of the Deezer SDK session. getInstance builds it once from the application
 * context, restores any stored session and publishes the stored account level to the app store.
 * authorizeWithPermissions opens the SDK login dialog. On success, AuthDialogListener saves the
 * session and requests the user profile, and UserInfoRequestListener stores that profile in
 * encrypted preferences, publishes the account level, updates analytics and broadcasts a connected
 * status; logout reverses these steps. The stored integer status (-1 none, 0 freemium, 1 premium,
 * 2 premium plus, 3 as written by markStatusAsExpired) drives isPremiumAccount and the
 * account-level names.
 */
package com.allevan.android.goevent.goframework.audio.deezer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.deezer.sdk.network.connect.DeezerConnect;
import com.deezer.sdk.network.connect.SessionStore;
import com.deezer.sdk.network.connect.event.DialogListener;
import com.deezer.sdk.network.request.DeezerRequest;
import com.deezer.sdk.network.request.event.DeezerError;
import com.deezer.sdk.network.request.event.RequestListener;
import com.allevan.android.goevent.goframework.evidon.GOCrashTracker;
import com.allevan.android.goevent.goframework.manager.GOAnalyticsManager;
import com.allevan.android.goevent.goframework.manager.MusicPartner;
import com.allevan.android.goevent.goframework.manager.ThemeDrawables;
import com.allevan.android.goevent.goframework.manager.GoImageManager;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent.AuthenticationMetrics;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent.AuthenticationMetrics.AuthenticatorType;
import com.allevan.android.goevent.goframework.metrics.MetricsEvent.DeezerMetrics.DeezerAccountType;
import com.allevan.android.goevent.goframework.metrics.provider.MetricsProvider.ProviderType;
import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;
import com.allevan.android.goevent.goframework.util.PreferenceKeys;
import com.allevan.android.goevent.modules.base.audio.AudioCallback;
import com.allevan.android.goevent.modules.base.audio.streamingservice.deezer.DeezerUrls;
import com.allevan.android.goevent.modules.store.SetCustomValue;
import com.allevan.android.goevent.modules.store.StoreManager;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class DeezerManager 
{
    private static final String logTag = "c";
    
	/**
	 * Singleton slot; after clearInstance, the next getInstance call builds a new manager and
	 * session.
	 */
	static private DeezerManager instance;
	
	public DeezerLogoProvider logoProvider = new DeezerLogoProvider();
	
	/**
	 * Only ever assigned an application context through updateContext, so no Activity is retained;
	 * stays null if given null.
	 */
	private Context appContext;
	private final DeezerConnect session;
	
	//default permissions
    private static final String[] defaultPermissions = { "basic_access", "offline_access" };

	/**
	 * Drops only the reference; the session is neither logged out nor cleared here.
	 */
	public static void clearInstance() {
		instance = null;
	}

	/**
     * Listens for the result of the Deezer authorization dialog
     */
    class AuthDialogListener implements DialogListener
    {
        private FragmentActivity activity;
        private AudioCallback callback;
        
        private AuthDialogListener(FragmentActivity context, AudioCallback listener)
        {
        	this.callback = listener;
        	this.activity = context;
        }
        
        @Override
        public void onCancel()
        {
        	if (callback != null)
            	callback.onCancel();
        }
        
        @Override
        public void onComplete(Bundle values)
        {
            // The session is saved before the profile request, so it stays stored even if that
            // request fails.
            new SessionStore().save(session, activity);
            
    	    // Get the current logged user profile
            Bundle bundle = new Bundle();
    	    sendRequest(DeezerUrls.getUserMePath() , bundle, new UserInfoRequestListener(activity, callback));
        }
        
        @Override
        public void onException(Exception exception) 
        {
        	// The exception is logged to the crash tracker, then reported to the callback when one
        	// was given.
        	GOCrashTracker.Companion.from(activity.getApplicationContext()).logException(exception);
			if (callback != null)
            	callback.onError();
        }
    }
    
    /**
     * A Deezer request listener
     */
    private class UserInfoRequestListener implements RequestListener
    {
    	private AudioCallback callback;
    	/**
    	 * Held weakly because the profile request completes asynchronously; if the activity is
    	 * gone, preferences, analytics and the broadcast are skipped, while the store dispatch and
    	 * callback still run.
    	 */
    	private WeakReference<FragmentActivity> contextRef;
    	
    	public UserInfoRequestListener(FragmentActivity context, AudioCallback requestListener)
    	{
    		contextRef = new WeakReference<FragmentActivity>(context);
			callback = requestListener;
		}
    	
    	/**
    	 * save user info
    	 * @param response the bundle response
    	 */
    	private void saveUserInfo(Bundle response)
    	{
    		// Missing keys give 0 for the ints and null for the strings, which are Bundle's
    		// defaults.
    		int userStatus = response.getInt("status");
    		String userId = response.getString("id");
    		String userLastname = response.getString("lastname");
    		String userFirstname = response.getString("firstname");
    		String userEmail = response.getString("email");
    		int userOld = response.getInt("old");
    		
    		Context context = contextRef.get();
    		
    		if (context != null)
    		{
    			SharedPreferences.Editor prefs = new EncryptedSharedPreferences(PreferenceKeys.deezerKey(), context)
                        .edit();
    			prefs.putInt("status", userStatus).apply();
    			prefs.putString("id", userId).apply();
    			prefs.putString("lastname", userLastname).apply();
    			prefs.putString("firstname", userFirstname).apply();
    			prefs.putString("email", userEmail).apply();
    			prefs.putInt("old", userOld).apply();
    		}
    	}
    	
    	@Override
        public void onComplete(String response, Object requestId)
        {
        	try
        	{
    			JSONObject jsonObject = new JSONObject(response);
    			Bundle bundle = DeezerUrls.toUserBundle(jsonObject);
    			saveUserInfo(bundle);
    			// Bundle.getInt returns 0 if toUserBundle put no status, so such a profile is
    			// treated as freemium below.
    			int status = bundle.getInt("status");

    			// The account level is published before the callback fires; for example, status 2
    			// dispatches account_level_premium_plus.
    			SetCustomValue setCustomValue = new SetCustomValue("deezer_account_level", accountLevelName(status));
				StoreManager store = StoreManager.Companion.from(appContext);
				store.getStore().dispatch(setCustomValue);

    			if (callback != null) {
					callback.onComplete(bundle);
				}
    			
    			Context context = contextRef.get();
    			if (context != null) {
					GOAnalyticsManager.Companion.from(context).trackMetricsWhenResumed(context, AuthenticationMetrics.createLoginEvent(AuthenticatorType.DEEEZER.getAuthenticatorName()));
					
					Bundle bundleValues = new Bundle();
					
					// Status 0 tags the user as freemium and 1 to 3 as premium; any other value
					// leaves the bundle empty. For example, status 3 still reports premium here,
					// while accountLevelName maps it to account_level_none.
					switch (status) {
						case 0:
							bundleValues.putString("deezer_user", DeezerAccountType.FREEMIUM.getType());
							break;
						case 1:
						case 2:
						case 3:
							bundleValues.putString("deezer_user", DeezerAccountType.PREMIUM.getType());
							break;
					}
					
					// Status -1 skips the user-property update; other unmatched values, such as 4,
					// send an empty bundle.
					if (status != -1)
						GOAnalyticsManager.Companion.from(context).setUserPropertiesForProvider(bundleValues, ProviderType.FIREBASE);
					
					// Connect status true here; logout broadcasts the same action and category
					// with false.
					Intent intent = new Intent("com.allevan.android.goevent.goframework.audio.deezer.action.DEEZER_CHANGE_STATUS");
					intent.putExtra("com.allevan.android.goevent.goframework.audio.deezer.DEEZER_CONNECT_STATUS", true);
					intent.addCategory("com.allevan.android.goevent.goframework.audio.deezer.category.DEEZER_STATUS");
					
					context.sendBroadcast(intent);
				}
			} catch (JSONException e) {
    			// Reached when the response or profile fails to parse, before anything is saved or
    			// published; the error is logged and reported.
    			Context context = contextRef.get();
    			if (context != null) {
					GOCrashTracker.Companion.from(context.getApplicationContext()).logException(e);
				}
    			if (callback != null) {
					callback.onError();
				}
			}
        }
        
    	@Override
        public void onException(Exception exception, Object requestId)
        {
			Context context = contextRef.get();
			if (context != null) {
				GOCrashTracker.Companion.from(context.getApplicationContext()).logException(exception);
			}
			if (callback != null) {
				callback.onError();
			}
        }
    }
    
    /**
     * Order matters: appContext must be set before getAccountStatus reads preferences, otherwise
     * status falls back to -1 and the published level is account_level_none.
     */
    public DeezerManager(Context appContext) {
		session = new DeezerConnect(appContext, "YOUR_DEEZER_APP_ID");
		updateContext(appContext);
		SetCustomValue setCustomValue = new SetCustomValue("deezer_account_level", accountLevelName(getAccountStatus()));
		StoreManager store = StoreManager.Companion.from(appContext);
		store.getStore().dispatch(setCustomValue);
		restoreSession();
	}

    /**
     * The SDK calls the listener back asynchronously with the raw response string.
     */
    private void sendRequest(final String thePath, final Bundle theParams,
                                           final RequestListener theRequestListener)
    {
    	DeezerRequest request = new DeezerRequest(thePath, theParams);
    	session.requestAsync(request, theRequestListener);
    }
    
    /**
     * get single instance of this singleton
     * @return the single instance of this class
     */
    static public DeezerManager getInstance(final Context context)
    {
    	if (!TextUtils.isEmpty("YOUR_DEEZER_APP_ID")) {

			// The first call keeps the application context; later calls only refresh appContext,
			// which updateContext again narrows to the application context.
			if (instance == null) {
				instance = new DeezerManager(context.getApplicationContext());
			} else {
				instance.updateContext(context);
			}
		}

        return instance;
    }

	/**
	 * Defaults to -1 when no status is stored or no context is known.
	 */
	private int getAccountStatus() {
		if (appContext != null) {
			EncryptedSharedPreferences encryptedSharedPreferences = new EncryptedSharedPreferences(PreferenceKeys.deezerKey(), appContext);
			int status = encryptedSharedPreferences.getInt("status", -1);
			return status;
		}
		return -1;
	}
    
    private void updateContext(Context appContext) {
		if (appContext != null) {
			this.appContext = appContext.getApplicationContext();
		}
	}

	private void restoreSession() {
		new SessionStore().restore(
				session,
				appContext);
	}

	/**
	 * MusicPartner.isDeezer adds the email permission; otherwise only the defaults are requested.
	 */
	public void authorize(final FragmentActivity activity, final AudioCallback callback) {
    	if (MusicPartner.isDeezer()) {
			String[] sPermissions = {
					"email"
			};
			authorizeWithPermissions(activity, callback, sPermissions);
		} else {
    		authorizeWithPermissions(activity, callback, null);
		}
	}

    /**
     * Authorize the session with optional additional user permissions
     */
    public void authorizeWithPermissions(final FragmentActivity activity, final AudioCallback callback, final String[] additionalPermissions)
    {   	
    	if(additionalPermissions != null)
    	{
    		// Example: the defaults {basic_access, offline_access} plus {email} give a
    		// three-element array with the defaults first.
    		String[] permissions = new String[defaultPermissions.length + additionalPermissions.length];
	    	
	    	System.arraycopy( defaultPermissions, 0, permissions, 0, defaultPermissions.length );
	    	System.arraycopy( additionalPermissions, 0, permissions, defaultPermissions.length, additionalPermissions.length );
	    	
	    	session.authorize(activity, permissions, new AuthDialogListener(activity, callback));
    	}
    	else
    		session.authorize(activity, defaultPermissions, new AuthDialogListener(activity, callback));
    }
    
    public void logout(FragmentActivity context)
    {
    	if (this.session != null) {
			this.session.logout(context);
		}
        
        // Profile fields are blanked and status is set to -1 in one apply; the account level
        // published at the end is read after this reset.
        SharedPreferences.Editor prefs = new EncryptedSharedPreferences(PreferenceKeys.deezerKey(), context)
                .edit();
        
        prefs.putString("id"		 , "");
        prefs.putString("lastname"	 , "");
        prefs.putString("firstname"	 , "");
        prefs.putString("email"		 , "");
        prefs.putInt("old"			 , 0);
        prefs.putInt("status"		 , -1);
        prefs.apply();
        
        // Clears the SDK session that AuthDialogListener.onComplete saved.
        new SessionStore().clear(context);
        
        final Intent intent = new Intent("com.allevan.android.goevent.goframework.audio.deezer.action.DEEZER_CHANGE_STATUS");
    	intent.putExtra("com.allevan.android.goevent.goframework.audio.deezer.DEEZER_CONNECT_STATUS", false);
        intent.addCategory("com.allevan.android.goevent.goframework.audio.deezer.category.DEEZER_STATUS");
    	
    	context.sendBroadcast(intent);

		SetCustomValue setCustomValue = new SetCustomValue("deezer_account_level", accountLevelName(getAccountStatus()));
		StoreManager store = StoreManager.Companion.from(appContext);
		store.getStore().dispatch(setCustomValue);
	}
    
    /**
     * Returns the raw response string directly instead of through a listener, unlike sendRequest.
     */
    public String requestSync(final String thePath, final Bundle theParams)
            throws DeezerError, IOException
    {
       DeezerRequest request      = new DeezerRequest(thePath, theParams);
       
       return session.requestSync(request);
    }
    
    public String requestSyncWithRequest(final DeezerRequest request)
            throws DeezerError, IOException
    {
       return session.requestSync(request);
    }
    
    public DeezerConnect getSession()
	{
    	return this.session;
	}
    
    public boolean hasValidSession()
    {
    	return ((session != null) && (session.isSessionValid()));
    }
    
    public boolean isPremiumAccount()
    {
    	int status = getAccountStatus();
    	// Statuses 1, 2 and 3 count as premium; 0, -1 and any other value do not.
    	return (status == 1) || (status == 2) || (status == 3);
    }
    
    /**
     * Only status 1 or 2 is rewritten to 3, returning true; 0, -1, 3 or a null context leave
     * preferences unchanged and return false.
     */
    public boolean markStatusAsExpired() {
    	if (appContext != null) {
			EncryptedSharedPreferences encryptedSharedPreferences = new EncryptedSharedPreferences(PreferenceKeys.deezerKey(), appContext);
			int status = getAccountStatus();
			if (status == 1 || status == 2) {
				encryptedSharedPreferences.edit().putInt("status", 3).apply();
				return true;
			}
		}
    	return false;
	}
    
    /**
     * Inner class, so it always reads the manager's current appContext; a dark theme background
     * picks the white logo, any other background the black one.
     */
    public class DeezerLogoProvider 
    {
    	public String getLogoName()
    	{
    		return (ThemeDrawables.getInstance(appContext).hasDarkBackground()) ? "deezer_logo_white" : "deezer_logo_black";
    	}

		public Drawable getLogo() {
			return GoImageManager.obtain(appContext).getCachedDrawable(getLogoName());
		}
    }

	/**
	 * Status 3 and -1 both fall through to account_level_none; for example, after
	 * markStatusAsExpired a premium user publishes none while isPremiumAccount still returns true.
	 */
	private static String accountLevelName(int status) {
		switch (status) {
			case 0:
				return "account_level_freemium";
			case 1:
				return "account_level_premium";
			case 2:
				return "account_level_premium_plus";
		}
		return "account_level_none";
	}

}
