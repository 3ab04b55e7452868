/*
 * Starts a background sync job and turns the integer status codes it sends back through a
 * GCDetachableResultReceiver into three on/off states: loading, created and new items, each a bit
 * in ReceiverState.flags. Subclasses supply the sync Intent and react by overriding
 * onLoadingChanged, onCreatedChanged and onNewItemsChanged; by default onLoadingChanged also
 * toggles an ActionBarLoader and invalidates the options menu. A sync begins from onCreate when
 * shouldSyncOnCreate() is true, or from startSync(), which installs a fresh ReceiverState and
 * replays its cleared states before enqueuing the work. The paused flag follows onPause and
 * onResume.
 */
package com.allevan.android.goevent.goframework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.JobIntentService;

import com.allevan.android.goevent.gcframework.util.GCDetachableResultReceiver;
import com.allevan.android.goevent.gcframework.widget.ActionBarLoader;

public abstract class SyncFragment extends BaseFragment implements GCDetachableResultReceiver.ResultListener {

    // MEMBERS //////////////////////////////////////

    @SuppressWarnings("unused")
    private static final String TAG = SyncFragment.class.getSimpleName();

    /**
     * Built lazily from the loading bit on first use, then reused.
     */
    private ActionBarLoader syncMenuState;

    /**
     * Set when onCreate starts a sync, cleared once the created or new-items state is entered.
     */
    protected boolean syncing = false;
    protected boolean paused = false;
    /**
     * Replaced on each startSync; handleStatusCode rewrites its flags, which getSyncMenuState and
     * dispatchState read.
     */
    private ReceiverState receiverState;

    // PROTECTED METHODS ////////////////////////////

    protected ReceiverState createReceiverState() {
        return new ReceiverState();
    }

    /**
     * Called whenever the loading state changes. Default behaviour is to update the sync menu state.
     *
     * @param loading true if loading, false if not loading.
     * @param data the current activity's extra data.
     */
    protected void onLoadingChanged(boolean loading, Bundle data) {
        updateSyncMenu(loading);
    }

    /**
     * Called whenever the created state of the synchronization changes.
     *
     * @param status true when the state is entered; false when it is left.
     * @param data   the current activity's data call.
     */
    protected void onCreatedChanged(boolean status, Bundle data) {}

    /**
     * Called whenever the new data state of the synchronization changes.
     *
     * @param status true when the state is entered; false when it is left.
     * @param data the current activity's data call.
     */
    protected void onNewItemsChanged(boolean status, Bundle data) {}

    protected abstract Intent createSyncIntent();
    protected abstract boolean shouldRetainInstance();
    protected abstract boolean shouldSyncOnCreate();

    // PRIVATE METHODS //////////////////////////////

    private ActionBarLoader getSyncMenuState() {
        // If first built during handleStatusCode, this sees the flags from before that call, since
        // they are written back only at its end.
        if (syncMenuState == null) {
            syncMenuState = new ActionBarLoader(getActivity(), (receiverState.flags & ReceiverState.DataLoadingFlag) != 0);
        }
        return syncMenuState;
    }

    /**
     * Reports the current flags in fixed order (loading, created, new items), all with the same
     * bundle.
     */
    private void dispatchState(Bundle data) {
        int flags = receiverState.flags;
        onLoadingChanged((flags & ReceiverState.DataLoadingFlag) != 0, data);
        onCreatedChanged((flags & ReceiverState.DataCreatedFlag) != 0, data);
        onNewItemsChanged((flags & ReceiverState.NewDataReceivedFlag) != 0, data);
    }

    /**
     * The service class is resolved by name from the intent's component and enqueued under job id
     * 100115; a null context or an unresolvable class name starts nothing.
     */
    private void startSyncService(Context context, Intent intent) {
	    if (context == null) {
		    return;
	    }

	    String className = intent.getComponent().getClassName();
	    try {
		    Class<?> cls = Class.forName(className);
		    JobIntentService.enqueueWork(context, cls, 100115, intent);
	    } catch (ClassNotFoundException e) {
		    String errorMessage = "Service not found for name: " + className;
	    }
    }

