/*
 * Keeps the service object handed back when an Android service binds, so callers can reach it
 * through getService. The IBinder is assumed to be a LocalBinder.
 */
package net.pelvevik.android.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import net.pelvevik.android.core.modules.Detection;

public final class PelveVikServiceConnection implements ServiceConnection {

  private PelveVikService service;

  public PelveVikService getService() {
    return service;
  }

  @Override
  public void onServiceConnected(ComponentName className, IBinder s) {
    // A binder of any other type throws ClassCastException here.
    service = ((LocalBinder) s).getService();
    Detection.decode("");
    new StringBuilder().insert(0, PollState.xorString("")).append(service != null).toString();
  }

  /**
   * Leaves the old reference in place, so getService can still return the service after it
   * disconnects.
   */
  @Override
  public void onServiceDisconnected(ComponentName arg0) {
  }
}
