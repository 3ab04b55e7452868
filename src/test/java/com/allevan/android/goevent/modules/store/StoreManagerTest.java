/*
 * Checks two rules of the user-state store. First, what one StoreManager persists is the state a
 * new StoreManager starts with. Second, the JSON made by the root state's serializer holds only
 * the fields changed since the last CleanSyncable. Each manager wraps a new rekotlin Store with
 * the app reducer, a null initial state and no middleware. The current state is read by
 * subscribing, which relies on subscribe calling back at once. restoredState is public so other
 * tests can read the persisted state.
 */
package com.allevan.android.goevent.modules.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.allevan.android.goevent.modules.store.substate.Location;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.rekotlin.Store;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Set;

/** The rules the user-state store rests on: persisted under root_state_<tag> and restored, only the changes sent. */
@RunWith(RobolectricTestRunner.class)
public class StoreManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theStateIsPersistedAndRestoredByTheNextStore() {
        StoreManager first = newStoreManager(context);
        // AddFavorite(5, 2) ends up in the favourite artists and AddFavorite(2, 0) in the
        // favourite events, as the checks below show.
        first.getStore().dispatch(new AddFavorite(5, 2));
        first.getStore().dispatch(new AddFavorite(2, 0));
        first.getStore().dispatch(new UpdateLanguage(1));
        first.getStore().dispatch(new UpdateLocationPermission(Location.ALWAYS));
        // Without this call the new manager built by restoredState would not see these changes.
        first.persist();

        RootState restored = restoredState(context);
        assertEquals(Set.of(5), restored.getFavoritesState().getFavoriteArtists());
        assertEquals(Set.of(2), restored.getFavoritesState().getFavoriteEvents());
        // Language index 1 restores as the code "eng".
        assertEquals("eng", restored.getSettingsState().getLanguage());
        assertEquals(Location.ALWAYS, restored.getSettingsState().getLocationPermission());
    }

    @Test
    public void onlyWhatChangedSinceTheLastSendGoesToTheServer() {
        StoreManager manager = newStoreManager(context);
        manager.getStore().dispatch(new UpdateLanguage(1));
        // CleanSyncable marks the state as sent, so the language set before it is left out and
        // only the favourite added after it goes into the JSON.
        manager.getStore().dispatch(new CleanSyncable());
        manager.getStore().dispatch(new AddFavorite(5, 2));

        // The root state serializer is registered for RootState itself, so toJson goes through it.
        String sent = new GsonBuilder().registerTypeAdapter(RootState.class, RootStateKt.getRootStateSerializer()).create()
                .toJson(state(manager));
        assertTrue(sent, sent.contains("\"favorite_artists\":[5]"));
        assertFalse(sent, sent.contains("language"));
    }

    /** The state of the store a new start makes (it restores what was persisted). */
    public static RootState restoredState(Context context) {
        return state(newStoreManager(context));
    }

    private static StoreManager newStoreManager(Context context) {
        // The Store gets the app reducer, a null initial state and an empty middleware list.
        return new StoreManager(new WeakReference<>(context), new Store<>(ReducersKt::goeventReducer, null, List.of()));
    }

    private static RootState state(StoreManager manager) {
        RootState[] state = new RootState[1];
        // Relies on subscribe calling back with the current state before it returns; otherwise
        // state[0] would still be null.
        manager.getStore().subscribe(newState -> state[0] = newState);
        return state[0];
    }
}
