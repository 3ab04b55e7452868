// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: the connections to the app's
// ForegroundLocationService; each connection hands its location callback to the service once bound.
package com.ralrelix.sdk.foreground;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.location.LocationCallback;
import com.ralrelix.android.ForegroundLocationService;
import com.ralrelix.sdk.logging.DeveloperLogger;
import com.ralrelix.sdk.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class ForegroundLocationMonitor {

    public static final Logger log = new Logger(ForegroundLocationMonitor.class.getName());
    public static final DeveloperLogger developerLog = new DeveloperLogger(ForegroundLocationMonitor.class.getName());
    public static ForegroundLocationMonitor instance;

    public final List<ServiceConnection> connections = new ArrayList<>();

    public static class MonitorConnection implements ServiceConnection {

        private final LocationCallback callback;

        public MonitorConnection(LocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ((ForegroundLocationService.LocationBinder) service).addCallback(callback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
