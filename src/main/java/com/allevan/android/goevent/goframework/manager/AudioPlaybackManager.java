/*
 * Routes audio playback requests from the app to a bound GOAudioService through one process-wide
 * instance whose state lives in static fields. bindAudioService starts the service, binds to it,
 * and wraps the caller's ServiceConnection in DelegatingServiceConnection, which stores the binder
 * in the shared service field before forwarding the callback. The play methods use that binder
 * directly when it is set. Otherwise they bind first through the stored application context and
 * play once the connection arrives. Query and transport methods return neutral defaults or do
 * nothing while no binder is held, and a pending Bundle is kept beside playback for other code to
 * read.
 */
package com.allevan.android.goevent.goframework.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.fragment.app.FragmentActivity;

import com.allevan.android.goevent.goframework.audio.GOAudioService;
import com.allevan.android.goevent.goframework.audio.GOAudioTrackItem;
import com.allevan.android.goevent.root.mobile.MainMobileActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class AudioPlaybackManager implements FlushableManager {

    /**
     * Refreshed by every getInstance call that is given a non-null context. The play methods bind
     * through it, so if it was never set bindAudioService receives null and nothing plays.
     */
    private static Context appContext;
    /**
     * Assigned only by DelegatingServiceConnection.onServiceConnected, and null until the first
     * bind completes.
     */
    private static GOAudioService.ServiceBinder service;
    private static AudioPlaybackManager instance;
    /**
     * Keyed by the ContextWrapper created for each bind; the value is the wrapping connection that
     * was passed to bindService.
     */
    private static HashMap<Context, ServiceConnection> connections = new HashMap<>();

    /**
     * Stored by the play methods unless forceLoading is true; cleared by forced loads and by
     * closePlayer.
     */
    private static Bundle pendingBundle = null;

    public static AudioPlaybackManager getInstance(Context context) {
        if(context!=null && context.getApplicationContext()!=null)
            appContext =context.getApplicationContext();

        if (instance == null)
            instance = new AudioPlaybackManager();

        return instance;
    }

    /**
     * Returns null when context is null or bindService refuses. Otherwise it returns an
     * AudioBinding, so a non-null result means the bind was accepted, not that the service is
     * already connected.
     */
    public AudioBinding bindAudioService(Context context, ServiceConnection nextConnection) {
        if(context == null) return null;
        ContextWrapper contextWrapper = new ContextWrapper(context);
        // The service is started before binding because the bind below passes flags 0, without
        // BIND_AUTO_CREATE, so it attaches to the running service rather than creating one. On
        // Android O and later it is started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(new Intent(context, GOAudioService.class));
        else
            context.startService(new Intent(context, GOAudioService.class));

        // The wrapper records the binder in the static service field before the caller's callback
        // runs.
        ServiceConnection connection = new DelegatingServiceConnection(nextConnection);

        if(!contextWrapper.bindService(new Intent(contextWrapper, GOAudioService.class), connection, 0)) {
            return null;
        }

        connections.put(contextWrapper, connection);

        return new AudioBinding(contextWrapper);
    }

    public GOAudioTrackItem getCurrentTrack() {
        return service != null ? service.getCurrentTrack() : null;
    }

    /**
     * Returns 0 while no binder is held.
     */
    public int getPlayerState() {
        return service != null ? service.getPlayerState() : 0;
    }

    /**
     * Falls back to 0 both when unbound and when the service reports a null index.
     */
    public int getCurrentIndex() {
        if (service != null) {
            Integer index = service.getCurrentIndex();
            if (index != null) {
                return index;
            }
        }
        return 0;
    }

    public boolean isTrackLoaded(GOAudioTrackItem track) {
        return service != null && service.isTrackLoaded(track);
    }

    public boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    public void pausePlayback() {
        if(service == null) {
            return;
        }

        service.pause();
    }

    public void playTrack(GOAudioTrackItem track, Bundle bundle) {
        playTrackWithOptions(track,bundle,false);
    }

    /**
     * When forceLoading is true, any pending bundle is cleared instead of the new one being
     * stored, and the flag is passed on to the service unchanged.
     */
    public void playTrackWithOptions(final GOAudioTrackItem track,
                                     final Bundle bundle,
                                     final boolean forceLoading) {

        if(!forceLoading)
            setPendingBundle(bundle);
        else
            clearPendingBundle();

        if(service != null) {
            service.playTrack(track,forceLoading);

            return;
        }

        // No binder yet, so bind through the application context and play once connected. By then
        // DelegatingServiceConnection has already assigned service, so the callback's service
        // reference is set. If the bind fails, nothing plays and no error is reported.
        bindAudioService(appContext, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                service.playTrack(track,forceLoading);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        });
    }

    public void playList(final ArrayList<GOAudioTrackItem> list, final int index, Bundle bundle) {
        playListWithOptions(list,index,bundle,false);
    }

    /**
     * Follows the same flow as playTrackWithOptions, with the list and start index handed to the
     * service unchanged.
     */
    public void playListWithOptions(final ArrayList<GOAudioTrackItem> list,
                                            final int index,
                                            final Bundle bundle,
                                            final boolean forceLoading) {

        if(!forceLoading)
            setPendingBundle(bundle);
        else
            clearPendingBundle();

        if(service != null) {
            service.playList(list, index,forceLoading);

            return;
        }

        bindAudioService(appContext, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                service.playList(list, index,forceLoading);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {

            }
        });
    }

    /**
     * Clears the pending bundle and stops playback before touching the activity, so a null
     * activity still stops playback.
     */
    public void closePlayer(FragmentActivity activity) {

        clearPendingBundle();

        stopPlayback();

        if (activity != null) {

            activity.invalidateOptionsMenu();

            if (activity instanceof MainMobileActivity) {

                ((MainMobileActivity)activity).hidePlayerPopup();
            }
        }
    }

    public void skipToNext() {
        if(service == null) {
            return;
        }

        service.skipToNext();
    }

    public void stopPlayback() {

        if (service == null) {
            return;
        }

        service.stop();
    }

    public void skipToPrevious() {
        if(service == null) {
            return;
        }

        service.skipToPrevious();
    }

    @Override
    public void flush(Context context) {
    }

    /**
     * Keeps the shared service field current for every bind made by bindAudioService and forwards
     * callbacks to the optional caller connection.
     */
    private static class DelegatingServiceConnection implements ServiceConnection {
        private ServiceConnection delegate;

        public DelegatingServiceConnection(ServiceConnection nextConnection) {
            delegate = nextConnection;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            service = (GOAudioService.ServiceBinder)iBinder;

            if(delegate != null) {
                delegate.onServiceConnected(componentName, iBinder);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if(delegate != null) {
                delegate.onServiceDisconnected(componentName);

            }
            // The delegate is dropped after its first disconnect, so later callbacks through this
            // connection no longer reach the caller; a reconnect still updates service.
            delegate = null;
        }
    }

    /**
     * Only bindAudioService can create one, through the private constructor.
     */
    public static class AudioBinding {
        private AudioBinding(ContextWrapper context) {

        }
    }

    private static void setPendingBundle(Bundle bundle) {
        pendingBundle = bundle;
    }

    public static void clearPendingBundle() {
        pendingBundle = null;
    }

    /**
     * Static, so it can be read without an instance. Returns null before any play call, after
     * closePlayer, and after a forced load.
     */
    public static Bundle getPendingBundle() {
        return pendingBundle;
    }
}
