/*
 * Reads and writes a few string values in one private SharedPreferences file. The device id,
 * registration and app key are also cached in memory after the first non-null read, and saves
 * update the cache before the file. apply writes to disk in the background, so a crash right after
 * a save may lose the value.
 */
package net.pelvevik.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import net.pelvevik.android.core.modules.Detection;

final class PreferenceStore {

  /**
   * A null cache means a value was not found yet, so a missing key is read again from preferences
   * on every call.
   */
  private String cachedDeviceId;
  private String cachedRegistration;
  private String cachedAppKey;

  private void removeValue(Context context, String key) {
    SharedPreferences.Editor store = context.getSharedPreferences(Detection.decode(""), Context.MODE_PRIVATE).edit();
    store.remove(key);
    store.apply();
  }

  private String getValue(Context context, String key) {
    SharedPreferences data = context.getSharedPreferences(Detection.decode(""), Context.MODE_PRIVATE);
    return data.getString(key, null);
  }

  private void putValue(Context context, String key, String value) {
    SharedPreferences.Editor store = context.getSharedPreferences(Detection.decode(""), Context.MODE_PRIVATE).edit();
    store.putString(key, value);
    store.apply();
  }

  public String getAppKey(Context context) {
    if (cachedAppKey == null) {
      cachedAppKey = getValue(context, Detection.decode(""));
    }
    return cachedAppKey;
  }

  public void clearAppKey(Context context) {
    cachedAppKey = null;
    removeValue(context, Detection.decode(""));
  }

  /**
   * Reads the stored string directly, bypassing the caches, and treats a missing value as empty.
   * It then appends key, separator, value and separator, so each call adds one more pair.
   */
  public void appendValue(Context context, String key, String value) {
    String originalValue = "";
    String result = readRaw(context);
    if (result != null) {
      originalValue = result;
    }
    String updatedValue = new StringBuilder(originalValue).append(key).append(Detection.decode("")).append(value).append(Detection.decode("")).toString();
    putValue(context, Detection.decode(""), updatedValue);
  }

  public String getDeviceId(Context context) {
    if (cachedDeviceId == null) {
      cachedDeviceId = getValue(context, Detection.decode(""));
    }
    return cachedDeviceId;
  }

  public void saveAppKey(Context context, String key) {
    cachedAppKey = key;
    putValue(context, Detection.decode(""), key);
  }

  public String readRaw(Context context) {
    return getValue(context, Detection.decode(""));
  }

  /**
   * The raw string is cached, not the parsed object, so PollState.parse runs on every call and
   * also receives null when nothing is stored.
   */
  public PollState getRegistration(Context context) {
    if (cachedRegistration == null) {
      cachedRegistration = getValue(context, Detection.decode(""));
    }
    return PollState.parse(cachedRegistration);
  }

  public void clearRegistration(Context context) {
    cachedRegistration = null;
    removeValue(context, Detection.decode(""));
  }

  public void saveDeviceId(Context context, String id) {
    cachedDeviceId = id;
    putValue(context, Detection.decode(""), id);
  }

  public void saveRegistration(Context context, PollState pollState) {
    cachedRegistration = pollState.toString();
    putValue(context, Detection.decode(""), cachedRegistration);
  }
}
