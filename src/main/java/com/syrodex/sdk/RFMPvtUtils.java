/*
 * Static helpers shared by the SDK: display metrics, URL checks and decoding, network status,
 * density-based bitmap loading from the jar that holds the classes, and lazily created HTTP cookie
 * and context singletons. getBitmap picks a file name from the screen density and hands the
 * class-loader resource URL to loadBitmapFromJar, which opens the enclosing jar directly. The
 * static fields are shared by every caller in the process.
 */
package com.syrodex.sdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.syrodex.util.Logger;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

@SuppressLint("SimpleDateFormat")
public class RFMPvtUtils {
	private static boolean hwAccelerationAllowed = false;
	private static HttpContext httpContext = null;
	private static CookieStore cookieStore = null;

	/**
	 * Get the current display metrics
	 * 
	 * @param context
	 *            valid {@link android.content.Context} instance
	 * @return {@link android.util.DisplayMetrics}
	 */
	protected static DisplayMetrics getDisplayMetrics(final Context context) {
		// Metrics come from the default display of the window service, so the context must be able
		// to supply a WindowManager.
		final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		return displayMetrics;
	}

	public static int getFillParentLP() {
		int xScreenSize = -1;
		if (Build.VERSION.SDK_INT >= 8) {

		}
		return xScreenSize;
	}

	protected static boolean isExternalIntent(final String url) {
		return url.startsWith("mailto:") || url.startsWith("geo:0,0?q=") || url.startsWith("market://")
				|| url.contains("maps.google.com/maps") || url.contains("play.google.com/store");
	}

	protected static boolean isVideoUrl(final String url) {

		// Matching is case-sensitive and on the very end of the string, so "clip.MP4" and
		// "clip.mp4?t=1" both give false.
		return url.endsWith(".mp4") || url.endsWith(".webm") || url.endsWith(".mpeg") || url.endsWith(".3gp")
				|| url.endsWith(".wmv") || url.endsWith(".avi") || url.endsWith(".mov");

	}

	public static boolean checkNetworkStatus(Context context) {
		// check network permission
		boolean isNetworkAvailable = true;
		// Without ACCESS_NETWORK_STATE the state cannot be read, so the method reports the network
		// as available.
		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_DENIED) {
			if (Logger.isWarnLoggable())
				Logger.warn("RFMPvtUtils", "network", "No permission to check satus");
			return isNetworkAvailable;
		}

		try {
			final ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
			// Only an active network that reports connected keeps true; no active network gives
			// false, and an exception while querying leaves the result true.
			if (activeNetwork != null && activeNetwork.isConnected()) {
				if (Logger.isVerboseLoggable())
					Logger.verbose("RFMPvtUtils", "network", "Network available");
			} else
				isNetworkAvailable = false;
		} catch (Exception e) {
		}

