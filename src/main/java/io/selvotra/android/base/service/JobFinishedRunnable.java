/*
 * Callback that runs after the inbox check. It logs, then calls jobFinished with reschedule set to
 * true, which ends the job's current run.
 */
package io.selvotra.android.base.service;

class JobFinishedRunnable implements Runnable {
    final JobFinishRunnable parent;

    JobFinishedRunnable(JobFinishRunnable parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.service.logger.log("jobFinished()");
        parent.service.jobFinished(parent.parameters, true);
    }
}
