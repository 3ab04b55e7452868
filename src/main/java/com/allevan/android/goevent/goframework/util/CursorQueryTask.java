/*
 * Runs a subclass query on a Cursor on the AsyncTask background thread and hands the resulting
 * List to a callback on the main thread. Context and listener are both held weakly, so the task
 * neither keeps them alive nor reports to a collected one.
 */
package com.allevan.android.goevent.goframework.util;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class CursorQueryTask extends AsyncTask<Cursor, Void, List> {

    private WeakReference<ResultCallback> listenerRef;
    private WeakReference<Context> contextRef;

    public CursorQueryTask(Context context, ResultCallback listener) {
        this.listenerRef = new WeakReference<>(listener);
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Nulling the reference makes onPostExecute skip delivery, even when the task finishes later.
     */
    public void detachListener() {
        listenerRef = null;
    }

    @Override
    protected List doInBackground(Cursor... params) {
        Context context = contextRef == null ? null : contextRef.get();
        // Only the first Cursor is used; with no Context or no Cursor the result is null, and that
        // null is still delivered to a live listener.
        if (context != null && params.length > 0) {
            return query(context, params[0]);
        }
        return null;
    }

    @Override
    protected void onPostExecute(List result) {
        ResultCallback listener = listenerRef == null ? null : listenerRef.get();
        if (listener != null) {
            listener.onResult(result);
        }
    }

    protected abstract List query(Context context, Cursor cursor);

    public interface ResultCallback {
        void onResult(List result);
    }

}