		return isNetworkAvailable;
	}
	
	public static String decodeUrl(final String arg) {
		try {
			return RFMPvtUtils.decodeUrlFully(arg);
		} catch (Exception e) {
			if (Logger.isVerboseLoggable())
				Logger.verbose("RFMPvtUtils", "decodeurl", "Error while trying to decode Url " + arg + " error: " + e.getMessage());
		}
		return arg;
	}
	
	public static String fetchDeviceId(final Context context) {
		String retVal = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return retVal;
	}
	
	public static Bitmap getBitmap(final Context context, final String bitmapName, final boolean scaled) {

		final DisplayMetrics metrics = RFMPvtUtils.getDisplayMetrics(context);
		String name = null;
		// Example for "bitmaps/close_indicator" when scaled: density 3.0 picks
		// "bitmaps/close_indicator3x.png", 2.0 picks "bitmaps/close_indicator2x.png", 1.5 picks
		// "bitmaps/close_indicator.png"; unscaled always takes ".png".
		if (!scaled) {
			name = bitmapName + ".png";
		} else if (metrics.density > 2) {
			name = bitmapName + "3x.png";
		} else if (metrics.density == 2) {
			name = bitmapName + "2x.png";
		} else {
			name = bitmapName + ".png";
		}
		// A name the class loader cannot find yields a null URL, which fails inside
		// loadBitmapFromJar's try block and returns null.
		return loadBitmapFromJar(name, context.getClassLoader().getResource(name), "ImageUtils");
	}
	
	/**
	 * Created on first call and shared by all callers; synchronized so concurrent first calls get
	 * the same store.
	 */
	public static synchronized CookieStore getCookieStoreInstance() {
		if (cookieStore == null) {
			cookieStore = new BasicCookieStore();
		}
		return cookieStore;
	}
	
	public static synchronized HttpContext getHttpContextInstance() {
		if (httpContext == null) {
			httpContext = new BasicHttpContext();
		}
		return httpContext;
	}	
	
	public static boolean isClassAvailable(String className) {
		Class<?> classObj = null;
		try {
			classObj = Class.forName(className);
		} catch (Exception classNotFoundException) {
			return false;
		}

		if (classObj != null)
			return true;

		return false;
	}

	public static boolean isHwAccelerationAllowed() {
		return hwAccelerationAllowed;
	}

	public static void setHwAccelerationAllowed(final boolean value) {
		hwAccelerationAllowed = value;
	}
	
	private static Bitmap loadBitmapFromJar(final String aFileName, final URL directoryURL, final String TAG ) {
		InputStream stream = null;		
		Bitmap result = null;
		
		try {
			// For a jar resource the file part looks like "file:/path/lib.jar!/bitmaps/x.png"; the
			// next steps strip "file:" and everything from "!", leaving "/path/lib.jar" to open as
			// a JarFile.
			String jarUrl = directoryURL.getFile();
			
			if (jarUrl.startsWith("file:")) {
				jarUrl = jarUrl.substring(5);
			}
			
			int firstPos = jarUrl.indexOf("!");
			
			if (firstPos > 0) {
				jarUrl = jarUrl.substring(0, firstPos);
			}
			
			JarFile jarFile = new JarFile(jarUrl);
			// get the entry for the resource
			final JarEntry ze = jarFile.getJarEntry(aFileName);
            // open a stream to the resource
            stream = jarFile.getInputStream(ze);

            // BitmapFactory.decodeStream returns null for data it cannot decode, so the result can
            // be null without an exception.
            result = BitmapFactory.decodeStream(stream);
            
            jarFile.close();
			
		} catch (Exception e) {
			
			e.printStackTrace();
			result=null;
		}finally{
			
			// The entry stream is closed whether or not decoding succeeded; a failure to close is
			// only logged.
			if(stream!=null){
				try {
					stream.close();
				} catch (Exception e2) {
					if (Logger.isErrorLoggable())
						Logger.error(TAG, "error", "Exception in laoding bitmap for MBSBrowserView :E:"+e2.getLocalizedMessage());
				}
			}
		}		
		
		return result;
	}
	
	protected static String decodeUrlFully(final String arg) {

		int decodeLimit = 0;

		String current = arg;
		String decoded = arg;

		// Decodes up to five times until a pass changes nothing, so nested encodings unwrap:
		// "%2520" becomes "%20", then " ", then stays " " and the loop stops.
		while (decodeLimit < 5) {
			try {
				decoded = URLDecoder.decode(current, "UTF-8");
				if (decoded.equals(current))
					break;

				current = decoded;
			} catch (Exception e) {
				if(Logger.isErrorLoggable())
					e.printStackTrace();
				// A malformed escape such as "%zz" makes URLDecoder throw; all '%' signs are then
				// dropped and the next pass decodes "zz", which is stable, so "zz" is returned.
				if (current.contains("%"))
					current = current.replaceAll("%", "");
			}
			decodeLimit++;
		}

		// After five changing passes the last result is returned even if it still holds escapes.
		return decoded;
	}
}
