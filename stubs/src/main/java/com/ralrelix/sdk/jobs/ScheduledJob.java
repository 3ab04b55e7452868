// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a job that the executor runs
// again after its next delay.
package com.ralrelix.sdk.jobs;

import com.ralrelix.sdk.logging.Logger;
import com.ralrelix.sdk.util.Clock;
import com.ralrelix.sdk.util.TaskExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ScheduledJob implements Runnable {

    private static final Logger LOG = new Logger(ScheduledJob.class.getName());

    private final TaskExecutor executor;
    private final Clock clock;
    private final String name;
    private final AtomicBoolean scheduled = new AtomicBoolean();
    private long lastRunTime;

    public ScheduledJob(TaskExecutor executor, Clock clock, String name) {
        this.executor = executor;
        this.clock = clock;
        this.name = name;
    }

    public abstract long getMinimumDelay();

    public abstract boolean isRepeating();

    // the time of the next run
    public abstract long getNextDelay();

    public abstract void runUpload(AtomicBoolean isRunning) throws Exception;

    public long getLastRunTime() {
        return lastRunTime;
    }

    // runs the job at its next time (once, however often it is asked)
    public void reschedule() {
        if (scheduled.compareAndSet(false, true)) {
            executor.schedule(this, Math.max(getMinimumDelay(), getNextDelay() - clock.getCurrentMillis()));
        }
    }

    @Override
    public void run() {
        scheduled.set(false);
        lastRunTime = clock.getCurrentMillis();
        AtomicBoolean running = new AtomicBoolean(true);
        try {
            runUpload(running);
        } catch (Exception e) {
            LOG.warn("{} failed", name, e);
        } finally {
            running.set(false);
        }
        if (isRepeating()) {
            reschedule();
        }
    }
}
