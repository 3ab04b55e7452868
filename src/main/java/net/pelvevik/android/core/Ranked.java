package net.pelvevik.android.core;

/**
 * A stored row that is uploaded in batches; the rank is its row id
 */
public interface Ranked {

    /**
     * The stored row's id, identifying the row within an upload batch.
     */
    int getRank();
}
