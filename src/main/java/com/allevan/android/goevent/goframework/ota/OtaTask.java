/*
 * Template for one OTA step. run asks needsUpdate, then calls doDownload, and calls doWork only if
 * the download returned DONE. When no update is needed the result is ERROR. Any exception from
 * these steps becomes FATAL_ERROR, which GOUpdateService treats as a reason to stop the whole run.
 */
package com.allevan.android.goevent.goframework.ota;

import android.content.Context;

public abstract class OtaTask {

    public enum Result {
        FATAL_ERROR,
        ERROR,
        DONE
    }

    protected final Context context;
    private final String taskKey;

    public OtaTask(Context context, String taskKey) {
        // Stores the application context, so the task does not keep a reference to the component
        // that created it.
        this.context = context.getApplicationContext();
        this.taskKey = taskKey;
    }

    protected String getTaskKey() {
        return taskKey;
    }

    public final Result run() {
        try {
            // ERROR is also what a caller gets when no update is needed, so it cannot tell that
            // case from a failed step.
            Result taskResult = Result.ERROR;
            if (needsUpdate()) {
                taskResult = doDownload();
                if (taskResult == Result.DONE) {
                    taskResult = doWork();
                }
            }
            return taskResult;
        } catch (Exception ex) {
            getName();
            ex.printStackTrace();
            // Exceptions never leave run; they are printed and reported as FATAL_ERROR.
            return Result.FATAL_ERROR;
        }
    }

    protected abstract Result doDownload() throws Exception;

    protected abstract boolean needsUpdate() throws Exception;

    protected abstract Result doWork() throws Exception;

    protected abstract int getRequiredVersion();

    protected abstract String getName();
}
