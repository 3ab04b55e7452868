/*
 * Runs one unit of work and reports its outcome through hooks. doWork gets the current running
 * flag; onComplete follows a normal return, onError follows any exception or error, and onStop
 * always runs last. An Error is rethrown after onError.
 */
package com.ralrelix.sdk.util;

import com.ralrelix.sdk.logging.Logger;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BackgroundTask implements Runnable {

    private static final Logger LOG = new Logger(BackgroundTask.class.getName());
    private ThreadFactory threadFactory;
    private Object lock = new Object();
    private Thread thread;
    private AtomicBoolean running;

    public boolean isRunning() {
        synchronized (lock) {
            // Reports not running when no flag is set or after run has cleared it.
            return (running != null && running.get());
        }
    }

    @Override
    public void run() {
        // The flag is captured at the start so the finally block can tell whether a newer run has
        // replaced it.
        AtomicBoolean isRunning = running;

        try {
            doWork(isRunning);
            onComplete();
        } catch (InterruptedException e) {
            LOG.trace("Stopping - Interrupted");
            onError(e);
        } catch (Exception e) {
            LOG.debug("Stopping", e);
            onError(e);
        } catch (Error e) {
            LOG.debug("Stopping", e);
            onError(e);
            throw e;
        } finally {
            synchronized (lock) {
                // Thread and flag are cleared only if they still belong to this run, so a newer
                // run's state is left alone.
                if (running == isRunning) {
                    thread = null;
                    running = null;
                }
                // Wakes every thread waiting on the lock, whether or not the state was cleared.
                lock.notifyAll();
            }
            // onStop is called after the lock is released.
            onStop();
        }
    }

    protected abstract void doWork(AtomicBoolean isRunning) throws Exception;

    protected void onComplete() {

    }

    protected void onError(Throwable t) {

    }

    protected void onStop() {

    }
}
