package net.pelvevik.android.geo;

import net.pelvevik.android.core.events.Event2;
import net.pelvevik.android.core.events.EventListener;

final class ThrottledListener implements EventListener {

    final GeoModule owner;
    private long lastRunMillis;

    ThrottledListener(GeoModule module) {
        owner = module;
    }

    private void refresh() {
        owner.sink.purgePendingRecords();
    }

    @Override
    public void onEvent(Event2 event) {

        if (System.currentTimeMillis() - lastRunMillis > 60_000 && owner.sink != null) {
            owner.executor.execute(this::refresh);
            lastRunMillis = System.currentTimeMillis();
        }
    }

}
