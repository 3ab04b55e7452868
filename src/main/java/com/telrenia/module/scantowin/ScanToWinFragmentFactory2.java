/*
 * Builds a scan-to-win fragment for a deep link by handing the core hub, the given id and the
 * fetcher kept from construction to ScanToWinFragmentFactory.newInstance.
 */
package com.telrenia.module.scantowin;

import com.telrenia.module.ptcore.PTCore;
import com.telrenia.module.ptcore.PTHub;
import com.telrenia.module.ptcore.api.templates.fetchers.IJsonConfigFetcher;
import com.telrenia.module.ptcore.base.PTBaseFragment;
import com.telrenia.module.ptcore.deeplinking.PTConfigFragmentFactory;

import java.util.Map;

public final class ScanToWinFragmentFactory2 extends PTConfigFragmentFactory {

    private final IJsonConfigFetcher fetcher;

    public ScanToWinFragmentFactory2(IJsonConfigFetcher fetcher) {
        super("scantowin", "platformEventId", "platformModuleId");
        this.fetcher = fetcher;
    }

  @Override
    public PTBaseFragment getFragment(String platformEventId, String eventId, String id, Map<String, String> params) {
        PTHub hub = PTCore.Companion.hub();
        // A null id stops creation with IllegalArgumentException before the fragment is built;
        // platformEventId, eventId and params are ignored here.
        if (id == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        return ScanToWinFragmentFactory.newInstance(hub, id, fetcher);
    }

}