    /**
     * Called to update the refresh button in the menu.
     *
     * @param synching the synching state.
     */
    private void updateSyncMenu(boolean synching) {
        getSyncMenuState().setLoading(synching);
        // The loader state is always updated; the menu is only invalidated while active and
        // attached.
        if (isActive() && getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * A status enters at most one state; any other set bit is left, with its false callback fired
     * at once, and true callbacks follow in the order loading, created, new items. From flags 0,
     * 48879 sets 0x2 and calls onLoadingChanged(true); then 57005 calls onLoadingChanged(false),
     * sets 0x4, clears syncing and calls onCreatedChanged(true). A repeated 57005 changes no bit,
     * so the fallback reports onLoadingChanged(true); an unknown code clears every set bit and
     * does the same.
     */
    private void handleStatusCode(int status, Bundle data) {
        int flags = receiverState.flags;

        boolean createdChanged = false;
        boolean loadingChanged = false;
        boolean newDataChanged = false;

        // New items
        if (status == 51966) {
            if ((flags & ReceiverState.NewDataReceivedFlag) == 0) {
                newDataChanged = true;
            }
            flags |= ReceiverState.NewDataReceivedFlag;
        } else if ((flags & ReceiverState.NewDataReceivedFlag) != 0) {
            onNewItemsChanged(false, data);
            flags &= ~ReceiverState.NewDataReceivedFlag;
        }

        // Sync starting
        if (status == 48879) {
            if ((flags & ReceiverState.DataLoadingFlag) == 0) {
                loadingChanged = true;
            }
            flags |= ReceiverState.DataLoadingFlag;
        } else if ((flags & ReceiverState.DataLoadingFlag) != 0) {
            onLoadingChanged(false, data);
            flags &= ~ReceiverState.DataLoadingFlag;
        }

        // Synchronization complete
        if (status == 57005) {
            if ((flags & ReceiverState.DataCreatedFlag) == 0) {
                createdChanged = true;
            }
            flags |= ReceiverState.DataCreatedFlag;
        } else if ((flags & ReceiverState.DataCreatedFlag) != 0) {
            onCreatedChanged(false, data);
            flags &= ~ReceiverState.DataCreatedFlag;
        }

        // No state was entered: report loading.
        if(!loadingChanged && !createdChanged && !newDataChanged) {
            onLoadingChanged(true, data);
        }

        if (loadingChanged) {
            onLoadingChanged(true, data);
        }

        if (createdChanged) {
            syncing = false;
            onCreatedChanged(true, data);
        }

        if (newDataChanged) {
            syncing = false;
            onNewItemsChanged(true, data);
        }

        // Written back only after all callbacks ran, so callbacks reading receiverState.flags see
        // the previous bits.
        receiverState.flags = flags;
    }

    // STATIC CLASSES ///////////////////////////////

    protected static class ReceiverState {
        /**
         * Distinct single bits so the three states share one int.
         */
        static final int DataLoadingFlag = 0x2;
        static final int DataCreatedFlag = 0x4;
        static final int NewDataReceivedFlag = 0x8;

        /**
         * Sent to the sync service as an Intent extra; its Handler is bound to the Looper of the
         * thread that builds the state.
         */
        public GCDetachableResultReceiver receiver;

        public int flags;

        protected ReceiverState() {
            receiver = new GCDetachableResultReceiver(new Handler());
            flags &= ~DataLoadingFlag;
            flags &= ~DataCreatedFlag;
            flags &= ~NewDataReceivedFlag;
        }


    }

    // GCDETACHABLERESULTRECEIVER CALLBACKS /////////

    @Override
    public void onResult(int status, Bundle data) {
        handleStatusCode(status, data);
    }

    // PUBLIC METHODS ///////////////////////////////

    public void startSync() {
        // A null intent leaves the current ReceiverState untouched.
        Intent intent = createSyncIntent();
        if (intent != null) {
            receiverState = createReceiverState();
            receiverState.receiver.setListener(this);
            // The new flags are 0, so all three callbacks fire with false before the job starts.
            dispatchState(Bundle.EMPTY);

            intent.putExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER", receiverState.receiver);
            startSyncService(getActivity(), intent);
        }
    }
    // OVERRIDDEN METHODS ///////////////////////////

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replays the current states with ON_ACTIVITY_CREATED set, which CursorListFragment's
        // onCreatedChanged uses to tell this replay from a status sent by the service.
        Bundle extra = new Bundle();
        extra.putBoolean("com.allevan.android.goevent.activity.fragment.ON_ACTIVITY_CREATED", true);
        dispatchState(extra);
    }

    /**
     * The ReceiverState must exist before any sync so onResult and getSyncMenuState have flags,
     * and its receiver is put into the intent before enqueuing. Unlike startSync, no states are
     * dispatched here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(shouldRetainInstance());
        receiverState = createReceiverState();
        receiverState.receiver.setListener(this);
        if(shouldSyncOnCreate()) {
            Intent intent = createSyncIntent();
            if (intent != null) {
                intent.putExtra("com.allevan.android.goevent.util.GCSyncService.STATUS_RECEIVER", receiverState.receiver);
                syncing = true;
                startSyncService(getActivity(), intent);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Code in a subclass's onResume that runs after super sees paused as false.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }
}
