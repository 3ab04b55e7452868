/*
 * Builds the check-in fragment for a deep link. getFragment takes the shared PTHub from PTCore and
 * rejects a null id. It then passes the hub, the id, a fixed -1L, and the enabled flag and config
 * fetcher kept from construction to CheckInFragmentFactory2.create.
 */
package com.telrenia.module.ptcheckin;

import com.telrenia.module.ptcore.PTCore;
import com.telrenia.module.ptcore.PTHub;
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher;
import com.telrenia.module.ptcore.base.PTBaseFragment;
import com.telrenia.module.ptcore.deeplinking.PTConfigFragmentFactory;

import java.util.Map;

public final class CheckInFragmentFactory extends PTConfigFragmentFactory {
    private final boolean enabled;
    private final IJsonConfigFetcher configFetcher;

    public CheckInFragmentFactory(boolean enabled, IJsonConfigFetcher configFetcher) {
        super("checkin", "platformModuleId");

        this.enabled = enabled;
        this.configFetcher = configFetcher;
    }


    @Override
    public PTBaseFragment getFragment(String deepLinkType, String platform, String id, Map<String, String> params) {
        final PTHub hub = PTCore.Companion.hub();

        // The hub is fetched before this check, so a null id still calls PTCore.Companion.hub()
        // and then throws IllegalArgumentException instead of producing a fragment.
        if (id == null) {
            throw new IllegalArgumentException("Required value was null.".toString());
        }
        return CheckInFragmentFactory2.create(
                hub, id, -1L, enabled, configFetcher
        );
    }

}
