// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: runs a task after a delay.
package com.ralrelix.sdk.util;

public interface TaskExecutor {

    void schedule(Runnable task, long delayMillis);
}
